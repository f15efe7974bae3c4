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
        RestClient.chat("logout");
        App.clearUser();
        ActivityUtils.getInstance().openPage(context, "Login",
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    // Reports and block state (userprofile area).

    /** True while a report is on its way; screens ignore a second report meanwhile. */
    public static boolean isReportingConcern;

    /** The block flag (1 blocked, 0 not) of members, as the chat's contact list keeps it. */
    public static final java.util.Map<Integer, Integer> blockStatus = new java.util.concurrent.ConcurrentHashMap<Integer, Integer>();

    public static void upBlockStatus(int userId, int status) {
        blockStatus.put(userId, status);
    }

    /** Reports a member (from a profile or a chat: reportType); anchor shows an error under it. */
    public static void reportConcern(String userId, String codes, String reason, Context context, android.view.View anchor,
            String reportType, app.velvoria.hookup.lib.listener.OnReportListener listener, java.util.ArrayList<java.io.File> files) {
        sendReport(app.velvoria.hookup.lib.http.RestClient.reportConcern(userId, codes, reason, reportType, null, null, files),
                context, anchor, listener);
    }

    /** Reports a moment of a member; block tells the server the user also blocked its author. */
    public static void reportConcernOnMoments(String userId, String codes, String reason, Context context, boolean block,
            String momentId, android.view.View anchor, app.velvoria.hookup.lib.listener.OnReportListener listener,
            java.util.ArrayList<java.io.File> files) {
        sendReport(app.velvoria.hookup.lib.http.RestClient.reportConcern(userId, codes, reason, "moments", momentId, block, files),
                context, anchor, listener);
    }

    private static void sendReport(retrofit2.Call<app.velvoria.hookup.lib.bean.BaseBean> call, final Context context,
            final android.view.View anchor, final app.velvoria.hookup.lib.listener.OnReportListener listener) {
        isReportingConcern = true;
        final app.velvoria.hookup.lib.dialog.CustomProgressDialog progress = new app.velvoria.hookup.lib.dialog.CustomProgressDialog(context);
        progress.show();
        call.enqueue(new app.velvoria.hookup.lib.http.CustomCallBack<app.velvoria.hookup.lib.bean.BaseBean>() {
            @Override
            public void onSuccess(retrofit2.Call<app.velvoria.hookup.lib.bean.BaseBean> call, app.velvoria.hookup.lib.bean.BaseBean response) {
                if (listener != null) {
                    listener.onReportSuccess();
                }
            }

            @Override
            public void onError(app.velvoria.hookup.lib.bean.BaseBean errorBean) {
                showReportError(context, anchor, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(retrofit2.Call<app.velvoria.hookup.lib.bean.BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showReportError(context, anchor, context.getString(app.velvoria.hookup.lib.R.string.network_offline));
            }

            @Override
            public void onFinish(retrofit2.Call<app.velvoria.hookup.lib.bean.BaseBean> call) {
                isReportingConcern = false;
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }

    private static void showReportError(Context context, android.view.View anchor, String message) {
        if (context instanceof android.app.Activity && anchor != null && anchor.getWindowToken() != null) {
            new app.velvoria.hookup.lib.widget.SnackTopPopup((android.app.Activity) context, message).showAsDropDown(anchor);
        } else {
            ToastUtils.textToast(context, message);
        }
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

    /**
     * Signs the member out and opens pageName (with extras) as the only page; with
     * logoutServer the server ends the session first.
     */
    public static void logout(Context context, Bundle extras, String pageName, boolean logoutServer) {
        if (logoutServer && App.getSignedInUser() != null) {
            RestClient.logout().enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                }

                @Override
                public void onError(BaseBean errorBean) {
                }
            });
        }
        RestClient.chat("logout");
        App.clearUser();
        ActivityUtils.getInstance().openPage(context, pageName, extras,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
