// Stand-in for the Play Store's review manager: review info is had only when the device has the Play Store.
package r3;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import u3.e_2;

public class b_2 {
    public static final String TAG = "ReviewManager";
    private final Context context;

    b_2(Context context) {
        this.context = context;
    }

    /** Requests the review flow's info. */
    public e_2<a_2> b() {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return new e_2<>(new a_2(context.getPackageName()), null);
        } catch (PackageManager.NameNotFoundException e) {
            return new e_2<>(null, e);
        }
    }

    /** Launches the review flow. */
    public void a(Activity activity, a_2 reviewInfo) {
        Log.i(TAG, "review flow launched for " + reviewInfo.packageName);
    }
}
