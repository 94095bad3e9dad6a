// Stand-in for Play services' availability check: it answers from the device's installed packages.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GoogleApiAvailability {
    private static final String PACKAGE = "com.google.android.gms";
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Checks only that the package is installed, unlike Play services, which also reports an
     * outdated or disabled install.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** Sends the user to get Play services. */
    public void makeGooglePlayServicesAvailable(Activity activity) {
        if (isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)));
        }
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    /** A dialog that names the error. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        // The request code is ignored and the dialog only closes, unlike Play services, whose
        // dialog leads to installing.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is missing (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
