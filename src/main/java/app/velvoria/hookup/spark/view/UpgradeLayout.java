/*
 * Supplies the upgrade-for-connection layout, its RecyclerView, its learn-more text and a profile
 * adapter to the UpgradeLockLayout base class through these overrides. setProfileList and onClick
 * only delegate to the base class; the annotation on onClick routes taps on flUpgrade and
 * btnLearnMore to it.
 */
package app.velvoria.hookup.spark.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.velvoria.hookup.lib.adapter.UpgradeLockLayoutAdapter;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.UpgradeLockLayout;
import app.velvoria.hookup.spark.R;
import app.velvoria.hookup.spark.adapter.UpgradeLayoutAdapter;

import java.util.List;

public class UpgradeLayout extends UpgradeLockLayout {
    @BindViewById
    private RecyclerView mRecyclerView;

    @BindViewById
    private TextView btnLearnMore;

    @Override
    protected View getContentView() {
        // Inflates with attachToRoot true, so the returned view is this layout itself rather than
        // the inflated root.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_upgrade_for_connection, this, true);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected TextView getLearnMoreView() {
        return btnLearnMore;
    }

    @Override
    protected UpgradeLockLayoutAdapter getAdapter() {
        // Builds a new adapter over the inherited profileItemList on each call.
        UpgradeLayoutAdapter upgradeLayoutAdpater = new UpgradeLayoutAdapter(mContext, profileItemList);
        return upgradeLayoutAdpater;
    }

    /**
     * Both shorter constructors chain to the three-argument one with a null attribute set and a
     * zero default style.
     */
    public UpgradeLayout(@NonNull Context context) {
        this(context, null);
    }

    public UpgradeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setProfileList(List<UserProfileItemBean> userProfileList){
        super.setProfileList(userProfileList);
    }

    @OnClickEvent(ids = {"flUpgrade", "btnLearnMore" })
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
