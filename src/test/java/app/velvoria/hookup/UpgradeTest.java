package app.velvoria.hookup;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private ApiServer server;
    private Account ricky;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        ricky = TestSupport.member(server, "ricky", "secret1");
        IabHelper.reset();
        Field lastClick = ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    private UserBean signIn() {
        UserBean user = TestSupport.storeUser("ricky", "secret1", "ricky@" + ApiServer.CHAT_HOST);
        user.setSession_id((String) server.signIn(ricky).get("session_id"));
        user.setUsr_id(ricky.id);
        App.saveUser(user);
        return user;
    }

    private MainActivity main() {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        intent.putExtra("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The main screen's upgrade button, then the page it opens. */
    private UpgradeActivity upgradeFrom(MainActivity main) {
        shadowOf(main).clickMenuItem(android.R.id.home);
        Intent intent = TestSupport.assertStarted(main, UpgradeActivity.class);
        assertEquals("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE", intent.getStringExtra("masonPayItFrom"));
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        TestSupport.advance(100);
        RecyclerView rows = upgrade.findViewById(R.id.rvPaymentPrices);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 800);
        return upgrade;
    }

    private static View priceButton(UpgradeActivity upgrade, int index) {
        RecyclerView rows = upgrade.findViewById(R.id.rvPaymentPrices);
        return rows.getChildAt(index).findViewById(R.id.item_payment_price_btn);
    }

    @Test
    public void upgradeFromTheMainScreenShowsTheBenefitsAndThePrices() {
        signIn();
        UpgradeActivity upgrade = upgradeFrom(main());

        ViewPager pages = upgrade.findViewById(R.id.vpPaymentPages);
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
        signIn();
        UpgradeActivity upgrade = upgradeFrom(main());
        TestSupport.click(priceButton(upgrade, 0));
        TestSupport.advance(500);
        Thread.sleep(200);
        TestSupport.advance(100);

        assertFalse(upgrade.isFinishing());
        assertFalse(ricky.golden);
        assertFalse(App.getUser_2().isGolden());
        assertFalse(Utils.getPaymentService().isUnhandPayment());
    }

    @Test
    public void aPurchaseReachesTheServerAndMakesTheMemberGolden() {
        signIn();
        final MainActivity main = main();
        final UpgradeActivity upgrade = upgradeFrom(main);
        IabHelper.approveNextPurchase();
        TestSupport.click(priceButton(upgrade, 2));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getUser_2().isGolden() && upgrade.isFinishing();
            }
        });
        assertTrue(ricky.golden);
        // The main screen heard of it: its menu shows the gold level.
        assertEquals(View.VISIBLE, main.findViewById(app.velvoria.hookup.basic.R.id.ivLevel).getVisibility());
        assertFalse(Utils.getPaymentService().isUnhandPayment());
    }

    @Test
    public void aPurchaseTheServerMissedIsPendingUntilItIsReported() {
        signIn();
        UpgradeActivity upgrade = upgradeFrom(main());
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

        signIn();
        PaymentService gate = Utils.getPaymentService();
        gate.startSetup();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getUser_2().isGolden();
            }
        });
        assertTrue(ricky.golden);
        assertFalse(gate.isUnhandPayment());
    }

    @Test
    public void aPurchaseTheBillingStandInDidNotMakeIsRefused() throws Exception {
        UserBean me = signIn();
        String sku = "velvoria_gold_1_month";
        Purchase forged = new Purchase("subs", "{\"orderId\":\"GPA.1\",\"productId\":\"" + sku
                + "\",\"developerPayload\":\"" + sku + "#" + me.getUsr_id() + "\"}", "made-up");
        assertEquals("903", HttpApiClient.googlePlaystore(forged, "", null).execute().body().getErrcode());
        assertFalse(ricky.golden);
    }
}
