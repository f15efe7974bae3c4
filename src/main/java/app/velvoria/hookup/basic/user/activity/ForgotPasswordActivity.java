/*
 * Asks the server to send a password-reset email for the entered account and reports the outcome
 * in a dialog or a top snack popup. initUI reads the intent extras, creates the progress dialog
 * and prefills the field. btnSave, enabled once the trimmed input is longer than five characters,
 * starts httpGetPassword. When opened with is_back_to_pattern_page, going back reopens the
 * ValidateLockPattern page, and confirming a successful reset runs logout first. btnFeedback hands
 * the typed name to the Feedback page.
 */
package app.velvoria.hookup.basic.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.payment.PaymentService;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.SnackTopPopup;

import com.am.utility.cache.ACache;
import com.facebook.login.LoginManager;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_forget_password")
public class ForgotPasswordActivity extends ToolbarActivity implements View.OnFocusChangeListener {
    @BindViewById
    private EditText etEmail;
    @BindViewById
    private TextView btnSave;
    @BindViewById
    private ImageView ivClear;
    /**
     * Built once in initUI; httpGetPassword shows it, so initUI must run before any send.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * From EXTRA_IS_NEED_SHOW_USERNAME, default true, meaning the field is prefilled with a name.
     */
    private boolean isNeedUserName;
    private String username;
    private String openFrom;
    /**
     * When true, back reopens ValidateLockPattern and a confirmed reset logs the user out first.
     */
    private boolean isBackToPatternPage;
    private SnackTopPopup popup = null;
    private int topic = -1;

    private void httpGetPassword() {
        final String email = etEmail.getText().toString();
        // An empty field only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.textToast(R.string.tips_account_request);
        } else {
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            // Dismissed in onSuccess, onFailure and onError, not in onFinish.
            loadingDialog.show();
            final Call call = RestClient.forgotPassword(email);
            call.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    loadingDialog.dismiss();
                    // The confirmation is shown only while the activity is not paused; if it is
                    // paused, nothing appears and the page stays open.
                    if (!isPause) {
                        new CustomAlertDialog(mContext).builder()
                                .setMsg(R.string.tips_email_reset_message)
                                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isBackToPatternPage) {
                                            logout();
                                        }
                                        finish();  //返回上一界面
                                    }
                                }).setCanceledOnTouchOutside(true).show();

                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    loadingDialog.dismiss();
                    // Network failures show a popup below the toolbar instead of a toast.
                    popup = new SnackTopPopup(ForgotPasswordActivity.this, getString(R.string.network_unavailable));
                    popup.showAsDropDown(mToolbar);
                }

                @Override
                public void onFinish(Call call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    loadingDialog.dismiss();
                    // Server errors are worded according to the shape of the input.
                    showHttpError(email);
                }
            });
            // The dialog is shared, so this listener is replaced on each send and always cancels
            // the latest call.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    call.cancel();
                }
            });
        }
    }

    /**
     * With an unhandled payment, logout only warns and restarts payment setup. Otherwise it clears
     * the filter cache, and if a user is signed in it clears the user, blanks the cached password,
     * logs out of LoginManager and calls Utils.logout.
     */
    private void logout() {
        PaymentService paymentService = Utils.getPaymentService();
        if (paymentService != null && paymentService.isUnhandPayment()) {
            showPayingTipsDialog(R.string.tips_paying);
            paymentService.startSetup();
        } else {
            CacheUtils.getInstance().clearFilterBean();
            if (App.getSignedInUser() != null) {
                App.clearUser();
                // The cached password is overwritten with an empty value rather than removed.
                ACache.get(getApplicationContext()).put("acache_pass_word", "");
                LoginManager.getInstance().logOut();
                Utils.logout(mContext);
            }
        }
    }

    private void showPayingTipsDialog(int content) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content).setPositiveButton(R.string.label_ok, this).show();
    }

    private void showHttpError(String email) {
        // Input that emailFormat rejects is reported as an invalid username; a well-formed email
        // is reported as an invalid email.
        if (!StringUtils.emailFormat(email)) {
            popup = new SnackTopPopup(ForgotPasswordActivity.this, getString(R.string.tips_username_invalid));
            popup.showAsDropDown(mToolbar);
        } else {
            popup = new SnackTopPopup(ForgotPasswordActivity.this, getString(R.string.tips_email_invalid));
            popup.showAsDropDown(mToolbar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home arrow takes the same path as the back key.
                back();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        setCenterTitle(R.string.label_forgot_password_title);
    }

    @Override
    protected void initUI() {
        // Extras are read here in initUI, before the field is prefilled below.
        username = getIntent().getStringExtra("username");
        openFrom = getIntent().getStringExtra("extra_open_from");
        isNeedUserName = getIntent().getBooleanExtra("EXTRA_IS_NEED_SHOW_USERNAME", true);
        isBackToPatternPage = getIntent().getBooleanExtra("is_back_to_pattern_page", false);
        topic = getIntent().getIntExtra("feedback_topic", -1);
        // One progress dialog is reused for every send.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input;
                input = s.toString();
                if (!input.equals(input)) {
                    etEmail.setText(input);
                }
                // Save is enabled only for more than five characters after trimming the ends:
                // "abcde" keeps it disabled, "abcdef" enables it.
                if (input.trim().length() > 5) {
                    btnSave.setEnabled(true);
                } else {
                    btnSave.setEnabled(false);
                }

                // The clear icon shows for any input, even spaces only, and becomes INVISIBLE,
                // keeping its layout space, when the field is empty.
                if (input.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etEmail.setOnFocusChangeListener(this);
        if (isNeedUserName) {
            // Without a username extra the signed-in user's name is used, so a signed-in user must
            // exist in that case.
            etEmail.setText(TextUtils.isEmpty(username) ? App.getSignedInUser().getUsername() : username);
            etEmail.setSelection(etEmail.getText().length());
            etEmail.clearFocus();
        }
        // Opens the keyboard only when nothing was prefilled.
        if (TextUtils.isEmpty(etEmail.getText())) {
            ScreenUtils.showSoftKeyboard(mActivity);
        }
    }

    @OnClickEvent(ids = "ivClear")
    public void clearEmailInpuit(View v) {
        // Clearing fires the watcher, which disables save and hides the clear icon.
        etEmail.setText("");
    }

    @OnClickEvent(ids = "btnSave")
    public void savePassword(View v) {
        httpGetPassword();
    }

    @OnClickEvent(ids = "btnFeedback")
    public void openFeedback(View view) {
        final String name = etEmail.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putInt("feedback_topic", 1);
        // The Feedback page asks for an email when there is no signed-in user with a username.
        bundle.putBoolean("is_email_requested", App.getSignedInUser() == null || TextUtils.isEmpty(App.getSignedInUser().getUsername()));
        // The typed name becomes the Feedback page's email prefill.
        bundle.putString("intent_username", name);
        openPage("Feedback", bundle);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.etEmail:
                if (hasFocus) {

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        if (isBackToPatternPage) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("open_validate_lock_from_disppatch", true);
            // REORDER_TO_FRONT brings an existing ValidateLockPattern activity forward instead of
            // starting a new one.
            ActivityUtils.getInstance().openPage(mActivity, "ValidateLockPattern", bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        // The keyboard is hidden before finishing so it does not stay over the previous page.
        ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        finish();
    }
}
