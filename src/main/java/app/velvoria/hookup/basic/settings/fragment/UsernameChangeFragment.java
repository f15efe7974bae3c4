/*
 * Sends a new username with the password to the server and, on success, writes the name into the
 * signed-in user, saves it, shows a toast and asks the host to go back. The save action in the
 * options menu starts the check; no progress dialog is shown while the request runs.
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
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.widget.BeautyEditText;

import retrofit2.Call;

/**
 * Settings page 275: changes the username with the password, and keeps it with the stored user.
 */
public class UsernameChangeFragment extends BaseFragment {
    @BindViewById
    private BeautyEditText betUsername;
    @BindViewById
    private BeautyEditText betPassword;
    private OnPageChangeListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnPageChangeListener for the back() call after a
        // successful change.
        mListener = (OnPageChangeListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_username_change, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
        MenuItem saveMenuItem = menu.findItem(R.id.action_setting_ok);
        saveMenuItem.setVisible(true);
        // The save item uses an action view, so the click listener goes on that view's first
        // child.
        View actionView = MenuItemCompat.getActionView(saveMenuItem);
        ((ViewGroup) actionView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeUsername();
            }
        });
    }

    private void changeUsername() {
        final String username = betUsername.getContent();
        String password = betPassword.getContent();
        // Any non-empty username passes; only the password is held to six characters, e.g. "abc12"
        // stops here with the length message.
        if (TextUtils.isEmpty(username)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_new_username_request));
            return;
        }
        if (password.length() < 6) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_password_less));
            return;
        }
        // The username is sent first and the password second.
        HttpApiClient.changeUsername(username, password).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The local user is updated only after the server accepts, so a failed request
                // leaves the stored name unchanged.
                App.getSignedInUser().setUsername(username);
                App.saveUser(App.getSignedInUser());
                ToastUtils.textToast(mContext, ViewUtils.getString(R.string.tips_username_update_successful), ToastUtils.TOAST_LEVEL_SUCCESS);
                mListener.back();
            }

            // Server errors and network failures both keep the page open with a prompt, so the
            // user can edit and retry.
            @Override
            public void onError(BaseBean errorBean) {
                showErrorPrompt(errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
            }
        });
    }
}
