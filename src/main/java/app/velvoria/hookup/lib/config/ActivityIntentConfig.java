/*
 * Names of activities and intent extra keys used when opening screens. The first constants name
 * screens such as splash, login, purchase and user profile. Later constants name extras sent with
 * an intent, such as the username, the filter bean, Facebook login and email flags for
 * registration, and whether the splash screen should open the main page.
 */
package app.velvoria.hookup.lib.config;

public interface ActivityIntentConfig {
    String ACTIVITY_INTENT_SPLASH = "Splash";
    String ACTIVITY_INTENT_MAIN_INTERFACE = "Main";
    String ACTIVITY_INTENT_START_PAGE = "StartPage";
    String ACTIVITY_INTENT_REGISTER = "Register";
    String ACTIVITY_INTENT_LOGIN = "Login";
    String ACTIVITY_INTENT_FEEDBACK = "Feedback";
    String ACTIVITY_INTENT_MANAGE_ACCESS = "ManageAccess";
    String ACTIVITY_INTENT_FORGOT_PSW = "ForgotPsw";
    String ACTIVITY_INTENT_UPGRADE = "Upgrade";
    String ACTIVITY_INTENT_UPGRADE_WEB = "UpgradeWeb";
    String ACTIVITY_INTENT_IMAGE_SELECTOR = "ImageSelector";
    String ACTIVITY_INTENT_SET_LOCK_PATTERN = "SetLockPattern";
    String ACTIVITY_INTENT_VALIDATE_LOCK_PATTERN = "ValidateLockPattern";
    String ACTIVITY_INTENT_VERIFY_ID = "ActivityVerifyID";
    String ACTIVITY_INTENT_VERIFY_PREVIEW = "ActivityVerifyPreview";
    String ACTIVITY_INTENT_BUY_COINS = "ActivityBuyCoins";
    String ACTIVITY_INTENT_PURCHASE = "Purchase";
    String ACTIVITY_INTENT_FAV = "Fav";
    String ACTIVITY_INTENT_ACTIVITY_NOTIFICATIONS = "Notification";
    String ACTIVITY_INTENT_PUBLISHBLOG = "PublishBlog";
    String ACTIVITY_INTENT_BLOG_DETAILS = "BlogDetailsActivity";
    String ACTIVITY_INTENT_MOMENT_DETAILS = "MomentDetails";
    String ACTIVITY_INTENT_MOMENTS_ACTIVITY = "MomentsActivity";
    String ACTIVITY_INTENT_USER_PROFILE = "UserProfile";


    /**
     * Screen names for the lets-meet match list, profile comments and settings, in the same form
     * as the screen names above.
     */
    String ACTIVITY_INTENT_LETSMEET_MATCH = "LetsmeetMatch";
    String ACTIVITY_INTENT_PROFILE_COMMENTS = "ActivityCommentList";
    String ACTIVITY_INTENT_SETTINGS = "Settings";

    /**
     * Extra key for the feedback topic; it goes with the advice flag below, which marks whether
     * the feedback counts as advice.
     */
    String ACTIVITY_INTENT_FEEDBACK_TOPIC = "feedback_topic";
    /**
     * 是否属于营销反馈建议
     */
    String ACTIVITY_INTENT_ISBELONG_ADVICE = "isbelong_advice";




    /**
     * 用户名参数
     */
    String ACTIVITY_INTENT_USERNAME = "intent_username";

    String ACTIVITY_INTENT_SHOW_YEAR = "ShowYear";

    /**注册页面是否使用facebook登陆参数*/
    String ACTIVITY_INTENT_IS_AGREED_USE_FACEBOOK_LOGIN = "is_use_facebook_login";

    /**注册页面是否需要邮箱参数*/
    String ACTIVITY_INTENT_IS_EMAIL_REQUESTED = "is_email_requested";

    /**
     * filter
     */
    String ACTIVITY_BROWSE_FILTER = "BrowseFilter";

    /**
     * nearby filter
     */
    String ACTIVITY_NEARBY_FILTER = "NearByFilter";

    /**
     * Extra key under which a filter bean is passed to or from the browse and nearby filter
     * screens named above.
     */
    String ACTIVITY_INTENT_FILTER_BEAN = "filter_bean";
    /**
     * 从闪屏页是否需要自动打开主页面
     */
    String ACTIVITY_NEED_OPEN_MAIN = "need_open_main";
    /**
     * @参数: 打开聊天页消息类型
     */
    String ACTIVITY_MESSAGE_CHAT = "Chat";
    /**
     * Screen names for featured content and the current user's own profile.
     */
    String ACTIVITY_FEATURED_CONTENT = "FeaturedContent";
    String ACTIVITY_INTENT_MY_PROFILE = "MyProfileActivity";
}
