package app.velvoria.hookup.lib.http;

import app.velvoria.hookup.lib.corepage.CorePageManager;
import app.velvoria.hookup.lib.config.ClazzConfig;
import app.velvoria.hookup.lib.bean.message.UserInfoXMPPBean;
import app.velvoria.hookup.lib.bean.profile.UsersProfileItemBean;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BannerListBean;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.MostBlogOwnersBean;
import app.velvoria.hookup.lib.bean.NewAllPhotosBean;
import app.velvoria.hookup.lib.bean.NoticeBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.constant.HttpConstant;
import app.velvoria.hookup.lib.service.StartServiceType;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The HTTP base: the shared Retrofit builder (answers come back on the main thread), the session
 * path segment and RestClient's own calls.
 */
public class RestClient {
    public static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(HttpConstant.BASE_URL)
            .client(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build())
            .callbackExecutor(new Executor() {
                private final Handler main = new Handler(Looper.getMainLooper());

                @Override
                public void execute(Runnable command) {
                    main.post(command);
                }
            })
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create());

    private static volatile ApiService apiService;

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
        UserBean user = App.getSignedInUser();
        if (user == null || TextUtils.isEmpty(user.getSession_id())) {
            return "0";
        }
        return user.getSession_id();
    }

    /** The signed-in user's unread counts (messages, moment notifications). */
    public static Call<NoticeBean> getNoticeCount() {
        return getClient().getNoticeCount(pathWithSession());
    }

    /** The whole profile of a member; the signed-in user's own one with its own id. */
    public static Call<UserProfileBean> getUserProfile(String usrId) {
        return getClient().getUserProfile(pathWithSession(), usrId);
    }

    /** The banners of the main screen for the signed-in user. */
    public static Call<BannerListBean> getBanners() {
        return getClient().getBanners(pathWithSession());
    }

    public static Call<MostBlogOwnersBean> getMostBlogOwners() {
        return getClient().getMostBlogOwners(pathWithSession());
    }

    /** myUsrId starts following the posts of usrId. */
    public static Call<BaseBean> blogFollowing(String myUsrId, String usrId) {
        return getClient().blogFollowing(pathWithSession(), followParams(myUsrId, usrId));
    }

    public static Call<BaseBean> cancelBlogFollowing(String myUsrId, String usrId) {
        return getClient().cancelBlogFollowing(pathWithSession(), followParams(myUsrId, usrId));
    }

    private static Map<String, Object> followParams(String myUsrId, String usrId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("usr_id", myUsrId);
        params.put("follow_usr_id", usrId);
        return params;
    }

    /** Turns a deactivated account on again and logs it in. */
    public static Call<UserBean> enableAccount(String account, String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", account);
        params.put("password", password);
        return getClient().enableAccount(params);
    }

    /** Asks for a password reset mail; the account is a user name or an email. */
    public static Call<BaseBean> forgotPassword(String emailOrUsername) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", emailOrUsername);
        return getClient().forgotPassword(params);
    }

    public static Call<BaseBean> feedbackSuggestion(String email, String content) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email == null ? "" : email);
        params.put("content", content);
        return getClient().feedbackSuggestion(pathWithSession(), params);
    }

    /** Adds the photo at a web address (a Facebook avatar) to the signed-in user's photos. */
    public static Call<NewAllPhotosBean> uploadPhotoFromUrl(String url) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("url", url);
        return getClient().uploadPhotoFromUrl(pathWithSession(), params);
    }

    /** A JPEG file part of a multipart upload. */
    public static MultipartBody.Part createFilePart(String name, byte[] data) {
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), data);
        return MultipartBody.Part.createFormData(name, name + ".jpg", body);
    }

    /** The picture as JPEG bytes. */
    public static byte[] getBitmpaByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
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
     * Facebook pair), then logs in to the chat server; LOGIN (after an HTTP login) logs in to the
     * chat server at once. It never blocks the caller.
     */
    public static void login(String startServiceType) {
        final UserBean stored = App.getSignedInUser();
        if (stored != null && StartServiceType.TYPE.LOGIN.toString().equals(startServiceType)) {
            chat("login");
        }
        if (stored == null || !StartServiceType.TYPE.RESTART.toString().equals(startServiceType)) {
            return;
        }
        login(stored.getUsername(), stored.getPassword(), null, null).enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean fresh) {
                if (App.getSignedInUser() != stored) {
                    return;
                }
                fresh.setPassword(stored.getPassword());
                fresh.setFacebookId(stored.getFacebookId());
                fresh.setFacebookToken(stored.getFacebookToken());
                fresh.setAgreeServiceAndPrivacy(stored.isAgreeServiceAndPrivacy());
                App.saveUser(fresh);
                chat("login");
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    // Another member's profile, likes, blocks, reports (userprofile area).

    /**
     * Another member's profile with the extra albums named in albumTypes; nearby marks a visit
     * from the nearby list, withStatus asks for the relation (like, like_me, isBlocked...).
     */
    public static Call<UserProfileBean> getUserProfile(String usrId, String[] albumTypes, boolean nearby, boolean withStatus) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("prof_id", usrId);
        if (albumTypes != null && albumTypes.length > 0) {
            params.put("album_type", TextUtils.join(",", albumTypes));
        }
        params.put("nearby", nearby ? "1" : "0");
        params.put("status", withStatus ? "1" : "0");
        return getClient().getUserProfile(pathWithSession(), params);
    }

    /** action "block" or "un_block" on the member usrId. */
    public static Call<BaseBean> block(String action, String usrId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", action);
        params.put("usr_id", usrId);
        return getClient().block(pathWithSession(), params);
    }

    // Browse area.
    /**
     * The page pageNum (from 0) of the members that match filter: genders looked for (sum of the
     * keys), age range, region (location_type 0 anywhere, 1 the country and state), in the order
     * sortBy.
     */
    public static Call<app.velvoria.hookup.lib.bean.BrowseListBean> search(app.velvoria.hookup.lib.bean.FilterBean filter,
            int sortBy, int pageNum) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lookingfor", filter.getLookingfor() == null ? "" : filter.getLookingfor());
        params.put("minage", filter.getMinage() == null ? "" : filter.getMinage());
        params.put("maxage", filter.getMaxage() == null ? "" : filter.getMaxage());
        params.put("location_type", filter.getLocationType());
        if (filter.getLocationType() != 0) {
            params.put("country", filter.getCountry() == null ? "" : filter.getCountry());
            params.put("state", filter.getState() == null ? "" : filter.getState());
            params.put("city", filter.getCity() == null ? "" : filter.getCity());
        }
        params.put("sort_by", sortBy);
        params.put("page_num", pageNum);
        return getClient().search(pathWithSession(), params);
    }

    /** Likes matchUserId and/or passes on passId (either may be empty): the Let's meet call. */
    public static Call<app.velvoria.hookup.lib.bean.spark.MatchBean> meetAction(String matchUserId, String passId) {
        return app.velvoria.hookup.spark.http.HttpApiClient.meetAction(matchUserId, passId);
    }

    /** Asks a member without public photos to add some. */
    public static Call<BaseBean> sendPhotoRequest(String usrId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("usr_id", usrId);
        return getClient().sendPhotoRequest(pathWithSession(), params);
    }

    /** Asks a member for access to the private album. */
    public static Call<BaseBean> requestPrivateAlbum(String usrId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("usr_id", usrId);
        return getClient().requestPrivateAlbum(pathWithSession(), params);
    }

    /** Sends a rose (a gift of the given type) from one member to another. */
    public static Call<BaseBean> buyGift(String fromUsrId, String toUsrId, int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from_usr_id", fromUsrId);
        params.put("to_usr_id", toUsrId);
        params.put("type", type);
        return getClient().buyGift(pathWithSession(), params);
    }

    /**
     * Reports a member: codes is the comma list of reason codes, reportType where it came from
     * ("profile", "message", "moments"); momentId and block only for a moment.
     */
    public static Call<BaseBean> reportConcern(String usrId, String codes, String reason, String reportType,
            String momentId, Boolean block, java.util.List<java.io.File> files) {
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        MediaType text = MediaType.parse("multipart/form-data");
        params.put("usr_id", RequestBody.create(text, usrId == null ? "" : usrId));
        params.put("types", RequestBody.create(text, codes));
        params.put("reason", RequestBody.create(text, reason == null ? "" : reason));
        if (!TextUtils.isEmpty(reportType)) {
            params.put("report_type", RequestBody.create(text, reportType));
        }
        if (!TextUtils.isEmpty(momentId)) {
            params.put("activity_id", RequestBody.create(text, momentId));
            params.put("block", RequestBody.create(text, Boolean.TRUE.equals(block) ? "1" : "0"));
        }
        java.util.List<MultipartBody.Part> parts = new java.util.ArrayList<MultipartBody.Part>();
        if (files != null) {
            for (int i = 0; i < files.size() && i < 4; i++) {
                parts.add(MultipartBody.Part.createFormData("file" + i, files.get(i).getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), files.get(i))));
            }
        }
        return getClient().reportConcern(pathWithSession(), params, parts);
    }

    /**
     * Calls the message module's MessageManagerImp: "login" logs the stored user in to the chat
     * server, "logout" ends the chat session.
     */
    public static void chat(String call) {
        Class<?> manager = CorePageManager.getInstance().getClazzByName(ClazzConfig.CLAZZ_MESSAGE_MANAGER);
        if (manager != null) {
            try {
                manager.getMethod(call).invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The profiles of several members by their user names, separated by commas. */
    public static Call<UsersProfileItemBean> getUsersProfileByUserName(String usernames) {
        return getClient().getUsersProfileByUserName(pathWithSession(), usernames);
    }

    /** The profile of a member by user name (its account: id, user name, gender). */
    public static Call<UserProfileBean> getUserProfileByName(String username) {
        return getClient().getUserProfileByName(pathWithSession(), username);
    }

    /** A chat partner's profile as the chat shows it. */
    public static Call<UserInfoXMPPBean> getIMUserInfo(String usrId) {
        return getClient().getIMUserInfo(pathWithSession(), usrId);
    }

    /** Sets one privacy option (FieldTypeUtils.ProfilePrivacyType) of the signed-in user. */
    public static Call<BaseBean> changeProfilePrivacy(String type, String value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(type, value);
        return getClient().changeProfilePrivacy(pathWithSession(), params);
    }

    // Moments area.
    /** Likes the moment activityId, or takes the like back (the server toggles). */
    public static Call<BaseBean> postActivityLike(String activityId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity_id", activityId);
        return getClient().postActivityLike(pathWithSession(), params);
    }

    // Profile area.
    /** Changes one field of the signed-in user's profile. */
    public static Call<UserProfileBean> updateProfile(String key, String value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        return updateProfile(params);
    }

    /** Changes these fields of the signed-in user's profile. */
    public static Call<UserProfileBean> updateProfile(Map<String, Object> params) {
        return getClient().updateProfile(pathWithSession(), params);
    }

    /** Whether the signed-in user may add a photo to the album of the type (1 private): result "1" or "0". */
    public static Call<app.velvoria.hookup.lib.bean.ResultBean> canUploadPhoto(int albumType) {
        return getClient().canUploadPhoto(pathWithSession(), albumType);
    }

    /** Uploads a JPEG to the signed-in user's public album. */
    public static Call<app.velvoria.hookup.lib.bean.PicturesBean> uploadPhoto(byte[] jpeg) {
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        params.put("adjust_order", RequestBody.create(MediaType.parse("multipart/form-data"), "1"));
        return getClient().uploadPhoto(pathWithSession(), params, createFilePart("file", jpeg));
    }

    // settings
    /**
     * Disables the signed-in member's account, or deletes it when isDeleteAccount; the leaving
     * reason, its code and the comment go with a deletion. Empty values are not sent.
     */
    public static Call<BaseBean> disableAccount(String password, String email, String usrId, String comment,
                                                boolean isDeleteAccount, String leavingReason, String leavingCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("password", password);
        params.put("usr_id", usrId);
        params.put("delete", isDeleteAccount ? "1" : "0");
        putIfNotEmpty(params, "email", email);
        putIfNotEmpty(params, "comment", comment);
        putIfNotEmpty(params, "leaving_reason", leavingReason);
        putIfNotEmpty(params, "leaving_code", leavingCode);
        return getClient().disableAccount(pathWithSession(), params);
    }

    /** Ends the signed-in member's session on the server. */
    public static Call<BaseBean> logout() {
        return getClient().logout(pathWithSession());
    }

    private static void putIfNotEmpty(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
