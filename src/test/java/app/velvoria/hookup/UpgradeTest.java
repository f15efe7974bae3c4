/*
 * Robolectric tests of the upgrade flow reached from the card game's cooldown. A signed-in ricky
 * plays three one-card rounds, taps Upgrade, and UpgradeActivity shows benefit pages and price
 * rows. Purchases go through IabHelper and are reported to the ApiServer, whose Account flags the
 * tests read directly. The helpers must run in order: cardGameAtItsLimit, then
 * upgradeFromTheCooldown, then priceButton. tearDown destroys every screen kept in opened and puts
 * Spark.roundSize back.
 */
package app.velvoria.hookup;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
import app.velvoria.hookup.lib.payment.PaymentService;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.payment.R;
import app.velvoria.hookup.payment.activity.UpgradeActivity;
import app.velvoria.hookup.payment.google.IabHelper;
import app.velvoria.hookup.payment.google.Purchase;
import app.velvoria.hookup.payment.http.HttpApiClient;
import server.Account;
import server.ApiServer;
import server.Spark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private ApiServer server;
    private Account ricky;
    /** The screens opened, closed after each test so that none of them hears the next test's events. */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        ricky = TestSupport.member(server, "ricky", "secret1");
        IabHelper.reset();
        // The fast-click guard keeps its last tap time in a static field, so it survives from test
        // to test; setting it to 0 stops a tap made in an earlier test from swallowing this test's
        // first tap.
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    @After
    public void tearDown() {
        // Each controller is walked back through pause, stop and destroy, the reverse of the
        // resumed state that setup() left it in.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // cardGameAtItsLimit sets roundSize to 1; restoring 10 keeps that value from carrying into
        // other tests.
        Spark.roundSize = 10;
    }

    /** ricky signed in as login leaves him (the user the server answers). */
    private UserBean signIn() {
        Gson gson = new Gson();
        // The server's sign-in answer, a map, is turned into a UserBean by a Gson round trip that
        // matches field names. The password is then set explicitly, so the saved user carries it.
        UserBean user = gson.fromJson(gson.toJson(server.signIn(ricky)), UserBean.class);
        user.setPassword("secret1");
        App.saveUser(user);
        return user;
    }

    private MainActivity main(MainMenuItemEnum tab) {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        // MainActivity opens on the tab passed under this extra key.
        intent.putExtra("extra_taeget_menu_item", tab);
        // Kept in opened so that tearDown destroys it after the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static Account withPhoto(Account member) {
        Map<String, Object> photo = new LinkedHashMap<String, Object>();
        photo.put("picture", "http://127.0.0.1:1/" + member.username + ".jpg");
        member.pictures.add(photo);
        return member;
    }

    /** Let's meet after the three rounds of one card that a non-golden user may play a day. */
    private MainActivity cardGameAtItsLimit() throws InterruptedException {
        // With one card per round, three rounds use three of the four other members (anna, bella,
        // cleo, dora). That leaves exactly one card for the fourth round, which the purchase test
        // counts.
        Spark.roundSize = 1;
        withPhoto(ricky);
        for (String name : new String[]{"anna", "bella", "cleo", "dora"}) {
            withPhoto(TestSupport.member(server, name, "secret1"));
        }
        signIn();
        MainActivity game = main(MainMenuItemEnum.LET_MEET);
        // settle lets the game load before its ok button is tapped; after playRounds plays three
        // rounds, the cooldown's Upgrade button must be visible.
        SparkTest.settle();
        TestSupport.click(game.findViewById(app.velvoria.hookup.spark.R.id.gulet_button_ok));
        SparkTest.playRounds(game, 3);
        assertEquals(View.VISIBLE, game.findViewById(app.velvoria.hookup.spark.R.id.tvUpgrade).getVisibility());
        return game;
    }

    /** The cooldown's Upgrade button, then the page it opens. */
    private UpgradeActivity upgradeFromTheCooldown(MainActivity game) {
        TestSupport.click(game.findViewById(app.velvoria.hookup.spark.R.id.tvUpgrade));
        return upgradePage(game);
    }

    private UpgradeActivity upgradePage(MainActivity from) {
        Intent intent = TestSupport.assertStarted(from, UpgradeActivity.class);
        // The upgrade intent must carry this source tag under "masonPayItFrom", whichever screen
        // opened it.
        assertEquals("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE", intent.getStringExtra("masonPayItFrom"));
        ActivityController<UpgradeActivity> controller = Robolectric.buildActivity(UpgradeActivity.class, intent).setup();
        opened.add(controller);
        UpgradeActivity upgrade = controller.get();
        // After posted work runs, the price list is measured exactly at 1000×800 and laid out by
        // hand, so its row views exist for getChildAt.
        TestSupport.advance(100);
        RecyclerView rows = upgrade.findViewById(R.id.rvPaymentPrices);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 800);
        return upgrade;
    }

    private static View priceButton(UpgradeActivity upgrade, int index) {
        RecyclerView rows = upgrade.findViewById(R.id.rvPaymentPrices);
        // index counts laid-out children from the top, which the tests use as the row position 0
        // to 2 of the three prices.
        return rows.getChildAt(index).findViewById(R.id.item_payment_price_btn);
    }

    @Test
    public void theCardGamesCooldownOpensUpgradeWithTheBenefitsAndThePrices() throws Exception {
        UpgradeActivity upgrade = upgradeFromTheCooldown(cardGameAtItsLimit());

        ViewPager pages = upgrade.findViewById(R.id.vpPaymentPages);
        // Expected page: 4 benefit pages with the first titled by payment_page_title_message, 3
        // price rows, the second showing "$59.99" and "Save 33%", and the first row's arrow area
        // gone.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(upgrade.getString(R.string.payment_page_title_message),
                ((TextView) pages.getChildAt(0).findViewById(R.id.payment_page_title)).getText().toString());
        RecyclerView rows = upgrade.findViewById(R.id.rvPaymentPrices);
        assertEquals(3, rows.getChildCount());
        assertEquals("$59.99", ((TextView) priceButton(upgrade, 1)).getText().toString());
        assertEquals("Save 33%", ((TextView) rows.getChildAt(1).findViewById(R.id.item_payment_price_save)).getText().toString());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.payment_arrow_area).getVisibility());
    }

    @Test
    public void aPriceTappedOnTheBillingStandInEndsUnpaid() throws Exception {
        UpgradeActivity upgrade = upgradeFromTheCooldown(cardGameAtItsLimit());
        // No purchase was approved with IabHelper.approveNextPurchase here. The advances and the
        // sleep give any background answer time to land, and afterwards nothing may have changed:
        // the screen stays open, ricky is golden neither on the server nor locally, and no payment
        // is pending.
        TestSupport.click(priceButton(upgrade, 0));
        TestSupport.advance(500);
        Thread.sleep(200);
        TestSupport.advance(100);

        assertFalse(upgrade.isFinishing());
        assertFalse(ricky.golden);
        assertFalse(App.getSignedInUser().isGolden());
        assertFalse(Utils.getPaymentService().isUnhandPayment());
    }

    @Test
    public void aPurchaseMakesTheMemberGoldenAndTheCardGamePlaysOn() throws Exception {
        final MainActivity game = cardGameAtItsLimit();
        final UpgradeActivity upgrade = upgradeFromTheCooldown(game);
        // The approval covers only the next purchase, which the tap on the third price makes; the
        // wait ends once the saved user is golden and the upgrade screen is finishing.
        IabHelper.approveNextPurchase();
        TestSupport.click(priceButton(upgrade, 2));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getSignedInUser().isGolden() && upgrade.isFinishing();
            }
        });
        assertTrue(ricky.golden);
        assertFalse(Utils.getPaymentService().isUnhandPayment());
        // The main screen heard of it: its menu shows the gold level.
        assertEquals(View.VISIBLE, game.findViewById(app.velvoria.hookup.basic.R.id.ivLevel).getVisibility());

        // Back on the card game, the cooldown is gone: Start deals the fourth round's card.
        assertEquals(View.GONE, game.findViewById(app.velvoria.hookup.spark.R.id.tvPrompt).getVisibility());
        assertEquals(View.GONE, game.findViewById(app.velvoria.hookup.spark.R.id.tvUpgrade).getVisibility());
        assertEquals("Start", ((TextView) game.findViewById(app.velvoria.hookup.spark.R.id.tvCountdown)).getText().toString());
        // SparkTest.start deals the fourth round, which holds one card: the single member left
        // after three one-card rounds.
        assertEquals(1, SparkTest.start(game).getData().size());
    }

    @Test
    public void aPurchaseTheServerMissedIsPendingUntilItIsReported() throws Exception {
        UpgradeActivity upgrade = upgradeFromTheCooldown(cardGameAtItsLimit());
        // With every server session dropped, the purchase report is not accepted, so the payment
        // service must keep it as pending and the account stays non-golden.
        server.sessions.clear();
        IabHelper.approveNextPurchase();
        TestSupport.click(priceButton(upgrade, 0));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Utils.getPaymentService().isUnhandPayment();
            }
        });
        assertFalse(ricky.golden);

        // A fresh sign-in gives a session the server knows again. startSetup must then deliver the
        // pending purchase, after which the user turns golden and nothing is left pending.
        signIn();
        PaymentService gate = Utils.getPaymentService();
        gate.startSetup();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getSignedInUser().isGolden();
            }
        });
        assertTrue(ricky.golden);
        assertFalse(gate.isUnhandPayment());
    }

    @Test
    public void aPurchaseTheBillingStandInDidNotMakeIsRefused() throws Exception {
        UserBean me = signIn();
        String sku = "velvoria_gold_1_month";
        // A hand-made Purchase with a well-formed payload ("sku#user id") but the signature
        // "made-up" is sent straight through HttpApiClient. The server must answer errcode "903"
        // and leave ricky non-golden.
        Purchase forged = new Purchase("subs", "{\"orderId\":\"GPA.1\",\"productId\":\"" + sku
                + "\",\"developerPayload\":\"" + sku + "#" + me.getUsr_id() + "\"}", "made-up");
        assertEquals("903", HttpApiClient.googlePlaystore(forged, "", null).execute().body().getErrcode());
        assertFalse(ricky.golden);
    }
}
