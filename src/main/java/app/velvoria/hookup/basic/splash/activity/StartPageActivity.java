/*
 * Shows a splash layout for 1.5 seconds, then opens the page named by the "extra_target_open_page"
 * extra and closes itself. getExtraData reads the target, initUI schedules a Runnable on a
 * Handler, and onDestroy removes that Runnable so a splash closed early never navigates. For the
 * "Main" target, a signed-in golden user goes straight to the main page, while any other user
 * first sees the "ShowYear" page when the app_show_years_page flag is set.
 */
package app.velvoria.hookup.basic.splash.activity;

import android.os.Handler;
import android.text.TextUtils;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.config.ActivityIntentConfig;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_start_page")
public class StartPageActivity extends BaseActivity implements ActivityIntentConfig {
    private String targetOpenPage;
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void getExtraData() {
        // getExtras() returns null when the intent carries no extras, so whoever launches this
        // page must supply a Bundle.
        targetOpenPage = getIntent().getExtras().getString("extra_target_open_page");
    }

    @Override
    protected void initUI() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // An empty or missing target opens nothing, but the activity still finishes below.
                if (!TextUtils.isEmpty(targetOpenPage)) {
                    if (targetOpenPage.equals("Main")) {
                        UserBean bean = getSignedInUser();
                        // Only a non-null golden user skips the year page; a null user falls into
                        // the else branch.
                        if (bean != null && bean.isGolden()) {
                            // The pattern-lock resource flag is passed as openPageMain's second
                            // argument.
                            boolean showPatternPage = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                            ActivityUtils.getInstance().openPageMain(mContext, showPatternPage);
                        } else {
                            if (ViewUtils.getBoolean(R.bool.app_show_years_page)) {
                                openPage("ShowYear");
                            } else {
                                boolean showPatternPage = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                                ActivityUtils.getInstance().openPageMain(mContext, showPatternPage);
                            }
                        }
                    } else {
                        openPage(targetOpenPage);
                    }
                }
                // Runs for every target, including an empty one, so the splash never stays on
                // screen after the delay.
                finish();
            }
        };
        // The delay is 1500 ms, and the Runnable runs on the looper of the thread that created the
        // Handler.
        handler.postDelayed(runnable, 1500);
    }

    @Override
    protected void onDestroy() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing uses the fade animations instead of the default
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
