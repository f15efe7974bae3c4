/*
 * Hosts the settings screens as fragments in one container and picks which one to show by an int
 * page id. The id comes from the launch intent or from child fragments through
 * OnPageChangeListener. switchPage records each requested id on a back stack kept by the parent
 * class, builds a new fragment, sets the toolbar title and replaces the container. back pops that
 * stack and shows the previous id again, finishing the activity when the pop yields -1. Id 276
 * starts the feedback page for a result, and onActivityResult then trims the back stack according
 * to the page that asked for it; id 531 closes the activity.
 */
package app.velvoria.hookup.basic.settings.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.settings.fragment.AboutFragment;
import app.velvoria.hookup.basic.settings.fragment.AccountChangeFragment;
import app.velvoria.hookup.basic.settings.fragment.BlockListFragment;
import app.velvoria.hookup.basic.settings.fragment.EmailResetFragment;
import app.velvoria.hookup.basic.settings.fragment.OptionsFragment;
import app.velvoria.hookup.basic.settings.fragment.PasswordResetFragment;
import app.velvoria.hookup.basic.settings.fragment.UsernameChangeFragment;
import app.velvoria.hookup.basic.settings.fragment.WebViewFragment;
import app.velvoria.hookup.basic.settings.listener.OnPageChangeListener;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.lib.config.PageConfig;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_settings")
public class SettingsActivity extends ToolbarActivity implements PageConfig, OnPageChangeListener, IntentExtraDataKeyConfig {

    /**
     * 从账户设置页面跳转意见反馈页面回调
     */
    public static final int REQUEST_CODE_FEEDBACK = 1;
    /**
     * Page id to show. It is read from the intent (default 257, the settings list) and later
     * reused by back() for the popped id.
     */
    private int targetPage;
    /**
     * Page that last asked for a change through onPageChange; onActivityResult uses it to decide
     * how to trim the back stack after feedback.
     */
    private int currPageStatus;
    /**
     * Arguments for web page 274, built only when the intent carries target_tab and null
     * otherwise; page 274 with a null bundle shows nothing new.
     */
    private Bundle bundle4web;

    private OptionsFragment mOptionsFragment;//设置页面
    private BlockListFragment mBlockListFragment;//屏蔽列表
    private AccountChangeFragment mAccountFragment;//修改密码/隐藏帐号
    private EmailResetFragment mEmailResetFragment;//邮箱设置
    private PasswordResetFragment mPasswordResetFragment;//更改密码
    private WebViewFragment mWebViewFragment;//服务页面/隐私协议
    private UsernameChangeFragment mUsernameChangeFragment;//更改用户名
    private AboutFragment mAboutFragment;//关于

    /**
     * Fragment last put in the container. Page 276 commits it again, and it stays unchanged for
     * any id that no branch matches.
     */
    private BaseFragment currPage;
    //从哪里跳转来
    private String mExtraFromPage;

    private int faqItem = -1;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because getExtraData reads getIntent(); without it the old
        // intent's extras would be used again.
        setIntent(intent);
        getExtraData();
        // When the running activity is reused, the new target is shown without animation.
        switchPage(targetPage, false, false, bundle4web);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        if (item.getItemId() == android.R.id.home) {
            back();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    protected void getExtraData() {
        if (getIntent() != null) {
            // defaults to the settings page
            targetPage = getIntent().getIntExtra("extra_target_page", 257);
            mExtraFromPage = getIntent().getStringExtra("EXTRA_FROM");
            faqItem = getIntent().getIntExtra("extra_faq_item", -1);

            // Reset so that a bundle from an earlier intent is not carried into a new intent that
            // lacks target_tab.
            bundle4web = null;
            // A target_tab of 272 becomes the web page's extra_target_page, which switchPage maps
            // to the service-agreement title; any other value gets the privacy-policy title.
            int tag = getIntent().getIntExtra("target_tab", -1);
            if (-1 != tag) {
                bundle4web = new Bundle();
                bundle4web.putInt("extra_target_page", tag);
            }

            //判断是否清空backstack
            boolean isClearBackStack = getIntent().getBooleanExtra("clear_back_stack", false);
            if (isClearBackStack) {
                // In onNewIntent this runs before switchPage pushes the new target, so the stack
                // then starts from that page.
                clearBackStack();
            }
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        // Only the settings page gets its title here; every other page sets its own title in
        // switchPage.
        if (targetPage == 257) {
            setCenterTitle(R.string.setting_title);
        }
    }

    @Override
    protected void initUI() {
        switchPage(targetPage, false, false, bundle4web);
    }


    private void switchPage(int page, boolean needAnim, boolean isBack, Bundle bundle) {
        // The id is pushed before any branch runs, so it is recorded even when a branch below
        // returns early: 531, 274 without a bundle, or 276 with no current fragment.
        addToBackStack(page);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hides the soft keyboard of the focused view so it does not stay open over the next page.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (page == 257) {
            setCenterTitle(R.string.setting_title);
            // Each visit builds a fresh fragment, so going back shows a new instance rather than
            // the earlier one with its state.
            mOptionsFragment = new OptionsFragment();
            currPage = mOptionsFragment;
        } else if (page == 259) {
            setCenterTitle(R.string.label_blocked_members);
            mBlockListFragment = new BlockListFragment();
            currPage = mBlockListFragment;
        } else if (page == 264) {
            setCenterTitle(R.string.label_change_account);
            mAccountFragment = new AccountChangeFragment();
            currPage = mAccountFragment;
        } else if (page == 263) {
            setCenterTitle(R.string.label_email_reset);
            mEmailResetFragment = new EmailResetFragment();
            currPage = mEmailResetFragment;
        } else if (page == 262) {
            setCenterTitle(R.string.label_password_reset);
            mPasswordResetFragment = new PasswordResetFragment();
            currPage = mPasswordResetFragment;
        } else if (page == 275) {
            setCenterTitle(R.string.label_change_username);
            mUsernameChangeFragment = new UsernameChangeFragment();
            currPage = mUsernameChangeFragment;
        } else if (page == 261) {
            setCenterTitle(R.string.label_about);
            mAboutFragment = new AboutFragment();
            currPage = mAboutFragment;
        } else if (page == 274) {
            // web page: terms of service or privacy policy
            if(bundle==null){
                return;
            }
            if (bundle.getInt("extra_target_page") == 272) {
                setCenterTitle(R.string.label_service_agreement);
            } else {
                setCenterTitle(R.string.label_privacy_policy);
            }
            mWebViewFragment = WebViewFragment.newInstance(bundle);
            currPage = mWebViewFragment;
        } else if (page == 276) {
            // Feedback opens as a separate page for a result. If a fragment is already shown, it
            // is committed again below with the title unchanged; otherwise nothing else happens.
            openPageForResult("Feedback", REQUEST_CODE_FEEDBACK);
            if (currPage == null) {
                return;
            }
        } else if (page == 531) {
            // Closes the whole settings activity without touching the container.
            finish();
            return;
        }

        // Forward moves slide left and backward moves slide right; switches from initUI and
        // onNewIntent pass needAnim false and get no animation.
        if (needAnim) {
            if (!isBack) {
                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        // commitAllowingStateLoss lets the switch run after state has been saved, such as from
        // onNewIntent or onActivityResult, where commit would throw.
        fragmentTransaction.replace(R.id.lnlContentView, currPage).commitAllowingStateLoss();
    }


    @Override
    public void onPageChange(int currPage, int targetPage) {
        // Stores the source page so that a later feedback result knows who asked. No bundle is
        // passed, so a request for 274 through this overload shows nothing.
        currPageStatus = currPage;
        switchPage(targetPage, true, false, null);
    }

    @Override
    public void onPageChange(int currPage, int targetPage, Bundle bundle) {
        currPageStatus = currPage;
        switchPage(targetPage, true, false, bundle);
    }


    @Override
    public void onBackPressed() {
        back();
    }


    @Override
    public void back() {
        // popFormBackStack yields the page to show next, or -1 when nothing is left, in which case
        // the activity finishes.
        targetPage = popFormBackStack();
        if (-1 == targetPage) {
            finish();
            return;
        } else {
            // switchPage pushes this id back onto the stack as the current entry.
            switchPage(targetPage, true, true, null);
        }
    }

    @Override
    public void clearPage(int page) {
        // Boxing to Integer selects the popFormBackStack overload that takes a page id, not the
        // no-argument one that back() uses.
        popFormBackStack(Integer.valueOf(page));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_FEEDBACK:
                // A request from the settings list resets the stack to hold only 257; a request
                // from page 277 pops that id instead.
                if (currPageStatus == 257) {
                    clearBackStack();
                    addToBackStack(257);
                } else if (currPageStatus == 277) {
                    popFormBackStack(Integer.valueOf(277));
                }

                // Only RESULT_OK shows the success toast; the stack trimming above runs whatever
                // the result.
                if (resultCode == RESULT_OK) {
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.tips_feedback_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                break;
            default:
                break;
        }
    }
}
