package app.velvoria.hookup.lib.config;

/**
 * 一级列表的fragment
 */
public interface FragmentPageConfig {
    //闪聊已暂停
    String FRAGMENT_PAGE_USER_SUSPENDED = "UserSuspended";
    //浏览
    String FRAGMENT_PAGE_BROWSE = "Browse";

    //chat room
    String FRAGMENT_PAGE_CHAT_ROOM = "Chatroom";

    //用户中心
    String FRAGMENT_PAGE_MY_PROFILE = "MyProfile";

    //游戏
    String FRAGMENT_PAGE_LETSMEET = "LetsMeet";

    //消息
    String FRAGMENT_PAGE_MESSAGE = "Message";

    //离我最近
    String FRAGMENT_NEARBY = "NearByFragment";

    //Moment 陌陌
    String FRAGMENT_PAGE_MOMENT = "Moments";

    //Connection 约会或聚会
    String FRAGMENT_PAGE_CONNECTION = "Connection";

    //用户资料页
    String FRAGMENT_USER_PROFILE = "UserProfileFragment";

}
