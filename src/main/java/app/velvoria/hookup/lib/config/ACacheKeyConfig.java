/*
 * Shared string keys for values that the app keeps in ACache, grouped by feature: last login, IM
 * login state, lets-meet game flags and counts, filters, moments refresh times, lock pattern data,
 * update and upgrade prompts, and search history. The keys are constants of an interface, so any
 * class can refer to them directly. Two constants with the same string would read and overwrite
 * the same entry in a given cache file, so each new key needs a string that is not already used.
 */
package app.velvoria.hookup.lib.config;

/**
 * ACache KEY的配置
 */
public interface ACacheKeyConfig {
    //上次登录的用户名
    String ACACHE_USER_NAME = "acache_user_name";
    //上次登录的密码
    String ACACHE_PASS_WORD = "acache_pass_word";
    //注册成功后返回的BEAN
    String ACACHE_KEY_REGISTER_BEAN="acache_key_register_bean";
    //记录版本的Key
    String ACACHE_KEY_VERSION_CODE="acache_key_version_code";
    //记录第一次安全问题的Key
    String ACACHE_KEY_FIRST_QUALITE="acache_key_first_qualite";

    //是否调用过im登录接口的逻辑(登录IM的判断逻辑，false表示没有登录到IM_然后去登录IM)
    String ACACHE_KEY_IS_IM_STATE = "acache_key_is_im_state";
    //是否调用过im登录接口（联系人的逻辑）
    String ACACHE_KEY_IS_IM_CONTACT_STATE = "acache_key_is_im_contact_state";

    //try to slide layout type,default is left=1;right =2
    String ACACHE_KEY_LETSMEET_CHOOSE="letsmeet_choose";

    //FILTER BEAN
    String ACACHE_KEY_FILTERBEAN = "filter";
    //reta_us 时间监控
    String ACACHE_KEY_RETA_US_TIME = "reta_us_time";
    //reta_us 版本监控
    String ACACHE_KEY_RETA_US_VERSION_CODE = "reta_us_version_code";
    //reta_us after  30分钟 收到10条消息+
    String ACACHE_KEY_RETA_US_AFTER_30 = "reta_us_after_30";
    //reta_us 第一次收到 消息的数目
    String ACACHE_KEY_RETA_US_10_MESSAGES = "reta_us_10_message";

    //nearby
    String ACACHE_KEY_NEARBY_SORT = "nearby_sort";



    // leasmeet state
    String ACACHE_KEY_LETSMEET_STATUS = "lets_meet_status";
    //letsmeet game
    String ACACHE_KEY_LETSMEET_GAME = "letsmeet_game";
    /**
     * Newcomer, new-slide and new-match flags and the who-likes-you view state for the lets-meet
     * game, each stored under its own key.
     */
    String ACACHE_KEY_LETSMEET_ISNEWCOMER = "letsmeet_isNewComer";
    String ACACHE_KEY_LETSMEET_ISNEWSLIDE = "letsmeet_isNewSlide";
    String ACACHE_KEY_LETSMEET_ISNEWMATCH = "letsmeet_isNewMatch";
    String ACACHE_KEY_LETSMEET_VIEW_WHO_LIKE_YOU = "letsmeet_view_who_like_you";

    // letsmeet  liked disliked count
    String ACACHE_KEY_LETSMEET_KEY_TIMES = "letsmeet_times";
    /**
     * The strings letsmeet_time and letsmeet_times differ, so these two keys hold separate values.
     */
    String ACACHE_KEY_LETSMEET_KEY_TIME = "letsmeet_time";
    String ACACHE_KEY_LETSMEET_KEY_LIKE_DATA = "letsmeet_like_data";
    String ACACHE_KEY_LETSMEET_KEY_FAILED_DATA = "letsmeet_failed_data";
    /**
     * Match, liked and disliked count keys, the same three counts that the lets-meet match bean
     * carries as strings.
     */
    String ACACHE_KEY_LETSMEET_KEY_MATCH_COUNT = "letsmeet_match_count";
    String ACACHE_KEY_LETSMEET_KEY_LIKED_COUNT = "letsmeet_liked_count";
    String ACACHE_KEY_LETSMEET_KEY_DISLIKED_COUNT = "letsmeet_disliked_count";

    //message contact_i
    String ACACHE_KEY_Contact_MessageID = "ACACHE_KEY_Contact_MessageID";
    //profile completion time
    String ACACHE_KEY_PROFIILE_COMPLETION_TIME = "profile_completion_time";
    //用户通讯录同步
    String ACACHE_KEY_IS_CONTACT_SYNCHRONIZED = "acache_key_is_contact_synchronized";

    //用户是否有提交过问题
    String ACACHE_KEY_QUESTION_SKIP_VISIBLE = "ACACHE_KEY_QUESTION_SKIP_VISIBLE";

    //Moment筛选器
    String ACACHE_KEY_MOMENTS_FILTER = "moments_filter";

    //陌陌动态当前最新一条时间，下次刷新，若在此时间之后，则自动刷新列表
    String CACHE_KEY_LAST_UPDATE_LIKE_TIME = "_last_update_like_time";
    /**
     * Starts with an underscore like the like-time key above it; any code that adds a prefix to
     * build the full key must do it the same way when reading and writing.
     */
    String CACHE_KEY_LAST_UPDATE_COMMENT_TIME = "_last_update_commment_time";

    String ACACHE_KEY_ENV = "mason_env";

    //第一次进入mason
    String ACACHE_KEY_FIRST_IN_TIME = "first_in_time";
    String ACACHE_KEY_FIRST_BANNER = "first_banner_day";

    //chatroom上一次在线刷新调用的时间
    String ACACHE_KEY_CHATROOM_ONLINE_STATE = "chatroom_online_state";

    /**
     * Has no ACACHE_KEY prefix in its name, but it is used in the same way as the other keys.
     */
    String SHOW_ADD_PHOTO_NOTIFICATION = "show_add_photo_notification";

    //付款的推广词
    String ACACHE_KEY_MESSAGE_TIPS_SHOW = "ACACHE_KEY_MESSAGE_TIPS_SHOW";
    //是否第一次登陆提示other locations
    String ACACHE_KEY_FIRST_LOGIN_TOAST = "first_login_toast";
    //setLockPatternACtivity 是否显示
    String LOCK_IS_SHOW = "SetLockPatternActivity_is_show";
    //保存密码的失败次数
    String ACACHE_INVALID_PATTERN_ACHIEVE_MAX_TIME = "invalid_pattern_achieve_max_time";
    //保存密码
    String ACACHE_KEY_LOCK_PATTERN_PASSWORD = "lock_pattern_password";

    //更新的cache key
    String ACACHE_KEY_UPDATE_SHOW = "ACACHE_KEY_UPDATE_SHOW";
    //舉報
    String ACACHE_KEY_USER_PROFILE_REPORT = "REPORT";

    //车系列表展示
    String ACACHE_KEY_CAR_BRANDS_SHOW="acache_key_car_brands_show";

    String ACACHE_KEY_CHAT_SHOW_UPGRADE_TIP = "chat_show_upgrade_tip";
    //letsmeet friday update
    String ACACHE_KEY_FRIDAY_PUSH_DATE = "ACACHE_KEY_FRIDAY_PUSH_DATE";

    /**
     * SearchHistoryStore uses this both as the entry key and as the suffix of the per-user file
     * name, for example 42_search_history.
     */
    String ACACHE_KEY_SEARCH_HISTORY = "search_history";
}
