/*
 * Lets a signed-in user either disable (hold) or delete their account. Tapping the submit view
 * fills in a fixed leaving reason and code plus the typed comment, then opens an action sheet that
 * asks which of the two to do. Both choices clear the cached user name and go through
 * disableAccount; they differ only in the isDeleteAccount flag and in whether the reason, code and
 * comment are blanked. disableAccount first gives way to a pending payment if there is one.
 * Otherwise it sends one request, and on success a thank-you dialog logs the user out when OK is
 * tapped. initUI must run before any click, because the click reads reasonsArray and the sheet
 * reads deleteAccountTypeList.
 */
package app.velvoria.hookup.basic.settings.activity;

import android.view.View;
import android.widget.EditText;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.dialog.ActionSheetDialog;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.payment.PaymentService;
import app.velvoria.hookup.lib.utils.PackageUtils;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

import com.am.utility.cache.ACache;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_setting_delete_account")
public class DeleteAccountActivity extends ToolbarActivity {

    @BindViewById
    private EditText etContent;
    /**
     * Label text of the action-sheet row last chosen. showThankDialog compares it with the disable
     * label to pick its title, so it must be set before a request succeeds.
     */
    private String deleteAccountType;
    protected String leavingReason;
    /**
     * Sent with the request to tell deleting from disabling; it becomes true only after the delete
     * row is chosen.
     */
    private boolean isDeleteAccount;
    private String comment;
    /**
     * Leaving code sent as a decimal string: "32" after a submit click, empty when disabling.
     */
    private String leavingCode;
    protected String[] reasonsArray;
    private List<String> deleteAccountTypeList;
    /**
     * Request in flight, kept so that onDestroy can cancel it.
     */
    private Call<BaseBean> disableCall;


    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        setCenterTitle(ViewUtils.getString(R.string.label_delete_my_account));
    }

    /***
     * 点击事件监听
     *
     * @param v 点击的view
     */
    @OnClickEvent(ids = {"tvSubmit"})
    public void onClickEvent(View v) {
        // Ignores the tap if the activity reference is gone or the tap follows another too
        // quickly, so a double tap cannot open two action sheets.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }

        //离开原因，默认选第6个
        leavingReason = reasonsArray[5];
        // Uses the same index 5 as the reason: Math.pow(2, 5) gives 32.0, and the int cast makes
        // it "32" rather than "32.0" in the string.
        leavingCode = (int) Math.pow(2, 5) + "";
        // The comment is read at click time, so edits made while the sheet is open are not sent.
        comment = etContent.getText().toString();
        showDeleteAccountDialog();
    }

    @Override
    protected void initUI() {
        reasonsArray = ViewUtils.getStringArray(R.array.livingReasonOptions);
        deleteAccountTypeList = new ArrayList<>();
        // Row 0 is an empty string that matches neither branch of the item listener, so tapping it
        // does nothing; rows 1 and 2 are the two real choices.
        deleteAccountTypeList.add("");
        deleteAccountTypeList.add(ViewUtils.getString(R.string.label_disable_my_account));
        deleteAccountTypeList.add(ViewUtils.getString(R.string.label_delete_my_account));
    }

    protected void showDeleteAccountDialog() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel))
                .setShowTip(true)
                .setShowTipCenter(true)
                .setShowItemCenter(true)
                .setTip(ViewUtils.getString(R.string.delete_account_tip))
                .setItemTextColor(R.color.main_tab_text_color_selected)
                .setItemFont(2)
                .addItems(deleteAccountTypeList.toArray(new String[]{}))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        // Rows are matched by label text, not by position, so these labels must
                        // stay equal to the ones added in initUI.
                        if (!ViewUtils.isFastClick()) {
                            deleteAccountType = deleteAccountTypeList.get(itemPosition);
                            if (ViewUtils.getString(R.string.label_disable_my_account).equals(deleteAccountType)) {
                                // Disabling sends a blank reason, code and comment, overriding
                                // what the submit click filled in.
                                leavingReason = "";
                                leavingCode = "";
                                comment = "";
                                isDeleteAccount = false;

                                // The cached user name is cleared before the request is sent, so
                                // it stays cleared even if the request fails.
                                ACache.get(App.getInstance()).put("acache_user_name", "");
                                disableAccount();
                            } else if (ViewUtils.getString(R.string.label_delete_my_account).equals(deleteAccountType)) {
                                isDeleteAccount = true;
                                deleteAccount();
                            }
                        }
                    }
                });
        actionSheetDialog.showMenu();

    }

    public void disableAccount() {
        PaymentService paymentService = Utils.getPaymentService();
        // An open payment takes priority: the user sees a notice, the payment service setup is
        // started again, and no account request is sent this time.
        if (paymentService != null && paymentService.isUnhandPayment()) {
            show1BtnDialog(R.string.tips_paying);
            paymentService.startSetup();
        } else {
            final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            dialog.show();
            // Arguments in order are the signed-in user's password, an empty string, the user id
            // as text, then the comment, the delete flag, the reason and the code.
            disableCall = RestClient.disableAccount(App.getSignedInUser().getPassword(),
                    "",
                    App.getSignedInUser().getUsr_id() + "",
                    comment,
                    isDeleteAccount,
                    leavingReason,
                    leavingCode);
            disableCall.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    showThankDialog();
                    // Only a successful request clears the cached password; onError and onFailure
                    // leave it in place.
                    ACache.get(getApplicationContext()).put("acache_pass_word", "");
                }

                @Override
                public void onError(BaseBean errorBean) {
                    ToastUtils.textToast(mContext, errorBean.getErrmsg());
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call call) {
                    super.onFinish(call);
                    // The progress dialog is dismissed in onFinish rather than in onSuccess or
                    // onError.
                    dialog.cancel();
                }
            });
        }
    }

    private void show1BtnDialog(int content) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext)
                .builder();
        customAlertDialog
                .setMsg(content)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok, this)
                .show();
    }

    /**
     * 谢谢弹框
     */
    private void showThankDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext)
                .builder()
                .setCanceledOnTouchOutside(true);
        // Any type other than the disable label (in practice the delete label) gets the
        // delete-success title.
        if (deleteAccountType.equals(ViewUtils.getString(R.string.label_disable_my_account))) {
            customAlertDialog.setTitle(ViewUtils.getString(R.string.tips_hold_account_successful));
        } else {
            customAlertDialog.setTitle(ViewUtils.getString(R.string.tips_delete_account_successful));
        }

        customAlertDialog.setMsg(ViewUtils.getString(R.string.tips_thanks_for_choose_us) + " " +
                PackageUtils.getAppLabel(App.getInstance()) +
                ViewUtils.getString(R.string.tips_confirm_account_delete))
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logout is tied to the OK button only; dismissing the dialog by touching
                        // outside it skips logout.
                        Utils.logout(mContext);
                    }
                }).setCanceledOnTouchOutside(true).show();
    }

    /**
     * Delete reuses the disable request. Only isDeleteAccount, which the caller sets to true, and
     * the kept reason, code and comment make it differ.
     */
    private void deleteAccount() {
        ACache.get(App.getInstance()).put("acache_user_name", "");
        disableAccount();
    }

    @Override
    protected void onDestroy() {
        if (disableCall != null) {
            disableCall.cancel();
        }
        super.onDestroy();

    }
}
