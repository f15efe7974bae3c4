/*
 * Builds the form fields for each let's-meet request and passes them to a lazily created
 * HttpApiService proxy, together with the session path segment from RestClient.pathWithSession().
 * Each static helper returns a Retrofit Call that has not been run yet, so the caller decides
 * whether to execute it or enqueue it. The only shared state is the one service instance, which
 * getClient() creates on first use.
 */
package app.velvoria.hookup.spark.http;

import android.text.TextUtils;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.connection.VisitorBean;
import app.velvoria.hookup.lib.bean.spark.MatchBean;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.spark.model.LetsMeetGameListBean;
import app.velvoria.hookup.spark.model.LetsMeetLikesBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Spark http api client
 */
public class HttpApiClient {
	/**
	 * Marked volatile so that the double-checked locking in getClient() hands other threads a
	 * fully built service.
	 */
	private static volatile HttpApiService httpApiService;

	/** 懒加载创建 HttpApiService 实例 */
	public static HttpApiService getClient() {
		if (httpApiService == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// building a service; the lock object is the RestClient class.
			synchronized (RestClient.class) {
				if (httpApiService == null) {
					httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
				}
			}
		}
		return httpApiService;
	}

	public static Call<String> getProfilePrivacy() {
		Map<String, Object> params = new HashMap<String, Object>();
		return getClient().getProfilePrivacy(RestClient.pathWithSession(), params);
	}

	public static Call<LetsMeetGameListBean> meetRecommend() {
		Map<String, Object> params = new HashMap<String, Object>();
		return getClient().meetRecommend(RestClient.pathWithSession(), params);
	}

	public static Call<MatchBean> meetAction(String matchUserId, String pass_id) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Null or empty ids are left out of the form instead of being sent as blank fields, so
		// both, either or neither of match_id and pass_id may be present.
		if (!TextUtils.isEmpty(matchUserId)) {
			params.put("match_id", matchUserId);
		}
		if (!TextUtils.isEmpty(pass_id)) {
			params.put("pass_id", pass_id);
		}
		return getClient().meetAction(RestClient.pathWithSession(), params);
	}

	public static Call<LetsMeetLikesBean> whoLikesYou(int from, int offset) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("from", from);
		params.put("offset", offset);
		// Any nonzero start position marks the request as a later page; from 0 sends no load_more
		// field at all.
		if (from != 0) {
			params.put("load_more", "1");
		}
		return getClient().whoLikesYou(RestClient.pathWithSession(), params);
	}

	public static Call<BaseBean> unMatch(String match_id, boolean neverShow) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("match_id", match_id);
		// The remove field is sent only when neverShow is true, and its value is then 0.
		if (neverShow) {
			params.put("remove", 0);
		}
		return getClient().unMatch(RestClient.pathWithSession(), params);
	}

	public static Call<VisitorBean> meetMyMatched(int page_num) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page_num", page_num);
		// Page 0 is the first page; for example, page_num 2 also sends load_more=1.
		if (page_num != 0) {
			params.put("load_more", "1");
		}
		return getClient().meetMyMatched(RestClient.pathWithSession(), params);
	}

	public static Call<LetsMeetLikesBean> meetYouLike(int from, int offset) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("from", from);
		params.put("offset", offset);
		if (from != 0) {
			params.put("load_more", "1");
		}
		return getClient().meetYouLike(RestClient.pathWithSession(), params);
	}

	public static Call<LetsMeetLikesBean> meetDeleteMatch(String match_id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("match_id", match_id);
		// The w field is the same fixed value on every delete request.
		params.put("w", "who_likes_me");
		return getClient().meetDeleteMatch(RestClient.pathWithSession(), params);
	}
}
