// Stand-in named as the code calls it: hands the permission check on to androidx.core's ContextCompat.
package u;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class a_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
