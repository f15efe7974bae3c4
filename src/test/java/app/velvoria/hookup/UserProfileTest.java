/*
 * Robolectric tests of another member's profile page and of selfie photo verification, driven as a
 * user would drive them. openFeatured opens the featured list, taps its first entry and builds
 * UserProfileActivity from the intent that tap started. setUp empties the server, clears the
 * report list, gives ricky a blue picture and anna profile fields, resets the click guard and
 * saves ricky as the signed-in user. Each test then changes server state through UserProfile,
 * Profile or MainScreen before opening screens, and checks both the views and those server maps.
 * Server answers arrive on the main looper, so the checks go through TestSupport.waitFor.
 */
package app.velvoria.hookup;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.main.activity.FeaturedContentActivity;
import app.velvoria.hookup.basic.profile.activity.PhotoVerifyActivity;
import app.velvoria.hookup.basic.profile.activity.UserProfileActivity;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.dialog.LetsMeetMatchDialog;
import app.velvoria.hookup.lib.utils.ViewUtils;
import server.Account;
import server.ApiServer;
import server.MainScreen;
import server.Profile;
import server.UserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    private ApiServer server;
    private UserProfile data;
    private Account ricky;
    private Account anna;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // data gives direct access to the server's profile maps: photos, blocks, photo requests
        // and reports. reports is cleared here so that the report test can read its entry at index
        // 0.
        data = UserProfile.of(server);
        data.reports.clear();
        ricky = TestSupport.member(server, "ricky", "secret1");
        // ricky's blue "face" is the reference for the verify tests: a blue selfie must match it
        // and a yellow one must not.
        data.addPhoto(ricky, picture(Color.BLUE));
        anna = TestSupport.member(server, "anna", "secret2");
        // anna's gender is "2", where member() set "1" for everyone. The remaining fields feed the
        // texts the tests expect, such as "anna, 29" and "Lyon, France".
        anna.fields.put("gender", "2");
        anna.fields.put("age", "29");
        anna.fields.put("r_city", "Lyon");
        anna.fields.put("r_country_name", "France");
        anna.fields.put("about_me", "Hiking and jazz");
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // Signing in last means every screen the tests open finds ricky saved as the signed-in
        // user.
        signIn();
    }

    private void signIn() {
        // The user is built by hand rather than through a login screen. Its session id comes from
        // server.signIn so requests are accepted, usr_id is ricky's account id, and the profile
        // holds one picture with the URL of ricky's stored photo.
        UserBean user = TestSupport.storeUser("ricky", "secret1", "ricky@" + ApiServer.CHAT_HOST);
        user.setSession_id((String) server.signIn(ricky).get("session_id"));
        user.setUsr_id(ricky.id);
        user.setGender("1");
        UserProfileBean profile = new UserProfileBean();
        PictureBean photo = new PictureBean();
        photo.setPicture((String) ricky.pictures.get(0).get("picture"));
        LinkedList<PictureBean> pictures = new LinkedList<PictureBean>();
        pictures.add(photo);
        profile.setPictures(pictures);
        user.setComplete_profile_info(profile);
        App.saveUser(user);
    }

    /** A "face": a picture in one colour with a different block where the eyes are, as a JPEG. */
    private static byte[] picture(int color) {
        // A 64×64 bitmap filled with the colour, with a white band over x 16 to 47 and y 16 to 27
        // (32×12 pixels), compressed to JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int x = 16; x < 48; x++) {
            for (int y = 16; y < 28; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The profile of the first featured member (by name), opened from that list as a user does. */
    private UserProfileActivity openFeatured() {
        // The wait lasts until the list adapter holds at least one member. The list is then
        // measured unspecified and laid out at 1000×2000, so its first row view exists to be
        // tapped.
        FeaturedContentActivity page = Robolectric.buildActivity(FeaturedContentActivity.class).setup().get();
        final RecyclerView list = page.findViewById(R.id.rvProfileList);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // A measure spec of 0 is UNSPECIFIED in both directions, so the list takes whatever size
        // its rows need before the fixed layout.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TestSupport.click(list.getChildAt(0).findViewById(R.id.lnlContent));
        Intent intent = TestSupport.assertStarted(page, UserProfileActivity.class);
        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        // Either view becoming visible ends the wait: the scroll view for a loaded profile,
        // empty_content for a deleted or hidden one.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.findViewById(R.id.mScrollView).getVisibility() == View.VISIBLE
                        || profile.findViewById(R.id.empty_content).getVisibility() == View.VISIBLE;
            }
        });
        return profile;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static DialogFragment fragment(FragmentActivity page, String tag) {
        // Idling first lets a pending fragment transaction commit, so the dialog fragment can be
        // found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps an entry of the open action sheet (the More menu). */
    private static void menu(Activity page, int index) {
        // The newest dialog is taken as the action sheet the More button opened. The tests use
        // entry 0 to block or unblock and entry 1 to report.
        TestSupport.click(page.findViewById(R.id.ivMore));
        Dialog sheet = ShadowDialog.getLatestDialog();
        LinearLayout items = sheet.findViewById(R.id.llActionSheetItems);
        TestSupport.click(items.getChildAt(index));
    }

    @Test
    public void anotherMembersProfileShowsPhotosNameAgeAndPlace() {
        // carl is registered as anna's partner while the page loads, and the test expects the
        // view-profile button to be shown. The partner entry is removed afterwards, and the pager
        // counts 1 page for anna's single photo.
        data.addPhoto(anna, picture(Color.RED));
        anna.fields.put("height", "165");
        anna.fields.put("ethnicity", "5");
        anna.fields.put("language", "5");
        anna.fields.put("occupation", "5");
        Account carl = TestSupport.member(server, "carl", "secret3");
        Profile.of(server).partner.put(anna.id, carl.id);
        UserProfileActivity profile = openFeatured();
        assertEquals("anna, 29", text(profile, R.id.tvBasicInfo));
        assertEquals("Lyon, France", text(profile, R.id.tvLocation));
        assertEquals("Hiking and jazz", text(profile, R.id.tvAboutMe));
        // 165 cm is 64.96 inches, shown as 5' 5", so the expected text rounds rather than
        // truncates (truncating would give 5' 4"). The codes "5" are expected to render as the
        // words shown.
        assertEquals("5' 5\" (165 cm), White, Speaks English and French, Teacher", text(profile, R.id.tvDetails));
        assertTrue(profile.findViewById(R.id.btnViewProfile).isShown());
        Profile.of(server).partner.remove(anna.id);
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.mViewPager)).getAdapter().getCount());
    }

    @Test
    public void photosOpenFullScreenAndAMemberWithoutPhotosIsAskedForSome() {
        data.addPhoto(anna, picture(Color.RED));
        data.addPhoto(anna, picture(Color.GREEN));
        UserProfileActivity profile = openFeatured();
        ViewPager pager = profile.findViewById(R.id.mViewPager);
        // The pager is laid out at 320×320 so its first page view exists; tapping its image opens
        // GalleryDialogFragment with both of anna's photos and the indicator "1/2".
        pager.measure(0, 0);
        pager.layout(0, 0, 320, 320);
        TestSupport.click(pager.getChildAt(0).findViewById(R.id.sdv_item));
        DialogFragment gallery = fragment(profile, "GalleryDialogFragment");
        assertEquals(2, ((ViewPager) gallery.getView().findViewById(R.id.mViewPager)).getAdapter().getCount());
        assertEquals("1/2", ((TextView) gallery.getView().findViewById(R.id.tvIndicator)).getText().toString());

        // With anna removed and bea added, the first featured entry becomes bea, who has no
        // photos. Tapping the default image gives a gallery with a request button, and the wait
        // lasts until ricky's photo-request set holds bea's id.
        final Account bea = TestSupport.member(server, "bea", "secret3");
        server.accounts.remove(anna.id);
        UserProfileActivity empty = openFeatured();
        TestSupport.click(empty.findViewById(R.id.sdvDefault));
        DialogFragment none = fragment(empty, "GalleryDialogFragment");
        TestSupport.click(none.getView().findViewById(R.id.bt_request_photo));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserProfile.set(data.photoRequests, ricky.id).contains(bea.id);
            }
        });
    }

    @Test
    public void aLikeBackShowsTheMatch() {
        data.addPhoto(anna, picture(Color.RED));
        // anna already wants to meet ricky, so ricky's like makes it mutual and a
        // LetsMeetMatchDialog must appear; anna's earlier wish stays recorded on the server.
        MainScreen.of(server).wantsToMeet(anna, ricky);
        final UserProfileActivity profile = openFeatured();
        TestSupport.click(profile.findViewById(R.id.ivLikeProfile));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof LetsMeetMatchDialog;
            }
        });
        assertTrue(MainScreen.of(server).wantToMeet.get(anna.id).contains(ricky.id));
        assertEquals("You and anna like each other.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMatchTips)).getText().toString());
    }

    @Test
    public void blockAndUnblockFromTheMenu() {
        final UserProfileActivity profile = openFeatured();
        final ViewGroup root = profile.findViewById(R.id.flUserProfile);
        // Blocking adds one view, the block tip, at index children of the profile root. The wait
        // therefore checks both the server block and that extra child.
        final int children = root.getChildCount();
        menu(profile, 0);
        TestSupport.click(TestSupport.alertDialog().findViewById(R.id.btnAlertPositive));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data.isBlocked(ricky, anna) && root.getChildCount() == children + 1;
            }
        });
        assertEquals("You have blocked anna.", ((TextView) root.getChildAt(children)).getText().toString());
        // Opened again, the profile shows the block tip.
        UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class, profile.getIntent()).setup().get();
        // A second screen built from the same intent must load the block from the server and show
        // the same tip.
        final ViewGroup reopened = again.findViewById(R.id.flUserProfile);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reopened.getChildCount() == children + 1;
            }
        });
        assertEquals("You have blocked anna.", ((TextView) reopened.getChildAt(children)).getText().toString());

        // Entry 0 now unblocks with no confirmation dialog tapped; the tip must go away and the
        // child count return to its earlier value.
        menu(profile, 0);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !data.isBlocked(ricky, anna) && root.getChildCount() == children;
            }
        });
    }

    @Test
    public void aReportWithReasonsAndAScreenshotReachesTheServer() throws Exception {
        // Both storage permissions are granted up front, so picking a screenshot is not held up by
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final UserProfileActivity profile = openFeatured();
        menu(profile, 1);
        DialogFragment report = fragment(profile, "ReportDialog");
        View form = report.getView();
        RecyclerView reasons = form.findViewById(R.id.rvReportList);
        // Sending stays disabled until a reason is chosen. Reasons at positions 0 and 10 are
        // expected to reach the server as types "1,9".
        assertFalse(form.findViewById(R.id.btnTopSendReport).isEnabled());
        tapReason(reasons, 0);
        tapReason(reasons, 10);
        ((EditText) form.findViewById(R.id.etReportReason)).setText("asks for money");

        GridView shots = form.findViewById(R.id.gvScreenshot);
        // Tapping the first grid cell must start an ACTION_GET_CONTENT picker. A gray JPEG is
        // written to the cache directory and returned as that picker's result by its file Uri,
        // after which the grid holds 2 cells.
        TestSupport.click(shots.getChildAt(0));
        File shot = new File(profile.getCacheDir(), "shot.jpg");
        FileOutputStream out = new FileOutputStream(shot);
        out.write(picture(Color.GRAY));
        out.close();
        Intent picker = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        assertEquals(2, shots.getAdapter().getCount());

        TestSupport.click(form.findViewById(R.id.btnSendReport));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !data.reports.isEmpty();
            }
        });
        // The fields the server recorded: anna's id as the reported user, the two types, the typed
        // reason, the "profile" report type and one file.
        Map<String, String> sent = data.reports.get(0);
        assertEquals(anna.id, sent.get("usr_id"));
        assertEquals("1,9", sent.get("types"));
        assertEquals("asks for money", sent.get("reason"));
        assertEquals("profile", sent.get("report_type"));
        assertEquals("1", sent.get("files"));
        assertEquals("Thank you, your report was sent.", text(TestSupport.alertDialog(), R.id.tvAlertTitle));
    }

    /** Taps a reason's row as the form lays it out on the screen (the last ones below, reached by scrolling). */
    static void tapReason(RecyclerView reasons, int index) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // assert names the position instead of failing later on a null.
        RecyclerView.ViewHolder row = reasons.findViewHolderForAdapterPosition(index);
        assertNotNull("reason " + index + " is not laid out", row);
        TestSupport.click(row.itemView);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The verify screen, its camera started on the preview's surface. */
    private PhotoVerifyActivity verifyScreen() {
        // need_open_main is false for this screen. The preview's SurfaceView callbacks are called
        // by hand with surfaceCreated, so the camera starts on that surface.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(App.getInstance(), PhotoVerifyActivity.class).putExtra("need_open_main", false);
        PhotoVerifyActivity screen = Robolectric.buildActivity(PhotoVerifyActivity.class, intent).setup().get();
        ViewGroup preview = screen.findViewById(R.id.mCameraSourcePreview);
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return screen;
    }

    /** The selfie steps: a face, the right eye closed, the picture 3 s later. */
    private void selfie(PhotoVerifyActivity screen, byte[] face) {
        // A frame shown with true must prompt to close the right eye, and the same face shown with
        // false must start the capture; 3000 ms then passes for the picture to be taken.
        CameraSource.showFrame(face, true);
        assertEquals(screen.getString(R.string.tips_close_right_eye), text(screen, R.id.tvStatus));
        CameraSource.showFrame(face, false);
        assertEquals(screen.getString(R.string.tips_verify_photo_begin), text(screen, R.id.tvStatus));
        TestSupport.advance(3000);
    }

    @Test
    public void myPhotoIsVerifiedWithASelfieOfTheSameFace() {
        final PhotoVerifyActivity screen = verifyScreen();
        // The wait ends only when all three hold: the screen is finishing, the server account has
        // photo_verify "1", and the saved user's verify status says "1".
        selfie(screen, picture(Color.BLUE));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing() && "1".equals(ricky.fields.get("photo_verify"))
                        && "1".equals(App.getSignedInUser().getComplete_profile_info().getVerify_status().getPhoto_verify());
            }
        });
    }

    @Test
    public void aSelfieOfAnotherFaceFailsAndOffersARetry() {
        final PhotoVerifyActivity screen = verifyScreen();
        // A yellow face does not match ricky's blue photo, so the retry button must appear while
        // the screen stays open and the server field is not "1".
        selfie(screen, picture(Color.YELLOW));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.btnRetry).getVisibility() == View.VISIBLE;
            }
        });
        assertFalse(screen.isFinishing());
        assertFalse("1".equals(ricky.fields.get("photo_verify")));
    }

    @Test
    public void aDeletedProfileSaysSo() {
        UserProfileActivity profile = openFeatured();
        // The account is removed only after the first open, so the second screen, built from the
        // same intent, must fall back to the deleted-profile text.
        server.accounts.remove(anna.id);
        final UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class, profile.getIntent()).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.findViewById(R.id.empty_content).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(again.getString(R.string.profile_delete_tips), text(again, R.id.empty_content));
    }

    @Test
    public void aHiddenProfileSaysSoInsteadOfLoadingForever() {
        // profile_hidden "1" must show the hidden text. After that flag is removed, anna blocking
        // ricky must produce the same hidden text rather than a profile that never finishes
        // loading.
        anna.fields.put("profile_hidden", "1");
        UserProfileActivity profile = openFeatured();
        assertEquals(profile.getString(R.string.profile_hidden_tips), text(profile, R.id.empty_content));

        // A member who blocked me: her profile is hidden to me.
        anna.fields.remove("profile_hidden");
        UserProfile.set(data.blocks, anna.id).add(ricky.id);
        final UserProfileActivity blocked = Robolectric.buildActivity(UserProfileActivity.class, profile.getIntent()).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return blocked.findViewById(R.id.empty_content).isShown();
            }
        });
        assertEquals(profile.getString(R.string.profile_hidden_tips), text(blocked, R.id.empty_content));
    }
}
