/*
 * Defines string constants that name extra keys, together with a few value strings and int codes,
 * so that screens passing data to one another agree on the same names. Fields in an interface are
 * implicitly public static final, so callers read them as IntentExtraDataKeyConfig.NAME or by
 * implementing the interface. A sender and its receiver must both use the same constant, because
 * lookups compare the string exactly, including case. These are compile-time constants, so Java
 * inlines their values into every class that uses them; after editing a value, those classes must
 * be rebuilt too, or they keep the old string.
 */
package app.velvoria.hookup.lib.config;

public interface IntentExtraDataKeyConfig {
	/**
	 * This constant has no EXTRA_ prefix, unlike most names here, but it holds a plain key string
	 * just as they do.
	 */
	String ACTIVITY_INTENT_IS_FROM_LOGIN = "is_from_login";
	String EXTRA_MESSAGE_BODY = "message_body";
	String EXTRA_MESSAGE_ID = "message_id";
	// for notification
	String EXTRA_NOTIFICATION_ID = "notification_id";

	String EXTRA_NOTIFICATION_LIKE_USERID = "notification_like_userId";
	String EXTRA_NEED_FOOTER = "need_footer";

	String EXTRA_ENTER_FROM_NOTIFICATION = "enter_from_notification";
	String EXTRA_USERNAME = "username";
	// the open path
	String EXTRA_OPEN_FROM = "extra_open_from";
	String EXTRA_OPEN_FROM_MY_BLOG = "my_blog";
	String EXTRA_OPEN_FROM_NOTIFICATION = "notification";
	String EXTRA_OPEN_FROM_ALL = "all";
	String EXTRA_ENTER_DETAILS = "extra_enter_details";
	String EXTRA_MENU = "extra_menu";
	String EXTRA_NEED_OPEN_MAIN = "extra_need_open_main";
	String EXTRA_FROM_EDITBLOG = "extra_from_editblog";
	String EXTRA_IS_COMMENT = "extra_is_comment";
	String EXTRA_COMMENT_AUTHOR_ID = "extra_comment_author_id";
	String EXTRA_IS_AVATAR = "extra_is_avatar";
	String EXTRA_COMMENT_COUNT = "extra_comment_cnt";
	String EXTRA_LIKE_COUNT = "extra_like_cnt";
	String EXTRA_VOTED = "extra_voted";
	// the blog info
	String EXTRA_BLOG_BEAN = "extra_blog_bean";
	String EXTRA_BLOG_ID = "extra_blog_id";
	String EXTRA_BLOG_STATE = "extra_blog_state";
	String EXTRA_BLOG_IMGPATH = "extra_blog_imgpath";
	// photo album
	String EXTRA_IMPORT_PHOTO_ALBUMS = "EXTRA_IMPORT_PHOTO_ALBUMS";//导入相册,插入的值是图片List的json数组字符串
	String EXTRA_IMPORT_PHOTO_LUXURYSCOPIO = "EXTRA_IMPORT_PHOTO_LUXURYSCOPIO";//来自Luxury Scopio图片
	String EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER = "EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER";//导入相册可以选择的最大张数
	String EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER = "EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER";//导入相册已经选择的图片数
	String EXTRA_IMPORT_PHOTO_RETURNURL = "EXTRA_IMPORT_PHOTO_RETURNURL";//返回数据的地址

	//Instagram
	String EXTRA_IMPORT_PHOTO_INSTAGRAM = "EXTRA_IMPORT_PHOTO_INSTAGRAM";//返回的Instagram图片的html地址
	String EXTRA_IMPORT_PHOTO_URLS = "EXTRA_IMPORT_PHOTO_URLS";//图片的jsonArray地址


	/**
	 * The value keeps the spelling "taeget", so any code that reads this extra has to use this
	 * constant or repeat that exact spelling.
	 */
	String EXTRA_TAEGET_MENU_ITEM = "extra_taeget_menu_item";

	/**
	 * The group chat keys mix camelCase values with one upper-case value,
	 * EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER. Because lookups match case exactly, the values must be
	 * written precisely as shown.
	 */
	String EXTRA_MESSAGE_GROUP_CHAT_LIST = "groupChatList";//group chat list for push new message
	String EXTRA_MESSAGE_GROUP_CHAT_BEAN = "groupChatBean";//group chat bean
	String EXTRA_MESSAGE_GROUP_CHAT_NAME = "groupChatName";//group chat name
	String EXTRA_MESSAGE_GROUP_CHAT_NATURAL_NAME = "groupChatNaturalName";//group chat natural name
	String EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER = "EXTRA_MESSAGE_GROUP_CHAT_IS_OWNER";//group chat owner flag
	String EXTRA_MESSAGE_USER_BEAN = "messageUser";
	String EXTRA_MESSAGE_USER_BEAN_ID = "messageUserID";
	String EXTRA_MESSAGE_USER_PROFILE_BEAN = "messageUserProfile";
	String EXTRA_MESSAGE_USER_IS_BLOCK = "messageUserIsBlock";
	String EXTRA_MESSAGE_SENT_STATUS = "sent_status";
	String EXTRA_MESSAGE_RATE_US = "messageRateUs";

	String EXTRA_LOGIN_TYPE = "login_type";

	String EXTRA_ACTIVITY_ID = "activity_id";
	String EXTRA_ACTIVITY_TYPE = "activity_type";
	String EXTRA_ACTIVITY_IS_NEED_TITLE = "activity_need_title";
	String EXTRA_ACTIVITY_IS_NEED_MENU = "activity_need_menu";
	String EXTRA_ACTIVITY_IS_NEED_NOTICE = "is_need_notice";
	String EXTRA_ACTIVITY_PROFILE_ID = "activity_profile_id";
	String EXTRA_ACTIVITY_TIME = "activity_time";
	String EXTRA_ACTIVITY_MATCH_GENDER = "activity_match_gender";
	String EXTRA_ACTIVITY_OFFSET="activity_offset";

	String EXTRA_IS_SOME_QUESTION_ANSWERED = "is_some_question_answered";

	String EXTRA_USER_PROFILE_BEAN = "user_profile";
	/**
	 * This is not the same key as EXTRA_USER_PROFILE_BEAN above: "USER_PRIFILE_BEAN" and
	 * "user_profile" differ in both spelling and case. Data put under one key is not found under
	 * the other.
	 */
	String EXTRA_USER_PRIFILE_BEAN = "USER_PRIFILE_BEAN";

	String EXTRA_OPEN_IS_FROM_REGISTER = "is_from_register";

	String EXTRA_IS_APPROVE_ACCESS = "is_approve_access";

	String EXTRA_SET_LOCK_PATTERN_HELP = "SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP";
	String EXTRA_OPEN_LOCK_FROM_DISPATHER = "open_validate_lock_from_disppatch";

	String LOGIN_TYPE_NORMAL = "login_type_normal";
	String PHTOT_UPLOAD_FROM_ADDPHOTOACTIVITY = "phtot_upload_from_addphotoactivity";//来自AddPhotoActivity的图片上传
	/**
	 * This constant and PHTOT_UPLOAD_FROM_ADDPHOTOACTIVITY hold different strings, so a check
	 * against one never matches the other.
	 */
	String PHOTO_UPLOAD_FROM_ADD_PHOTO_ACTIVITY = "photo_upload_from_add_photo_activity";

	String EXTRA_CONNECTION_SHOW_PAGE = "EXTRA_CONNECTION_SHOW_PAGE";
	String EXTRA_SPARK_LIKE_ME_PAGE = "EXTRA_SPARK_LIKE_ME_PAGE";

	String EXTRA_MY_PROFILE_NEED_SCROLL = "EXTRA_MY_PROFILE_NEED_SCROLL";
	String EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY = "EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY";
	String EXTRA_TARGET_OPEN_PAGE = "extra_target_open_page";
	String EXTRA_IS_PREVIEW_MY_MROFILE = "extra_is_preview_my_profile";

	/**
	 * "oldPhotoUri" and "photoUri" are separate keys, so a screen can carry both the previous
	 * photo and the new one at the same time.
	 */
	String EXTRA_OLD_PHOTO_PATH = "oldPhotoUri";

	String EXTRA_PHOTO_PATH = "photoUri";

	String EXTRA_IS_IGNORE_PROFILE_HIDDEN = "is_ignore_profile_hidden";

	String EXTRA_CLEAR_BACK_STACK = "clear_back_stack";

	String EXTRA_COMMON_ARRAY_BEAN_ID = "common_array_bean_id";
	String EXTRA_USER_ON_HOLD = "extra_user_on_hold";

	String EXTRA_FACEBOOK_LOGIN_ERROR_CODE = "extra_facebook_login_error_code";// facebook login error code

	String EXTRA_START_LOGIN_SERVICE_TYPE = "EXTRA_START_LOGIN_SERVICE_TYPE";

	String EXTRA_PHOTO_IS_CAPTURE = "photoIsCapture";

	String EXTRA_MAP_LAT = "EXTRA_MAP_LAT";
	String EXTRA_MAP_LON = "EXTRA_MAP_LON";

	String EXTRA_FAQ_ITEM = "extra_faq_item";

	String EXTRA_PROFILE_BLOCKED = "profile_blocked";
	String EXTRA_PROFILE_FROM = "profile_from";

	String EXTRA_FROM_MY_PROFILE_FRAGMENT = "EXTRA_FROM_MY_PROFILE_FRAGMENT";
	String EXTRA_FROM_ME = "EXTRA_FROM_ME";
	String EXTRA_TARGET_PAGE = "extra_target_page";
	String EXTRA_TARGET_TAB = "target_tab";

	String EXTRA_URL = "extra_url";

	String EXTRA_BLOCK_STATUS = "block_status";

	String EXTRA_FROM_VERIFY_SUSPENDED_USER = "verify_suspended_user";

	String EXTRA_IS_ONLY_TAKE_PHOTO = "is_only_take_photo";
	String EXTRA_IS_BACK_TO_PATTERN_PAGE = "is_back_to_pattern_page";

	/**
	 * EXTRA_USER_NAME ("extra_user_name") and EXTRA_USERNAME ("username") are different keys, and
	 * each reader has to use the one its sender wrote.
	 */
	String EXTRA_USER_NAME = "extra_user_name";
	String EXTRA_USER_GENDER = "extra_user_gender";
	String EXTRA_USER_ID = "extra_user_id";
	String EXTRA_REPLY_USER_NAME = "extra_reply_user_name";

	// photo verify
	String EXTRA_IS_VERIFY_PHOTO = "is_verify_photo";
	String EXTRA_IS_ALSO_VERIFY_PHOTO = "is_also_verify_photo";

	// income verify
	String EXTRA_IS_VERIFY_INCOME_STEP1 = "is_step1";
	String EXTRA_IS_VERIFY_INCOME_STEP2 = "is_step2";

	// verify page type
	String EXTRA_VERIFY_TYPE = "verify_type";
	/**
	 * VERIFY_TYPE_PHOTO (0) and VERIFY_TYPE_INCOME (1) are int codes, not keys, and each verify
	 * type gets its own number.
	 */
	int VERIFY_TYPE_PHOTO = 0;
	int VERIFY_TYPE_INCOME = 1;

	String EXTRA_USER_PROFILE_ID = "user_profile_id";


	// user profile items.
	String EXTRA_USER_PROFILE_ITEM_BEAN = "user_profile_item";

	String EXTRA_IS_NEED_SHOW_USERNAME = "EXTRA_IS_NEED_SHOW_USERNAME";

	// user profile items bean list.
	String EXTRA_USER_PROFILE_BEANS = "user_profiles";

	// common for jump activity
	String EXTRA_FROM = "EXTRA_FROM";

	String EXTRA_FROM_VERIFY_EMAIL_ACTIVITY = "EXTRA_FROM_VERIFY_EMAIL_ACTIVITY";

	String EXTRA_DOWNLOADURL = "EXTRA_DOWNLOADURL";
	String EXTRA_DOWNLOADURL_MD5 = "EXTRA_DOWNLOADURL_MD5";
	String EXTRA_DOWNLOADURL_APPNAME = "EXTRA_DOWNLOADURL_APPNAME";

	//Blog
	String EXTRA_BLOG_OUT = "EXTRA_BLOG_OUT";

	//Moment
	String EXTRA_MOMENT_ID = "momentId";
	String EXTRA_MOMENTS_OUT = "EXTRA_MOMENTS_OUT";
	String EXTRA_MOMENTS_COMMENT_ID = "moments_comment_id";
	

	//Image select type
	String EXTRA_IMPORT_PHOTO_TYPE = "ImageSelectorCallFrom";
	
	//report bean
	String EXTRA_REPORT_TYPE = "reportType";
	String EXTRA_REPORT_LIST = "reportList";
	
	/**
	 * Added keys can go anywhere in the interface, since only the string value matters, but the
	 * value must not repeat an existing key's value.
	 */
	String EXTRA_NEED_SHOW_FEATURED_CONTENT = "EXTRA_NEED_SHOW_FEATURED_CONTENT";
}
