package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.adapter.UpgradeLockLayoutAdapter;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that only gold members may use: non-gold users see its members locked, and any tap leads
 * to the "Upgrade" page. Subclasses supply the layout, the list, the learn-more button and the
 * rows.
 */
public abstract class UpgradeLockLayout extends FrameLayout {
    protected Context mContext;
    protected List<UserProfileItemBean> profileItemList = new ArrayList<UserProfileItemBean>();

    public UpgradeLockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View content = getContentView();
        MasonViewUtils.getInstance(context).inject(this, content);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
    }

    protected abstract View getContentView();

    protected abstract RecyclerView getRecyclerView();

    protected abstract TextView getLearnMoreView();

    protected abstract UpgradeLockLayoutAdapter getAdapter();

    /** Shows these members, locked. */
    public void setProfileList(List<UserProfileItemBean> userProfileList) {
        profileItemList = userProfileList;
        getRecyclerView().setAdapter(getAdapter());
    }

    /** Any tap on the locked list opens the "Upgrade" page. */
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU");
        ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
    }
}
