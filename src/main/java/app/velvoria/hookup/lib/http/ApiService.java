package app.velvoria.hookup.lib.http;

import java.util.Map;

import app.velvoria.hookup.lib.bean.profile.UserBean;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * RestClient's own endpoints.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("5.0/login")
    Call<UserBean> login(@FieldMap Map<String, Object> params);
}
