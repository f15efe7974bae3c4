/*
 * Offers a confirm dialog to unblock a member, using a fresh instance bound to the caller's
 * context. After a yes, it sends an un_block request through RestClient and passes the outcome to
 * UnBlockCallBack as success, a server error or a network error.
 */
package app.velvoria.hookup.lib.manager;

import android.content.Context;
import android.view.View;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.callback.UnBlockCallBack;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.utils.CustomAlertDialogUtil;

import retrofit2.Call;

/** Profile actions started from other screens: unblocking a member after asking. */
public class ProfileManager {
    private final Context mContext;

    private ProfileManager(Context context) {
        mContext = context;
    }

    public static ProfileManager getInstance(Context context) {
        // Each call builds a new instance, so nothing is shared between callers.
        return new ProfileManager(context);
    }

    /** Asks whether to unblock userId; a yes unblocks on the server and tells the callback. */
    public void showUnblockDialog(final String userId, final UnBlockCallBack callBack) {
        CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out only when the dialog's confirm button fires this listener.
                RestClient.block("un_block", userId).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        callBack.onSuccess();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        callBack.onError();
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        // CustomCallBack's own failure handling runs first, then the caller hears
                        // of the network error.
                        super.onFailure(call, t);
                        callBack.onNetworkError();
                    }
                });
            }
        }).show();
    }
}
