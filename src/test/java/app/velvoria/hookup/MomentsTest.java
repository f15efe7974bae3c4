/*
 * Robolectric tests of the Moments feature (the feed, a moment's details, likes, comments,
 * publishing, deleting, reporting, the gallery and the notification bell) against the in-process
 * server's Moments store. setUp clears that store and creates three members, so each test seeds
 * exactly the moments, likes and comments it needs straight into the store. openFeed signs in,
 * opens the main screen on the Moments tab and waits for the row count; card then lays out a row
 * so its views can be read or clicked. Pages that the feed starts are built from the intent it
 * started, after a parcel round trip in openedDetails, so they hold their own copy of the moment.
 * Assertions check both the views and the store, so an action in the app must reach the server and
 * server changes must reach the screen.
 */
package app.velvoria.hookup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.lib.activity.ImageSelectorActivity;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.dialog.ReportDialog;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.widget.BadgeView;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.activity.DetailActivity;
import app.velvoria.hookup.moments.activity.MomentsActivity;
import app.velvoria.hookup.moments.activity.NotificationActivity;
import app.velvoria.hookup.moments.dialog.MomentsGalleryDialog;
import app.velvoria.hookup.moments.fragment.MomentsFragment;
import app.velvoria.hookup.moments.widget.ActivityItemView;
import server.Account;
import server.ApiServer;
import server.MainScreen;
import server.Moments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Moments: the feed, a moment's details, likes, comments, publishing, deleting, the gallery. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    private ApiServer server;
    /**
     * The store that tests seed through publish, toggleLike and comment, and inspect through its
     * moments list and each moment's likes and comments.
     */
    private Moments moments;
    private Account ricky;
    private Account anna;
    private Account bob;
    /**
     * Set only by openFeed; a test that pauses and resumes the main screen must have opened the
     * feed first.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        moments = Moments.of(server);
        // Emptied so feed row counts depend only on what the current test publishes.
        moments.clear();
        ricky = TestSupport.member(server, "ricky", "secret1");
        anna = TestSupport.member(server, "anna", "secret2");
        // Ages end up in comment labels as "name, age: text", such as "anna, 29: Thanks!".
        anna.fields.put("gender", "2");
        anna.fields.put("age", "29");
        bob = TestSupport.member(server, "bob", "secret3");
        bob.fields.put("age", "35");
        // Zeroes the static last-click time used by ViewUtils, so no click recorded earlier
        // affects this test's first click.
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** ricky signed in with a live session, as login leaves him. */
    private UserBean signIn() {
        // Set before the server signs the member in, so the answer carries 31, which the new
        // comment's label "ricky, 31: Enjoy!" shows.
        ricky.fields.put("age", "31");
        Gson gson = new Gson();
        // Serialising the sign-in map and reading it back fills UserBean by field name; the
        // password is then set on the bean before saving.
        UserBean user = gson.fromJson(gson.toJson(server.signIn(ricky)), UserBean.class);
        user.setPassword("secret1");
        App.saveUser(user);
        return user;
    }

    /** The main screen at the Moments tab, once the feed has rows (header + count). */
    private MomentsFragment openFeed(final int count) {
        signIn();
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        // ACTIVITY is the menu item whose tab holds the MomentsFragment, as the loop below checks.
        intent.putExtra("extra_taeget_menu_item", MainMenuItemEnum.ACTIVITY);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MomentsFragment feed = null;
        // Keeps the last MomentsFragment found among the manager's fragments; none fails the
        // assertion below.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MomentsFragment) {
                feed = (MomentsFragment) fragment;
            }
        }
        assertNotNull("the Moments tab shows no feed", feed);
        final RecyclerView list = list(feed);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter can still be null on early polls; count + 1 allows for the head row,
                // so openFeed(2) waits for 3 rows.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count + 1;
            }
        });
        return feed;
    }

    private static RecyclerView list(MomentsFragment feed) {
        return (RecyclerView) feed.getView().findViewById(R.id.mRecyclerView);
    }

    /** The card of the feed's row (1 is the first moment: 0 is the head of the unpublished). */
    private static ActivityItemView card(MomentsFragment feed, int row) {
        RecyclerView list = list(feed);
        // A fixed 1080x20000 pass lays out every row these tests create, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out; each call
        // lays out again, so adapter changes show up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        assertNotNull("no row " + row, holder);
        return (ActivityItemView) holder.itemView.findViewById(R.id.mActivityItemView);
    }

    private static String text(View card, int id) {
        // Throws ClassCastException if the id is not a TextView, which fails the test at once.
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void feedShowsNewestFirstWithPicturesLikesAndCommentsRefreshesAndSorts() {
        // Anna's moment gets a picture and likes from bob and from the signed-in member; bob's
        // later moment gets one comment, so it must come first.
        Moments.Moment liked = moments.publish(anna, "Sunset at the lake", "http://127.0.0.1:1/lake.jpg");
        moments.toggleLike(bob, liked);
        moments.toggleLike(ricky, liked);
        Moments.Moment newest = moments.publish(bob, "Morning run");
        moments.comment(anna, newest, "Nice!");

        MomentsFragment feed = openFeed(2);
        ActivityItemView first = card(feed, 1);
        assertEquals("bob", text(first, R.id.tvUserName));
        assertEquals("Morning run", text(first, R.id.tvDesc));
        // No likes shows as "" and not "0".
        assertEquals("", text(first, R.id.lv_like));
        assertEquals("1", text(first, R.id.btnComment));
        ActivityItemView second = card(feed, 2);
        assertEquals("Sunset at the lake", text(second, R.id.tvDesc));
        assertEquals("2", text(second, R.id.lv_like));
        // Selected because the signed-in member is among the likers.
        assertTrue(second.findViewById(R.id.lv_like).isSelected());
        assertEquals(View.VISIBLE, second.findViewById(R.id.rl_vp).getVisibility());
        assertEquals(1, ((android.support.v4.view.ViewPager) second.findViewById(R.id.vpAlbum)).getAdapter().getCount());

        // A drag down at the top of the feed reloads it.
        moments.publish(bob, "Evening swim");
        final MomentsFragment f = feed;
        // A drag from y 50 to 400 at the top of the list.
        TestSupport.drag(list(feed), 100, 50, 100, 400);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Evening swim".equals(text(card(f, 1), R.id.tvDesc));
            }
        });

        // A tap on the title bar offers the sort orders; "Most liked" puts anna's moment first,
        // and the list then marks it.
        ListView options = sortOptions(feed);
        // Row 1 of the options is the "Most liked" order that the comment above describes.
        assertTrue(options.getChildAt(1).isShown());
        options.performItemClick(options.getChildAt(1), 1, options.getItemIdAtPosition(1));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "anna".equals(text(card(f, 1), R.id.tvUserName));
            }
        });
        // Choosing an order closes the options before the reopened menu is checked.
        assertTrue(!options.isShown());
        options = sortOptions(feed);
        // Only the chosen order takes the marked colour; row 0 must differ.
        int marked = feed.getResources().getColor(R.color.moment_option_selected);
        assertEquals(marked, ((TextView) options.getChildAt(1)).getCurrentTextColor());
        assertTrue(marked != ((TextView) options.getChildAt(0)).getCurrentTextColor());
    }

    /** The sort orders that a tap on the title bar offers, laid out. */
    private static ListView sortOptions(MomentsFragment feed) {
        // The toolbar sits in the library's R; the options list is then taken from the newest
        // dialog.
        TestSupport.click(feed.getActivity().findViewById(app.velvoria.hookup.lib.R.id.toolbar));
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSortOptions);
        // Laid out 1080x1000 so getChildAt returns the option rows.
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 1000);
        return options;
    }

    /** The shown view under root that reads text, or null. */
    private static View withText(View root, String text) {
        // A hidden view ends the search of its subtree; children are searched depth-first and the
        // first match in child order wins.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the entry reading text in the dialog shown last. */
    private static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Searches the whole window of the newest dialog, so the entry can sit anywhere in its
        // layout.
        View entry = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", entry);
        TestSupport.click(entry);
    }

    /** The details page that the feed opened, started and showing its comments. */
    private DetailActivity openedDetails(MomentsFragment feed) {
        // Started for real, the page gets its own copy of the moment (the extras are parcelled).
        Intent started = TestSupport.assertStarted(feed.getActivity(), DetailActivity.class);
        // Writing the intent to a parcel and reading it back from position 0 gives a new intent
        // with new extras; recycle returns the parcel to Android's pool.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent details = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        final DetailActivity page = Robolectric.buildActivity(DetailActivity.class, details).setup().get();
        // The bottom bar showing is taken as the sign that the page has loaded its comments.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE;
            }
        });
        return page;
    }

    @Test
    public void likeAMoment() {
        // The moment must end with one like in the store, and the feed's card must show it without
        // being reopened.
        final Moments.Moment moment = moments.publish(anna, "Coffee time");
        final MomentsFragment feed = openFeed(1);
        TestSupport.click(card(feed, 1).findViewById(R.id.tvDesc));
        DetailActivity page = openedDetails(feed);
        final TextView like = (TextView) page.findViewById(R.id.lv_like);
        TestSupport.click(like);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The like counter must read "1" and be disabled.
                return "1".equals(like.getText().toString()) && !like.isEnabled();
            }
        });
        assertTrue(like.isSelected());
        assertEquals(1, moment.likes.size());
        assertEquals("1", text(card(feed, 1), R.id.lv_like));
        assertTrue(card(feed, 1).findViewById(R.id.lv_like).isSelected());
    }

    @Test
    public void detailsShowTheCommentsNewestFirstAndTakeANewOne() {
        // Bob comments first and anna second; details must list anna's newer comment at row 0.
        final Moments.Moment moment = moments.publish(anna, "Picnic");
        moments.comment(bob, moment, "Looks great");
        moments.comment(anna, moment, "Thanks!");
        MomentsFragment feed = openFeed(1);
        TestSupport.click(card(feed, 1).findViewById(R.id.tvDesc));
        final DetailActivity page = openedDetails(feed);
        final RecyclerView comments = (RecyclerView) page.findViewById(R.id.rvCommentsList);
        assertEquals(2, comments.getAdapter().getItemCount());
        // The count label is the formatted string with "2", read from the page's decor view.
        assertEquals(page.getString(R.string.label_comments_cnt, "2"), text(page.getWindow().getDecorView(), R.id.tvCommentCnt));
        assertEquals("anna, 29: Thanks!", commentText(comments, 0));
        assertEquals("bob, 35: Looks great", commentText(comments, 1));

        ((TextView) page.findViewById(R.id.etComment)).setText("Enjoy!");
        TestSupport.click(page.findViewById(R.id.btnSubmit));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals("ricky, 31: Enjoy!", commentText(comments, 0));
        // The store also keeps the new comment at index 0.
        assertEquals("Enjoy!", moment.comments.get(0).text);
        assertEquals(page.getString(R.string.label_comments_cnt, "3"), text(page.getWindow().getDecorView(), R.id.tvCommentCnt));
        assertEquals("", ((TextView) page.findViewById(R.id.etComment)).getText().toString());
        // After 100 ms the feed card must show the comment count the details page raised to 3.
        TestSupport.advance(100);
        assertEquals("3", text(card(feed, 1), R.id.btnComment));
    }

    private static String commentText(RecyclerView comments, int row) {
        // AT_MOST lets the list size itself to its rows, up to 20000; a row that is not laid out
        // gives a null holder and a NullPointerException.
        comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        comments.layout(0, 0, 1080, 20000);
        return text(comments.findViewHolderForAdapterPosition(row).itemView, R.id.tvComment);
    }

    @Test
    public void publishPhotosWithATextAndTheyShowInTheFeed() throws Exception {
        // openFeed(0) waits for the head row alone.
        final MomentsFragment feed = openFeed(0);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Arbitrary bytes, written as the photo files; the served picture must return them
        // exactly.
        byte[] beach = {1, 2, 3, 4, 5, 6, 7, 8};
        publish(feed, beach, "At the beach", 1);
        byte[] hills = {9, 8, 7, 6, 5};
        // The second publish waits for 2 moments; row 2 is then the older beach moment, the
        // signed-in member's own, so its delete button shows.
        publish(feed, hills, "In the hills", 2);
        assertEquals(2, moments.moments.size());
        ActivityItemView card = card(feed, 2);
        assertEquals("ricky", text(card, R.id.tvUserName));
        assertEquals("At the beach", text(card, R.id.tvDesc));
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_vp).getVisibility());
        assertTrue(card.findViewById(R.id.ibDeleteMoments).getVisibility() == View.VISIBLE);
        // Each picture's address, which the card asks for, answers with its photo.
        assertTrue(Arrays.equals(beach, picture(card)));
        assertTrue(Arrays.equals(hills, picture(card(feed, 1))));
    }

    /** What the address of the card's picture, which the card asks for, answers. */
    private byte[] picture(ActivityItemView card) throws Exception {
        String url = null;
        // Finds the moment whose text the card shows and takes its first photo's address.
        for (Moments.Moment moment : moments.moments) {
            if (moment.text.equals(text(card, R.id.tvDesc))) {
                url = (String) moment.photos.get(0).get("picture");
            }
        }
        View shown = ((ViewPager) card.findViewById(R.id.vpAlbum)).getChildAt(0).findViewById(R.id.ivPicture);
        // The drawee controller must mention that address, which shows the card asked for this
        // picture.
        assertTrue(String.valueOf(((SimpleDraweeView) shown).getController()).contains(url));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        // A single read into 64 bytes covers photos of 8 and 5 bytes; copyOf trims the buffer to
        // the bytes read.
        byte[] body = new byte[64];
        int length = in.read(body);
        in.close();
        return Arrays.copyOf(body, length);
    }

    /** ricky publishes the photo from the gallery with the text; the feed then shows its moments. */
    private static void publish(final MomentsFragment feed, byte[] bytes, String words, final int shown) throws Exception {
        // 1000 ms pass between opening the publish choices and picking the gallery.
        TestSupport.click(feed.getView().findViewById(R.id.ivPublish));
        TestSupport.advance(1000);
        TestSupport.click(feed.getView().findViewById(R.id.ivPublishGallery));
        Intent pick = TestSupport.assertStarted(feed.getActivity(), ImageSelectorActivity.class);
        // The selector must be started with 25 under ImageSelectorCallFrom.
        assertEquals(25, pick.getIntExtra("ImageSelectorCallFrom", 0));

        // The picker: Android's photo chooser gives a photo, the picker asks for the text.
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(App.getInstance().getPackageManager()).addResolveInfoForIntent(chooser, gallery);
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
        // The intent the selector started for a result is answered below with the temp file's URI
        // and RESULT_OK.
        Intent asked = shadowOf(selector).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(bytes);
        out.close();
        shadowOf(selector).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) text.findViewById(R.id.etMomentText)).setText(words);
        // Confirming the text publishes; the selector must then finish and the feed grow to shown
        // + 1 rows.
        TestSupport.click(text.getButton(AlertDialog.BUTTON_POSITIVE));
        TestSupport.advance(100);
        assertTrue(selector.isFinishing());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(feed).getAdapter().getItemCount() == shown + 1;
            }
        });
    }

    @Test
    public void deleteMyOwnMomentAndReportSomeoneElses() {
        moments.publish(anna, "Hello all");
        // Published last, so the member's own moment is row 1.
        moments.publish(ricky, "My first moment");
        final MomentsFragment feed = openFeed(2);
        ActivityItemView mine = card(feed, 1);
        // Own moments hide the report button.
        assertEquals(View.GONE, mine.findViewById(R.id.ibReportMoments).getVisibility());
        TestSupport.click(mine.findViewById(R.id.ibDeleteMoments));
        choose(feed.getString(R.string.btn_delete));
        // Two steps: the delete entry in the menu, then the positive button of the confirmation
        // alert.
        TestSupport.click(TestSupport.alertDialog().findViewById(app.velvoria.hookup.lib.R.id.btnAlertPositive));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 2 rows, the head plus anna's moment; the store must drop to 1 moment.
                return list(feed).getAdapter().getItemCount() == 2;
            }
        });
        assertEquals(1, moments.moments.size());
        ActivityItemView hers = card(feed, 1);
        assertEquals("anna", text(hers, R.id.tvUserName));
        assertEquals(View.GONE, hers.findViewById(R.id.ibDeleteMoments).getVisibility());

        // Someone else's moment is reported through the report form, naming the moment.
        TestSupport.click(hers.findViewById(R.id.ibReportMoments));
        choose(feed.getString(R.string.profile_menu_report));
        // The report form is a ReportDialog added under the tag ReportDialog; a non-null dialog
        // shows it was created as one.
        Fragment form = feed.getActivity().getSupportFragmentManager().findFragmentByTag("ReportDialog");
        assertTrue(form instanceof ReportDialog);
        assertNotNull(((ReportDialog) form).getDialog());
    }

    @Test
    public void picturesOfAMomentShowFullScreen() {
        // Two pictures give the card's index "1/2".
        moments.publish(anna, "Two views", "http://127.0.0.1:1/a.jpg", "http://127.0.0.1:1/b.jpg");
        MomentsFragment feed = openFeed(1);
        ViewPager album = (ViewPager) card(feed, 1).findViewById(R.id.vpAlbum);
        assertEquals("1/2", text(card(feed, 1), R.id.tvIndex));
        // Laid out so the pager has a child page whose picture can be clicked.
        album.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        album.layout(0, 0, 1080, 600);
        TestSupport.click(album.getChildAt(0).findViewById(R.id.ivPicture));
        MomentsGalleryDialog gallery = null;
        // Takes the last MomentsGalleryDialog among the fragments.
        for (Fragment fragment : feed.getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MomentsGalleryDialog) {
                gallery = (MomentsGalleryDialog) fragment;
            }
        }
        assertNotNull("no gallery", gallery);
        assertTrue(gallery.getDialog().isShowing());
        View pages = gallery.getView();
        assertEquals("1/2", text(pages, R.id.tvIndicator));
        ((ViewPager) pages.findViewById(R.id.mViewPager)).setCurrentItem(1);
        TestSupport.advance(100);
        assertEquals("2/2", text(pages, R.id.tvIndicator));
        assertEquals(1, album.getCurrentItem());
        TestSupport.click(pages.findViewById(R.id.iv_dismiss_gallery));
        // Dismissed means either the dialog is gone or it is no longer showing.
        assertTrue(gallery.getDialog() == null || !gallery.getDialog().isShowing());
    }

    @Test
    public void theBellListsLikesAndCommentsOnMyMomentsAndOpensTheMoment() {
        // One like and one comment on the signed-in member's own moment should make the bell count
        // 2.
        Moments.Moment mine = moments.publish(ricky, "Weekend");
        moments.toggleLike(anna, mine);
        moments.comment(bob, mine, "Fun!");
        MomentsFragment feed = openFeed(1);
        final View bell = feed.getActivity().findViewById(R.id.ivMomentNotification);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(badge(bell));
            }
        });
        TestSupport.click(bell);
        Intent opened = TestSupport.assertStarted(feed.getActivity(), NotificationActivity.class);

        final NotificationActivity page = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        final RecyclerView rows = (RecyclerView) page.findViewById(R.id.rvNotifications);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both notices must be listed once the page has loaded.
                return rows.getAdapter().getItemCount() == 2;
            }
        });
        // Opening the list must clear the server's unseen notices for this member.
        assertTrue(MainScreen.of(server).unseenMomentNotices.get(ricky.id).isEmpty());
        // Back on the main screen, the bell follows the count that arrives.
        main.pause().resume();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "".equals(badge(bell));
            }
        });
        // Laid out so both rows have view holders.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        View comment = rows.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is bob's comment, newer than the like, in the form "name label: moment text.".
        assertEquals("bob " + page.getString(R.string.commented_on_your_activity) + ": Weekend.", text(comment, R.id.tvContent));
        View like = rows.findViewHolderForAdapterPosition(1).itemView;
        TestSupport.click(like.findViewById(R.id.rlRootView));
        Intent details = TestSupport.assertStarted(page, DetailActivity.class);
        // The like row opens the moment by its id and also passes the liker's id.
        assertEquals(mine.id, details.getStringExtra("activity_id"));
        assertEquals(anna.id, details.getStringExtra("notification_like_userId"));
    }

    private static String badge(View target) {
        // Same rule as in the main screen tests: "" for no badge or a hidden one.
        BadgeView badge = (BadgeView) target.getTag();
        return badge == null || badge.getVisibility() != View.VISIBLE ? "" : badge.getText().toString();
    }

    @Test
    public void aMomentOpenedByItsIdKeepsItsAuthorsAvatar() {
        Map<String, Object> face = new LinkedHashMap<String, Object>();
        face.put("picture", "http://127.0.0.1:1/ricky.jpg");
        ricky.pictures.add(face);
        Map<String, Object> hers = new LinkedHashMap<String, Object>();
        hers.put("picture", "http://127.0.0.1:1/anna.jpg");
        anna.pictures.add(hers);
        Moments.Moment moment = moments.publish(anna, "Hi");
        signIn();
        Intent intent = new Intent(App.getInstance(), DetailActivity.class);
        // Only the moment id is passed, so the page must load the moment and its author itself.
        intent.putExtra("activity_id", moment.id);
        final DetailActivity page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE;
            }
        });
        String avatar = String.valueOf(((SimpleDraweeView) page.findViewById(R.id.ivAvatar)).getController());
        assertTrue(avatar, avatar.contains("anna.jpg"));
    }

    @Test
    public void commentsThatFailToLoadLeaveTheMomentAndTheCommentBox() {
        Moments.Moment moment = moments.publish(anna, "Gone soon");
        MomentsFragment feed = openFeed(1);
        // Removed from the store after the feed shows it, so the details request for the moment
        // fails; the page must still show the copy it was given and the comment box.
        moments.moments.remove(moment);
        TestSupport.click(card(feed, 1).findViewById(R.id.tvDesc));
        DetailActivity page = openedDetails(feed);
        assertEquals(View.VISIBLE, page.findViewById(R.id.svContent).getVisibility());
        assertEquals("Gone soon", text(page.getWindow().getDecorView(), R.id.tvDesc));
    }

    @Test
    public void myMomentsPageShowsOnlyMine() {
        moments.publish(anna, "Not mine");
        moments.publish(ricky, "Mine");
        signIn();
        Intent intent = new Intent(App.getInstance(), MomentsActivity.class);
        // The profile id limits the page to this member's moments; the type string is passed as it
        // stands.
        intent.putExtra("activity_profile_id", ricky.id);
        intent.putExtra("activity_type", "2,53,21");
        MomentsActivity page = Robolectric.buildActivity(MomentsActivity.class, intent).setup().get();
        final MomentsFragment feed = (MomentsFragment) page.getSupportFragmentManager().findFragmentById(R.id.flMomentsContent);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 2 rows mean the head plus the one matching moment, so anna's moment must be left
                // out.
                return list(feed).getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("Mine", text(card(feed, 1), R.id.tvDesc));
        assertEquals(page.getString(R.string.label_moments),
                text(page.getWindow().getDecorView(), app.velvoria.hookup.lib.R.id.tvTitleCenter));
    }
}
