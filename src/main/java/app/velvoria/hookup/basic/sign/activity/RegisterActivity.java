/*
 * Hosts the registration steps in a ViewPager that ignores swipes, so pages change only through
 * step callbacks and back navigation. initView builds the page list, swaps in a fixed-speed
 * scroller through reflection and attaches the adapter. currentPage tracks the pager position:
 * forward raises it up to a cap that depends on whether phone registration is enabled, and back
 * lowers it or, on the first page, returns to Login. The step fragments can also call
 * callPreviousViewClick and callNextViewClick to click the nearest visible sibling of a view.
 */
package app.velvoria.hookup.basic.sign.activity;

import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.sign.fragment.StepOneFragment;
import app.velvoria.hookup.basic.sign.fragment.StepThreeFragment;
import app.velvoria.hookup.basic.sign.listener.OnStepChangeListener;
import app.velvoria.hookup.lib.adapter.FragmentPagerAdapter;
import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.config.ActivityIntentConfig;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_register")
public class RegisterActivity extends ToolbarActivity implements View.OnTouchListener, View.OnClickListener, OnStepChangeListener, ActivityIntentConfig {

    @BindViewById
    private ViewPager mFreezeViewPager;
    private List<Fragment> mFragmentsList = new ArrayList<>();
    /**
     * Index the pager is set to, kept in step with setCurrentItem by forward and back.
     */
    private int currentPage = 0;
    private FixedSpeedScroller mScroller;

    @Override
    protected void initUI() {
        initView();
        AnalyticsHelper.logEvent("register_click");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            back();
            result = true;
        } else result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_welcome);
    }

    private void initView() {
        // The register_has_phone_number_input flag sets the offscreen page limit here and the last
        // reachable index in forward.
        boolean isRegisterByPhone = ViewUtils.getBoolean(R.bool.register_has_phone_number_input);
        mFragmentsList.add(new StepOneFragment());
        mFragmentsList.add(new StepThreeFragment());
        mFreezeViewPager.setOffscreenPageLimit(isRegisterByPhone ? 4 : 2);
        try {
            // swap in a scroller with a fixed page-change speed
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            // mScroller is a private ViewPager field, so it has to be made accessible. If
            // reflection fails, the exception is printed and the pager keeps its default scroller.
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(mFreezeViewPager.getContext(), new AccelerateInterpolator());
            mField.set(mFreezeViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onTouch returns true for every event, so the pager never sees swipes and steps change
        // only in code.
        mFreezeViewPager.setOnTouchListener(this);
        FragmentStatePagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList);
        mFreezeViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), mFragmentsList));
        adapter.notifyDataSetChanged();
    }

    private void forward() {
        if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
            // currentPage is increased before setCurrentItem. For example, without phone input,
            // pages 0 and 1 advance to 1 and 2, while at page 2 nothing happens.
            if (currentPage != 4)
                mFreezeViewPager.setCurrentItem(++currentPage);
        } else {
            if (currentPage != 2)
                mFreezeViewPager.setCurrentItem(++currentPage);
        }
    }

    private void back() {
        // On the first step, back leaves registration for the Login page.
        if (currentPage == 0) {
            openPage("Login");
            closeKeyBoard();
            finish();
        } else {
            currentPage--;
            // The keyboard is left open only when landing back on page 2.
            if (currentPage != 2)
                closeKeyBoard();
            mFreezeViewPager.setCurrentItem(currentPage);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onBackPressed() {
        back();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void callPreviousViewClick(View view) {
        // Walks left from the view's index past siblings that are not visible and clicks the first
        // visible one; when none exists, for example from index 0, nothing is clicked.
        ViewGroup parentViewGroup = (ViewGroup) view.getParent();
        int previousViewIndex = parentViewGroup.indexOfChild(view) - 1;
        while (previousViewIndex >= 0 && parentViewGroup.getChildAt(previousViewIndex).getVisibility() != View.VISIBLE)
            previousViewIndex--;
        if (previousViewIndex >= 0) {
            parentViewGroup.getChildAt(previousViewIndex).callOnClick();
        }
    }

    @Override
    public void callNextViewClick(View view) {
        // Same scan to the right, bounded by getChildCount.
        ViewGroup parentViewGroup = (ViewGroup) view.getParent();
        int nextViewIndex = parentViewGroup.indexOfChild(view) + 1;
        while (nextViewIndex < parentViewGroup.getChildCount() && parentViewGroup.getChildAt(nextViewIndex).getVisibility() != View.VISIBLE)
            nextViewIndex++;
        if (nextViewIndex < parentViewGroup.getChildCount()) {
            parentViewGroup.getChildAt(nextViewIndex).callOnClick();
        }
    }

    @Override
    public void onStepChange(int step) {
        // Steps 0 to 3 each advance one page; any other step value is ignored.
        if (step == 0) {
            forward();
        } else if (1 == step) {
            forward();
        } else if (2 == step) {
            forward();
        } else if (3 == step) {
            forward();
        }
    }

    @Override
    public void goBackLastStep() {
        back();
    }

}
