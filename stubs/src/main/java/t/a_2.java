// Stand-in named as the code calls it: hands the permission request on to androidx.core's ActivityCompat.
package t;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class a_2 {
    public static void l(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
