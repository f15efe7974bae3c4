/*
 * Checks three password fields, sends the change to the server and on success updates the locally
 * kept user before a confirmation dialog returns to the previous page. onCreate turns on the
 * options menu, onCreateOptionsMenu hooks the save action to resetPassword, and viewCreated builds
 * the loading dialog that resetPassword shows for the whole request.
 */
package app.velvoria.hookup.basic.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.basic.settings.listener.OnPageChangeListener;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.widget.BeautyEditText;

import com.am.utility.cache.ACache;

import retrofit2.Call;

/**
 * Settings page 262: changes the password with the current one. The new password is kept with
 * the stored user (and as the remembered one, when the login page remembers it).
 */
public class PasswordResetFragment extends BaseFragment {
    @BindViewById
    private BeautyEditText betOriginalPassword;
    @BindViewById
    private BeautyEditText betNewPassword;
    @BindViewById
    private BeautyEditText betConfirmPassword;
    private CustomProgressDialog mLoadingDialog;
    private OnPageChangeListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnPageChangeListener; the confirmation dialog calls
        // back() on it.
        mListener = (OnPageChangeListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_password_reset, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
        MenuItem saveMenuItem = menu.findItem(R.id.action_setting_ok);
        saveMenuItem.setVisible(true);
        // The save item shows an action view, so the tap is taken from its first child rather than
        // from item selection.
        View actionView = MenuItemCompat.getActionView(saveMenuItem);
        ((ViewGroup) actionView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    private void resetPassword() {
        final String original = betOriginalPassword.getContent();
        final String password = betNewPassword.getContent();
        String repeat = betConfirmPassword.getContent();
        // Both the current and the new password need at least six characters; for example "abc123"
        // passes and "abc12" is rejected before any request.
        if (TextUtils.isEmpty(original) || original.length() < 6 || password.length() < 6) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_password_less));
            return;
        }
        // The confirmation is compared only after the lengths pass, so a short password gets the
        // length message first.
        if (!password.equals(repeat)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_confirm_password_not_same));
            return;
        }
        mLoadingDialog.show();
        // Arguments go as new password, its repeat, then the current one.
        HttpApiClient.resetPSW(password, repeat, original).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The signed-in user gets the new password and is saved, so the password dialog's
                // comparison uses it afterwards.
                App.getSignedInUser().setPassword(password);
                App.saveUser(App.getSignedInUser());
                ACache cache = ACache.get(App.getInstance());
                // The cached password is overwritten only when one is already cached, so the
                // change never adds a remembered password that was not there.
                if (!TextUtils.isEmpty(cache.getAsString("acache_pass_word"))) {
                    cache.put("acache_pass_word", password);
                }
                // The dialog cannot be cancelled, so leaving goes through its OK button and
                // back().
                new CustomAlertDialog(mContext).builder()
                        .setMsg(R.string.tips_password_update_successful)
                        .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mListener.back();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void onError(BaseBean errorBean) {
                showErrorPrompt(errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // A network failure shows the offline message and leaves the fields as typed.
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // The loading dialog is dismissed here and in no other callback.
                mLoadingDialog.dismiss();
            }
        });
    }
}
