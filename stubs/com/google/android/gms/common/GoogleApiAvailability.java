package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiAvailability (Play services are not part of this
 * build): the parts of Play services that the app uses (vision) are the stand-ins here, so it
 * answers SUCCESS; its error dialog is the plain alert of a device without them.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** A plain alert; the code and the request code are not used (nothing can be installed). */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("This feature needs Google Play services, which this device does not have.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
