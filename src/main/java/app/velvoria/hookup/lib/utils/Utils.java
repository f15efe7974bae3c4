package app.velvoria.hookup.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.corepage.CorePageManager;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.payment.PaymentService;
import retrofit2.Call;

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

    /**
     * Signs the member out and opens pageName (with extras) as the only page; with
     * logoutServer the server ends the session first.
     */
    public static void logout(Context context, Bundle extras, String pageName, boolean logoutServer) {
        if (logoutServer && App.getUser_2() != null) {
            RestClient.logout().enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                }

                @Override
                public void onError(BaseBean errorBean) {
                }
            });
        }
        App.clearUser();
        ActivityUtils.getInstance().openPage(context, pageName, extras,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
