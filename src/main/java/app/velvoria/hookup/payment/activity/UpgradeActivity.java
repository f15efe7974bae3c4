/*
 * Fills the upgrade screen that BasePayActivity drives. getExtraData records the opening source,
 * and initUI wires a three-page benefits pager and the price list. A price tap passes its row
 * index straight to toBuyGooglepay. The pay callbacks either close the screen after success or
 * show a toast after failure.
 */
package app.velvoria.hookup.payment.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.payment.R;
import app.velvoria.hookup.payment.adapt.PaymentPageMMAdapter;
import app.velvoria.hookup.payment.adapt.PaymentPriceAdapter;
import app.velvoria.hookup.payment.adapt.PaymentSpacesItemDecoration;
import app.velvoria.hookup.payment.base.BasePayActivity;
import app.velvoria.hookup.payment.model.ItemInfo;
import app.velvoria.hookup.payment.model.PageInfo;
import app.velvoria.hookup.payment.service.GooglePlayServiceImpl;

import java.util.List;

/**
 * The page "Upgrade": the membership's benefits in a pager, and the price rows; a tap on a price
 * starts the store's subscription flow. The extra "masonPayItFrom" names what opened the page.
 */
@BindLayoutById(layoutId = "activity_upgrade")
public class UpgradeActivity extends BasePayActivity {

    @BindViewById
    private ViewPager vpPaymentPages;
    @BindViewById
    private RecyclerView rvPaymentPrices;

    @Override
    protected void getExtraData() {
        // getStringExtra returns null when the extra is absent, so the recorded source is then
        // null.
        setUpgradeSource(getIntent().getStringExtra("masonPayItFrom"));
    }

    @Override
    protected void initUI() {
        // Runs the base setup before this screen wires its own bound views.
        super.initUI();
        // Holds three fixed pages, each an image, a title and a body text, and the array order is
        // the pager's page order, with messages first.
        vpPaymentPages.setAdapter(new PaymentPageMMAdapter(this, new PageInfo[]{
                new PageInfo(R.drawable.payment_page_message, R.string.payment_page_title_message, R.string.payment_page_content_message),
                new PageInfo(R.drawable.payment_page_likes, R.string.payment_page_title_likes, R.string.payment_page_content_likes),
                new PageInfo(R.drawable.payment_page_album, R.string.payment_page_title_album, R.string.payment_page_content_album)}));
        rvPaymentPrices.setLayoutManager(new LinearLayoutManager(this));
        // Adds the spacing between price rows.
        rvPaymentPrices.addItemDecoration(new PaymentSpacesItemDecoration(this));
        rvPaymentPrices.setAdapter(new PaymentPriceAdapter(this, new PaymentPriceAdapter.OnPriceClickListener() {
            @Override
            public void onPriceClick(int index) {
                // Buys the product at the tapped row's index, which is the adapter position: 0 for
                // the first row.
                toBuyGooglepay(index, true);
            }
        }));
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.main_menu_upgrade);
    }

    /** Not called: the store's product list is not handed to the screen. */
    @Override
    protected void onShowSku(List<ItemInfo> skus) {
    }

    /**
     * Calls GooglePlayServiceImpl.refreshGold() and then finish(), so the user goes back to the
     * screen that opened the upgrade.
     */
    @Override
    protected void onPalySuccess() {
        GooglePlayServiceImpl.refreshGold();
        finish();
    }

    @Override
    protected void onPalyError() {
        // Failure keeps the screen open and only shows the payment_failed toast, so the user can
        // pick a price again.
        ToastUtils.textToast(this, R.string.payment_failed);
    }
}
