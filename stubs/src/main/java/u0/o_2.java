// Stand-in for Facebook app events' logger, named as the code calls it: it logs each event and purchase.
package u0;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class o_2 {
    public static final String TAG = "FBAppEvents";
    private final String packageName;

    private o_2(Context context) {
        packageName = context.getPackageName();
    }

    /** A logger for the context's app. */
    public static o_2 d(Context context) {
        return new o_2(context);
    }

    /** Logs an event. */
    public void b(String eventName, Bundle parameters) {
        Log.i(TAG, packageName + " event " + eventName + " " + parameters);
    }

    /** Logs a purchase. */
    public void c(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, packageName + " purchase " + purchaseAmount + " " + currency.getCurrencyCode() + " " + parameters);
    }
}
