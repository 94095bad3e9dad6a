// Stand-in for Play services' availability check, named as the code calls it: it answers from the device's
// installed packages (0 available, 1 missing).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class a_2 {
    private static final String PACKAGE = "com.google.android.gms";
    private static final a_2 INSTANCE = new a_2();

    /** The one instance. */
    public static a_2 n() {
        return INSTANCE;
    }

    /** Whether Play services is available: 0, or 1 when it is missing. */
    public int g(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    /** Sends the user to get Play services. */
    public void o(Activity activity) {
        if (g(activity) != 0) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)));
        }
    }

    /** Whether the user can resolve the error. */
    public boolean j(int errorCode) {
        return errorCode == 1;
    }

    /** A dialog that names the error. */
    public Dialog k(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is missing (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
