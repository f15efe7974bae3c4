/*
 * Declares the Retrofit endpoints for the let's-meet screens. Every call is a form-encoded POST
 * whose first URL segment is the session string and whose body is the caller's field map, so all
 * parameter rules live in HttpApiClient. The methods differ only in path and response type, and
 * the configured converter must be able to build each of those types.
 */
package app.velvoria.hookup.spark.http;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.connection.VisitorBean;
import app.velvoria.hookup.lib.bean.spark.MatchBean;
import app.velvoria.hookup.spark.model.LetsMeetGameListBean;
import app.velvoria.hookup.spark.model.LetsMeetLikesBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Spark http api
 */
public interface HttpApiService {
	// 获取隐私设置项
	@FormUrlEncoded
	@POST("{session}/5.0/profile_privacy")
	Call<String> getProfilePrivacy(@Path("session") String session, @FieldMap Map<String, Object> fields);

	// lets meet game match recommand api
	@FormUrlEncoded
	@POST("{session}/5.0/meet_recommend")
	Call<LetsMeetGameListBean> meetRecommend(@Path("session") String session, @FieldMap Map<String, Object> fields);

	/**
	 * Posts to the path ending in meet_ and parses the reply as a MatchBean; HttpApiClient fills
	 * in match_id, pass_id, or both.
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/meet_")
	Call<MatchBean> meetAction(@Path("session") String session, @FieldMap Map<String, Object> fields);

	// who like me api
	@FormUrlEncoded
	@POST("{session}/5.0/meet_likes_me")
	Call<LetsMeetLikesBean> whoLikesYou(@Path("session") String session, @FieldMap Map<String, Object> fields);

	/**
	 * The unmatch reply is read only as the common BaseBean fields.
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/set_meet_unmatch")
	Call<BaseBean> unMatch(@Path("session") String session, @FieldMap Map<String, Object> fields);

	/**
	 * The matched list is parsed into a VisitorBean and is paged by page_num.
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/meet_my_matched")
	Call<VisitorBean> meetMyMatched(@Path("session") String session, @FieldMap Map<String, Object> fields);

	/**
	 * lets meet, you like 列表 支持翻页
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/meet_you_like")
	Call<LetsMeetLikesBean> meetYouLike(@Path("session") String session, @FieldMap Map<String, Object> fields);

	/**
	 * The delete reply is parsed with the same bean shape as the likes lists.
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/meet_delete_match")
	Call<LetsMeetLikesBean> meetDeleteMatch(@Path("session") String session, @FieldMap Map<String, Object> fields);
}
