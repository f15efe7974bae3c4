/*
 * Shows three pages of matching-related lists in a ViewPager, linked to centered toolbar tabs. The
 * optional "target_tab" extra selects which page and tab start active. The activity subscribes to
 * EventBus while it lives, so other code can switch its page or report a lost network connection.
 */
package app.velvoria.hookup.spark.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import app.velvoria.hookup.lib.adapter.FragmentPagerAdapter;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.ToolBarTab;
import app.velvoria.hookup.lib.event.NetworkChangeEvent;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.spark.R;
import app.velvoria.hookup.spark.event.LetsMeetChangeTabEvent;
import app.velvoria.hookup.spark.fragment.LikesYouFragment;
import app.velvoria.hookup.spark.fragment.MatchesFragment;
import app.velvoria.hookup.spark.fragment.YouLikeFragment;

import com.am.utility.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_match")
public class MatchActivity extends ToolbarActivity implements View.OnClickListener {

    @BindViewById
    private ViewPager mViewPager;

    private FragmentPagerAdapter pagerAdapter;
    /**
     * The page order here must match the tab order built in initTopBar: likes me, matches, likes
     * by me.
     */
    private List<Fragment> mPageList = new ArrayList<>();

    /**
     * Zero-based page index. It defaults to the first page when the extra is absent.
     */
    private int tabIndex = 0;

    @Override
    protected void getExtraData() {
        Intent it = getIntent();
        if (it != null) {
            tabIndex = it.getIntExtra("target_tab",0);
        }
    }
    @Override
    protected void initUI() {
        initView();

        // Registers only once, because EventBus refuses a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventUtils.registerEventBus(this);
    }

    private void initView() {
        mPageList.add(new LikesYouFragment());
        mPageList.add(new MatchesFragment());
        mPageList.add(new YouLikeFragment());

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), mPageList);
        mViewPager.setAdapter(pagerAdapter);

        // The tabs are linked before selecting the page, so the chosen page and the highlighted
        // tab match.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(tabIndex);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle("");

        List<ToolBarTab> tabList = new ArrayList<>();
        // Each tab is created selected only when its index equals tabIndex, so exactly one tab
        // starts active.
        tabList.add(new ToolBarTab(R.string.btn_like_me, tabIndex == 0));
        tabList.add(new ToolBarTab(R.string.Matches, tabIndex == 1));
        tabList.add(new ToolBarTab(R.string.btn_me_like, tabIndex == 2));
        addTab(tabList, Gravity.CENTER);
    }

    @Subscribe
    public void onLetsMeetChangeTabEvent(LetsMeetChangeTabEvent event) {
        // Trusts the posted position to be a valid page index between 0 and 2.
        mViewPager.setCurrentItem(event.getPosition());
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // Only lost-connection events show a message. Which message appears depends on whether the
        // device itself still reports a network connection.
        if (!event.networkAvailable) {
            if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
            } else {
                ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before destruction so the bus keeps no reference to a finished activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventUtils.unregisterEventBus(this);
        }
        super.onDestroy();
    }

}
