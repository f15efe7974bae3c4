package app.velvoria.hookup.lib.utils;

import app.velvoria.hookup.lib.constant.im.UserType;

/**
 * Chat helpers shared by the modules.
 */
public class LibIMUtils {
    /** The user names of the app's own chat accounts. */
    private static final String SUPPORT = "Support";
    private static final String LIVE_SUPPORT = "LiveSupport";
    private static final String MM_COUNSELOR = "MMCounselor";

    /**
     * The kind of a chat user by its user name; the counselor counts as such only when the app
     * shows it (showCounselor), otherwise it is a member.
     */
    public static UserType getImUserType(String userName, boolean showCounselor) {
        if (SUPPORT.equalsIgnoreCase(userName)) {
            return UserType.SUPPORT;
        }
        if (LIVE_SUPPORT.equalsIgnoreCase(userName)) {
            return UserType.LIVESUPPORT;
        }
        if (showCounselor && MM_COUNSELOR.equalsIgnoreCase(userName)) {
            return UserType.MMCOUNSELOR;
        }
        return UserType.NORMAL;
    }
}
