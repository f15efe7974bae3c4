/*
 * Robolectric tests that drive the main screen, the first-photo prompt and the featured list
 * against an in-process API server that setUp builds for each test. Most tests first store a
 * signed-in user through signIn, which pairs the stored credentials with a session id the server
 * really issued. They then build an activity, act on it through tap, TestSupport.click or direct
 * calls, and assert on views or on the server's recorded state. Answers that arrive later are
 * awaited either with TestSupport.waitFor on a condition or with settle.
 */
package app.velvoria.hookup;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.main.activity.FeaturedContentActivity;
import app.velvoria.hookup.basic.main.activity.InitUserProfileActivity;
import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.basic.main.fragment.UserSuspendedFragment;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.activity.ImageSelectorActivity;
import app.velvoria.hookup.lib.event.PhotoUploadSuccessEvent;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.service.StartServiceType;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.NotifyUtil;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.widget.BadgeView;
import app.velvoria.hookup.lib.widget.SimpleImageBanner;
import server.Account;
import server.ApiServer;
import server.Chat;
import server.MainScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Fresh for each test; tests seed it (chat deliveries, notices, suspensions, visits) and read
     * it back, such as the follows map.
     */
    private ApiServer server;
    /**
     * The default account for signIn; pictures, the golden flag or a suspension are added to it
     * before signing in so the server reports them to the screen.
     */
    private Account ricky;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        ricky = TestSupport.member(server, "ricky", "secret1");
        // The clock starts anew in each test, but the fast-click guard keeps the time of the last
        // click of an earlier test.
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        // setLong with a null target only works because the field is static; 0 means no click has
        // been recorded yet.
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** ricky signed in with a live session, as login leaves him. */
    private UserBean signIn() {
        return signIn(ricky);
    }

    /**
     * Stores the member's credentials and chat address, then sets a session id taken from the
     * server's sign-in answer, the member id and gender "1" before App.saveUser, so the saved user
     * carries them; called with another account to switch users on one device.
     */
    private UserBean signIn(Account member) {
        UserBean user = TestSupport.storeUser(member.username, member.password, member.username + "@" + ApiServer.CHAT_HOST);
        // server.signIn answers with a map; its session_id entry is cast to String.
        user.setSession_id((String) server.signIn(member).get("session_id"));
        user.setUsr_id(member.id);
        user.setGender("1");
        App.saveUser(user);
        return user;
    }

    private ActivityController<MainActivity> main(Intent intent) {
        // setup() runs the activity through create, start and resume, so its views and first
        // requests exist when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static Intent at(MainMenuItemEnum item) {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        // The enum goes in as a Serializable extra; the first test checks that this key picks the
        // tab that opens selected.
        intent.putExtra("extra_taeget_menu_item", item);
        return intent;
    }

    private static View view(MainActivity main, int id) {
        return main.findViewById(id);
    }

    /** A finger's tap on the middle of the view, confirmed as a single tap. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Centre in screen coordinates: a 100x40 view at the origin gives x = 50, y = 20.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, so they form a single gesture; the up is stamped 50 ms
        // after the down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms is longer than Android's default 300 ms double-tap timeout, so a gesture detector
        // can confirm the tap as a single one.
        TestSupport.advance(400);
    }

    /** Lets the server's answers to the screen's requests arrive (they take a few ms), and frames pass. */
    private static void settle() throws InterruptedException {
        // 50 rounds of 20 ms give about one second; the real sleep lets work on other threads
        // progress, since advancing the test clock alone does not.
        for (int i = 0; i < 50; i++) {
            TestSupport.advance(20);
            Thread.sleep(20);
        }
    }

    private static String badge(View target) {
        // The badge view hangs on the target's tag; "" stands for both no badge and a hidden one,
        // so tests compare against "" for no count.
        BadgeView badge = (BadgeView) target.getTag();
        return badge == null || badge.getVisibility() != View.VISIBLE ? "" : badge.getText().toString();
    }

    @Test
    public void mainOpensAtTheAskedTabAndTheMenuSwitchesTabs() {
        signIn();
        MainActivity main = main(at(MainMenuItemEnum.MESSAGE)).get();
        assertTrue(view(main, R.id.rlMessage).isSelected());
        assertFalse(view(main, R.id.rlMatch).isSelected());

        // Selection must move to the tapped tab and leave the tab that was asked for at launch.
        tap(view(main, R.id.rlActivity));
        assertTrue(view(main, R.id.rlActivity).isSelected());
        assertFalse(view(main, R.id.rlMessage).isSelected());
    }

    @Test
    public void menuShowsUnreadBadgesAvatarAndGoldFromTheServer() throws Exception {
        // The same shape as a server picture entry, a map with a "picture" key; the avatar check
        // below looks for its path.
        Map<String, Object> photo = new LinkedHashMap<String, Object>();
        photo.put("picture", "http://127.0.0.1:18480/photos/ricky.jpg");
        ricky.pictures.add(photo);
        ricky.golden = true;
        Account anna = TestSupport.member(server, "anna", "secret2");
        // Two messages from the same sender are expected to count as 2 on the message badge; the
        // single moment notice below gives the activity badge 1.
        Chat.of(server).chatServer.deliver(anna, ricky, "CHAT", "Hi");
        Chat.of(server).chatServer.deliver(anna, ricky, "CHAT", "Are you there?");
        MainScreen.of(server).momentNotice(anna, ricky);
        signIn();
        RestClient.login(StartServiceType.TYPE.LOGIN.toString());

        ActivityController<MainActivity> controller = main(at(MainMenuItemEnum.MATCH));
        final MainActivity main = controller.get();
        // Waits for both the level icon, which the golden flag should show, and the message count,
        // because they can arrive at different times.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(main, R.id.ivLevel).getVisibility() == View.VISIBLE && badge(view(main, R.id.ivMessage)).length() > 0;
            }
        });
        assertEquals("2", badge(view(main, R.id.ivMessage)));
        assertEquals("1", badge(view(main, R.id.ivActivity)));
        // The drawee's controller text is checked for the photo path, which is the only sign of
        // the image requested.
        assertTrue(String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) view(main, R.id.sdvProfile)).getController())
                .contains("photos/ricky.jpg"));
        // the badge counts the unread messages kept in the app, after a resume too
        controller.pause().resume();
        settle();
        assertEquals("2", badge(view(main, R.id.ivMessage)));

        // ricky signs out and anna signs in on this device: the badge counts her unread messages (none)
        Utils.logout(main);
        signIn(anna);
        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
        // A new MainActivity under the second account; "" means no visible count, not a count of
        // zero.
        MainActivity hers = main(at(MainMenuItemEnum.MATCH)).get();
        settle();
        assertEquals("", badge(view(hers, R.id.ivMessage)));
    }

    @Test
    public void notificationOfANewMessageOpensMainThenThatChat() throws Exception {
        signIn();
        // The notification is looked up under 1001, the number passed first, and the same number
        // comes back as the chat's messageUserID.
        NotifyUtil.showNotification("1001", "anna", null, "2", "Hi there", "New message from anna", 7);
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1001);
        // The saved intent of contentIntent is what tapping the notification would deliver.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());

        // Launching with that intent must select the Message tab and at once start the chat,
        // marked as opened from a notification.
        MainActivity main = main(tapped).get();
        assertTrue(view(main, R.id.rlMessage).isSelected());
        Intent chat = TestSupport.assertStarted(main, app.velvoria.hookup.message.singlechat.activity.ChatActivity.class);
        assertEquals(1001, chat.getIntExtra("messageUserID", 0));
        assertEquals("notification", chat.getStringExtra("extra_open_from"));
    }

    @Test
    public void firstPhotoPromptLeadsToTheUploadThenOnToMain() {
        signIn();
        // Granted before the prompt is built, so picking a photo needs no permission request.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InitUserProfileActivity prompt = Robolectric.buildActivity(InitUserProfileActivity.class).setup().get();

        TestSupport.advance(1000);
        TestSupport.click(prompt.findViewById(R.id.btnUploadPhoto));
        // The latest dialog is the sheet that the upload button opened; its labels are searched
        // through its window's decor view.
        Dialog sheet = ShadowDialog.getLatestDialog();
        TestSupport.advance(1000);
        TestSupport.click(withText(sheet.getWindow().getDecorView(), prompt.getString(R.string.btn_pick_photo)));
        Intent selector = TestSupport.assertStarted(prompt, ImageSelectorActivity.class);
        // Choosing pick-photo must start the selector with show_camera_intent 0; -1 as the default
        // makes a missing extra fail.
        assertEquals(0, selector.getIntExtra("show_camera_intent", -1));

        // The success event is posted directly; the upload button must be disabled at once, and
        // the verify panel shows only after 3000 ms pass.
        EventUtils.post(new PhotoUploadSuccessEvent());
        assertFalse(prompt.findViewById(R.id.btnUploadPhoto).isEnabled());
        TestSupport.advance(3000);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.flVerifyPhoto).getVisibility());
        TestSupport.click(prompt.findViewById(R.id.btnLate));
        TestSupport.assertStarted(prompt, MainActivity.class);
        assertTrue(prompt.isFinishing());
    }

    /** The shown text view under root that reads text, or null. */
    private static TextView withText(View root, String text) {
        // A view that is not VISIBLE ends the search of its subtree, so text inside a hidden
        // parent is never returned.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Depth-first in child order, so the first match wins; the instanceof test in the
        // condition stops the loop at once for views that are not groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void backFromMainLeavesTheApp() {
        signIn();
        MainActivity main = main(at(MainMenuItemEnum.PROFILE)).get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void suspendedUserSeesTheSuspendedPageOnEveryTabButProfile() {
        // Suspended both in the stored user and on the server, so the page is shown at launch and
        // the server's answers agree.
        signIn().setUser_suspended(1);
        App.saveUser();
        MainScreen.of(server).suspended.add(ricky.id);
        MainActivity main = main(at(MainMenuItemEnum.MESSAGE)).get();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("UserSuspended");
        assertTrue(page instanceof UserSuspendedFragment);
        assertTrue(page.isVisible());
        // The suspended page's root view is itself the TextView holding the message.
        assertEquals(main.getString(R.string.main_user_suspended), ((TextView) page.getView()).getText().toString());

        tap(view(main, R.id.rlProfile));
        assertTrue(view(main, R.id.rlProfile).isSelected());
        assertFalse(page.isVisible());
    }

    @Test
    public void aSuspensionFromTheServerSwitchesToTheSuspendedPage() {
        signIn();
        MainScreen.of(server).suspended.add(ricky.id);
        final MainActivity main = main(at(MainMenuItemEnum.MATCH)).get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment page = main.getSupportFragmentManager().findFragmentByTag("UserSuspended");
                return page != null && page.isVisible();
            }
        });
        assertEquals(1, App.getSignedInUser().getUser_suspended());
    }

    @Test
    public void noBannerIsShownForAPageTheAppDoesNotHave() throws Exception {
        // A visit recorded on the server gives the screen a notice to react to, and the test
        // checks that no banner window opens for it.
        MainScreen.of(server).visits(TestSupport.member(server, "anna", "secret2"), ricky);
        signIn();
        final MainActivity main = main(at(MainMenuItemEnum.MATCH)).get();
        settle();
        // The shadow window manager lists every view added as a window, banners included.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        for (View window : windows.getViews()) {
            assertFalse(window instanceof SimpleImageBanner);
        }
        assertTrue(view(main, R.id.rlMatch).isSelected());
    }

    @Test
    public void aFeaturedMemberIsFollowedOnTheServer() {
        final Account anna = TestSupport.member(server, "anna", "secret2");
        signIn();
        FeaturedContentActivity page = Robolectric.buildActivity(FeaturedContentActivity.class).setup().get();
        final RecyclerView list = page.findViewById(R.id.rvProfileList);
        // The list is awaited until it holds exactly one member.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // Specs of 0 mean UNSPECIFIED; measure and layout are needed before getChildAt(0) returns
        // a row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TestSupport.click(list.getChildAt(0).findViewById(R.id.lnlFollow));
        // Follows are kept per follower id, so the key is checked before get to avoid a null list.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainScreen.of(server).follows.containsKey(ricky.id)
                        && MainScreen.of(server).follows.get(ricky.id).contains(anna.id);
            }
        });
    }

    @Test
    public void featuredMembersThatCannotBeHadOfferARetry() {
        // Credentials only, with no session from the server, so the page is expected to show
        // network_unavailable and hide its list.
        TestSupport.storeUser("ricky", "secret1", "ricky@" + ApiServer.CHAT_HOST);
        final FeaturedContentActivity page = Robolectric.buildActivity(FeaturedContentActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return withText(page.getWindow().getDecorView(), page.getString(R.string.network_unavailable)) != null;
            }
        });
        assertEquals(View.GONE, page.findViewById(R.id.rvProfileList).getVisibility());
    }
}
