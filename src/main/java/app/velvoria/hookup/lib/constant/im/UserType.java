package app.velvoria.hookup.lib.constant.im;

/**
 * Who is behind a chat user: the app's support and live support accounts, the counselor, or a
 * member.
 */
public enum UserType {
    SUPPORT, LIVESUPPORT, MMCOUNSELOR, NORMAL
}
