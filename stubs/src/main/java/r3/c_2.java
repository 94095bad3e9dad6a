// Stand-in for the Play Store's review manager factory.
package r3;

import android.content.Context;

public class c_2 {
    public static b_2 a(Context context) {
        return new b_2(context);
    }
}
