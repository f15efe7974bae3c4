/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps to one relative URL
 * under a versioned 5.0 path and returns an unexecuted Call whose response body is converted into
 * the named bean type. Nearly all endpoints take the caller's session string as the first path
 * segment, but check_account, register and sms_verify carry none. GET methods send their map as
 * query parameters. POST methods send it as a url-encoded form body, except the multipart
 * verification upload. Nothing goes over the network until the returned Call is executed or
 * enqueued.
 */
package app.velvoria.hookup.basic.http;

import app.velvoria.hookup.basic.model.AutoRenewalStatusBean;
import app.velvoria.hookup.basic.model.BlockBean;
import app.velvoria.hookup.basic.model.DatingTipsCntBean;
import app.velvoria.hookup.basic.model.FAQBean;
import app.velvoria.hookup.basic.model.PrivacyBean;
import app.velvoria.hookup.basic.model.ProfileCommentsCountBean;
import app.velvoria.hookup.basic.model.SettingNotificationBean;
import app.velvoria.hookup.basic.profile.model.BindRequestBean;
import app.velvoria.hookup.basic.profile.model.InviteCodeBean;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.HttpWinkResBean;
import app.velvoria.hookup.lib.bean.PhotoRequestResBean;
import app.velvoria.hookup.lib.bean.gift.ReceivedGiftListBean;
import app.velvoria.hookup.lib.bean.profile.ProfileCommentListBean;
import app.velvoria.hookup.lib.bean.profile.ProfileCommentPostResultBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.usercenter.CheckPhoneEnableRegisterBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds the implementation at runtime from these annotations, so the interface holds no
 * state and creating a Call sends nothing. No relative path starts with a slash, so each one is
 * appended to the base URL's own path instead of replacing it. A Call can be executed only once,
 * and a retry needs clone(). In requestFriendAction, a null action or match id is left out of the
 * form instead of being sent.
 */
public interface HttpApiService {

	/**
	 * Sends params as form fields, each value turned into text by the configured string converter,
	 * usually toString(). Retrofit rejects a null map, a null key or a null value with
	 * IllegalArgumentException when the request is built, so callers must leave absent entries out
	 * instead of putting null. The URL has no session segment, so this call needs no session
	 * value.
	 */
	@FormUrlEncoded
	@POST("5.0/check_account")
	Call<BaseBean> check_account(@FieldMap Map<String, Object> params);

	@POST("5.0/register")
	@FormUrlEncoded
	Call<UserBean> register(@FieldMap Map<String, Object> params);

	/**
	 * The session goes into the URL path and Retrofit percent-encodes it by default, so a value
	 * containing a slash stays one segment: session "a/b" gives "a%2Fb/5.0/user_unlike". A null
	 * session throws IllegalArgumentException before any request is made.
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/user_unlike")
	Call<BaseBean> unLike(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * Same request shape as unLike, with the session in the path, params as form fields and
	 * BaseBean back; only the final path segment differs.
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/user_less_like")
	Call<BaseBean> userLessLike(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 上传校验照片
	 */
	@Multipart
	@POST("{session}/5.0/verify")
	Call<BaseBean> uploadVerify(@Path("session") String session, @PartMap Map<String, RequestBody> params,
								@Part MultipartBody.Part file1, @Part MultipartBody.Part file2);

	/**
	 * 获取我的邀请码
	 */
	@GET("{session}/5.0/invitation_my_code")
	Call<InviteCodeBean> getInvitationCode(@Path("session") String session, @QueryMap Map<String, Object> params);

	/**
	 * get bind request notice
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/invitation_notice")
	Call<BindRequestBean> getInviationNotice(@Path("session") String session, @FieldMap Map<String, Object> params);


	/**
	 * accept bind request
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/invitation_accept_bind_request")
	Call<BaseBean> acceptInvitation(@Path("session") String session, @FieldMap Map<String, Object> params);


	/**
	 * 拒绝绑定请求
	 */
	@POST("{session}/5.0/invitation_reject_bind_request")
	@FormUrlEncoded
	Call<BaseBean> rejectInvitation(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 发送绑定请求
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/invitation_send_bind_request")
	Call<BaseBean> sendInvitation(@Path("session") String session, @FieldMap Map<String, Object> params);


	/**
	 * 移动照片到其他相册
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/move_photo")
	Call<BaseBean> changePhotoAlbum(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 更新扩展照片描述
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/update_extra_picture_desc")
	Call<BaseBean> updateExtraPhotoDesc(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 删除照片
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/delete_photo")
	Call<BaseBean> deletePhoto(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * rate profile
	 */
	@POST("{session}/5.0/rate_profile")
	@FormUrlEncoded
	Call<BaseBean> rateUser(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 更新照片描述
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/update_picture_desc")
	Call<BaseBean> updatePhotoDesc(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 删除照片请求
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/delete_photo_request")
	Call<BaseBean> deletePhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 可以查看私有照片的人
	 */
	@GET("{session}/5.0/who_access_private_photo")
	Call<PhotoRequestResBean> whoAccessPrivatePhoto(@Path("session") String session, @QueryMap Map<String, Object> params);


	/**
	 * 删除被拒绝照片
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/delete_deleted_photo")
	Call<BaseBean> deleteDeniedPhoto(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 所有私有相册请求
	 */
	@GET("{session}/5.0/private_album_requests_all")
	Call<PhotoRequestResBean> privatePhotoRequests(@Path("session") String session, @QueryMap Map<String, Object> params);

	/**
	 * 通知设置
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/notification_setting")
	Call<SettingNotificationBean> setNotification(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 请求查看我照片的列表
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/requested_my_photo_list")
	Call<PhotoRequestResBean> getPhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 设置照片顺序
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/set_photo_order")
	Call<BaseBean> setPhotoOrder(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 获取隐私设置
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/profile_privacy")
	Call<PrivacyBean> getProfilePrivacy(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 好友操作
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/friend_actions")
	Call<BaseBean> requestFriendAction(@Path("session") String session,
									   @Field("action") String actionType, @Field("match_id") String matchId);

	/**
	 * 获取wink消息列表
	 */
	@GET("{session}/5.0/wink_types")
	Call<HttpWinkResBean> getWinkMessageList(@Path("session") String session);

	/**
	 * 增加用户在线时间
	 */
	@GET("{session}/5.0/add_user_online_time")
	Call<BaseBean> addUserOnlineTime(@Path("session") String session, @QueryMap Map<String, Object> params);

	/**
	 * 连接facebook账号
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/fb_connect_account")
	Call<BaseBean> facebookConnect(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 撤销绑定请求
	 */
	@GET("{session}/5.0/invitation_cancel_bind_request")
	Call<BaseBean> cancelInvitation(@Path("session") String session);

	/**
	 * 设置验证状态
	 */
	@GET("{session}/5.0/invitation_set_verify_status")
	Call<BaseBean> setVerifyStatus(@Path("session") String session);

	/**
	 * 获取评论列表
	 */
	@POST("{session}/5.0/profile_comments")
	@FormUrlEncoded
	retrofit2.Call<ProfileCommentListBean> profileComments(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 获取收到的礼物列表
	 */
	@POST("{session}/5.0/received_gifts")
	@FormUrlEncoded
	retrofit2.Call<ReceivedGiftListBean> receiveGiftList(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * get dating tips count
	 */
	@GET("{session}/5.0/settings")
	Call<DatingTipsCntBean> getDatingTipsCount(@Path("session") String session);

	/**
	 * 发表评论
	 */
	@POST("{session}/5.0/post_profile_comment")
	@FormUrlEncoded
	retrofit2.Call<ProfileCommentPostResultBean> commentUser(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * get FAQ
	 */
	@GET("{session}/5.0/faq")
	Call<FAQBean> getFAQ(@Path("session") String session, @QueryMap Map<String, Object> params);

	/**
	 * 修改用户名
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/change_username")
	Call<BaseBean> changeUsername(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 获取评论投票数
	 */
	@GET("{session}/5.0/profile_comments_vote")
	Call<ProfileCommentsCountBean> commentsVote(@Path("session") String session, @QueryMap Map<String, Object> params);

	/**
	 * 查询Google自动续订状态
	 */
	@GET("{session}/5.0/check_google_recurring_status")
	Call<AutoRenewalStatusBean> checkGoogleRecurringStatus(@Path("session") String session, @QueryMap Map<String, Object> params);

	/**
	 * 隐藏或显示评论
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/hide_unhide_profile_comment")
	Call<BaseBean> hideProfileComments(@Path("session") String session, @FieldMap Map<String, Object> params);


	/**
	 * phone verify
	 */
	@GET("{session}/5.0/verify_phone")
	Call<CheckPhoneEnableRegisterBean> phoneVerify(@Path("session") String session, @QueryMap Map<String, Object> params);

	/**
	 * 发送验证邮件
	 */
	@POST("{session}/5.0/verify_email_sent")
	@FormUrlEncoded
	Call<BaseBean> verifyEmail(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 查询手机是否被注册
	 */
	@GET("5.0/sms_verify")
	Call<CheckPhoneEnableRegisterBean> checkPhoneEnableRegister(@QueryMap Map<String, Object> params);

	/**
	 * Posts the form to reset_email under the session segment, the same pattern as the other
	 * session-bound form POSTs after it. The GET endpoints near the end, such as setAlbumOrder and
	 * whoRequestPrivatePhoto, pass their map as query parameters instead, so those values appear
	 * in the URL and not in the body.
	 */
	@POST("{session}/5.0/reset_email")
	@FormUrlEncoded
	Call<BaseBean> resetEmail(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 重置密码
	 */
	@POST("{session}/5.0/reset_password")
	@FormUrlEncoded
	Call<BaseBean> resetPSW(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 解除绑定
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/invitation_unbind")
	Call<BindRequestBean> unbindInvitation(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * 请求查看私有照片的人
	 */
	@GET("{session}/5.0/who_request_private_photo")
	Call<PhotoRequestResBean> whoRequestPrivatePhoto(@Path("session") String session, @QueryMap Map<String, Object> params);


	/**
	 * 设置相册顺序
	 */
	@GET("{session}/5.0/set_album_order")
	Call<BaseBean> setAlbumOrder(@Path("session") String session, @QueryMap Map<String, Object> params);

	/**
	 * 获取屏蔽列表
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/block_list")
	Call<BlockBean> getBlockList(@Path("session") String session, @FieldMap Map<String, Object> params);

	/**
	 * facebook disconnect
	 */
	@GET("{session}/5.0/disconnect_facebook")
	Call<BaseBean> disconnectFacebook(@Path("session") String session);

	/**
	 * get special wink message
	 */
	@GET("{session}/5.0/wink_types_special")
	Call<HttpWinkResBean> getSpecialWinkMessage(@Path("session") String session);


}
