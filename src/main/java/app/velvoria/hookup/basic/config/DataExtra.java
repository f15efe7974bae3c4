/*
 * Constant keys, shared through this interface, for push-related intent extras: data, user id,
 * photo URL, message and alert.
 */
package app.velvoria.hookup.basic.config;

/**
 * 关于推送透传
 */
public interface DataExtra {

	String INTENT_EXTRA_DATA = "com.avos.avoscloud.Data";
	String INTENT_EXTRA_USER_ID = "user_id";
	String INTENT_EXTRA_PHOTO_URL = "photo_url";
	String INTENT_EXTRA_MESSAGE = "push_message";
	String INTENT_EXTRA_FIELD = "alert";
}
