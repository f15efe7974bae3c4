package app.velvoria.hookup.moments.http;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.velvoria.hookup.lib.bean.ActivityBean;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.MomentsFilterBean;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.moments.model.MomentCommentListBean;
import app.velvoria.hookup.moments.model.MomentNotificationListBean;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Moments http api client: the feed, a moment's details and comments, commenting, deleting and
 * publishing.
 */
public class HttpApiClient {
    private static volatile HttpApiService httpApiService;

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * A page of the feed: the filter's gender and sort order; with a profile id only that
     * member's moments of the given types (a comma list, empty for all).
     */
    public static Call<ActivityBean> getMoments(MomentsFilterBean filter, String profileId, String activityType, int offset, int limit) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (filter != null) {
            putIfSet(params, "gender", filter.getGender());
            putIfSet(params, "sort_by", filter.getSort_by());
        }
        putIfSet(params, "activity_profile_id", profileId);
        putIfSet(params, "activity_type", activityType);
        params.put("offset", offset);
        params.put("limit", limit);
        return getClient().getMoments(RestClient.pathWithSession(), params);
    }

    /** One moment with its likes (needLikeList "1"); commentId asks for that comment's status. */
    public static Call<ActivityBean> getActivityDetails(String activityId, String needLikeList, String commentId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity_id", activityId);
        params.put("need_like_list", needLikeList);
        putIfSet(params, "comment_id", commentId);
        return getClient().getActivityDetails(RestClient.pathWithSession(), params);
    }

    /** The comments of a moment, newest first, from offset; lastId continues after that comment. */
    public static Call<MomentCommentListBean> getMomentComments(String activityId, int offset, int limit, String lastId, String ownerId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity_id", activityId);
        params.put("offset", offset);
        params.put("limit", limit);
        putIfSet(params, "last_id", lastId);
        putIfSet(params, "owner_id", ownerId);
        return getClient().getMomentComments(RestClient.pathWithSession(), params);
    }

    /** Comments a moment; the answer is the raw JSON, with the new comment's comment_id. */
    public static Call<String> postActivityComment(String activityId, String text) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity_id", activityId);
        params.put("text", text);
        return getClient().postActivityComment(RestClient.pathWithSession(), params);
    }

    /** Deletes a moment of the signed-in user. */
    public static Call<BaseBean> deleteMoments(String activityId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activity_id", activityId);
        return getClient().deleteMoments(RestClient.pathWithSession(), params);
    }

    /** Publishes a moment: a text and a photo file (either may be missing). */
    public static Call<BaseBean> publishMoment(String text, File photo, RequestBody photoBody) {
        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        params.put("text", RequestBody.create(MediaType.parse("text/plain"), text == null ? "" : text));
        MultipartBody.Part part = null;
        if (photo != null) {
            part = MultipartBody.Part.createFormData("photo", photo.getName(), photoBody);
        }
        return getClient().publishMoment(RestClient.pathWithSession(), params, part);
    }

    /** The likes and comments on the user's moments, newest first; the server marks them seen. */
    public static Call<MomentNotificationListBean> getMomentNotifications() {
        return getClient().getMomentNotifications(RestClient.pathWithSession(), new HashMap<String, Object>());
    }

    private static void putIfSet(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
