/*
 * Shows the version line and opens the legal pages through the host activity. onAttach takes the
 * host as the page-change listener, viewCreated fills the version text, and a tap on either legal
 * button asks the host to switch pages, naming the document to show in the bundle.
 */
package app.velvoria.hookup.basic.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.settings.listener.OnPageChangeListener;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.utils.PackageUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

/**
 * Settings page 261: the app's version and its legal pages (page 274).
 */
public class AboutFragment extends BaseFragment {
    @BindViewById
    private TextView tvVersion;
    private OnPageChangeListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnPageChangeListener; any other host throws
        // ClassCastException here.
        mListener = (OnPageChangeListener) context;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_about, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        tvVersion.setText(ViewUtils.getString(R.string.copy_right_years,
                PackageUtils.getVersionName(App.getInstance()), PackageUtils.getVersionCode(App.getInstance())));
    }

    @OnClickEvent(ids = {"btvServiceAgreement", "btvPrivacyPolicy"})
    public void onLegalClickEvent(View view) {
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The service-agreement button sends 272 and any other bound id, here the privacy policy,
        // sends 273.
        bundle.putInt("extra_target_page", view.getId() == R.id.btvServiceAgreement ? 272 : 273);
        mListener.onPageChange(261, 274, bundle);
    }
}
