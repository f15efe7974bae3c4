/*
 * Robolectric tests of the Browse tab, run against an in-process ApiServer that each setUp creates
 * along with the account that later signs in. A test stores that user with signIn, registers
 * members through member, opens MainActivity on the MATCH item, and polls with waitForNames until
 * both the fragment's userProfileList and the adapter hold the expected count. The system launches
 * no filter or region screen here: each test builds the activity from the Intent that
 * assertStarted returns, so the FilterBean saved in CacheUtils is what links the screens.
 */
package app.velvoria.hookup;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.main.activity.FeaturedContentActivity;
import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.browse.R;
import app.velvoria.hookup.browse.activity.FilterActivity;
import app.velvoria.hookup.browse.activity.LocationFilterActivity;
import app.velvoria.hookup.browse.fragment.BrowseFragment;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.FilterBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.corepage.CorePageManager;
import app.velvoria.hookup.lib.dialog.LetsMeetMatchDialog;
import app.velvoria.hookup.lib.loopview.LoopView;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.widget.BeautyTextView;
import app.velvoria.hookup.lib.widget.RangeSeekBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import server.Account;
import server.ApiServer;
import server.Browse;
import server.MainScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Browse tab: the list by the saved filter, the filter and region screens, the rows' actions. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private ApiServer server;
    private Account ricky;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        ricky = TestSupport.member(server, "ricky", "secret1");
        ricky.fields.put("match_gender", "2");
        // lastClickTime is a static field, so without this reset its value from an earlier test
        // would remain when this test's first click runs.
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // Each test starts with no saved filter; some tests then store one before opening the tab.
        CacheUtils.getInstance().clearFilterBean();
    }

    private UserBean signIn() {
        UserBean user = TestSupport.storeUser("ricky", "secret1", "ricky@" + ApiServer.CHAT_HOST);
        // The session id comes from signing in on the server, so the stored user's requests use a
        // session the server issued.
        user.setSession_id((String) server.signIn(ricky).get("session_id"));
        user.setUsr_id(ricky.id);
        user.setGender("1");
        user.setMatch_gender("2");
        user.setMatch_age_min(18);
        user.setMatch_age_max(60);
        App.saveUser(user);
        return user;
    }

    /**
     * Registers a member and sets gender, age and the region fields on the server-side account;
     * the city is always empty.
     */
    private Account member(String name, String gender, int age, String country, String countryName, String state) {
        Account account = TestSupport.member(server, name, "secret");
        account.fields.put("gender", gender);
        account.fields.put("age", String.valueOf(age));
        account.fields.put("r_country", country);
        account.fields.put("r_country_name", countryName);
        account.fields.put("r_state", state);
        account.fields.put("r_city", "");
        return account;
    }

    private MainActivity browseTab() {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        // MATCH selects the tab whose fragment page() later finds under the tag "Browse".
        intent.putExtra("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static BrowseFragment page(MainActivity main) {
        return (BrowseFragment) main.getSupportFragmentManager().findFragmentByTag("Browse");
    }

    private static XRecyclerView list(MainActivity main) {
        return (XRecyclerView) page(main).getView().findViewById(R.id.mRecyclerView);
    }

    /** The names of the members the list holds, in order. */
    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<String>();
        for (UserProfileItemBean bean : shown(main)) {
            names.add(bean.getUsername());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static List<UserProfileItemBean> shown(MainActivity main) {
        try {
            // userProfileList is declared on BrowseFragment's superclass, hence getSuperclass(); a
            // missing field fails the test as an AssertionError.
            Field list = page(main).getClass().getSuperclass().getDeclaredField("userProfileList");
            list.setAccessible(true);
            return (List<UserProfileItemBean>) list.get(page(main));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void waitForNames(final MainActivity main, final int count) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requiring both the backing list and the adapter to report count keeps later
                // view-holder lookups from running before the adapter has caught up.
                return shown(main).size() == count && list(main).getAdapter().getItemCount() == count;
            }
        });
    }

    @Test
    public void browseTabListsTheSavedFilterPullsToRefreshAndLoadsMore() {
        signIn();
        // PAGE_SIZE + 2 matching members make the second page hold exactly two; the extra member
        // below differs only in gender and must never be listed.
        for (int i = 0; i < Browse.PAGE_SIZE + 2; i++) {
            member("woman" + i, "2", 30, "0", "United States", "Texas");
        }
        member("carl", "1", 30, "0", "United States", "Texas");
        FilterBean saved = new FilterBean();
        saved.setLookingfor("2");
        CacheUtils.getInstance().putFilterBean(saved);

        MainActivity main = browseTab();
        waitForNames(main, Browse.PAGE_SIZE);
        // Newest members come first, so the last one created leads; the literal woman11 matches
        // only when PAGE_SIZE is 10.
        assertEquals("woman11", names(main).get(0));
        assertFalse(names(main).contains("carl"));
        assertEquals(View.VISIBLE, list(main).getVisibility());

        // Scrolling far past the end reaches the bottom and loads the second page, which appends
        // the two oldest members.
        list(main).scrollBy(0, 100000);
        waitForNames(main, Browse.PAGE_SIZE + 2);
        assertEquals("woman0", names(main).get(Browse.PAGE_SIZE + 1));

        // dana has no region: her row, reused from another member's, shows no place.
        member("dana", "2", 30, "", "", "");
        list(main).scrollToPosition(0);
        TestSupport.advance(50);
        // A downward drag from the top is a pull to refresh, which replaces the list with a fresh
        // first page led by the member just added.
        TestSupport.drag(list(main), 100, 50, 100, 400);
        waitForNames(main, Browse.PAGE_SIZE);
        assertEquals("dana", names(main).get(0));
        TestSupport.advance(50);
        // Her region fields are empty strings, and the row must show an empty location instead of
        // text left from the member it showed before.
        assertEquals("", ((TextView) list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvLocation)).getText().toString());
    }

    @Test
    public void changingGenderAndAgeInTheFilterReloadsTheList() {
        signIn();
        member("anna", "2", 25, "0", "United States", "Texas");
        member("bella", "2", 45, "0", "United States", "Texas");
        member("carl", "1", 30, "0", "United States", "Texas");
        MainActivity main = browseTab();
        // No filter saved yet: ricky's match gender, women.
        waitForNames(main, 2);

        // Under Robolectric, opening the filter only records the started Intent; the test builds
        // FilterActivity from it to continue.
        TestSupport.clickMenuItem(main, R.id.action_browse_filter);
        Intent opened = TestSupport.assertStarted(main, FilterActivity.class);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, opened).setup().get();
        GridView genders = (GridView) filter.findViewById(R.id.gvGender);
        // ricky looks for women (his match gender): Men is added.
        TestSupport.click(genders.getChildAt(0).findViewById(R.id.flGender));
        RangeSeekBar ages = (RangeSeekBar) filter.findViewById(R.id.mRangeSeekBar);
        // The upper thumb (60 of 18..80) goes to a quarter of the bar, about 32.
        TestSupport.drag(ages, ages.getWidth() - 5, ages.getHeight() - 10, ages.getWidth() / 4f, ages.getHeight() - 10);
        TestSupport.click(filter.findViewById(R.id.btnSearch));
        assertTrue(filter.isFinishing());

        // A final copy lets the anonymous Callable read the activity.
        final MainActivity reloaded = main;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The reload is detected by the new member appearing, because the count stays 2:
                // the older woman drops out when the top age falls and the man joins.
                return names(reloaded).contains("carl");
            }
        });
        waitForNames(main, 2);
        // The man was created last, so newest-first order puts him ahead.
        assertEquals("[carl, anna]", names(main).toString());
        FilterBean kept = CacheUtils.getInstance().getFilterBean();
        // Search persisted the filter: lookingfor no longer holds the match gender's value, and
        // minage stays 18 because only the upper thumb moved.
        assertEquals("3", kept.getLookingfor());
        assertEquals("18", kept.getMinage());
    }

    @Test
    public void pickingARegionNarrowsTheListAndTheRegionIsKept() {
        signIn();
        member("anna", "2", 25, "0", "United States", "Texas");
        member("bella", "2", 30, "31", "Canada", "Ontario");
        member("cora", "2", 30, "31", "Canada", "Quebec");
        MainActivity main = browseTab();
        waitForNames(main, 3);

        TestSupport.clickMenuItem(main, R.id.action_browse_filter);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                TestSupport.assertStarted(main, FilterActivity.class)).setup().get();
        // With no region saved, the location row shows the anywhere label.
        assertEquals(filter.getString(R.string.label_anywhere), ((BeautyTextView) filter.findViewById(R.id.btvLocation)).getContent());
        TestSupport.click(filter.findViewById(R.id.btvLocation));
        LocationFilterActivity region = Robolectric.buildActivity(LocationFilterActivity.class,
                TestSupport.assertStarted(filter, LocationFilterActivity.class)).setup().get();
        SwitchButton anywhere = (SwitchButton) region.findViewById(R.id.mSwitchButton);
        assertTrue(anywhere.isChecked());
        // The switch starts checked; the test unchecks it and advances 500 ms before clicking the
        // country row.
        anywhere.toggle();
        TestSupport.advance(500);

        TestSupport.click(region.findViewById(R.id.btvCountry));
        pick(region, "Canada");
        TestSupport.click(region.findViewById(R.id.btvState));
        pick(region, "Ontario");
        assertEquals("Ontario", ((BeautyTextView) region.findViewById(R.id.btvState)).getContent());
        TestSupport.clickMenuItem(region, R.id.action_filter_save);
        assertTrue(region.isFinishing());
        // Saving finishes the region screen, and the still-open filter screen already shows the
        // chosen state as its location.
        assertEquals("Ontario", ((BeautyTextView) filter.findViewById(R.id.btvLocation)).getContent());

        TestSupport.click(filter.findViewById(R.id.btnSearch));
        waitForNames(main, 1);
        // Only the member in Ontario matches; the ones in Texas and Quebec are left out.
        assertEquals("bella", names(main).get(0));

        // Opened again, the region screen shows the kept choice, not "anywhere".
        LocationFilterActivity again = Robolectric.buildActivity(LocationFilterActivity.class).setup().get();
        assertFalse(((SwitchButton) again.findViewById(R.id.mSwitchButton)).isChecked());
        assertEquals("Canada", ((BeautyTextView) again.findViewById(R.id.btvCountry)).getContent());
        assertEquals("Ontario", ((BeautyTextView) again.findViewById(R.id.btvState)).getContent());

        // Picking the same country again and leaving without saving keeps the saved state.
        String state = CacheUtils.getInstance().getFilterBean().getState();
        TestSupport.click(again.findViewById(R.id.btvCountry));
        pick(again, "Canada");
        again.onBackPressed();
        assertEquals(state, CacheUtils.getInstance().getFilterBean().getState());
    }

    /** Turns the region dialog's wheel one row at a time until it shows label, then saves. */
    private static void pick(LocationFilterActivity region, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        LoopView wheel = (LoopView) dialog.findViewById(R.id.mLoopView);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        assertFalse(title.getText().toString().isEmpty());
        // The dialog title shows whether the country or the state wheel is open, and so which
        // row's content reflects the saved value.
        BeautyTextView target = (BeautyTextView) region.findViewById(
                title.getText().toString().equals(region.getString(R.string.label_country)) ? R.id.btvCountry : R.id.btvState);
        // Each round saves the wheel's current item and, if the row does not show the label yet,
        // reopens the dialog and moves the wheel one row; the 80-round limit makes a missing label
        // fail instead of looping.
        for (int i = 0; i < 80; i++) {
            TestSupport.click(dialog.findViewById(R.id.btnSave));
            if (label.equals(target.getContent())) {
                return;
            }
            // A save that missed the label must still have closed the dialog before the row is
            // clicked again.
            assertFalse(dialog.isShowing());
            TestSupport.click(region.findViewById(target.getId()));
            dialog = ShadowDialog.getLatestDialog();
            wheel = (LoopView) dialog.findViewById(R.id.mLoopView);
            // One row up: the next item comes to the middle.
            float row = wheel.getHeight() / 5f;
            TestSupport.drag(wheel, 50, wheel.getHeight() / 2f, 50, wheel.getHeight() / 2f - row);
        }
        throw new AssertionError(label + " not found in the wheel");
    }

    @Test
    public void rowOpensTheProfileAndChatAndLikesAMember() throws Exception {
        // A photo for the signed-in member lets the like go through; without one, the like asks
        // for a photo, as the photo-less test shows.
        Map<String, Object> photo = new java.util.LinkedHashMap<String, Object>();
        photo.put("picture", "http://127.0.0.1:18480/photos/ricky.jpg");
        ricky.pictures.add(photo);
        signIn();
        Account anna = member("anna", "2", 25, "0", "United States", "Texas");
        member("bella", "2", 30, "0", "United States", "Texas");
        // The other member already wants to meet the signed-in one, so liking her back makes a
        // match and shows LetsMeetMatchDialog.
        MainScreen.of(server).wantsToMeet(anna, ricky);
        // The private page map is changed by reflection to point UserProfile at
        // FeaturedContentActivity, so a row click starts an activity the test can check; the
        // finally block removes the entry so later tests see the map without it.
        Field pages = CorePageManager.class.getDeclaredField("pages");
        pages.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> names = (Map<String, String>) pages.get(CorePageManager.getInstance());
        names.put("UserProfile", FeaturedContentActivity.class.getName());
        try {
            MainActivity main = browseTab();
            waitForNames(main, 2);
            // bella is the newest member, first; anna second.
            RecyclerView rows = list(main);
            View annaRow = rows.findViewHolderForAdapterPosition(1).itemView;
            // Basic info joins name and age; location is the state, then the country.
            assertEquals("anna, 25", ((TextView) annaRow.findViewById(R.id.tvBasicInfo)).getText().toString());
            assertEquals("Texas, United States", ((TextView) annaRow.findViewById(R.id.tvLocation)).getText().toString());

            TestSupport.click(annaRow);
            Intent profile = TestSupport.assertStarted(main, FeaturedContentActivity.class);
            assertEquals(anna.id, ((UserProfileItemBean) profile.getSerializableExtra("user_profile")).getUsr_id());
            TestSupport.click(annaRow.findViewById(R.id.btnMessage));
            Intent chat = TestSupport.assertStarted(main, app.velvoria.hookup.message.singlechat.activity.ChatActivity.class);
            assertEquals(anna.id, ((UserProfileItemBean) chat.getSerializableExtra("messageUserProfile")).getUsr_id());

            final View like = annaRow.findViewById(R.id.ivLiked);
            TestSupport.click(like);
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() instanceof LetsMeetMatchDialog;
                }
            });
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The server records the like, the row's bean is marked liked and the like button is
            // disabled.
            assertTrue(MainScreen.of(server).wantToMeet.get(anna.id).contains(ricky.id));
            assertEquals(1, shown(main).get(1).getI_like());
            assertFalse(like.isEnabled());
        } finally {
            names.remove("UserProfile");
        }
    }

    @Test
    public void filterOfAUserWithoutMatchGenderOpensEmptyAndCancelKeepsTheSavedFilter() {
        // The user is saved again without a match gender, while the saved filter holds only an age
        // range.
        signIn().setMatch_gender(null);
        App.saveUser();
        FilterBean saved = new FilterBean();
        saved.setMinage("30");
        saved.setMaxage("40");
        CacheUtils.getInstance().putFilterBean(saved);

        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        GridView genders = (GridView) filter.findViewById(R.id.gvGender);
        // Picking the second gender writes lookingfor into the saved filter at once, before Search
        // is pressed.
        TestSupport.click(genders.getChildAt(1).findViewById(R.id.flGender));
        assertEquals("2", CacheUtils.getInstance().getFilterBean().getLookingfor());
        // Cancel must restore the filter from before the screen opened: the age range is back and
        // the gender picked here is gone.
        TestSupport.click(filter.findViewById(R.id.tvCancel));
        assertTrue(filter.isFinishing());
        FilterBean kept = CacheUtils.getInstance().getFilterBean();
        assertEquals("30", kept.getMinage());
        assertFalse("2".equals(kept.getLookingfor()));
    }

    @Test
    public void likeWithoutAPhotoAsksForOneAndNoMatchWhenOnlyOneSideLikes() {
        signIn();
        member("anna", "2", 25, "0", "United States", "Texas");
        MainActivity main = browseTab();
        waitForNames(main, 1);
        // Without a photo, the like opens an action sheet, found by its llActionSheetItems view,
        // and the member stays unliked.
        TestSupport.click(list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivLiked));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog sheet = ShadowDialog.getLatestDialog();
                return sheet != null && sheet.isShowing() && sheet.findViewById(R.id.llActionSheetItems) != null;
            }
        });
        assertEquals(0, shown(main).get(0).getI_like());

        Map<String, Object> photo = new java.util.LinkedHashMap<String, Object>();
        photo.put("picture", "http://127.0.0.1:18480/photos/ricky.jpg");
        ricky.pictures.add(photo);
        // With a photo added and the sheet dismissed, the second like succeeds.
        ShadowDialog.getLatestDialog().dismiss();
        TestSupport.click(list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivLiked));
        final MainActivity shownMain = main;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(shownMain).get(0).getI_like() == 1;
            }
        });
        // The other member never liked back, so no match dialog is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noMatchShowsTheEmptyPanelWhoseButtonOpensTheFilter() {
        signIn();
        member("carl", "1", 30, "0", "United States", "Texas");
        FilterBean saved = new FilterBean();
        saved.setLookingfor("2");
        CacheUtils.getInstance().putFilterBean(saved);
        final MainActivity main = browseTab();
        // Only a man is registered while women are the saved gender, so the search finds nobody:
        // the empty panel appears and the list is hidden.
        final View empty = page(main).getView().findViewById(R.id.lnlEmpty);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, list(main).getVisibility());
        TestSupport.click(empty.findViewById(R.id.btnChangeFilter));
        TestSupport.assertStarted(main, FilterActivity.class);
    }

    @Test
    public void aReloadThatFailsWhileTheListIsShownShowsTheListAgain() throws Exception {
        signIn();
        member("anna", "2", 25, "0", "United States", "Texas");
        final MainActivity main = browseTab();
        waitForNames(main, 1);
        // The original search endpoint is read from the private withSession map so the finally
        // block can put it back.
        Field endpoints = ApiServer.class.getDeclaredField("withSession");
        endpoints.setAccessible(true);
        @SuppressWarnings("unchecked")
        ApiServer.Endpoint search = ((Map<String, ApiServer.Endpoint>) endpoints.get(server)).get("search");
        // The network breaks: the answer is no JSON.
        server.sessionEndpoint("search", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                // A plain string instead of JSON makes the app's search request fail.
                return "offline";
            }
        });
        try {
            TestSupport.clickMenuItem(main, R.id.action_browse_filter);
            FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                    TestSupport.assertStarted(main, FilterActivity.class)).setup().get();
            TestSupport.click(filter.findViewById(R.id.btnSearch));
            assertTrue(filter.isFinishing());
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // After the failed reload, the list is visible again, the offline toast is
                    // shown and the earlier row is kept.
                    return list(main).isShown();
                }
            });
            assertEquals(ViewUtils.getString(R.string.network_offline), TestSupport.lastToast());
            assertEquals("[anna]", names(main).toString());
        } finally {
            server.sessionEndpoint("search", search);
        }
    }
}
