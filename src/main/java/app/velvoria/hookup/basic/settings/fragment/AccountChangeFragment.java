/*
 * Routes the two account buttons: the username button asks the host to move from this settings
 * page to the username page, and the other opens DeleteAccountActivity directly with no extras.
 */
package app.velvoria.hookup.basic.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.settings.activity.DeleteAccountActivity;
import app.velvoria.hookup.basic.settings.listener.OnPageChangeListener;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

/**
 * Settings page 264, opened after the password check: change the username (page 275), or
 * disable or delete the account (DeleteAccountActivity).
 */
public class AccountChangeFragment extends BaseFragment {
    private OnPageChangeListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting here requires the host activity to implement OnPageChangeListener, or attaching
        // fails with ClassCastException.
        mListener = (OnPageChangeListener) context;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_account_change, container, false);
    }

    @OnClickEvent(ids = {"btvUsernameChange", "btvDeleteAccount"})
    public void onClickEvent(View view) {
        // Nothing happens before the fragment has its activity or on a repeated quick tap.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        // Every id but btvUsernameChange falls through to the delete page.
        if (view.getId() == R.id.btvUsernameChange) {
            mListener.onPageChange(264, 275);
        } else {
            ActivityUtils.getInstance().switchActivity(mActivity, DeleteAccountActivity.class, null);
        }
    }
}
