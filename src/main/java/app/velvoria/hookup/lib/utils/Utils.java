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

    // Browse area.
    /** Whether the device has a connected network. */
    public static boolean isConnect(Context context) {
        return com.am.utility.utils.NetworkUtil.isNetworkAvaliable(context);
    }

    /** Copies every field of source that is not null onto dest (same class or a subclass of it). */
    public static void copyPropertysWithoutNull(Object dest, Object source) throws Exception {
        for (Class<?> type = source.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(source);
                if (value != null) {
                    field.set(dest, value);
                }
            }
        }
    }
}
