package app.velvoria.hookup.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.corepage.CorePageManager;
import app.velvoria.hookup.lib.payment.PaymentService;

/** Helpers shared by many screens. */
public class Utils {

    /**
     * The store's payment service, reached by its name ("GooglePlayServiceImpl") so that lib code
     * needs no payment code; null when the app has none.
     */
    public static PaymentService getPaymentService() {
        Class<?> clazz = CorePageManager.getInstance().getClazzByName("GooglePlayServiceImpl");
        if (clazz == null) {
            return null;
        }
        try {
            return (PaymentService) clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isGPSOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Signs the member out and opens Login as the only page. */
    public static void logout(Context context) {
        App.clearUser();
        ActivityUtils.getInstance().openPage(context, "Login",
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    // Profile area.
    /** The age in whole years of someone born on that day (month 1-based). */
    public static Integer calculateAge(int year, int month, int day) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int age = now.get(java.util.Calendar.YEAR) - year;
        int nowMonth = now.get(java.util.Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(java.util.Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /** Asks to turn on location; OK opens the location settings, then runs afterOpen. */
    public static void openGPS(final Context context, final Runnable afterOpen) {
        new app.velvoria.hookup.lib.dialog.CustomAlertDialog(context).builder()
                .setMsg(app.velvoria.hookup.lib.R.string.tips_open_gps)
                .setNegativeButton(app.velvoria.hookup.lib.R.string.label_cancel, null)
                .setPositiveButton(app.velvoria.hookup.lib.R.string.label_ok, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        if (afterOpen != null) {
                            afterOpen.run();
                        }
                    }
                }).show();
    }

    /** The location could not be found: choose it by hand (manual) or try the GPS again (gps). */
    public static app.velvoria.hookup.lib.dialog.CustomAlertDialog getLocationSelectDialog(Context context, final Runnable manual, final Runnable gps) {
        return new app.velvoria.hookup.lib.dialog.CustomAlertDialog(context).builder()
                .setMsg(app.velvoria.hookup.lib.R.string.tips_location_failed)
                .setNegativeButton(app.velvoria.hookup.lib.R.string.label_location_manually, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        manual.run();
                    }
                })
                .setPositiveButton(app.velvoria.hookup.lib.R.string.label_location_retry, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        gps.run();
                    }
                });
    }

    /** Closes a dialog that is showing. */
    public static void cancelDialog(android.app.Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
