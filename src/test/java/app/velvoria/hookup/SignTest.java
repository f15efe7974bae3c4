/*
 * Robolectric tests that drive the sign-in screens through their real views against the in-process
 * ApiServer from TestSupport. They cover logging in, field checks, remembered credentials,
 * restoring a disabled account, the registration wizard, password reset and feedback. Helpers fill
 * the fields and tap the buttons, then tests wait on App's signed-in user or the server's
 * sessions, accounts or mailbox. Tests then check toasts, text colours and started activities.
 * Outcomes that need a server answer are awaited with TestSupport.waitFor after the click. Input
 * refusals are asserted straight after the click, with no wait.
 */
package app.velvoria.hookup;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.main.activity.InitUserProfileActivity;
import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.basic.sign.activity.LoginActivity;
import app.velvoria.hookup.basic.sign.activity.RegisterActivity;
import app.velvoria.hookup.basic.user.activity.FeedbackActivity;
import app.velvoria.hookup.basic.user.activity.ForgotPasswordActivity;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.utils.ViewUtils;
import server.Account;
import server.ApiServer;

import static app.velvoria.hookup.TestSupport.assertStarted;
import static app.velvoria.hookup.TestSupport.click;
import static app.velvoria.hookup.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignTest {
    /**
     * The back end these tests talk to. Tests seed members in it and read back its accounts,
     * sessions and mailbox.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        // Taken before every test, so each test seeds only the members it needs.
        server = TestSupport.server();
    }

    /**
     * Builds a LoginActivity through its whole lifecycle, types the credentials, sets the checkbox
     * with id cbAgreement to the remember flag and taps Login. It returns without waiting, so
     * callers wait for whatever the answer changes.
     */
    private LoginActivity login(String account, String password, boolean remember) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etAccount)).setText(account);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        ((android.widget.CheckBox) activity.findViewById(R.id.cbAgreement)).setChecked(remember);
        click(activity.findViewById(R.id.btnLogin));
        return activity;
    }

    /**
     * Blocks until the mailbox holds at least size messages. Using >= lets a test wait for its
     * second mail with size 2 while the first is still there.
     */
    private void waitForMailbox(final int size) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Re-read on every check, since the server fills the mailbox from another thread.
                return server.mailbox.size() >= size;
            }
        });
    }

    @Test
    public void loginStoresTheUserAndOpensMain() {
        // Seeds the account that the login below must match.
        TestSupport.member(server, "ricky", "secret1");
        LoginActivity activity = login("ricky", "secret1", false);
        // The login answer arrives asynchronously; a stored user is the sign that it has been
        // handled.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getSignedInUser() != null;
            }
        });
        assertEquals("ricky", App.getSignedInUser().getUsername());
        assertEquals("secret1", App.getSignedInUser().getPassword());
        // Only the presence of "@" is checked in the stored jid, e.g. "ricky@" followed by the
        // chat host.
        assertTrue(App.getSignedInUser().getJid().contains("@"));
        // The session id the client kept must be one the server actually issued.
        assertTrue(server.sessions.containsKey(App.getSignedInUser().getSession_id()));
        assertStarted(activity, MainActivity.class);
        // Login finishes itself once MainActivity starts, so going back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsShowTheirErrors() {
        TestSupport.member(server, "ricky", "secret1");
        final LoginActivity activity = login("ricky", "wrong12", false);
        // The failed login brings up btnFeedback, so its visibility marks that the error answer
        // was handled before anything is asserted.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.btnFeedback).isShown();
            }
        });
        assertEquals("Incorrect username or password", lastToast());
        // The account field switches to the prompt colour to mark where the error is.
        assertEquals(ViewUtils.getColor(R.color.color_prompt), ((EditText) activity.findViewById(R.id.etAccount)).getCurrentTextColor());
        assertNull(App.getSignedInUser());

        // A fresh screen with an empty account. The toast is checked at once with no wait, and the
        // server holds no session afterwards.
        login("", "secret1", false);
        assertEquals(ViewUtils.getString(R.string.tips_username_request), lastToast());
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void aTooShortPasswordIsMarkedAndKeepsTheCursor() {
        // No member exists and "abc" is only three characters, so the refusal shown here comes
        // before any sign-in could succeed.
        LoginActivity activity = login("ricky", "abc", false);
        EditText password = (EditText) activity.findViewById(R.id.etPassword);
        assertEquals(ViewUtils.getString(R.string.tips_password_less), lastToast());
        // The cursor is moved to the password field, so the user can correct it straight away.
        assertTrue(password.isFocused());
        assertEquals(ViewUtils.getColor(R.color.color_prompt), password.getCurrentTextColor());
    }

    @Test
    public void rememberMeKeepsTheAccountForTheNextStart() {
        TestSupport.member(server, "ricky", "secret1");
        // The last argument ticks the checkbox, so this login's credentials are kept.
        login("ricky", "secret1", true);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getSignedInUser() != null;
            }
        });
        // A second LoginActivity stands for the next app start; it comes up with the fields the
        // first login kept.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ricky", ((EditText) next.findViewById(R.id.etAccount)).getText().toString());
        assertEquals("secret1", ((EditText) next.findViewById(R.id.etPassword)).getText().toString());
    }

    @Test
    public void aDeactivatedAccountIsRestoredAndLoggedIn() {
        // member returns the seeded Account, so it can be marked disabled directly.
        TestSupport.member(server, "ricky", "secret1").disabled = true;
        LoginActivity activity = login("ricky", "secret1", false);
        // A disabled account gets a restore alert instead of a sign-in, so no user is stored until
        // its positive button is tapped.
        Dialog restore = TestSupport.alertDialog();
        assertNull(App.getSignedInUser());
        click(restore.findViewById(app.velvoria.hookup.lib.R.id.btnAlertPositive));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getSignedInUser() != null;
            }
        });
        // Confirming the alert re-enables the account on the server as well as signing in.
        assertTrue(!server.findAccount("ricky").disabled);
        assertStarted(activity, MainActivity.class);
        // "Remember password" was not ticked, so the next login screen shows no password.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((EditText) next.findViewById(R.id.etPassword)).getText().toString());
    }

    /** Steps through the wizard up to the account step and fills it in. */
    private RegisterActivity registerAs(String username, String email) {
        // Registration starts from the login screen's Sign up button; the started intent is
        // replayed into the new RegisterActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.btnSignUp));
        Intent next = assertStarted(login, RegisterActivity.class);
        // The location permissions are granted before RegisterActivity is built, so the wizard
        // starts with location access already allowed.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // Runs work posted during start-up before the pager's fragments are read.
        TestSupport.advance(100);
        // Fragment 0 holds the first step and fragment 1 the account step, which the test calls
        // stepThree.
        android.view.View stepOne = register.getSupportFragmentManager().getFragments().get(0).getView();
        android.view.View stepThree = register.getSupportFragmentManager().getFragments().get(1).getView();
        GridView genders = (GridView) stepOne.findViewById(R.id.gvGender);
        // Taps the second gender cell. The registration test then expects gender "2" and
        // match_gender "1" on the new account.
        click(genders.getChildAt(1).findViewById(R.id.flGender));

        // The latest dialog is taken as the location picker that the gender tap leads to.
        Dialog location = ShadowDialog.getLatestDialog();
        ((Spinner) location.findViewById(app.velvoria.hookup.lib.R.id.spCountry)).setSelection(1);
        ((EditText) location.findViewById(app.velvoria.hookup.lib.R.id.etState)).setText("Ontario");
        ((EditText) location.findViewById(app.velvoria.hookup.lib.R.id.etCity)).setText("Toronto");
        ((EditText) location.findViewById(app.velvoria.hookup.lib.R.id.etZip)).setText("M5V 2T6");
        click(location.findViewById(app.velvoria.hookup.lib.R.id.btnLocationDone));
        // The picked place is shown as city, then state: "Toronto, Ontario".
        assertEquals("Toronto, Ontario", ((TextView) stepOne.findViewById(R.id.tvLocation)).getText().toString());

        click(stepOne.findViewById(R.id.btnContinue));
        // Continue moves the pager from page 0 to page 1.
        assertEquals(1, ((ViewPager) register.findViewById(R.id.mFreezeViewPager)).getCurrentItem());
        // Lets the page change finish before the account fields are typed into.
        TestSupport.advance(1000);
        ((EditText) stepThree.findViewById(R.id.etUsername)).setText(username);
        ((EditText) stepThree.findViewById(R.id.etEmail)).setText(email);
        ((EditText) stepThree.findViewById(R.id.etPassword)).setText("secret1");
        ((android.widget.CheckBox) stepThree.findViewById(R.id.cbAgreement)).setChecked(true);
        // The final Continue sends the registration. It returns without waiting for the answer.
        click(stepThree.findViewById(R.id.btnContinue));
        return register;
    }

    @Test
    public void registerThroughTheWizardLogsTheNewAccountIn() {
        RegisterActivity register = registerAs("newbie1", "newbie1@mail.test");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getSignedInUser() != null;
            }
        });
        Account account = server.findAccount("newbie1");
        assertNotNull(account);
        // The stored values follow the wizard input: the second gender cell, country item 1 (sent
        // as "31") and the typed city and zip.
        assertEquals("2", account.fields.get("gender"));
        assertEquals("1", account.fields.get("match_gender"));
        // The test never sets an age, so "25" is what the wizard sends untouched.
        assertEquals("25", account.fields.get("age"));
        assertEquals("31", account.fields.get("r_country"));
        assertEquals("Toronto", account.fields.get("r_city"));
        assertEquals("M5V 2T6", account.fields.get("r_zip"));
        assertEquals("newbie1", App.getSignedInUser().getUsername());
        assertTrue(server.sessions.containsKey(App.getSignedInUser().getSession_id()));
        // A new account goes on to InitUserProfileActivity rather than to MainActivity.
        assertStarted(register, InitUserProfileActivity.class);
    }

    @Test
    public void registerWithATakenUsernameMarksThatField() {
        TestSupport.member(server, "taken12", "secret1");
        final RegisterActivity register = registerAs("taken12", "other@mail.test");
        // The prompt colour on the username field is the sign that the server's refusal has
        // arrived.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((EditText) register.findViewById(R.id.etUsername)).getCurrentTextColor() == ViewUtils.getColor(R.color.color_prompt);
            }
        });
        assertEquals("This username is already taken", lastToast());
        // The seeded taken12 remains the only account; the refused registration added none.
        assertEquals(1, server.accounts.size());
        assertNull(App.getSignedInUser());
    }

    @Test
    public void aLongUsernameOfTheWrongFormatIsRefused() {
        // The name is refused by the client's own format check, so the toast names the username
        // field and the server never gets an account.
        registerAs("9lives", "cat@mail.test");
        assertEquals(ViewUtils.getString(R.string.tips_item_is_invalid, ViewUtils.getString(R.string.label_username)), lastToast());
        assertTrue(server.accounts.isEmpty());
    }

    @Test
    public void forgotPasswordSendsTheResetAndSaysSo() {
        TestSupport.member(server, "rickyb", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("rickyb");
        click(login.findViewById(R.id.tvForgotPassword));
        Intent next = assertStarted(login, ForgotPasswordActivity.class);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        // The forgot-password screen prefills its email field from the login screen's account
        // text.
        assertEquals("rickyb", ((EditText) forgot.findViewById(R.id.etEmail)).getText().toString());
        click(forgot.findViewById(R.id.btnSave));
        waitForMailbox(1);
        // The server records each sent mail as a map; the reset mail carries kind "password_reset"
        // and the sender's username as "from".
        assertEquals("password_reset", server.mailbox.get(0).get("kind"));
        assertEquals("rickyb", server.mailbox.get(0).get("from"));
        // After sending, an alert tells the user that the reset was mailed.
        TextView message = (TextView) TestSupport.alertDialog().findViewById(app.velvoria.hookup.lib.R.id.tvAlertMsg);
        assertEquals(ViewUtils.getString(R.string.tips_email_reset_message), message.getText().toString());
    }

    @Test
    public void forgotPasswordWithAnEmptyAccountOpensAnEmptyForm() {
        // With nothing typed, the reset form opens empty rather than with a placeholder.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tvForgotPassword));
        Intent next = assertStarted(login, ForgotPasswordActivity.class);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        assertEquals("", ((EditText) forgot.findViewById(R.id.etEmail)).getText().toString());
    }

    /**
     * Opens FeedbackActivity from the given intent and sends a fixed suggestion. A null email
     * leaves the field as the screen filled it, which is how the signed-in case runs.
     */
    private FeedbackActivity sendFeedback(Intent intent, String email) {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        if (email != null) {
            ((EditText) feedback.findViewById(R.id.etEmail)).setText(email);
        }
        ((EditText) feedback.findViewById(R.id.etSuggestion)).setText("Please add dark mode");
        click(feedback.findViewById(R.id.btnSend));
        return feedback;
    }

    @Test
    public void feedbackIsSentFromLoginAndWhenLoggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // btnFeedback is forced visible, since the login screen shows it only after a failed
        // login.
        login.findViewById(R.id.btnFeedback).setVisibility(android.view.View.VISIBLE);
        click(login.findViewById(R.id.btnFeedback));
        sendFeedback(assertStarted(login, FeedbackActivity.class), "guest@mail.test");
        waitForMailbox(1);
        // A guest's feedback text is the typed email, a newline, then the suggestion.
        assertEquals("guest@mail.test\nPlease add dark mode", server.mailbox.get(0).get("text"));

        Account member = TestSupport.member(server, "ricky", "secret1");
        // Stores ricky as the signed-in user with a session the server really issued, so the
        // second feedback goes out as him.
        TestSupport.storeUser("ricky", "secret1", "ricky@" + ApiServer.CHAT_HOST).setSession_id(signIn(member));
        FeedbackActivity feedback = sendFeedback(new Intent(App.getInstance(), FeedbackActivity.class), null);
        waitForMailbox(2);
        // The signed-in sender is recorded by username, with no email typed.
        assertEquals("ricky", server.mailbox.get(1).get("from"));
        // Confirming the sent alert closes the screen with RESULT_OK.
        click(TestSupport.alertDialog().findViewById(app.velvoria.hookup.lib.R.id.btnAlertPositive));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        assertTrue(feedback.isFinishing());
    }

    /**
     * Reads session_id from the map the server's sign-in returns.
     */
    private String signIn(Account member) {
        return (String) server.signIn(member).get("session_id");
    }
}
