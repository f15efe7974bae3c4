/*
 * Callback for a wink request: success, a server error with its BaseBean, or a network error.
 */
package app.velvoria.hookup.lib.callback;

import app.velvoria.hookup.lib.bean.BaseBean;

/**
 * wink 结果回调
 */
public interface WinkCallback {
    void onSuccess();

    void onError(BaseBean baseBean);
    /**
     * 网络出错，提示用户
     */
    void onNetworkError();
}
