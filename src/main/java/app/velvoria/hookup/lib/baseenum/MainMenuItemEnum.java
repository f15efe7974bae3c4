package app.velvoria.hookup.lib.baseenum;

/**
 * The items of the main screen's menu and toolbar tabs. It travels in Intent extras
 * ("extra_taeget_menu_item"), so it stays Serializable, as every enum is.
 */
public enum MainMenuItemEnum {
    NONE, MATCH, MATCH_RESET, LET_MEET, ACTIVITY, MESSAGE, CONNECTION, CONNECTION_FAVES, CONNECTION_VISITORS,
    PROFILE, PROFILE_WITH_SCROLL, MY_PROFILE, BLOG, BLOG_PUBLISH, CHAT_ROOM, SETTING, UPGRADE, QUIZ, STORIES,
    CELEBRITY_INTERVIEWS, CERTIFIED_MILLIONAIRES, LIVE_SUPPORT, GO_TOP,
    SEARCH, LET_MEET_MATCH, MESSAGE_RESET, BLOG_MY_BLOG, BLOG_COMMENTS, BLOG_TO_MY_BLOG
}
