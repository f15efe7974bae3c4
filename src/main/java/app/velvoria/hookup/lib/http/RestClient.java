package app.velvoria.hookup.lib.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.constant.HttpConstant;
import app.velvoria.hookup.lib.service.StartServiceType;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The HTTP base: the shared Retrofit builder, the session path segment and RestClient's own
 * calls.
 */
public class RestClient {
    public static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(HttpConstant.BASE_URL)
            .client(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create());

    private static ApiService apiService;

    public static <T> T createHttpService(Class<T> service, Retrofit.Builder builder) {
        return builder.build().create(service);
    }

    public static ApiService getClient() {
        if (apiService == null) {
            synchronized (RestClient.class) {
                if (apiService == null) {
                    apiService = createHttpService(ApiService.class, builder);
                }
            }
        }
        return apiService;
    }

    /** The session path segment; "0", which the server does not know, when there is none. */
    public static String pathWithSession() {
        UserBean user = App.getUser_2();
        if (user == null || TextUtils.isEmpty(user.getSession_id())) {
            return "0";
        }
        return user.getSession_id();
    }

    public static Call<UserBean> login(String account, String password, String gpsLat, String gpsLon) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", account);
        params.put("password", password);
        if (!TextUtils.isEmpty(gpsLat)) {
            params.put("gps_lat", gpsLat);
        }
        if (!TextUtils.isEmpty(gpsLon)) {
            params.put("gps_lon", gpsLon);
        }
        params.put("app_type", "2");
        return getClient().login(params);
    }

    /**
     * Starts the session of the stored user. RESTART first logs in again over HTTP with the
     * stored username and password, and stores the fresh user (keeping its password and its
     * Facebook pair); it never blocks the caller.
     */
    public static void login(String startServiceType) {
        final UserBean stored = App.getUser_2();
        if (stored == null || !StartServiceType.TYPE.RESTART.toString().equals(startServiceType)) {
            return;
        }
        login(stored.getUsername(), stored.getPassword(), null, null).enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean fresh) {
                if (App.getUser_2() != stored) {
                    return;
                }
                fresh.setPassword(stored.getPassword());
                fresh.setFacebookId(stored.getFacebookId());
                fresh.setFacebookToken(stored.getFacebookToken());
                fresh.setAgreeServiceAndPrivacy(stored.isAgreeServiceAndPrivacy());
                App.saveUser(fresh);
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }
}
