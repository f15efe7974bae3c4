/*
 * Base callback for unblocking: onSuccess must be implemented, and the error handlers do nothing
 * unless overridden.
 */
package app.velvoria.hookup.lib.callback;

/**
 * 取消黑名单回调
 */
public abstract class UnBlockCallBack {


    public abstract void onSuccess();

    public void onError() {

    }

    public void onNetworkError() {

    }
}
