/*
 * Drives the profile screens under Robolectric against an ApiServer built in setUp, then checks
 * both what each screen shows and what that server's Account and Profile data hold afterwards.
 * Tests that need photos or members add them on the server before signing in, because signIn
 * copies the profile the server returns at that moment into the stored user. Waits go through
 * settle, which hands a condition to TestSupport.waitFor, while short advances give screens time
 * before views are read. Helpers locate album tiles, picker dialogs and text views. The tests
 * cover the profile tab, details editing, album upload and editing, and partner invitations.
 */
package app.velvoria.hookup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.GridView;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.basic.profile.activity.AddPhotoActivity;
import app.velvoria.hookup.basic.profile.activity.DetailsEditActivity;
import app.velvoria.hookup.basic.profile.activity.InvitationActivity;
import app.velvoria.hookup.basic.profile.activity.MyProfileActivity;
import app.velvoria.hookup.basic.profile.activity.UnbindRelationshipActivity;
import app.velvoria.hookup.basic.profile.activity.PhotoVerifyActivity;
import app.velvoria.hookup.basic.profile.dialog.DatePickerDialog;
import app.velvoria.hookup.lib.activity.ImageSelectorActivity;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.FilterBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.dialog.AgePickerDialog;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.widget.BeautyEditLayout;
import app.velvoria.hookup.lib.event.AvatarUpdatedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import server.Account;
import server.ApiServer;
import server.Moments;
import server.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile: its details, album and photo upload, partner invitation. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * A new server for each test from setUp; assertions read its Account and Profile data to
     * confirm that a screen's request reached it.
     */
    private ApiServer server;
    /**
     * The member most tests sign in as; his fields map and pictures list are the server-side
     * record that edits are checked against.
     */
    private Account ricky;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        ricky = TestSupport.member(server, "ricky", "secret1");
        // The birth date is stored as strings in the fields map. signIn sets the same values on
        // the local user so both sides agree, and detailsAreSavedOnTheServerAndShown expects them
        // back as 03/04/1990.
        ricky.fields.put("age_year", "1990");
        ricky.fields.put("age_month", "3");
        ricky.fields.put("age_day", "4");
        // Sets the private static lastClickTime of ViewUtils back to 0 through reflection. Static
        // state outlives a single test, so a value left by an earlier test would otherwise carry
        // into this test's clicks.
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** ricky signed in, with his profile as the main screen stores it. */
    private UserBean signIn() throws Exception {
        // The user is saved twice. The first save carries the session, id, gender and birth date,
        // so the RestClient call runs as ricky; the second comes after the profile fetched with
        // that session is attached.
        UserBean user = TestSupport.storeUser("ricky", "secret1", "ricky@" + ApiServer.CHAT_HOST);
        user.setSession_id((String) server.signIn(ricky).get("session_id"));
        user.setUsr_id(ricky.id);
        user.setGender("1");
        user.setAge_year("1990");
        user.setAge_month("3");
        user.setAge_day("4");
        App.saveUser(user);
        // The profile is fetched synchronously with execute(), so it reflects only the server data
        // that exists at this moment; anything seeded later is missing until another sign-in.
        user.setComplete_profile_info(RestClient.getUserProfile(ricky.id).execute().body());
        App.saveUser(user);
        return user;
    }

    /** ricky logs in again: the user that login answers, with his profile as the main screen then stores it. */
    private void logInAgain() throws Exception {
        // Logs in through RestClient rather than the server object, so the stored user is whatever
        // the login answer holds. The password is set back on it and the city is copied into
        // city_name, then the profile is attached in the same two steps as in signIn.
        UserBean user = RestClient.login("ricky", "secret1", null, null).execute().body();
        user.setPassword("secret1");
        user.setCity_name(user.getCity());
        App.saveUser(user);
        user.setComplete_profile_info(RestClient.getUserProfile(ricky.id).execute().body());
        App.saveUser(user);
    }

    /** The region line of ricky's first card on his moments page. */
    private static String myMomentRegion(String usrId) {
        Intent intent = new Intent(App.getInstance(), app.velvoria.hookup.moments.activity.MomentsActivity.class);
        intent.putExtra("activity_profile_id", usrId);
        intent.putExtra("activity_type", "2,53,21");
        Activity page = Robolectric.buildActivity(app.velvoria.hookup.moments.activity.MomentsActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(app.velvoria.hookup.moments.R.id.mRecyclerView);
        // Waits until the adapter holds exactly two items, because the card read below sits at
        // adapter position 1.
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
        // The list is measured and laid out by hand at 1080 by 20000 pixels, which is tall enough
        // for position 1 to get a view holder. findViewHolderForAdapterPosition returns null for
        // an item that was never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(app.velvoria.hookup.moments.R.id.tvAgeAndRegion)).getText().toString();
    }

    private Map<String, Object> photo(Account account) {
        // Each picture's bytes are built from the username, and the picture is appended to the
        // account's list. The call order therefore sets the album order: the first call becomes
        // index 0 of pictures.
        Map<String, Object> picture = Profile.of(server).newPicture(("jpeg of " + account.username).getBytes());
        account.pictures.add(picture);
        return picture;
    }

    /**
     * Age in whole years at the current clock; Calendar.MONTH is zero-based, hence the +1. A year
     * is taken off while the birthday is still ahead this year. For birth month 3, day 4, a
     * current date of month 3, day 3 gives the year difference minus 1, while day 4 gives the full
     * difference.
     */
    private static int ageOf(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        return nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day) ? age - 1 : age;
    }

    private static void settle(Callable<Boolean> condition) {
        // Every wait in this class goes through this one helper into TestSupport.waitFor.
        TestSupport.waitFor(condition);
    }

    /** Waits until the account's field has the value. */
    private static void waitForField(final Account account, final String key, final String value) {
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // value is the receiver of equals, so a field that is still absent (null) simply
                // reads as not yet matched.
                return value.equals(account.fields.get(key));
            }
        });
    }

    private static String content(View row) {
        // Throws ClassCastException if the row is not a BeautyEditLayout.
        return ((BeautyEditLayout) row).getContent();
    }

    /** The option picker of a detail row, once it shows. */
    private static AlertDialog picker(FragmentActivity activity) {
        // The tag is looked up after advancing 100. If no fragment with that tag is shown, the
        // null result makes getDialog throw NullPointerException.
        TestSupport.advance(100);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("MustacheDataPickDialog");
        return (AlertDialog) ((DialogFragment) fragment).getDialog();
    }

    @Test
    public void myProfileTabShowsPhotoNameAgeAndOpensItsRows() throws Exception {
        // The photo is added before signIn so the fetched profile already carries it, which the
        // sdvPhoto check relies on.
        Map<String, Object> picture = photo(ricky);
        signIn();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        // The extra key is used as it stands; its PROFILE value makes the MyProfile fragment the
        // one found by tag below.
        intent.putExtra("extra_taeget_menu_item", MainMenuItemEnum.PROFILE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        final View page = main.getSupportFragmentManager().findFragmentByTag("MyProfile").getView();
        // The name line and verify label are read only after the stored profile has a non-null
        // status.
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getSignedInUser().getComplete_profile_info().getStatus() != null;
            }
        });

        // The expected line is "ricky, " followed by the age that ageOf computes from the birth
        // date set in setUp and signIn.
        assertEquals("ricky, " + ageOf(1990, 3, 4), ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        assertTrue(String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) page.findViewById(R.id.sdvPhoto)).getController())
                .contains((String) picture.get("picture")));
        assertEquals(main.getString(R.string.label_verify), ((TextView) page.findViewById(R.id.tvVerify)).getText().toString());

        TestSupport.click(page.findViewById(R.id.flEditProfile));
        TestSupport.assertStarted(main, DetailsEditActivity.class);
        TestSupport.click(page.findViewById(R.id.flAlbum));
        // The defaults, -1 here and true below, differ from the expected 0 and false. So these
        // checks fail if the extra is missing, not only if it holds another value.
        assertEquals(0, TestSupport.assertStarted(main, AddPhotoActivity.class).getIntExtra("photo_type", -1));
        TestSupport.click(page.findViewById(R.id.flProfileBind));
        TestSupport.assertStarted(main, InvitationActivity.class);
        TestSupport.click(page.findViewById(R.id.flProfileVerify));
        assertEquals(false, TestSupport.assertStarted(main, PhotoVerifyActivity.class).getBooleanExtra("need_open_main", true));
        // Pause, stop and destroy take the main screen through the rest of its lifecycle before
        // the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void detailsAreSavedOnTheServerAndShown() throws Exception {
        signIn();
        final DetailsEditActivity details = Robolectric.buildActivity(DetailsEditActivity.class).setup().get();
        // The birthday row stays empty until the screen has loaded the profile, so its first
        // non-empty content is awaited before being compared.
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content(details.findViewById(R.id.btvBirthday)).length() > 0;
            }
        });
        assertEquals("03/04/1990", content(details.findViewById(R.id.btvBirthday)));
        // the toolbar shows its centred title only, not the app's name beside it
        assertNull(withText(details.findViewById(R.id.toolbar), details.getString(R.string.app_name)));

        // birthday
        TestSupport.click(details.findViewById(R.id.btvBirthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the 4 here is saved on the server as age_month "5"
        // and shown as 05/20/1992.
        date.mDatePicker.updateDate(1992, 4, 20);
        TestSupport.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForField(ricky, "age_year", "1992");
        assertEquals("5", ricky.fields.get("age_month"));
        assertEquals("20", ricky.fields.get("age_day"));
        assertEquals("05/20/1992", content(details.findViewById(R.id.btvBirthday)));

        // gender
        TestSupport.click(details.findViewById(R.id.btvGender));
        AlertDialog genders = picker(details);
        // Clicking list item 1 of the gender picker must set the server's gender to "2" and show
        // Woman.
        genders.getListView().performItemClick(genders.getListView().getChildAt(1), 1, 1);
        waitForField(ricky, "gender", "2");
        assertEquals("Woman", content(details.findViewById(R.id.btvGender)));

        // looking for: men and women
        TestSupport.click(details.findViewById(R.id.betForGender));
        AlertDialog lookingFor = picker(details);
        // Both items are clicked before the positive button, so this picker takes several choices
        // at once. The pair is saved as match_gender "3" and shown as "Men, Women".
        lookingFor.getListView().performItemClick(lookingFor.getListView().getChildAt(0), 0, 0);
        lookingFor.getListView().performItemClick(lookingFor.getListView().getChildAt(1), 1, 1);
        TestSupport.click(lookingFor.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForField(ricky, "match_gender", "3");
        assertEquals("Men, Women", content(details.findViewById(R.id.betForGender)));

        // age range
        TestSupport.click(details.findViewById(R.id.betAge));
        AgePickerDialog ages = (AgePickerDialog) ShadowDialog.getLatestDialog();
        // Low and high are set on the picker widget directly and saved as match_age_min 25 and
        // match_age_max 40. The wait is on the max; the min is asserted afterwards.
        ages.mAgePicker.setCurrentLowAgeValue(25);
        ages.mAgePicker.setCurrentHighAgeValue(40);
        TestSupport.click(ages.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForField(ricky, "match_age_max", "40");
        assertEquals("25", ricky.fields.get("match_age_min"));
        assertEquals("25-40", content(details.findViewById(R.id.betAge)));

        // about me
        TestSupport.click(details.findViewById(R.id.btnEditAbout));
        Dialog about = ShadowDialog.getLatestDialog();
        ((EditText) about.findViewById(R.id.etContent)).setText("Hiking and jazz.\n\n\nAsk me.");
        TestSupport.click(about.findViewById(R.id.btnDone));
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) details.findViewById(R.id.tvAbout)).getText().length() > 0;
            }
        });
        // The three newlines typed in a row are saved and shown as one, so runs of blank lines are
        // collapsed before the text reaches the server.
        assertEquals("Hiking and jazz.\nAsk me.", ricky.fields.get("about"));
        assertEquals("Hiking and jazz.\nAsk me.", ((TextView) details.findViewById(R.id.tvAbout)).getText().toString());

        // region by GPS: a fix without an address fails, and the region is chosen by hand
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // GPS is enabled and given a last known fix, yet the screen must show tips_location_failed
        // for it. The alert's negative button then opens the manual region form.
        LocationManager locations = (LocationManager) details.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-122.7);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        TestSupport.click(details.findViewById(R.id.lnlRegion));
        Dialog failed = TestSupport.alertDialog();
        assertEquals(details.getString(R.string.tips_location_failed), ((TextView) failed.findViewById(R.id.tvAlertMsg)).getText().toString());
        TestSupport.click(failed.findViewById(R.id.btnAlertNegative));
        Dialog region = ShadowDialog.getLatestDialog();
        ((EditText) region.findViewById(R.id.etState)).setText("Oregon");
        ((EditText) region.findViewById(R.id.etCity)).setText("Portland");
        TestSupport.click(region.findViewById(R.id.btnLocationDone));
        waitForField(ricky, "r_city", "Portland");
        assertEquals("Oregon", ricky.fields.get("r_state"));
        assertEquals("Portland, Oregon", ((TextView) details.findViewById(R.id.tvLocation)).getText().toString());
        // The new city also reaches the locally stored signed-in user, not only the server.
        assertEquals("Portland", App.getSignedInUser().getCity_name());

        // two places in turn (Canada), each as she, anna's search and her moment cards show it after logging in again
        Account anna = TestSupport.member(server, "anna", "secret2");
        // Moments are cleared and ricky publishes one, so his moments page has known content when
        // myMomentRegion reads it.
        Moments.of(server).clear();
        Moments.of(server).publish(ricky, "Hello");
        // Each place is set through the lnlLocation row with the country spinner at index 1. The
        // region is then checked three ways: anna's search, ricky's profile page after he logs in
        // again, and his moment card.
        for (String[] place : new String[][]{{"Ontario", "Toronto"}, {"Quebec", "Montreal"}}) {
            TestSupport.click(details.findViewById(R.id.lnlLocation));
            region = ShadowDialog.getLatestDialog();
            ((Spinner) region.findViewById(R.id.spCountry)).setSelection(1);
            ((EditText) region.findViewById(R.id.etState)).setText(place[0]);
            ((EditText) region.findViewById(R.id.etCity)).setText(place[1]);
            TestSupport.click(region.findViewById(R.id.btnLocationDone));
            waitForField(ricky, "r_city", place[1]);
            String shown = place[1] + ", " + place[0] + ", Canada";

            // Signing in as anna replaces the stored user, so the search runs under her session.
            // logInAgain below restores ricky before his own pages are built.
            signInAs(anna);
            FilterBean filter = new FilterBean();
            filter.setLocationType(1);
            filter.setCountry("31");
            filter.setState(place[0]);
            // The filter pairs a country value with the state just set, and exactly one member
            // must match. getAddressString must then join the result's country, state and city
            // into the city, state, country order of shown.
            java.util.List<UserProfileItemBean> found = RestClient.search(filter, 0, 0).execute().body().getRes();
            assertEquals(1, found.size());
            assertEquals(shown, StringUtils.getAddressString(found.get(0).getCountry(), found.get(0).getState(), found.get(0).getCity()));

            logInAgain();
            MyProfileActivity me = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            // The profile page's region line leaves out the country, unlike the search result and
            // the moment card.
            assertEquals(place[1] + ", " + place[0], ((TextView) me.findViewById(R.id.tvRegion)).getText().toString());
            assertEquals(shown, myMomentRegion(ricky.id));
        }
    }

    /**
     * Depth-first search for a visible TextView whose text equals the given string, with the first
     * match in child order winning. A view that is not VISIBLE returns null at once, so nothing
     * beneath a hidden or gone parent is ever matched. The loop condition tests for ViewGroup on
     * each pass, so a leaf view runs no iterations.
     */
    private static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The photo menu's item of that text, then the selector that it opens, set up. */
    private ImageSelectorActivity pickSource(AddPhotoActivity album, int item) {
        // The latest dialog is taken to be the photo menu. If no visible view in it carries the
        // item's text, withText returns null and the click gets no view.
        Dialog sheet = ShadowDialog.getLatestDialog();
        TestSupport.advance(1000);
        TestSupport.click(withText(sheet.getWindow().getDecorView(), album.getString(item)));
        // The started intent itself is used to build the selector, so the selector receives the
        // same extras the album sent.
        Intent selector = TestSupport.assertStarted(album, ImageSelectorActivity.class);
        return Robolectric.buildActivity(ImageSelectorActivity.class, selector).setup().get();
    }

    private static void waitForGrid(final AddPhotoActivity album, final int count) {
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count includes one tile beyond the photos: an empty album waits for 1, and
                // four photos wait for 5.
                GridView grid = (GridView) album.findViewById(R.id.mDragGridView);
                return grid.getAdapter().getCount() == count;
            }
        });
        // The extra advance of 100 comes after the count matches and before any tile is read.
        TestSupport.advance(100);
    }

    private static View tile(AddPhotoActivity album, int position) {
        GridView grid = (GridView) album.findViewById(R.id.mDragGridView);
        // getChildAt takes an index among laid-out children, so the adapter position is shifted by
        // the first visible position. A position that is not on screen gives null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static byte[] download(String url) throws Exception {
        java.io.InputStream in = new java.net.URL(url).openStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void photoFromTheGalleryOrTheCameraIsUploadedIntoTheAlbum() throws Exception {
        signIn();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a gallery for the GET_CONTENT image pick intent and a camera for IMAGE_CAPTURE
        // with the package manager shadow, so both intents resolve to an activity.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.app";
        gallery.activityInfo.name = "Gallery";
        shadowOf(App.getInstance().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        shadowOf(App.getInstance().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        AddPhotoActivity album = Robolectric.buildActivity(AddPhotoActivity.class).setup().get();
        // With no photos the grid holds a single tile, and tile 0 is the one clicked to add a
        // photo.
        waitForGrid(album, 1);

        // from the gallery
        TestSupport.click(tile(album, 0));
        ImageSelectorActivity selector = pickSource(album, R.string.btn_pick_photo);
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), "gallery jpeg".getBytes());
        // The selector's activity-for-result is answered as if the gallery had returned the temp
        // file's URI. The upload is then downloaded back from the server to confirm it carries the
        // file's bytes.
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForGrid(album, 2);
        assertEquals(1, ricky.pictures.size());
        assertEquals("gallery jpeg", new String(download((String) ricky.pictures.get(0).get("picture"))));
        // The new picture's item_id must also reach the signed-in user's stored profile.
        assertEquals(ricky.pictures.get(0).get("item_id"), App.getSignedInUser().getComplete_profile_info().getPictures().get(0).getItem_id());

        // from the camera: the camera app writes the shot into the file it was handed
        TestSupport.click(tile(album, 0));
        selector = pickSource(album, R.string.btn_take_photo);
        Intent shot = shadowOf(selector).getNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the shot itself into the cache dir's photos folder, under the last path
        // segment of EXTRA_OUTPUT. The result carries null data, so the selector must read the
        // shot from that file.
        File file = new File(new File(selector.getCacheDir(), "photos"), output.getLastPathSegment());
        Files.write(file.toPath(), "camera jpeg".getBytes());
        shadowOf(selector).receiveResult(shot, Activity.RESULT_OK, null);
        waitForGrid(album, 3);
        assertEquals("camera jpeg", new String(download((String) ricky.pictures.get(1).get("picture"))));

        // an empty file: the server refuses it and the album says so
        TestSupport.click(tile(album, 0));
        selector = pickSource(album, R.string.btn_pick_photo);
        // The file is created but never written, so it holds zero bytes.
        File empty = File.createTempFile("empty", ".jpg");
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        Dialog failed = TestSupport.alertDialog();
        assertEquals(album.getString(R.string.upload_photo_failed_tip),
                ((TextView) failed.findViewById(R.id.tvAlertMsg)).getText().toString());
        // The refused upload leaves the server's list at its two earlier pictures.
        assertEquals(2, ricky.pictures.size());
    }

    @Test
    public void aPressThatMovesAtOnceReordersNoPhotos() throws Exception {
        // Only the first photo is kept, because A is expected to stay at grid position 1 after the
        // gesture.
        Map<String, Object> a = photo(ricky);
        photo(ricky);
        photo(ricky);
        photo(ricky);
        signIn();
        ActivityController<AddPhotoActivity> controller = Robolectric.buildActivity(AddPhotoActivity.class).setup();
        AddPhotoActivity album = controller.get();
        waitForGrid(album, 5);

        // in edit mode a finger lands on D (position 4), moves off at once and goes on over A
        TestSupport.clickMenuItem(album, R.id.action_album_edit);
        TestSupport.advance(100);
        GridView grid = (GridView) album.findViewById(R.id.mDragGridView);
        View from = tile(album, 4);
        View to = tile(album, 1);
        long now = SystemClock.uptimeMillis();
        // The pointer moves 45 pixels up within 50 of the down event, before the 300 wait. The
        // drag in the next test sends no such early move and does reorder the photos.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, from.getLeft() + 5, from.getTop() - 40, 0));
        TestSupport.advance(300);
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        // The grid adapter, not the server, is read: position 1 must still hold A's item_id after
        // the UP.
        assertEquals(a.get("item_id"), ((PictureBean) grid.getAdapter().getItem(1)).getItem_id());
        controller.pause().stop().destroy();
    }

    @Test
    public void albumPhotosAreReorderedDeletedCaptionedMadeMainAndMovedToPrivate() throws Exception {
        Map<String, Object> a = photo(ricky);
        Map<String, Object> b = photo(ricky);
        Map<String, Object> c = photo(ricky);
        Map<String, Object> d = photo(ricky);
        // and a photo the review refused, shown last
        Map<String, Object> refused = Profile.of(server).newPicture("refused jpeg".getBytes());
        Profile.of(server).list(Profile.of(server).deniedPictures, ricky.id).add(refused);
        signIn();
        final AddPhotoActivity album = Robolectric.buildActivity(AddPhotoActivity.class).setup().get();
        // Four photos, the refused one and the extra tile make six.
        waitForGrid(album, 6);

        // reorder: in edit mode, drag D (grid position 4) onto A (position 1), then save
        TestSupport.clickMenuItem(album, R.id.action_album_edit);
        TestSupport.advance(100);
        GridView grid = (GridView) album.findViewById(R.id.mDragGridView);
        View from = tile(album, 4);
        View to = tile(album, 1);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        // Unlike the press in the previous test, this one holds 300 before moving, and the drag
        // then reorders the photos.
        TestSupport.advance(300);
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        // The second click on the edit item leaves edit mode, and the wait is for the server's
        // first picture to become D.
        TestSupport.clickMenuItem(album, R.id.action_album_edit);
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ricky.pictures.get(0).get("item_id").equals(d.get("item_id"));
            }
        });
        // D moved to the front and the others shifted down one, so A, B and C keep their relative
        // order.
        assertEquals(java.util.Arrays.asList(d, a, b, c), ricky.pictures);

        // in edit mode a tap on a photo opens nothing; the main photo D (position 1) is deleted
        // with the confirmation, and the avatars are told
        TestSupport.clickMenuItem(album, R.id.action_album_edit);
        TestSupport.advance(100);
        // At this point tile 2 is A; with edit mode on, tapping it must not show a
        // GalleryDialogFragment.
        TestSupport.click(tile(album, 2));
        assertEquals(null, album.getSupportFragmentManager().findFragmentByTag("GalleryDialogFragment"));
        // The subscriber is registered only around the delete, so count covers that one action; it
        // is unregistered once the grid has shrunk.
        AvatarEvents avatars = new AvatarEvents();
        EventBus.getDefault().register(avatars);
        TestSupport.click(tile(album, 1).findViewById(R.id.ivDelete));
        TestSupport.click(TestSupport.alertDialog().findViewById(R.id.btnAlertPositive));
        waitForGrid(album, 5);
        EventBus.getDefault().unregister(avatars);
        assertEquals(java.util.Arrays.asList(a, b, c), ricky.pictures);
        // Deleting the main photo must post exactly one AvatarUpdatedEvent.
        assertEquals(1, avatars.count);
        // the refused photo's tile, moved up, shows its own picture
        String refusedTile = String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) tile(album, 4).findViewById(R.id.sdvPhoto)).getController());
        // With D gone, the refused picture's tile sits at position 4. Its controller string must
        // contain the refused picture's icon, and the string itself is the failure message.
        assertTrue(refusedTile, refusedTile.contains((String) refused.get("icon")));
        TestSupport.clickMenuItem(album, R.id.action_album_edit);
        TestSupport.advance(100);

        // tap C (position 3): its full screen page, made the main photo
        TestSupport.click(tile(album, 3));
        DialogFragment gallery = (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("GalleryDialogFragment");
        final View page = gallery.getView();
        // Tile 3 is C, and its full-screen page must show the indicator 3/4.
        assertEquals("3/4", ((TextView) page.findViewById(R.id.tv_indicator)).getText().toString());
        TestSupport.click(page.findViewById(R.id.imageview_set_as_avatar));
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // == compares identity, which works because the server list holds the same map
                // objects that photo() created. The wait also requires the stored profile to list
                // C first.
                return ricky.pictures.get(0) == c
                        && c.get("item_id").equals(App.getSignedInUser().getComplete_profile_info().getPictures().get(0).getItem_id());
            }
        });
        // the old main photo A took C's place, as the app shows it
        assertEquals(java.util.Arrays.asList(c, b, a), ricky.pictures);
        // The stored profile's third picture must be A, matching the server's order of C, B, A.
        assertEquals(a.get("item_id"), App.getSignedInUser().getComplete_profile_info().getPictures().get(2).getItem_id());

        // the main photo's caption
        TestSupport.advance(100);
        TestSupport.click(page.findViewById(R.id.ivEditDesc));
        Dialog caption = ShadowDialog.getLatestDialog();
        ((EditText) caption.findViewById(R.id.etDes)).setText("At the lake");
        TestSupport.click(caption.findViewById(R.id.btnDesDone));
        // The caption must reach both C's desc on the server and the page's text view before the
        // text is compared.
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "At the lake".equals(c.get("desc"))
                        && ((TextView) page.findViewById(R.id.photo_description_edit)).getText().length() > 0;
            }
        });
        assertEquals("At the lake", ((TextView) page.findViewById(R.id.photo_description_edit)).getText().toString());
        // B's page, without a caption, shows none
        ViewPager pager = (ViewPager) page.findViewById(R.id.photo_viewpager);
        // Page 1 is B in the order C, B, A; its empty caption shows that the text view is cleared
        // rather than left holding C's.
        pager.setCurrentItem(1);
        TestSupport.advance(100);
        assertEquals("", ((TextView) page.findViewById(R.id.photo_description_edit)).getText().toString());
        // Going back to page 0 makes C the current photo for the privacy action.
        pager.setCurrentItem(0);
        TestSupport.advance(100);

        // and into the private album
        TestSupport.click(page.findViewById(R.id.imageview_change_privacy_option));
        TestSupport.click(TestSupport.alertDialog().findViewById(R.id.btnAlertPositive));
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is on ricky's privatePictures list on the server. Afterwards C must be
                // gone from the public list, leaving B and A, and the grid must drop to four
                // tiles.
                return Profile.of(server).list(Profile.of(server).privatePictures, ricky.id).contains(c);
            }
        });
        assertEquals(java.util.Arrays.asList(b, a), ricky.pictures);
        waitForGrid(album, 4);
    }

    /**
     * EventBus subscriber that counts AvatarUpdatedEvents. EventBus requires a public subscriber
     * method, and the class is static so it can be created without a test instance.
     */
    public static class AvatarEvents {
        int count;

        @Subscribe
        public void onAvatar(AvatarUpdatedEvent event) {
            count++;
        }
    }

    /** Signs in as another member, with the profile that the main screen stores. */
    private void signInAs(Account account) throws Exception {
        // Works like signIn for any member but sets no gender or birth date. The chat address is
        // built from the username and the server's CHAT_HOST.
        UserBean user = TestSupport.storeUser(account.username, account.password, account.username + "@" + ApiServer.CHAT_HOST);
        user.setSession_id((String) server.signIn(account).get("session_id"));
        user.setUsr_id(account.id);
        App.saveUser(user);
        user.setComplete_profile_info(RestClient.getUserProfile(account.id).execute().body());
        App.saveUser(user);
    }

    /** anna's own profile page, with ricky's bind request on it. */
    private View annasRequest() throws Exception {
        // The bind request layout is awaited until it becomes visible, and only then is the
        // requester's name checked.
        final MyProfileActivity page = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.mBindRequestLayout).getVisibility() == View.VISIBLE;
            }
        });
        View request = page.findViewById(R.id.mBindRequestLayout);
        assertEquals("ricky", ((TextView) request.findViewById(R.id.tvName)).getText().toString());
        return request;
    }

    private void sendRequest(final InvitationActivity invitation, String code) {
        ((EditText) invitation.findViewById(R.id.etInvitationCode)).setText(code);
        // After the click the wait is for lnlRequested to show, which the callers take as the
        // request being sent.
        TestSupport.click(invitation.findViewById(R.id.btnBind));
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return invitation.findViewById(R.id.lnlRequested).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void partnerInvitationIsSentCancelledRejectedAcceptedAndUnbound() throws Exception {
        final Account anna = TestSupport.member(server, "anna", "secret2");
        // anna gets gender "2" and a photo while ricky has none, so the unbind page is later
        // opened by a member without a photo.
        anna.fields.put("gender", "2");
        photo(anna);
        signIn();
        final Profile data = Profile.of(server);
        final InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) invitation.findViewById(R.id.tvInvitationCode)).getText().length() > 0;
            }
        });
        // The code on screen must equal what Profile.code derives for ricky.
        assertEquals(Profile.code(ricky), ((TextView) invitation.findViewById(R.id.tvInvitationCode)).getText().toString());

        // no code: the member is asked for one
        TestSupport.click(invitation.findViewById(R.id.btnBind));
        assertEquals("Please enter your partner's code.", TestSupport.lastToast());

        // a code that is no one's: the server's message, and the form stays
        ((EditText) invitation.findViewById(R.id.etInvitationCode)).setText("VV0");
        TestSupport.click(invitation.findViewById(R.id.btnBind));
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is for the bind button to be enabled again, and only then are the toast
                // and the form checked.
                return invitation.findViewById(R.id.btnBind).isEnabled();
            }
        });
        assertEquals("This invitation code is not valid", TestSupport.lastToast());
        assertEquals(View.VISIBLE, invitation.findViewById(R.id.lnlNormal).getVisibility());

        // sent, then cancelled
        sendRequest(invitation, Profile.code(anna));
        // requestTo maps the requester's id to the invited member's id.
        assertEquals(anna.id, data.requestTo.get(ricky.id));
        TestSupport.click(invitation.findViewById(R.id.btnCancelInvite));
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return invitation.findViewById(R.id.lnlNormal).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(data.requestTo.isEmpty());

        // sent again: anna rejects it
        sendRequest(invitation, Profile.code(anna));
        signInAs(anna);
        final View request = annasRequest();
        // btnInject is the button pressed to reject. The wait needs both an empty requestTo and
        // the request layout gone.
        TestSupport.click(request.findViewById(R.id.btnInject));
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data.requestTo.isEmpty() && request.getVisibility() == View.GONE;
            }
        });

        // and once more: anna accepts it, and her Partner row opens the partner page at once
        signIn();
        sendRequest(Robolectric.buildActivity(InvitationActivity.class).setup().get(), Profile.code(anna));
        signInAs(anna);
        final View accepted = annasRequest();
        TestSupport.click(accepted.findViewById(R.id.btnAccept));
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Accepting must record anna's id mapped to ricky's id in partner.
                return ricky.id.equals(data.partner.get(anna.id)) && accepted.getVisibility() == View.GONE;
            }
        });
        // The stored relationship value is expected to be 2 after accepting and 0 after unbinding.
        assertEquals(2, App.getSignedInUser().getComplete_profile_info().getStatus().getUsr_current_relationship());
        // The request view's context is anna's profile page, so its Partner row is clicked without
        // building the page again.
        Activity annasPage = (Activity) accepted.getContext();
        TestSupport.click(annasPage.findViewById(R.id.flProfileBind));
        assertEquals(ricky.id, TestSupport.assertStarted(annasPage, UnbindRelationshipActivity.class).getStringExtra("user_id"));

        // ricky (who has no photo) opens the partner page and unbinds anna with his password
        signIn();
        MyProfileActivity page = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TestSupport.click(page.findViewById(R.id.flProfileBind));
        Intent unbindIntent = TestSupport.assertStarted(page, UnbindRelationshipActivity.class);
        final UnbindRelationshipActivity unbind = Robolectric.buildActivity(UnbindRelationshipActivity.class, unbindIntent).setup().get();
        // The unbind button leads to a password dialog. The wait needs the server's partner map
        // empty and the unbind screen finishing.
        TestSupport.click(unbind.findViewById(R.id.btnUnbind));
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.etEnterPassword)).setText("secret1");
        TestSupport.click(password.findViewById(R.id.btnEnterPasswordOk));
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data.partner.isEmpty() && unbind.isFinishing();
            }
        });
        assertEquals(0, App.getSignedInUser().getComplete_profile_info().getStatus().getUsr_current_relationship());
    }
}
