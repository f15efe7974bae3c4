/*
 * Callback that reports success or failure of a send, each with a credit value.
 */
package app.velvoria.hookup.lib.callback;

/**
 * 发送礼物回调
 */
public interface SendRoseCallback {
    void onSendSuccess(int credit);
    void onSendFail(int credit);
}
