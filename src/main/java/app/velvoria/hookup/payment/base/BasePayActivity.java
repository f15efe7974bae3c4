/*
 * Base activity for Google Play purchases through IabHelper. initUI reads the SKU list and the
 * public key from string resources and starts billing setup. Once setup succeeds, it queries the
 * inventory, and the first owned SKU it finds is reported to the server. toBuyGooglepay starts a
 * purchase or subscription flow, and onActivityResult hands the results back to the helper. After
 * the server accepts a purchase, in-app items are consumed, and subclasses are told the outcome
 * through onPalySuccess or onPalyError.
 */
package app.velvoria.hookup.payment.base;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.event.PaySuccessEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.payment.R;
import app.velvoria.hookup.payment.google.IabException;
import app.velvoria.hookup.payment.google.IabHelper;
import app.velvoria.hookup.payment.google.IabResult;
import app.velvoria.hookup.payment.google.Inventory;
import app.velvoria.hookup.payment.google.Purchase;
import app.velvoria.hookup.payment.http.HttpApiClient;
import app.velvoria.hookup.payment.model.GooglePlayResult;
import app.velvoria.hookup.payment.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Google Play 内购基类：消耗性商品为 inapp，订阅型商品为 subs。
 */
public abstract class BasePayActivity extends ToolbarActivity {

	private String TAG = "BasePayActivity";
	// request code for the purchase flow
	static final int RC_REQUEST = 1001;
	// The helper object
	private IabHelper mHelper;
	/**
	 * Filled by the direct inventory query after setup, and stays null if setup fails or that
	 * query throws IabException.
	 */
	public Inventory mInventory;
	/**
	 * Sent to the server with each purchase report; it is null unless setUpgradeSource was called
	 * first.
	 */
	private String mUpgradeSource;

	/**
	 * Set only by a successful setup callback, and nothing here resets it.
	 */
	boolean iap_is_ok = false;

	/**
	 * SKUs in resource order; both the index of toBuyGooglepay and the owned-purchase scan follow
	 * this order.
	 */
	private List<String> mSku = new ArrayList<>();

	@Override
	protected void initUI() {
		initPlay();
	}

	/**
	 * 区分行业标记
	 * @param source
	 */
	public void setUpgradeSource(String source) {
		this.mUpgradeSource = source;
	}


	private void initPlay() {

		// The resource holds SKUs separated by commas; the parts are not trimmed, so the list must
		// have no spaces around the commas.
		String[] skus = getString(R.string.google_play_skus).split(",");

		for (int i = 0; i < skus.length; i++) {
			mSku.add(skus[i]);
		}

		mHelper = new IabHelper(this, getString(R.string.google_play_key));
		mHelper.enableDebugLogging(App.IS_DEBUG);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.i(TAG, "初始化完成.");
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.i(TAG, "Problem setting up in-app billing:初始化失败 " + result);
					return;
				}else{
					iap_is_ok = true;
				}
				if (mHelper == null)
					return;
				Log.i(TAG, "Google初始化成功.");
				if(iap_is_ok) {
					// Starts an asynchronous query handled by mGotInventoryListener, then runs a
					// second query, called directly, whose result fills mInventory.
					mHelper.queryInventoryAsync(true, mGotInventoryListener);
					try {
						mInventory = mHelper.queryInventory(true, mSku);
						for (int i = 0; i < mSku.size(); i++) {
						}
					} catch (IabException e) {
						e.printStackTrace();
					}
				}
				else{
					Log.i(TAG, "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付！");
				}

			}
		});
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.i(TAG, "查询库存完成.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				Log.e(TAG, "查询库存失败: " + result);
				return;
			}

			Log.i(TAG, "查询库存成功.");
			Purchase gasPurchase = null;
			// The scan stops at the first owned SKU in mSku order; e.g. with SKUs a, b, c where
			// only b and c are owned, only b is reported.
			for (int i = 0; i < mSku.size(); i++) {
				gasPurchase = inventory.getPurchase(mSku.get(i));
				if (gasPurchase != null) {
					break;
				}
			}

				boolean debuger = false;
				if (debuger) {
					mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
				}

				// An owned purchase found at startup is reported just like a new one, so an owned
				// in-app item is consumed once the server accepts it.
				if (gasPurchase != null) {
					verifyDeveloperPayload(gasPurchase);
					return;
				}
				Log.i(TAG, "初始库存查询完成；启用主用户界面.");
			}
	};

	/**
	 * 当使用回调到Activity回调时检查返回的数据是否需要转给InAppBilling(例 google play store)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// While mHelper is null the result is dropped and is not passed to the superclass.
		if (mHelper == null) return;
		// The helper takes results from its own purchase flow, and every other result goes to the
		// superclass.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.i(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * index selects from mSku, and isSub picks the subscription flow instead of the one-time flow.
	 * The payload is the SKU, '#' and the signed-in user's id; e.g. SKU gold_1 and user 42 give
	 * gold_1#42. Any exception, such as an index outside mSku, ends in a short toast and no
	 * purchase.
	 */
	public void toBuyGooglepay(int index,boolean isSub){
		Log.i(TAG,"开始购买");
		if(isSub){
			try{
			mHelper.launchSubscriptionPurchaseFlow(this, mSku.get(index), RC_REQUEST,
					mPurchaseFinishedListener, mSku.get(index)+"#" +App.getSignedInUser().getUsr_id());
			}catch (Exception e){
				Toast.makeText(this,"无法完成谷歌支付",Toast.LENGTH_SHORT).show();
			}
		}else{
			try{
			mHelper.launchPurchaseFlow(this, mSku.get(index), RC_REQUEST,
					mPurchaseFinishedListener, mSku.get(index)+"#" +App.getSignedInUser().getUsr_id());
			}catch (Exception e){
				Toast.makeText(this,"无法完成谷歌支付",Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isFailure()) {
				Log.i(TAG, "Error purchasing: " + result);
				return;
			}

			// A successful purchase goes through the same server report as purchases found at
			// startup.
			verifyDeveloperPayload(purchase);
			Log.i(TAG, "购买完成.");
			Log.i(TAG, "购买的是" + purchase.getSku());

		}
	};

	// 已是金卡会员时，非金币类订阅不再上报服务器
	private void verifyDeveloperPayload(Purchase purchase) {
		// E.g. a golden user with subscription SKU vip_month returns here with no server call,
		// while a subscription SKU containing coin in any letter case is still reported.
		boolean isGold = App.getSignedInUser().isGolden();
		if (isGold && "subs".equals(purchase.getItemType()) && !TextUtils.isEmpty(purchase.getSku())
				&& !purchase.getSku().toLowerCase().contains("coin")) {
			return;
		}

		// Server confirmation comes first: the success event and consumption follow only in
		// onSuccess, so a report that fails leaves an in-app item owned.
		HttpApiClient.googlePlaystore(purchase, "", mUpgradeSource).enqueue(new CustomCallBack<GooglePlayResult>() {

			@Override
			public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult response) {
				EventBus.getDefault().post(new PaySuccessEvent(false));
				// Only one-time in-app items are consumed; subscriptions stay owned.
				if (purchase.getItemType().equals("inapp")) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
				onPalySuccess();
			}

			@Override
			public void onFinish(Call<GooglePlayResult> call) {
				super.onFinish(call);
			}

			@Override
			public void onFailure(Call<GooglePlayResult> call, Throwable t) {
				super.onFailure(call, t);

			}

			@Override
			public void onError(BaseBean errorBean) {
				if ("903".equals(errorBean.getErrcode().trim()) || "907".equals(errorBean.getErrcode().trim()) || "911".equals(errorBean.getErrcode().trim())) {

				} else {

				}
				// Every server error response ends in onPalyError, whatever its code.
				onPalyError();
			}

		});


	}

	//消耗掉一次性存货
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.i(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			// A successful consume finishes this activity, while a failed one is only logged and
			// the activity stays open.
			if (result.isSuccess()) {
				Log.i(TAG, "消费成功。Provisioning.");
				//消耗成功之后返回
				finish();
			} else {
				Log.i(TAG, "Error while consuming: " + result);
			}
		}
	};


	protected abstract void onShowSku(List<ItemInfo> skus);

	/**
	 * Called after the server accepts a purchase, including a purchase found in the inventory at
	 * startup.
	 */
	protected abstract void onPalySuccess();

	/**
	 * Called for any server error response; onFailure does not call it.
	 */
	protected abstract void onPalyError();

}
