/*
 * Robolectric tests for the "Let's meet" card game and the match lists, run against the in-process
 * ApiServer and its Spark game state. setUp seeds ricky, who looks for gender "2", plus anna and
 * bella (gender "2") and carl (gender "1"), each with one picture. Helpers sign ricky in, open
 * MainActivity on the LET_MEET tab, tap Start, like or swipe cards and open MatchActivity tabs.
 * Every opened screen is recorded in opened so tearDown destroys it. Tests wait for likes and
 * passes to reach spark, then check round ends, the daily cooldown, the filter and the three match
 * lists.
 */
package app.velvoria.hookup;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.velvoria.hookup.basic.main.activity.MainActivity;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.corepage.CorePageManager;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.spark.R;
import app.velvoria.hookup.spark.activity.FilterActivity;
import app.velvoria.hookup.spark.activity.MatchActivity;
import app.velvoria.hookup.spark.view.card.CardItemView;
import app.velvoria.hookup.spark.view.card.CardSlidePanel;
import server.Account;
import server.ApiServer;
import server.Spark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Let's meet: the card game, its cooldown, its filter and the match lists. */
@RunWith(RobolectricTestRunner.class)
public class SparkTest {
    private ApiServer server;
    /**
     * Game state over the same server: tests add likes directly and read likes and passes back.
     */
    private Spark spark;
    private Account ricky;
    private Account anna;
    private Account bella;
    private Account carl;

    /** The screens opened, closed after each test so that none of them hears the next test's events. */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        // Pause, stop, then destroy, following the lifecycle order, so no screen from this test
        // keeps listening.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Starts a screen through setup and records its controller for tearDown; use it for every
     * screen that must be closed after the test.
     */
    private <T extends android.app.Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        spark = Spark.of(server);
        // roundSize is static and some tests set it to 1, so it is put back to 10 before every
        // test.
        Spark.roundSize = 10;
        // ricky is gender "1" and wants "2", so only anna and bella reach his cards; carl, as "1",
        // does not.
        ricky = member("ricky", "1", "30");
        ricky.fields.put("match_gender", "2");
        anna = member("anna", "2", "25");
        bella = member("bella", "2", "28");
        carl = member("carl", "1", "33");
        // Zeroes ViewUtils' private static lastClickTime through reflection, so a value left by an
        // earlier test does not carry over into this one.
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /**
     * Seeds a member with gender and age as strings and one picture map whose URL points at
     * 127.0.0.1.
     */
    private Account member(String name, String gender, String age) {
        Account account = TestSupport.member(server, name, "secret1");
        account.fields.put("gender", gender);
        account.fields.put("age", age);
        Map<String, Object> photo = new LinkedHashMap<String, Object>();
        photo.put("picture", "http://127.0.0.1:1/" + name + ".jpg");
        account.pictures.add(photo);
        return account;
    }

    /** ricky signed in as login leaves him (the user the server answers). */
    private void signIn() {
        Gson gson = new Gson();
        // The server's sign-in answer is turned into a UserBean by writing it to JSON and reading
        // it back.
        UserBean user = gson.fromJson(gson.toJson(server.signIn(ricky)), UserBean.class);
        // The password is set on the bean before App.saveUser stores it as the signed-in user.
        user.setPassword("secret1");
        App.saveUser(user);
    }

    /**
     * Fifteen steps of advancing 20 and sleeping 20 ms give posted work and background threads
     * about 300 ms to finish.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            TestSupport.advance(20);
            Thread.sleep(20);
        }
    }

    /**
     * The cast is unchecked: the caller's variable type decides T, and a wrong type fails only
     * where it is used.
     */
    private static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }

    /** The Let's meet tab, past the newcomer's tips, at the start (or cooldown) view. */
    private MainActivity letsMeet() throws InterruptedException {
        signIn();
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        // The extra key is used exactly as the screen reads it, with the LET_MEET item, so the
        // Let's meet tab opens first.
        intent.putExtra("extra_taeget_menu_item", MainMenuItemEnum.LET_MEET);
        MainActivity main = open(MainActivity.class, intent);
        settle();
        // gulet_button_ok is the tip's OK button; tapping it leaves the start view.
        TestSupport.click(main.findViewById(R.id.gulet_button_ok));
        return main;
    }

    /** Taps Start and waits for the cards. */
    static CardSlidePanel start(final MainActivity main) {
        // tvCountdown doubles as the Start button; the panel exists only once the cards have
        // loaded.
        TestSupport.click(main.findViewById(R.id.tvCountdown));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.cardSlidePanel) != null;
            }
        });
        // Found from the decor view so the panel's own type comes back.
        return find(main.getWindow().getDecorView(), R.id.cardSlidePanel);
    }

    private static String topName(CardSlidePanel panel) {
        // Each card shows "name, age", e.g. "anna, 25".
        return panel.getTopCard().tvName.getText().toString();
    }

    /** Waits until the server has the like (or the pass). */
    private void waitChosen(final boolean like, final Account from, final Account to) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A like is read from spark.likes. A pass needs an entry for from.id in passes
                // that contains to.id; containsKey is checked first so a missing entry is not
                // read.
                return like ? spark.likes(from.id, to.id)
                        : spark.passes.containsKey(from.id) && spark.passes.get(from.id).contains(to.id);
            }
        });
    }

    /** A finger drags the top card dx pixels and lets go. */
    private static void swipe(View panel, float dx) {
        // Drags horizontally from (200, 300). A positive dx, as +600, counts as a like; a negative
        // one, as -600, counts as a pass.
        TestSupport.drag(panel, 200, 300, 200 + dx, 300);
    }

    @Test
    public void cardsComeFromTheServerAndEachLikeOrPassReachesIt() throws Exception {
        MainActivity main = letsMeet();
        CardSlidePanel panel = start(main);
        // ricky looks for women: anna and bella, not carl
        assertEquals(2, panel.getData().size());
        assertEquals("anna, 25", topName(panel));

        // Tapping the heart on the top card sends the like and moves bella up.
        TestSupport.click(panel.getTopCard().ivLike);
        waitChosen(true, ricky, anna);
        assertEquals("bella, 28", topName(panel));

        swipe(panel, -600);
        waitChosen(false, ricky, bella);
        assertFalse(spark.likes(ricky.id, bella.id));
        // the cards ran out: the round is over
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnlRoundOver).getVisibility());
    }

    @Test
    public void aMutualLikeShowsTheMatchAndListsIt() throws Exception {
        // anna already likes ricky, so his like on her card makes a match.
        spark.like(anna, ricky);
        MainActivity main = letsMeet();
        CardSlidePanel panel = start(main);
        swipe(panel, 600);
        // The match dialog is identified by its tvMatchTips view.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvMatchTips) != null;
            }
        });
        TextView tips = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMatchTips);
        assertTrue(tips.getText().toString().contains("anna"));

        // Tab 1 is the Matches tab.
        MatchActivity matches = matchList(1);
        assertEquals(names("anna"), listed(matches));
    }

    /** Plays rounds of one card: Start, like, Continue. */
    static void playRounds(MainActivity main, int rounds) {
        // Each round holds one card when roundSize is 1, so a like ends it and Continue returns to
        // Start.
        for (int i = 0; i < rounds; i++) {
            CardSlidePanel panel = start(main);
            TestSupport.click(panel.getTopCard().ivLike);
            TestSupport.click(main.findViewById(R.id.btnRoundOver));
        }
    }

    @Test
    public void afterThreeRoundsANonGoldUserWaitsUntilTomorrow() throws Exception {
        // With one card per round, dora makes three women (anna, bella, dora), one for each of the
        // three rounds.
        Spark.roundSize = 1;
        member("dora", "2", "26");
        MainActivity main = letsMeet();
        playRounds(main, 3);

        TextView prompt = main.findViewById(R.id.tvPrompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(main.getString(R.string.three_rounds_today), prompt.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvUpgrade).getVisibility());
        TextView countdown = main.findViewById(R.id.tvCountdown);
        // While the cooldown runs, the button shows a hh:mm:ss countdown, e.g. "23:59:58".
        assertTrue(countdown.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // Start does nothing while the cooldown runs
        TestSupport.click(countdown);
        // No card panel appears, so no new round was started.
        assertNull(main.findViewById(R.id.cardSlidePanel));
    }

    @Test
    public void aGoldUserPlaysOnAfterThreeRounds() throws Exception {
        Spark.roundSize = 1;
        member("dora", "2", "26");
        ricky.golden = true;
        MainActivity main = letsMeet();
        playRounds(main, 3);

        assertEquals(View.GONE, main.findViewById(R.id.tvPrompt).getVisibility());
        // A gold user gets the Start label back instead of a countdown.
        assertEquals("Start", ((TextView) main.findViewById(R.id.tvCountdown)).getText().toString());
    }

    @Test
    public void theFilterChangesWhomTheNextCardsShow() throws Exception {
        MainActivity main = letsMeet();
        CardSlidePanel panel = start(main);
        assertEquals("anna, 25", topName(panel));

        // The filter is opened from the tab's menu item and replayed from the started intent.
        TestSupport.clickMenuItem(main, R.id.action_spark_filter);
        Intent next = TestSupport.assertStarted(main, FilterActivity.class);
        final FilterActivity filter = open(FilterActivity.class, next);
        ViewGroup genders = filter.findViewById(R.id.flGender);
        // ricky's age range is not set: the screen shows the whole range
        assertEquals(main.getResources().getInteger(R.integer.age_picker_min_age) + "-" + main.getResources().getInteger(R.integer.age_picker_max_age),
                ((TextView) filter.findViewById(R.id.tvAgeRange)).getText().toString());
        // Tapping Men selects it and tapping Women clears it, leaving men only, which saves as
        // match_gender "1".
        TextView men = chip(genders, "Men");
        TextView women = chip(genders, "Women");
        assertTrue(women.isSelected());
        TestSupport.click(men);
        TestSupport.click(women);
        assertFalse(women.isSelected());
        TestSupport.click(filter.findViewById(R.id.tvSave));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ricky.fields is the server's copy, so this waits for the saved filter to reach
                // the server.
                return "1".equals(ricky.fields.get("match_gender"));
            }
        });
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The filter screen closes itself once the save is handled.
                return filterDone(filter);
            }
        });
        // the spark tab reloads: now carl
        final MainActivity shown = main;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CardSlidePanel cards = shown.findViewById(R.id.cardSlidePanel);
                // Checks that the panel and its top card both exist before reading the name, since
                // the tab reloads in steps.
                return cards != null && cards.getTopCard() != null && "carl, 33".equals(topName(cards));
            }
        });
    }

    private static boolean filterDone(FilterActivity filter) {
        return filter.isFinishing();
    }

    /**
     * Looks for the option with the given label among the flow's children; an AssertionError means
     * no chip had that label.
     */
    private static TextView chip(ViewGroup flow, String label) {
        for (int i = 0; i < flow.getChildCount(); i++) {
            TextView option = flow.getChildAt(i).findViewById(R.id.btOption);
            if (label.equals(option.getText().toString())) {
                return option;
            }
        }
        throw new AssertionError("no chip " + label);
    }

    private MatchActivity matchList(int tab) throws InterruptedException {
        Intent intent = new Intent(App.getInstance(), MatchActivity.class);
        // Tabs are 0 likes-me, 1 matches, 2 the third list; see indexOf.
        intent.putExtra("target_tab", tab);
        MatchActivity matches = open(MatchActivity.class, intent);
        settle();
        return matches;
    }

    private static List<String> names(String... names) {
        List<String> list = new ArrayList<String>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    /** The names in the list of the tab shown. */
    private static List<String> listed(MatchActivity matches) {
        // Reads the name view of each child the RecyclerView has laid out, so only rows actually
        // on screen count.
        RecyclerView list = shownList(matches);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.mBasicInfoTextGolden)).getText().toString());
        }
        return names;
    }

    private static RecyclerView shownList(MatchActivity matches) {
        android.support.v4.view.ViewPager pager = matches.findViewById(R.id.mViewPager);
        // Falls back to the first fragment and then takes the one inside the pager whose tab index
        // equals the current item.
        android.support.v4.app.Fragment page = matches.getSupportFragmentManager().getFragments().get(0);
        for (android.support.v4.app.Fragment fragment : matches.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getView().getParent() == pager
                    && pager.getCurrentItem() == indexOf(matches, fragment)) {
                page = fragment;
            }
        }
        return page.getView().findViewById(R.id.rvMatchList);
    }

    private static int indexOf(MatchActivity matches, android.support.v4.app.Fragment fragment) {
        String name = fragment.getClass().getSimpleName();
        // Maps fragment classes to tabs by simple name; any other class counts as tab 2.
        return name.equals("LikesYouFragment") ? 0 : name.equals("MatchesFragment") ? 1 : 2;
    }

    /** The page opened last is the named one with the member, when the page is in the build. */
    private static void assertOpened(android.app.Activity from, String page, String extra, Account member) {
        // Reading the next started activity consumes it, so each launch can be checked only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // A page name the manager cannot resolve means no screen should have started at all.
        Class<?> target = CorePageManager.getInstance().getPageByName(page);
        if (target == null) {
            assertNull(next);
        } else {
            assertEquals(target.getName(), next.getComponent().getClassName());
            // The started screen carries a UserProfileItemBean whose usr_id must be the member's
            // id.
            assertEquals(member.id, ((UserProfileItemBean) next.getSerializableExtra(extra)).getUsr_id());
        }
    }

    @Test
    public void theMatchListsShowTheirMembersAndOpenProfileOrChat() throws Exception {
        ricky.golden = true;
        // anna only likes ricky (likes-me), bella and ricky like each other (matches) and ricky
        // only likes carl (tab 2).
        spark.like(anna, ricky);
        spark.like(bella, ricky);
        spark.like(ricky, bella);
        spark.like(ricky, carl);
        signIn();

        MatchActivity likesMe = matchList(0);
        assertEquals(names("anna"), listed(likesMe));
        RecyclerView list = shownList(likesMe);
        View row = list.getChildAt(0);
        // An unseen like is shown with a red dot that the tap clears.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mRedpoint).getVisibility());
        TestSupport.click(row);
        assertEquals(View.GONE, row.findViewById(R.id.mRedpoint).getVisibility());
        assertOpened(likesMe, "UserProfile", "user_profile", anna);

        MatchActivity matches = matchList(1);
        assertEquals(names("bella"), listed(matches));
        TestSupport.longPress(shownList(matches).getChildAt(0));
        // only the sheet opens: the lift does not also tap the row
        assertNull(shadowOf(matches).getNextStartedActivity());
        // A long press opens the action sheet; its first item opens the chat with bella.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(app.velvoria.hookup.lib.R.id.llActionSheetItems);
        TestSupport.click(items.getChildAt(0));
        assertOpened(matches, "Chat", "messageUserProfile", bella);

        assertEquals(names("carl"), listed(matchList(2)));
    }

    @Test
    public void aNonGoldUserSeesWhoLikesHimLocked() throws Exception {
        // ricky is not gold here, so anna's like goes only to the locked upgrade list.
        spark.like(anna, ricky);
        signIn();
        MatchActivity likesMe = matchList(0);
        assertEquals(names(), listed(likesMe));
        View locked = likesMe.findViewById(R.id.upgradeLayout);
        assertEquals(View.VISIBLE, locked.getVisibility());
        RecyclerView lockedList = locked.findViewById(R.id.mRecyclerView);
        // The locked list still counts one row, for anna.
        assertEquals(1, lockedList.getAdapter().getItemCount());
        // the upgrade sells who it is: the locked row shows no name
        assertEquals("", ((TextView) lockedList.getChildAt(0).findViewById(R.id.tvLockName)).getText().toString());
    }

    @Test
    public void aLikeWithoutAPhotoAsksForOne() throws Exception {
        // Without a picture, the like is held back and a dialog asks for a photo.
        ricky.pictures.clear();
        MainActivity main = letsMeet();
        CardSlidePanel panel = start(main);
        TestSupport.click(panel.getTopCard().ivLike);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        assertFalse(spark.likes(ricky.id, anna.id));
    }

    @Test
    public void withNobodyToMeetTheTabSaysSoAndTriesAgain() throws Exception {
        // A match_gender of "7" fits none of the genders in use, and the other members are
        // removed, so nobody is left to meet.
        ricky.fields.put("match_gender", "7");
        server.accounts.remove(anna.id);
        server.accounts.remove(bella.id);
        server.accounts.remove(carl.id);
        MainActivity main = letsMeet();
        TestSupport.click(main.findViewById(R.id.tvCountdown));
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_item_tips).getVisibility());

        // anna is put back before Find people is tapped, so the reload finds her.
        server.accounts.put(anna.id, anna);
        TestSupport.click(main.findViewById(R.id.button_find_people));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CardSlidePanel cards = main.findViewById(R.id.cardSlidePanel);
                return cards != null && "anna, 25".equals(topName(cards));
            }
        });
    }
}
