package app.velvoria.hookup.basic.main.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.BaseFragment;

/**
 * Page "UserSuspended": what a suspended user sees instead of a tab (only the profile tab still
 * opens).
 */
public class UserSuspendedFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tip = new TextView(inflater.getContext());
        tip.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        tip.setText(R.string.main_user_suspended);
        return tip;
    }
}
