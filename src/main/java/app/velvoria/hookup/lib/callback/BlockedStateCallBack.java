/*
 * Callback that reports whether a user is blocked.
 */
package app.velvoria.hookup.lib.callback;

/**
 * 黑名单回调
 */
public interface BlockedStateCallBack {


    void toKnowBlockedState(boolean isBlocked);
}
