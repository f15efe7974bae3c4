/*
 * Robolectric tests take a new member through sign-up with the real activities against an
 * in-process server. signUpAndLater fills in the registration wizard and waits for
 * RegisterActivity to finish. It then takes "Later" on the photo step and returns the intent aimed
 * at MainActivity. Tests start MainActivity from that intent to see what a first launch does.
 * Follows are read from MainScreen's state on the server. The login and register fields keep the
 * wizard's activities so a test can check they finished.
 */
package app.velvoria.hookup;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.main.activity.FeaturedContentActivity;
import app.velvoria.hookup.basic.main.activity.InitUserProfileActivity;
import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.basic.sign.activity.LoginActivity;
import app.velvoria.hookup.basic.sign.activity.RegisterActivity;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.event.AgreementEvent;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import server.Account;
import server.ApiServer;
import server.MainScreen;

import static app.velvoria.hookup.TestSupport.assertStarted;
import static app.velvoria.hookup.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up's way to the main screen: the agreement, the first-photo prompt, featured people. */
@RunWith(RobolectricTestRunner.class)
public class FirstStepsTest {
    private ApiServer server;
    /**
     * Set by signUpAndLater; tests read them afterwards to check that both wizard pages finished.
     */
    private LoginActivity login;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Sets the static ViewUtils field back to zero, because static state outlives each test's
        // activities.
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** Signs up through the wizard, agreeing, and takes the first-photo step's "Later": Main's intent. */
    private Intent signUpAndLater(String username) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.btnSignUp));
        // Location permissions are granted before RegisterActivity is built, so the wizard can use
        // them.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        register = Robolectric.buildActivity(RegisterActivity.class, assertStarted(login, RegisterActivity.class)).setup().get();
        // Moves the scheduler forward 100 ms so the wizard's fragments have views before they are
        // read.
        TestSupport.advance(100);
        // The wizard's first fragment gives stepOne and its second gives stepThree.
        View stepOne = register.getSupportFragmentManager().getFragments().get(0).getView();
        View stepThree = register.getSupportFragmentManager().getFragments().get(1).getView();
        GridView genders = (GridView) stepOne.findViewById(R.id.gvGender);
        // Tapping the second gender cell opens a location dialog, which the next lines fill in:
        // country at spinner position 1 and a city.
        click(genders.getChildAt(1).findViewById(R.id.flGender));
        Dialog location = ShadowDialog.getLatestDialog();
        ((Spinner) location.findViewById(app.velvoria.hookup.lib.R.id.spCountry)).setSelection(1);
        ((EditText) location.findViewById(app.velvoria.hookup.lib.R.id.etCity)).setText("Toronto");
        click(location.findViewById(app.velvoria.hookup.lib.R.id.btnLocationDone));
        click(stepOne.findViewById(R.id.btnContinue));
        // Gives the move to the next step 1000 ms on the scheduler.
        TestSupport.advance(1000);
        ((EditText) stepThree.findViewById(R.id.etUsername)).setText(username);
        ((EditText) stepThree.findViewById(R.id.etEmail)).setText(username + "@mail.test");
        ((EditText) stepThree.findViewById(R.id.etPassword)).setText("secret1");
        ((CheckBox) stepThree.findViewById(R.id.cbAgreement)).setChecked(true);
        click(stepThree.findViewById(R.id.btnContinue));
        // Registration runs against the server, so the helper waits until RegisterActivity
        // finishes.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });
        InitUserProfileActivity photoStep = Robolectric.buildActivity(InitUserProfileActivity.class,
                assertStarted(register, InitUserProfileActivity.class)).setup().get();
        // Makes flVerifyPhoto visible before "Later" is tapped.
        photoStep.findViewById(R.id.flVerifyPhoto).setVisibility(View.VISIBLE);
        click(photoStep.findViewById(R.id.btnLate));
        // "Later" finishes the photo step and must start MainActivity. That intent is what the
        // helper returns.
        assertTrue(photoStep.isFinishing());
        return assertStarted(photoStep, MainActivity.class);
    }

    private static Set<String> follows(ApiServer server, String id) {
        Set<String> follows = MainScreen.of(server).follows.get(id);
        // A member with no follows has no entry, so null becomes an empty set and contains checks
        // work before the first follow.
        return follows == null ? java.util.Collections.<String>emptySet() : follows;
    }

    @Test
    public void aNewMemberWhoAgreedSeesTheFirstPhotoPromptOnce() throws InterruptedException {
        Intent toMain = signUpAndLater("newbie1");
        assertTrue(App.getSignedInUser().isAgreeServiceAndPrivacy());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = controller.get();
        // The first Main launch after sign-up shows the photo prompt. Its positive button switches
        // to the profile tab.
        Dialog prompt = TestSupport.alertDialog();
        assertEquals(main.getString(R.string.main_complete_profile_photo),
                ((TextView) prompt.findViewById(app.velvoria.hookup.lib.R.id.tvAlertMsg)).getText().toString());
        click(prompt.findViewById(app.velvoria.hookup.lib.R.id.btnAlertPositive));
        assertTrue(main.findViewById(R.id.rlProfile).isSelected());

        // Back on the first tab and returning to the screen: the prompt stays away.
        TestSupport.touch(main.findViewById(R.id.rlMatch));
        assertTrue(main.findViewById(R.id.rlMatch).isSelected());
        // Counts shown dialogs, pauses and resumes the screen, then runs 30 × 20 ms of scheduler
        // time and real time. An unchanged count means the prompt did not appear again.
        int shown = ShadowDialog.getShownDialogs().size();
        controller.pause().resume();
        for (int i = 0; i < 30; i++) {
            TestSupport.advance(20);
            Thread.sleep(20);
        }
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aNewMemberPassesThroughFeaturedPeopleOnTheWayToMain() {
        // Two other members exist, so the featured grid waits for exactly 2 items.
        final Account anna = TestSupport.member(server, "anna", "secret2");
        TestSupport.member(server, "bob", "secret3");
        Intent toMain = signUpAndLater("newbie2");
        final String me = App.getSignedInUser().getUsr_id();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = controller.get();
        FeaturedContentActivity featured = Robolectric.buildActivity(FeaturedContentActivity.class,
                assertStarted(main, FeaturedContentActivity.class)).setup().get();

        final RecyclerView grid = featured.findViewById(R.id.rvProfileList);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 2;
            }
        });
        // The grid is measured and laid out at 1000×2000 by hand so it has child views to tap.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        View annaCard = grid.getChildAt(0);
        assertEquals("anna", ((TextView) annaCard.findViewById(R.id.tvName)).getText().toString());
        click(annaCard.findViewById(R.id.lnlFollow));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follows(server, me).contains(anna.id);
            }
        });
        // The grid is laid out again after following, then the same card's follow control is
        // tapped a second time and anna must leave the follow set.
        grid.layout(0, 0, 1000, 2000);
        click(grid.getChildAt(0).findViewById(R.id.lnlFollow));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !follows(server, me).contains(anna.id);
            }
        });

        click(featured.findViewById(R.id.tvDone));
        Intent done = assertStarted(featured, MainActivity.class);
        // getBooleanExtra defaults to true here, so the assertion fails unless Done explicitly
        // puts false in the extra.
        assertFalse(done.getBooleanExtra("EXTRA_NEED_SHOW_FEATURED_CONTENT", true));
        // Handing that intent to the running MainActivity must start nothing further.
        controller.newIntent(done);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The wizard's pages are gone: Back on the main screen leaves the app.
        assertTrue(login.isFinishing());
        assertTrue(register.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void anOrdinaryStartShowsNoFeaturedPeopleAndTheAgreementPageIsRecorded() {
        Account ricky = TestSupport.member(server, "ricky", "secret1");
        // A returning member is stored directly with a live session; the wizard is skipped.
        TestSupport.storeUser("ricky", "secret1", "ricky@" + ApiServer.CHAT_HOST).setUsr_id(ricky.id);
        App.getSignedInUser().setSession_id((String) server.signIn(ricky).get("session_id"));
        App.saveUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An ordinary start opens no featured page, and the agreement flag starts out false.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(App.getSignedInUser().isAgreeServiceAndPrivacy());

        // Posts an AgreementEvent and gives it 10 ms on the scheduler. The signed-in user's
        // agreement flag must then be true.
        EventUtils.post(new AgreementEvent("service_agreement", true));
        TestSupport.advance(10);
        assertTrue(App.getSignedInUser().isAgreeServiceAndPrivacy());
    }
}
