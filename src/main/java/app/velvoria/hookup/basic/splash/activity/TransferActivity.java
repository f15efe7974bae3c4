/*
 * Routes the user on each resume: it inspects the signed-in user, opens login, start page or main
 * page, then finishes. A user counts as usable when either the username and password pair or the
 * getFacebookId and getFacebookToken pair is complete and the JID contains "@". A usable user
 * marked isConflict goes to login. Otherwise a RESTART login request is sent and the main page
 * opens, passing through StartPageActivity when has_start_page is set.
 */
package app.velvoria.hookup.basic.splash.activity;

import android.os.Bundle;
import android.text.TextUtils;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.config.ACacheKeyConfig;
import app.velvoria.hookup.lib.config.ActivityIntentConfig;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.service.StartServiceType;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;

import com.am.utility.cache.ACache;

public class TransferActivity extends BaseActivity implements ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig {

    @Override
    public void initUI() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume; initParams ends with finish, so the activity closes after one
        // routing pass.
        initParams();
    }

    private void initParams() {
        ACache mCache = ACache.get(App.getInstance());
        String isInvalidPatternAchieveMaxTime = mCache.getAsString("invalid_pattern_achieve_max_time");
        // Default destination for a user who cannot be signed in automatically.
        String targetPage = "Login";
        if (!TextUtils.isEmpty(isInvalidPatternAchieveMaxTime) && isInvalidPatternAchieveMaxTime.equals("true")) {
            targetPage = "Login";
        }
        // True when there is no user, or when both credential sets fail: username or password
        // empty or a bad JID, and Facebook id or token empty or a bad JID. Example: username and
        // password set, JID "a@b", no Facebook token; the first group is false, so the whole test
        // is false and the user moves on.
        if (getSignedInUser() == null || (TextUtils.isEmpty(getSignedInUser().getPassword()) || TextUtils.isEmpty(getSignedInUser().getUsername()) || isJIDException(getSignedInUser())) && (getSignedInUser() == null || TextUtils.isEmpty(getSignedInUser().getFacebookId()) || TextUtils.isEmpty(getSignedInUser().getFacebookToken()) || isJIDException(getSignedInUser()))) {
            // The start page receives the target in its extras and opens it after its own delay.
            if (ViewUtils.getBoolean(R.bool.has_start_page)) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_target_open_page", targetPage);
                openPage("StartPage", bundle);
            } else {
                openPage(targetPage);
            }
        } else if (getSignedInUser().isConflict()) {
             // A conflicted user must sign in again, and the start page is skipped here.
             openPage("Login");
        } else {
            boolean showPatternPage;
            // Signs the stored user in again with the RESTART service type before the main page is
            // shown.
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
            if (ViewUtils.getBoolean(R.bool.has_start_page)) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_target_open_page", "Main");
                openPage("StartPage", bundle);
            } else {
               showPatternPage = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
               ActivityUtils.getInstance().openPageMain(mContext, showPatternPage);
            }
        }
        finish();
    }

    /**
     * Returns false only for a non-empty JID containing "@"; a null user or an empty JID both
     * count as an exception. Example: "u1@host" gives false, "u1" gives true.
     */
    private boolean isJIDException(UserBean bean) {
        if (bean != null) {
            final String jid = bean.getJid();
            if (!TextUtils.isEmpty(jid) && jid.contains("@")) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }
}
