package app.velvoria.hookup.lib.http;

import app.velvoria.hookup.lib.bean.message.UserInfoXMPPBean;
import app.velvoria.hookup.lib.bean.profile.UsersProfileItemBean;
import java.util.Map;

import app.velvoria.hookup.lib.bean.BannerListBean;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.MostBlogOwnersBean;
import app.velvoria.hookup.lib.bean.NewAllPhotosBean;
import app.velvoria.hookup.lib.bean.NoticeBean;
import app.velvoria.hookup.lib.bean.PicturesBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * RestClient's own endpoints.
 */
public interface ApiService {
    /** A file at any address, read as a stream (NotifyUtil's download). */
    @Streaming
    @GET
    Call<ResponseBody> downloadAPK(@Url String url);

    /** The main screen's unread counts. */
    @GET("{session}/5.0/notice_count")
    Call<NoticeBean> getNoticeCount(@Path("session") String session);

    @GET("{session}/5.0/user_profile")
    Call<UserProfileBean> getUserProfile(@Path("session") String session, @Query("prof_id") String profId);

    /** The main screen's banners. */
    @GET("{session}/5.0/banner")
    Call<BannerListBean> getBanners(@Path("session") String session);

    @GET("{session}/5.0/most_blog_owners")
    Call<MostBlogOwnersBean> getMostBlogOwners(@Path("session") String session);

    @FormUrlEncoded
    @POST("{session}/5.0/blog_follow")
    Call<BaseBean> blogFollowing(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/blog_unfollow")
    Call<BaseBean> cancelBlogFollowing(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("5.0/login")
    Call<UserBean> login(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("5.0/enable_account")
    Call<UserBean> enableAccount(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("5.0/forgot_password")
    Call<BaseBean> forgotPassword(@FieldMap Map<String, Object> params);

    /** Feedback, from a signed-in member (its session) or from the login page ("0"). */
    @FormUrlEncoded
    @POST("{session}/5.0/feedback")
    Call<BaseBean> feedbackSuggestion(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/upload_photo_from_url")
    Call<NewAllPhotosBean> uploadPhotoFromUrl(@Path("session") String session, @FieldMap Map<String, Object> params);

    @Multipart
    @POST("{session}/5.0/upload_photo")
    Call<PicturesBean> uploadPhoto(@Path("session") String session, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    // Another member's profile, likes, blocks, reports (userprofile area).
    /** Another member's whole profile: album_type lists the extra albums wanted ("9"). */
    @GET("{session}/5.0/view_profile")
    Call<app.velvoria.hookup.lib.bean.profile.UserProfileBean> getUserProfile(@Path("session") String session,
            @retrofit2.http.QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/block")
    Call<BaseBean> block(@Path("session") String session, @FieldMap Map<String, Object> params);
    // Browse area.
    /** One page of the members that match the browse filter. */
    @FormUrlEncoded
    @POST("{session}/5.0/search")
    Call<app.velvoria.hookup.lib.bean.BrowseListBean> search(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/photo_request")
    Call<BaseBean> sendPhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/request_private_album")
    Call<BaseBean> requestPrivateAlbum(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/buy_gift")
    Call<BaseBean> buyGift(@Path("session") String session, @FieldMap Map<String, Object> params);

    /** A report of a member (or of a moment) with up to 4 screenshots. */
    @Multipart
    @POST("{session}/5.0/report_concern")
    Call<BaseBean> reportConcern(@Path("session") String session, @PartMap Map<String, RequestBody> params,
            @Part java.util.List<MultipartBody.Part> files);

    /** The chat's calls (message module). */
    @GET("{session}/5.0/users_profile")
    Call<UsersProfileItemBean> getUsersProfileByUserName(@Path("session") String session, @Query("usernames") String usernames);

    @GET("{session}/5.0/user_profile_by_name")
    Call<UserProfileBean> getUserProfileByName(@Path("session") String session, @Query("username") String username);

    @GET("{session}/5.0/im_user_info")
    Call<UserInfoXMPPBean> getIMUserInfo(@Path("session") String session, @Query("prof_id") String profId);

    @FormUrlEncoded
    @POST("{session}/5.0/change_profile_privacy")
    Call<BaseBean> changeProfilePrivacy(@Path("session") String session, @FieldMap Map<String, Object> params);

    // Moments area.
    /** Likes a moment, or takes the like back when the user already liked it. */
    @FormUrlEncoded
    @POST("{session}/5.0/activity_like")
    Call<BaseBean> postActivityLike(@Path("session") String session, @FieldMap Map<String, Object> params);

    /** Profile area: the signed-in user's profile fields and photo quota. */
    @FormUrlEncoded
    @POST("{session}/5.0/update_profile")
    Call<UserProfileBean> updateProfile(@Path("session") String session, @FieldMap Map<String, Object> params);

    @GET("{session}/5.0/can_upload_photo")
    Call<app.velvoria.hookup.lib.bean.ResultBean> canUploadPhoto(@Path("session") String session, @Query("album_type") int albumType);

    // settings
    /** Disables (delete "0") or deletes (delete "1") the signed-in member's account. */
    @FormUrlEncoded
    @POST("{session}/5.0/disable_account")
    Call<BaseBean> disableAccount(@Path("session") String session, @FieldMap Map<String, Object> params);

    /** Ends the session on the server. */
    @GET("{session}/5.0/logout")
    Call<BaseBean> logout(@Path("session") String session);
}
