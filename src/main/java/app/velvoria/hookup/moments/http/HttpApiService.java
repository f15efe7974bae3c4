/*
 * Declares the moments endpoints as Retrofit calls, each under the session segment that
 * HttpApiClient fills from RestClient.pathWithSession(), followed by "/5.0/" and the call name.
 * HttpApiClient builds every request's fields and returns these Call objects unexecuted, so the
 * caller decides whether to run them synchronously or enqueue them. Six calls post form-encoded
 * fields, and only publishing posts a multipart body.
 */
package app.velvoria.hookup.moments.http;

import java.util.Map;

import app.velvoria.hookup.lib.bean.ActivityBean;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.moments.model.MomentCommentListBean;
import app.velvoria.hookup.moments.model.MomentNotificationListBean;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/** The moments calls of the server. */
public interface HttpApiService {

    @FormUrlEncoded
    @POST("{session}/5.0/moments")
    Call<ActivityBean> getMoments(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/activity_details")
    Call<ActivityBean> getActivityDetails(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/moment_comments")
    Call<MomentCommentListBean> getMomentComments(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/post_moment_comment")
    Call<String> postActivityComment(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/delete_moment")
    Call<BaseBean> deleteMoments(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * The photo part may be null, and Retrofit then omits it, so a text-only moment posts just the
     * "text" part.
     */
    @Multipart
    @POST("{session}/5.0/publish_moment")
    Call<BaseBean> publishMoment(@Path("session") String session, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("{session}/5.0/moment_notifications")
    Call<MomentNotificationListBean> getMomentNotifications(@Path("session") String session, @FieldMap Map<String, Object> params);
}
