/*
 * Shows the rose-sending dialog and sends the chosen gift. Type 7, the free rose, is sent only
 * when canSendFree is true. Any other type is first checked against the signed-in user's coins,
 * opening the coin-purchase page when they fall short. sendRose sends RestClient.buyGift behind a
 * progress dialog; on success it toasts, lowers the local coin count, posts a GiftSentEvent and
 * calls callback.onSendSuccess.
 */
package app.velvoria.hookup.lib.utils;

import android.content.Context;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.callback.SendRoseCallback;
import app.velvoria.hookup.lib.constant.GiftType;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.dialog.SendRoseDialog;
import app.velvoria.hookup.lib.event.GiftSentEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;

import com.am.utility.utils.NetworkUtil;

import retrofit2.Call;

public class SendRoseUtil {

  public static void showSendRose(final Context context, final boolean canSendFree,
      final String userId, final SendRoseCallback callback) {
    final SendRoseDialog sendRoseDialog = new SendRoseDialog(context, canSendFree);
    sendRoseDialog.setOnSendRoseListener(new SendRoseDialog.OnSendRoseListener() {
      @Override
      public void onClickSend(int type) {
        // type 7: the single free rose
        if (type == 7) {
          // When canSendFree is false, tapping the free rose does nothing and the dialog stays
          // open.
          if (canSendFree) {
            sendRose(type, userId, callback, context);
            sendRoseDialog.dismiss();
          }
        } else {
          // Without a signed-in user and profile, nothing is sent and the buy page is not opened,
          // though the dialog is still dismissed below.
          if (App.getSignedInUser() != null && App.getSignedInUser().
              getComplete_profile_info() != null) {
            UserProfileBean myProfileBean =
                App.getSignedInUser().getComplete_profile_info();
            int coins = myProfileBean.getCoins();
            // For example, 5 coins against a rose costing 10 opens ActivityBuyCoins and sends no
            // request. 10 coins is enough, because the test is strictly less-than.
            if (coins < GiftType.getRoseCoins(type)) {
              ActivityUtils.getInstance().openPage(context, "ActivityBuyCoins");
            } else {
              sendRose(type, userId, callback, context);
            }
          }
          sendRoseDialog.dismiss();
        }
      }
    });
    sendRoseDialog.show();
  }

  private static void sendRose(final int type, String userId, final SendRoseCallback callback,
      final Context context) {
    final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
    progressDialog.show();
    final Call callBuyGift = RestClient.buyGift(App.getSignedInUser().getUsr_id(), userId, type);
    callBuyGift.enqueue(new CustomCallBack() {
      @Override
      public void onSuccess(Call call, BaseBean response) {
        // 封装EventBus的对象，通知发送成功
        GiftSentEvent giftSentEvent = new GiftSentEvent();
        if (type == 7) {
          ToastUtils.textToast(App.getInstance(), R.string.send_one_rose_success, ToastUtils.TOAST_LEVEL_SUCCESS);
          // Only the free rose records the recipient's id in the event.
          giftSentEvent.setOne_rose_user_id(userId);
        } else {
          ToastUtils.textToast(App.getInstance(), R.string.send_roses_success, ToastUtils.TOAST_LEVEL_SUCCESS);
        }
        // 发送成功后执行本地存储操作和回调方法
        if (App.getSignedInUser() != null && App.getSignedInUser().
            getComplete_profile_info() != null) {
          UserProfileBean myProfileBean =
              App.getSignedInUser().getComplete_profile_info();
          int coins = myProfileBean.getCoins();
          // Local balance update after success: 12 coins minus a cost of 10 leaves 2. If the
          // balance was below the cost, for example 3, the result is clamped to 0.
          coins -= GiftType.getRoseCoins(type);
          if (coins < 0) {
            coins = 0;
          }
          App.getSignedInUser().getComplete_profile_info().
              setCoins(coins);
          giftSentEvent.setCurrentCoins(coins);
          // The event is posted only when the profile exists, but callback.onSendSuccess below
          // runs either way.
          EventUtils.post(giftSentEvent);
        }
        callback.onSendSuccess(type);
      }

      @Override
      public void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        // A transport failure shows the network toast; callback.onSendFail is called only from
        // onError.
        showNetWorkTip();
      }

      @Override
      public void onError(BaseBean errorBean) {
        callback.onSendFail(type);
      }

      @Override
      public void onFinish(Call call) {
        super.onFinish(call);
        // The progress dialog is dismissed only here, not in the outcome handlers above.
        progressDialog.dismiss();
      }
    });
  }

  /**
   * Picks the toast from the NetworkUtil check: network_offline when a network is reported
   * available, and network_offline_msg when none is.
   */
  private static void showNetWorkTip() {
    if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
      ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
    } else {
      ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
    }
  }
}
