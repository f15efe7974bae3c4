/*
 * Exercises the Settings screen against the in-process ApiServer under Robolectric. setUp makes
 * ricky a member, resets the click-time state and stores his login answer as the signed-in user.
 * Each test then opens SettingsActivity the way the profile row does. Helpers tap rows, fill
 * fields, press the toolbar's save item and answer dialogs, and waitUntil pumps frames until an
 * asynchronous server answer has shown up. Assertions check both the app side (stored user,
 * toasts, current fragment and title) and the server side (account fields, sessions, blocks,
 * mailbox).
 */
package app.velvoria.hookup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.basic.settings.activity.DeleteAccountActivity;
import app.velvoria.hookup.basic.settings.activity.SettingsActivity;
import app.velvoria.hookup.basic.settings.fragment.AccountChangeFragment;
import app.velvoria.hookup.basic.settings.fragment.BlockListFragment;
import app.velvoria.hookup.basic.settings.fragment.EmailResetFragment;
import app.velvoria.hookup.basic.settings.fragment.OptionsFragment;
import app.velvoria.hookup.basic.settings.fragment.PasswordResetFragment;
import app.velvoria.hookup.basic.settings.fragment.WebViewFragment;
import app.velvoria.hookup.basic.sign.activity.LoginActivity;
import app.velvoria.hookup.basic.user.activity.FeedbackActivity;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.constant.HttpConstant;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.widget.BeautyEditText;
import app.velvoria.hookup.payment.google.IabHelper;
import server.Account;
import server.ApiServer;
import server.UserProfile;

import static app.velvoria.hookup.TestSupport.assertStarted;
import static app.velvoria.hookup.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Page titles live in the lib module's layout, so this id comes from that module's R, not the
     * app R imported above.
     */
    private static final int LIB_TITLE = app.velvoria.hookup.lib.R.id.tvTitleCenter;
    private ApiServer server;
    /**
     * Set in setUp; tests read and change the server's copy of this account directly to check what
     * requests did.
     */
    private Account ricky;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // A fresh device: no store purchase waits to be reported, so the pending-payment gate
        // lets sign-out and account changes through.
        IabHelper.reset();
        ricky = TestSupport.member(server, "ricky", "secret1");
        // lastClickTime is static and outlives a single test, so it is zeroed through reflection
        // before each test's taps.
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // ricky signed in as login leaves him: the server's user with his password.
        UserBean user = RestClient.login("ricky", "secret1", null, null).execute().body();
        // The password is set on the stored bean before saving; passwordChanges later checks that
        // the stored copy is replaced.
        user.setPassword("secret1");
        App.saveUser(user);
    }

    /** Settings as My profile's row opens it. */
    private ActivityController<SettingsActivity> open() {
        // openPage starts the page from the application context, so the intent is taken from the
        // application's shadow rather than from an activity.
        ActivityUtils.getInstance().openPage(App.getInstance(), "Settings");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is returned, not just the activity, so a test can deliver a new intent to
        // the open screen.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        TestSupport.advance(500);
        return controller;
    }

    private SettingsActivity settings() {
        return open().get();
    }

    /**
     * Each row replaces the fragment in lnlContentView, and back restores OptionsFragment, so this
     * always names the page on screen.
     */
    private static Fragment page(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.lnlContentView);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(LIB_TITLE)).getText().toString();
    }

    /** Runs frames and lets the server's answers arrive until the condition holds. */
    private static void waitUntil(final Callable<Boolean> condition) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Every poll advances 20 ms first, so queued work and arrived answers run before
                // the condition is checked.
                TestSupport.advance(20);
                return condition.call();
            }
        });
    }

    private static void type(Activity activity, int id, String text) {
        ((BeautyEditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the toolbar's save item. */
    private static void save(SettingsActivity activity) {
        TestSupport.advance(100);
        // The save item uses an action view; the tap goes to that view's first child rather than
        // to the MenuItem, with short advances before and after.
        MenuItem item = activity.getToolBar().getMenu().findItem(R.id.action_setting_ok);
        TestSupport.click(((ViewGroup) item.getActionView()).getChildAt(0));
        TestSupport.advance(100);
    }

    private static void positive(Dialog dialog) {
        click(dialog.findViewById(app.velvoria.hookup.lib.R.id.btnAlertPositive));
    }

    /** Types the password into the dialog that asks for it and confirms. */
    private static void enterPassword(String password) {
        // Takes the most recent dialog, so this must run right after the tap that opens the
        // password prompt; a second call after a wrong password finds the same, still open dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etEnterPassword)).setText(password);
        click(dialog.findViewById(R.id.btnEnterPasswordOk));
    }

    private static void back(SettingsActivity activity) {
        // Every sub-page must come back to the options menu with the Settings title, so each back
        // call checks both.
        activity.onBackPressed();
        TestSupport.advance(500);
        assertTrue(page(activity) instanceof OptionsFragment);
        assertEquals("Settings", title(activity));
    }

    @Test
    public void eachRowOpensItsPageAndBackReturnsToTheMenu() {
        // Settings opens from the row of the My profile tab.
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        intent.putExtra("extra_taeget_menu_item", MainMenuItemEnum.PROFILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The MyProfile fragment is found by its tag, and its flSettings row must start
        // SettingsActivity.
        click(main.getSupportFragmentManager().findFragmentByTag("MyProfile").getView().findViewById(R.id.flSettings));
        Intent opened = assertStarted(main, SettingsActivity.class);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        TestSupport.advance(500);
        assertTrue(page(activity) instanceof OptionsFragment);
        assertEquals("Settings", title(activity));
        // Each row holds the view to tap, the fragment class that must appear and the expected
        // title; both legal rows share WebViewFragment and differ only by title.
        Object[][] rows = {
                {R.id.btvEmailChange, EmailResetFragment.class, "Change email"},
                {R.id.btvPasswordChange, PasswordResetFragment.class, "Change password"},
                {R.id.btvBlockList, BlockListFragment.class, "Blocked members"},
                {R.id.btvServiceAgreement, WebViewFragment.class, ViewUtils.getString(R.string.label_service_agreement)},
                {R.id.btvPrivacyPolicy, WebViewFragment.class, ViewUtils.getString(R.string.label_privacy_policy)},
        };
        for (Object[] row : rows) {
            click(activity.findViewById((Integer) row[0]));
            TestSupport.advance(500);
            assertEquals(row[1], page(activity).getClass());
            assertEquals(row[2], title(activity));
            back(activity);
        }

        // The account page asks for the password first; a wrong one stays on the menu.
        click(activity.findViewById(R.id.btvAccountChange));
        enterPassword("wrong12");
        // A wrong password shows the error label and leaves the dialog open, which is why the next
        // enterPassword reuses it.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tvEnterPasswordError).getVisibility());
        assertTrue(page(activity) instanceof OptionsFragment);
        enterPassword("secret1");
        TestSupport.advance(500);
        assertTrue(page(activity) instanceof AccountChangeFragment);
        assertEquals("Disable or delete account", title(activity));
        back(activity);

        // Feedback is its own screen; a sent feedback brings the thank-you toast.
        click(activity.findViewById(R.id.btvFeedback));
        // Feedback starts for a result; delivering RESULT_OK by hand is what brings up the toast.
        ShadowActivity.IntentForResult feedback = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FeedbackActivity.class.getName(), feedback.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(feedback.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Thanks, your feedback was sent.", TestSupport.lastToast());
        back(activity);
    }

    @Test
    public void emailChangesWithThePasswordAndWrongInputShowsItsError() {
        final SettingsActivity activity = settings();
        click(activity.findViewById(R.id.btvEmailChange));
        TestSupport.advance(500);
        type(activity, R.id.betNewEmail, "ricky.new@mail.test");
        type(activity, R.id.betConfirmEmail, "ricky.old@mail.test");
        type(activity, R.id.betPassword, "secret1");
        save(activity);
        // Mismatched new and confirm emails are rejected on the page with a toast.
        assertEquals("The two emails are not the same.", TestSupport.lastToast());

        type(activity, R.id.betConfirmEmail, "ricky.new@mail.test");
        type(activity, R.id.betPassword, "abc12");
        save(activity);
        // A five-character password fails the six-character minimum, and the server's email is
        // still the old one.
        assertEquals("Password must be at least 6 characters.", TestSupport.lastToast());
        assertEquals("ricky@mail.test", ricky.email);

        // The server checks the password and answers with its own message.
        type(activity, R.id.betPassword, "secret9");
        save(activity);
        // This attempt reaches the server, so the toast comes only after the answer; the test
        // polls for it instead of asserting at once.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "The password is not correct".equals(TestSupport.lastToast());
            }
        });
        assertEquals("ricky@mail.test", ricky.email);

        type(activity, R.id.betPassword, "secret1");
        save(activity);
        Dialog done = TestSupport.alertDialog();
        // By the time the done dialog shows, the server and the stored user both hold the new
        // email, and the stored verified_email reads 0.
        assertEquals("ricky.new@mail.test", ricky.email);
        assertEquals("ricky.new@mail.test", App.getSignedInUser().getEmail());
        assertEquals(0, App.getSignedInUser().getComplete_profile_info().getVerified_email());
        positive(done);
        // Confirming the dialog returns to the options menu.
        TestSupport.advance(500);
        assertTrue(page(activity) instanceof OptionsFragment);
    }

    @Test
    public void passwordChanges() throws Exception {
        SettingsActivity activity = settings();
        click(activity.findViewById(R.id.btvPasswordChange));
        TestSupport.advance(500);
        // The original-password field must mask its input.
        assertTrue(((BeautyEditText) activity.findViewById(R.id.betOriginalPassword)).getEditText()
                .getTransformationMethod() instanceof PasswordTransformationMethod);
        type(activity, R.id.betOriginalPassword, "secret1");
        type(activity, R.id.betNewPassword, "better22");
        type(activity, R.id.betConfirmPassword, "better22");
        save(activity);
        positive(TestSupport.alertDialog());
        // Both the server record and the stored user hold the new password, and a fresh login with
        // it succeeds.
        assertEquals("better22", ricky.password);
        assertEquals("better22", App.getSignedInUser().getPassword());
        TestSupport.advance(500);
        assertTrue(page(activity) instanceof OptionsFragment);
        assertEquals("ricky", RestClient.login("ricky", "better22", null, null).execute().body().getUsername());
    }

    @Test
    public void usernameChangesFromTheAccountPage() {
        SettingsActivity activity = settings();
        click(activity.findViewById(R.id.btvAccountChange));
        enterPassword("secret1");
        TestSupport.advance(500);
        // The username row is on the account page, which opens only after the password prompt.
        click(activity.findViewById(R.id.btvUsernameChange));
        TestSupport.advance(500);
        assertEquals("Change username", title(activity));
        type(activity, R.id.betUsername, "ricky2");
        type(activity, R.id.betPassword, "secret1");
        save(activity);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The rename is asynchronous; the wait ends once the stored user has the new name,
                // and the page stays on the account fragment.
                return "ricky2".equals(App.getSignedInUser().getUsername());
            }
        });
        assertEquals("ricky2", ricky.username);
        assertTrue(page(activity) instanceof AccountChangeFragment);
    }

    @Test
    public void messageNoticesTurnOffAndOnAndARefusedChangeGoesBack() {
        SettingsActivity activity = settings();
        final SwitchButton notices = (SwitchButton) activity.findViewById(R.id.mSwitchButton);
        // The switch turns checked once the loaded setting has notices on; the test waits for that
        // before toggling.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notices.isChecked();
            }
        });
        notices.toggle(false);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(App.getSignedInUser().getMessage_notice_on());
            }
        });
        // Turning notices off reaches the server: both the stored user and the server's fields
        // read "0".
        assertEquals("0", ricky.fields.get("message_notice_on"));
        assertFalse(notices.isChecked());

        // The session has ended: the server refuses, the switch goes back and the stored user
        // keeps what the server has.
        server.sessions.clear();
        notices.toggle(false);
        // The switch flips at once on the tap; only the refused request turns it back off, which
        // the wait then observes.
        assertTrue(notices.isChecked());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !notices.isChecked();
            }
        });
        // A further half second shows it stays off, and neither copy of the setting changed.
        TestSupport.advance(500);
        assertFalse(notices.isChecked());
        assertEquals("0", App.getSignedInUser().getMessage_notice_on());
        assertEquals("0", ricky.fields.get("message_notice_on"));
    }

    @Test
    public void blockListShowsTheBlockedAndUnblocks() {
        Account amy = TestSupport.member(server, "amy", "secret1");
        Account bob = TestSupport.member(server, "bob", "secret1");
        // The blocks are written straight into the server's profile data for ricky, so the list
        // can only have them from the server.
        UserProfile.set(UserProfile.of(server).blocks, ricky.id).add(amy.id);
        UserProfile.set(UserProfile.of(server).blocks, ricky.id).add(bob.id);
        SettingsActivity activity = settings();
        click(activity.findViewById(R.id.btvBlockList));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvBlockList);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list fills after the server answers; two rows mean both blocks arrived, with
                // amy in the first row.
                return list.getChildCount() == 2;
            }
        });
        assertEquals("amy", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        // Unblocking amy removes her row and leaves bob, and the server keeps only the block of
        // bob.
        click(list.getChildAt(0).findViewById(R.id.tvUnblock));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        });
        assertEquals("bob", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertFalse(UserProfile.of(server).isBlocked(ricky, amy));
        assertTrue(UserProfile.of(server).isBlocked(ricky, bob));
    }

    @Test
    public void legalPagesLoadOnceWithTheHeaders() throws Exception {
        SettingsActivity activity = settings();
        // Legal pages are served under the session: base URL, session id, a slash, then the page
        // name.
        String base = HttpConstant.BASE_URL + App.getSignedInUser().getSession_id() + "/";
        Object[][] pages = {{R.id.btvServiceAgreement, "service_agreement", "Service agreement"},
                {R.id.btvPrivacyPolicy, "privacy_policy", "Privacy policy"}};
        for (Object[] legal : pages) {
            click(activity.findViewById((Integer) legal[0]));
            TestSupport.advance(500);
            WebView web = (WebView) activity.findViewById(R.id.mWebView);
            // The WebView must load this exact URL with extra headers including Accept-Language,
            // and the same request made directly must return HTML with the page's heading.
            assertEquals(base + legal[1], shadowOf(web).getLastLoadedUrl());
            Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
            assertTrue(headers.containsKey("Accept-Language"));
            assertTrue(fetch(base + legal[1], headers).contains("<h1>" + legal[2] + "</h1>"));
            back(activity);
        }

        // A link on the page is loaded by the fragment itself, with the headers, and only once.
        click(activity.findViewById(R.id.btvServiceAgreement));
        TestSupport.advance(500);
        WebView web = (WebView) activity.findViewById(R.id.mWebView);
        // true means the fragment handles the link itself: it loads the URL with the headers and
        // sets the matching title.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "privacy_policy"));
        assertEquals(base + "privacy_policy", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("Accept-Language"));
        assertEquals(ViewUtils.getString(R.string.label_privacy_policy), title(activity));
    }

    @Test
    public void aLegalPageAskedForWhileSettingsIsOpenIsShown() {
        ActivityController<SettingsActivity> controller = open();
        SettingsActivity activity = controller.get();
        Intent agreement = new Intent(activity, SettingsActivity.class);
        agreement.putExtra("extra_target_page", 274);
        agreement.putExtra("target_tab", 273);
        // newIntent hands the extras to the already open activity, which must switch to the web
        // page and back out to the menu as usual.
        controller.newIntent(agreement);
        TestSupport.advance(500);
        assertTrue(page(activity) instanceof WebViewFragment);
        WebView web = (WebView) activity.findViewById(R.id.mWebView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/privacy_policy"));
        back(activity);
    }

    /**
     * Sends the WebView's headers on a plain HttpURLConnection, requires an HTML content type and
     * reads the whole body; the \A delimiter makes Scanner return everything as one token, and an
     * empty body throws NoSuchElementException.
     */
    private static String fetch(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        assertTrue(connection.getContentType().startsWith("text/html"));
        InputStream in = connection.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return body;
    }

    @Test
    public void signOutEndsTheSessionClearsTheUserAndOpensLogin() {
        SettingsActivity activity = settings();
        // Kept before signing out, because afterwards the stored user is gone.
        final String session = App.getSignedInUser().getSession_id();
        click(activity.findViewById(R.id.btvSignOut));
        positive(TestSupport.alertDialog());
        Intent login = assertStarted(activity, LoginActivity.class);
        // Login opens on a cleared task with disabilitySplash set.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.getBooleanExtra("disabilitySplash", false));
        assertNull(App.getSignedInUser());
        // The stored user is cleared at once, but the server's session ends only after its answer,
        // hence the wait.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.sessions.containsKey(session);
            }
        });
    }

    /** The account page's delete row, after the password check, opens DeleteAccountActivity. */
    private DeleteAccountActivity deleteAccountPage() {
        SettingsActivity activity = settings();
        click(activity.findViewById(R.id.btvAccountChange));
        enterPassword("secret1");
        TestSupport.advance(500);
        click(activity.findViewById(R.id.btvDeleteAccount));
        Intent next = assertStarted(activity, DeleteAccountActivity.class);
        return Robolectric.buildActivity(DeleteAccountActivity.class, next).setup().get();
    }

    /** Submits and picks the item of the action sheet with this text; answers the thank-you title. */
    private static String choose(DeleteAccountActivity page, String item) {
        // Submitting opens an action sheet; the item whose text matches is tapped, and if none
        // matches nothing is tapped.
        click(page.findViewById(R.id.tvSubmit));
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(app.velvoria.hookup.lib.R.id.llActionSheetItems);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                click(items.getChildAt(i));
            }
        }
        // The thank-you title tells disable from delete; confirming it must open login with the
        // stored user cleared.
        Dialog thanks = TestSupport.alertDialog();
        String title = ((TextView) thanks.findViewById(app.velvoria.hookup.lib.R.id.tvAlertTitle)).getText().toString();
        positive(thanks);
        assertStarted(page, LoginActivity.class);
        assertNull(App.getSignedInUser());
        return title;
    }

    @Test
    public void disabledAccountCanBeRestoredAtLogin() throws Exception {
        DeleteAccountActivity page = deleteAccountPage();
        assertEquals("Your account is disabled", choose(page, "Disable my account"));
        // A disabled account still exists: login is refused with this code, and enableAccount
        // brings it back.
        assertTrue(ricky.disabled);
        assertEquals("107", RestClient.login("ricky", "secret1", null, null).execute().body().getErrcode());
        assertEquals("ricky", RestClient.enableAccount("ricky", "secret1").execute().body().getUsername());
    }

    @Test
    public void deletedAccountIsGoneWithItsLeavingReason() throws Exception {
        DeleteAccountActivity page = deleteAccountPage();
        ((EditText) page.findViewById(R.id.etContent)).setText("Found someone");
        assertEquals("Your account is deleted", choose(page, "Delete my account"));
        // The account is removed from server.accounts, and login is refused with a code other than
        // the disabled one.
        assertFalse(server.accounts.containsKey(ricky.id));
        assertEquals("32|Other|Found someone", server.mailbox.get(server.mailbox.size() - 1).get("text"));
        assertEquals("101", RestClient.login("ricky", "secret1", null, null).execute().body().getErrcode());
    }
}
