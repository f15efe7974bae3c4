/*
 * Base login screen that validates an account and password, gets a GPS fix, sends the login
 * request and routes the result, and leaves all widget handling to a subclass through abstract
 * hooks. initUI reads cached values, then calls bindView so the subclass can wire its views, and
 * then creates the shared progress dialog that each request path shows and dismisses. httpLogin
 * starts a location lookup whose callback sends RestClient.login. On success the user is saved,
 * and loginType from the intent decides whether the flow goes straight to loginSuccess or first
 * links a Facebook account. Server error codes choose between a restore-account dialog, a
 * username-changed dialog and a toast, and onDestroy cancels pending calls and drops callbacks.
 */
package app.velvoria.hookup.basic.sign.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.LocationBean;
import app.velvoria.hookup.lib.bean.facebook.FacebookBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.config.ACacheKeyConfig;
import app.velvoria.hookup.lib.config.ActivityIntentConfig;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.manager.LocationCustomManager;
import app.velvoria.hookup.lib.payment.PaymentService;
import app.velvoria.hookup.lib.service.StartServiceType;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;

import com.am.utility.cache.ACache;
import com.facebook.GraphRequest;
import com.jaeger.library.StatusBarUtil;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_login")
public abstract class LoginController extends BaseActivity implements
        ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig,
        TextView.OnEditorActionListener {
    /**
     * Intent extra key whose value selects one of the two login types below; a missing or empty
     * value falls back to the normal type.
     */
    public static final String EXTRA_LOGIN_TYPE = "login_type";
    public static final String LOGIN_TYPE_NORMAL = "login_type_normal";
    public static final String LOGIN_TYPE_CONNECT_FACEBOOK = "login_type_connect_facebook";
    /**
     * getExtraData overwrites this and puts the default back when the extra is empty, so the later
     * equals calls never run on null.
     */
    protected String loginType = LOGIN_TYPE_NORMAL;
    /**
     * Page name to open when leaving through back; getExtraData may set it to null, which back
     * treats the same as empty.
     */
    protected String openFrom = "";
    protected String username;
    /**
     * Set in initUI when a password is cached under acache_pass_word; this class never reads it.
     */
    protected boolean hasOldPassword;
    /**
     * True after a login error that reached the generic fallback branch, and reset to false by the
     * next successful login.
     */
    protected boolean isLoginError;
    protected boolean isAccountRight;
    protected boolean isPassRight;
    protected Dialog mRestoreAccountDialog;
    protected CustomProgressDialog loadingDialog;
    /**
     * Handles for the enable-account, login and Facebook-connect requests, kept so onDestroy can
     * cancel whichever were started.
     */
    protected Call call, call2, call3;
    /**
     * Raw cached string loaded in initUI; it stays null when nothing is cached.
     */
    protected String isInvalidPatternAchieveMaxTime;
    protected GraphRequest request;

    /**
     * Called from initUI before loadingDialog is created, so loadingDialog is still null while
     * this runs.
     */
    protected abstract void bindView();

    protected abstract void afterAccountTextChanged(Editable s);

    protected abstract void afterPassTextChanged(Editable s);

    /**
     * accountOrPassFlag is 0 for the account field and 1 for the password field, as passed to
     * CustomTextWatcher.
     */
    protected abstract void onTextChanged(int accountOrPassFlag, CharSequence s, int start, int before, int count);

    /**
     * Invoked when httpLogin gets an empty account; this class shows no toast in that case.
     */
    protected abstract void onAccountInvalid(String userName);

    protected abstract void onPasswordError();

    protected abstract void onLoginError();

    protected abstract void displayUIOnLoginError();

    /**
     * Receives the password that was accepted, from both the login success path and the
     * account-restore success path.
     */
    protected abstract void displayUIOnLoginSuccess(String pass);

    /**
     * Called from the click listener passed to the username-changed dialog, with the new name
     * parsed from the error message.
     */
    protected abstract void onUsernameChanged(String newUsername);

    /**
     * Runs before every error toast, whether the message came from a resource id or from a string.
     */
    protected abstract void onShowErrorPrompt();


    @Override
    public void getExtraData() {
        // A missing extra yields null, which the isEmpty check below turns into the normal login
        // type.
        loginType = getIntent().getStringExtra(EXTRA_LOGIN_TYPE);
        if (TextUtils.isEmpty(loginType)) {
            loginType = LOGIN_TYPE_NORMAL;
        }
        // Both may be null when the extras are absent; unlike loginType, neither gets a default.
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's up arrow leaves the same way as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            back();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void back() {
        // Hides the progress dialog and the keyboard before finishing; when openFrom is set, that
        // page is opened before finish.
        dismissDialog(loadingDialog);
        closeKeyBoard();
        if (!TextUtils.isEmpty(openFrom))
            openPage(openFrom);
        finish();
    }

    protected LocationCustomManager.onLocationCustomManagerInterface mCallback, mFbLoginCallback;

    @Override
    protected void initUI() {
        // Cached values are read before bindView runs, so the subclass's view setup can already
        // see hasOldPassword and isInvalidPatternAchieveMaxTime.
        ACache mACache = ACache.get(mContext);
        String password = mACache.getAsString("acache_pass_word");
        isInvalidPatternAchieveMaxTime = mACache.getAsString("invalid_pattern_achieve_max_time");
        if (!TextUtils.isEmpty(password))
            hasOldPassword = true;
        bindView();
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucent(this, 0);
    }

    protected void onForgotPasswordClick(String username) {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        Bundle bundle = new Bundle();
        bundle.putString("extra_open_from", "Login");
        bundle.putInt("feedback_topic", 1);
        // A known username is forwarded to the ForgotPsw page; otherwise the
        // EXTRA_IS_NEED_SHOW_USERNAME flag is set to false instead.
        if (!TextUtils.isEmpty(username)) {
            bundle.putString("username", username);
            openPage("ForgotPsw", bundle);
        } else {
            bundle.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME", false);
            openPage("ForgotPsw", bundle);
        }
    }

    protected void onFeedbackClick() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_email_requested", true);
        bundle.putInt("feedback_topic", 1);
        openPage("Feedback", bundle);
    }

    /**
     * Checks run in order and stop at the first failure: empty account, empty password, then a
     * length range of 6 to 30 characters inclusive. For example, a 5-character password shows the
     * too-short toast and never reaches the network.
     */
    protected void httpLogin(final String account, final String pass) {
        if (TextUtils.isEmpty(account)) {
            onAccountInvalid(account);
        } else if (TextUtils.isEmpty(pass)) {
            showErrorPrompt(R.string.tips_password_request);
            onPasswordError();
        } else if (pass.length() < 6) {
            showErrorPrompt(getResources().getString(R.string.tips_password_less));
            onPasswordError();
        } else if (pass.length() > 30) {
            showErrorPrompt(getResources().getString(R.string.tips_password_too_long));
            onPasswordError();
        } else {
            // The dialog is shown before the location lookup, so it covers both the GPS wait and
            // the request.
            loadingDialog.show();
            mCallback = new LocationCustomManager.onLocationCustomManagerInterface() {
                @Override
                public void onLocationCustomManagerCallBack(int statusCode, LocationBean locationBean) {
                    // Without a location, both coordinates are sent as empty strings.
                    String gps_lat = "", gps_lon = "";
                    if (locationBean != null) {
                        gps_lat = locationBean.getGps_latitude();
                        gps_lon = locationBean.getGps_longitude();
                    }
                    // Stored in call2 so onDestroy can cancel it if the activity closes first.
                    call2 = RestClient.login(account, pass, gps_lat, gps_lon);
                    call2.enqueue(new CustomCallBack<UserBean>() {
                        @Override
                        public void onSuccess(Call<UserBean> call, UserBean bean) {
                            dismissDialog(loadingDialog);
                            // The typed password, and the city copied into city_name, are set on
                            // the bean before saveUser stores it.
                            bean.setPassword(pass);
                            bean.setCity_name(bean.getCity());
                            saveUser(bean);
                            displayUIOnLoginSuccess(pass);
                            // A normal login goes straight to loginSuccess; in Facebook-connect
                            // mode, loginSuccess runs only once the connect request succeeds.
                            if (loginType.equals(LOGIN_TYPE_NORMAL)) {
                                loginSuccess();
                            } else if (loginType.equals(LOGIN_TYPE_CONNECT_FACEBOOK)) {
                                connectFacebookWithUserId(account, pass);
                            }
                            // A separate RestClient.login overload that takes the LOGIN service
                            // type string; its result is not observed here.
                            RestClient.login(StartServiceType.TYPE.LOGIN.toString());
                            isLoginError = false;
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            dismissDialog(loadingDialog);
                            displayUIOnLoginError();
                            // Error codes are compared as strings: 107 offers an account restore,
                            // 128 reports a renamed account, and 127 shows the server message as
                            // it is.
                            if ("107".equals(errorBean.getErrcode())) {
                                showDialogRestoreAccount(account, pass);
                            } else if ("128".equals(errorBean.getErrcode())) {
                                // the new user name follows the last colon of the message
                                String errorMsg = errorBean.getErrmsg();
                                // For a message ending in ": newname" this yields "newname"; with
                                // no colon, lastIndexOf returns -1 and the whole trimmed message
                                // is used.
                                final String newUserName = errorMsg.substring(errorMsg.lastIndexOf(":") + 1).trim();
                                showUsernameChangedDialog(newUserName);
                            } else if ("127".equals(errorBean.getErrcode())) {
                                showErrorPrompt(errorBean.getErrmsg());
                            } else if (errorBean.errmsg.contains("org.apache.http.NoHttpResponseException")
                                    || errorBean.getErrmsg().contains("server")
                                    || errorBean.getErrmsg().contains("java.net.UnknownHostException")) {
                                // Messages that mention a missing HTTP response, an unknown host
                                // or the word server are treated as connection problems and show
                                // the generic request-failed text instead of the raw message.
                                showErrorPrompt(R.string.request_failed);
                            } else {
                                // Only this fallback branch sets isLoginError and calls
                                // onLoginError.
                                isLoginError = true;
                                onLoginError();
                                showErrorPrompt(errorBean.getErrmsg());
                            }
                        }


                        @Override
                        public void onFinish(Call<UserBean> call) {
                            super.onFinish(call);
                            // dismissDialog checks isShowing, so this second dismissal after
                            // onSuccess or onError does nothing.
                            dismissDialog(loadingDialog);
                        }

                        @Override
                        public void onFailure(Call<UserBean> call, Throwable t) {
                            super.onFailure(call, t);
                            dismissDialog(loadingDialog);
                            showErrorPrompt(R.string.request_failed);
                        }
                    });
                }
            };
            // A new manager is created for each attempt, and the login request starts only from
            // its callback.
            new LocationCustomManager().getGPS(mCallback);
        }
    }

    /**
     * Shared end of the normal-login, Facebook-connect and account-restore success paths. It
     * resumes an unhandled payment setup, then picks the next page: when the years page is
     * enabled, golden users go straight to main and all others see ShowYear flagged as coming from
     * login.
     */
    protected void loginSuccess() {
        ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        PaymentService paymentService = Utils.getPaymentService();
        if (paymentService != null && paymentService.isUnhandPayment()) {
            paymentService.startSetup();
        }
        if (ViewUtils.getBoolean(R.bool.app_show_years_page)) {
            if (getSignedInUser().isGolden()) {
                boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                ActivityUtils.getInstance().openPageMain(this, true, isAppSupportPatternLock);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_login", true);
                openPage("ShowYear", bundle);
            }
        } else {
            boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
            ActivityUtils.getInstance().openPageMain(this, true, isAppSupportPatternLock);
        }
        // The login activity finishes here, after the next page has been opened.
        dismissDialog(loadingDialog);
        finish();
    }

    private void connectFacebookWithUserId(final String account, final String pass) {
        // Uses the Facebook id and token held in the FacebookBean singleton at the time of the
        // call.
        String id = FacebookBean.getInstance().getFacebook_id();
        String token = FacebookBean.getInstance().getFacebook_token();
        call3 = HttpApiClient.facebookConnect(id, token);
        call3.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                loginSuccess();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Follows the login error routing, but with no 127 or 128 case and no onLoginError
                // call; other errors show the raw server message.
                if ("107".equals(errorBean.getErrcode())) {
                    showDialogRestoreAccount(account, pass);
                } else if (errorBean.errmsg.contains("org.apache.http.NoHttpResponseException")
                        || errorBean.getErrmsg().contains("server")
                        || errorBean.getErrmsg().contains("java.net.UnknownHostException")) {
                    showErrorPrompt(R.string.http_tips_request_failed);
                } else {
                    showErrorPrompt(errorBean.errmsg);
                }
            }
        });
    }

    private void showDialogRestoreAccount() {
        mRestoreAccountDialog = new Dialog(mContext, R.style.Transparent);
        mRestoreAccountDialog.setContentView(R.layout.dialog_account_restore);
        mRestoreAccountDialog.show();
    }


    private void showUsernameChangedDialog(final String newUserName) {
        final String title = getString(R.string.change_username_title_when_not_logged);
        // The new name is formatted into the message string resource.
        final String msg = getString(R.string.tips_change_username_successful, newUserName);
        showUsernameChangedDialog(title, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUsernameChanged(newUserName);
            }
        });
    }

    /**
     * Asks whether to reactivate the account. Confirming sends enableAccount with the same
     * credentials and, on success, saves the user and continues through loginSuccess like a normal
     * login.
     */
    private void showDialogRestoreAccount(final String account, final String pass) {
        new CustomAlertDialog(LoginController.this).builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.reactive_dialog_tips_account)
                .setTitle(R.string.reactive_dialog_title)
                .setPositiveButton(R.string.label_restore_reactive, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingDialog.show();
                        call = RestClient.enableAccount(account, pass);
                        call.enqueue(new CustomCallBack<UserBean>() {
                            @Override
                            public void onSuccess(Call<UserBean> call, UserBean response) {
                                dismissDialog(loadingDialog);
                                displayUIOnLoginSuccess(pass);
                                response.setPassword(pass);
                                saveUser(response);
                                loginSuccess();
                            }

                            @Override
                            public void onFailure(Call<UserBean> call, Throwable t) {
                                super.onFailure(call, t);
                                dismissDialog(loadingDialog);
                                showErrorPrompt(R.string.http_tips_request_failed);
                            }

                            @Override
                            public void onFinish(Call<UserBean> call) {
                                super.onFinish(call);
                                if (loadingDialog != null) {
                                    loadingDialog.cancel();
                                }
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                dismissDialog(loadingDialog);
                                showErrorPrompt(R.string.http_tips_request_failed);
                            }
                        });
                        // When the user cancels the progress dialog, the pending enable-account
                        // request is cancelled too.
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                call.cancel();
                            }
                        });
                    }
                }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        }).show();
    }

    /**
     * Resolves the resource id and passes it to the string overload, so onShowErrorPrompt runs in
     * both cases.
     */
    protected void showErrorPrompt(int str) {
        showErrorPrompt(mResources.getString(str));
    }

    protected void showErrorPrompt(String str) {
        onShowErrorPrompt();
        ToastUtils.textToast(str, ToastUtils.TOAST_LEVEL_FAIL);
    }

    /**
     * Constructing one registers the TextWatcher, and the instance holds no state. Flag 0 sends
     * afterTextChanged to the account hook and flag 1 to the password hook, while any other value
     * only reaches onTextChanged.
     */
    protected class CustomTextWatcher {
        public CustomTextWatcher(EditText mEditText, final int accountOrPassFlag) {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Qualified with LoginController.this because the TextWatcher's own
                    // onTextChanged has the same name.
                    LoginController.this.onTextChanged(accountOrPassFlag, s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (accountOrPassFlag == 0) {
                        afterAccountTextChanged(s);
                    } else if (1 == accountOrPassFlag) {
                        afterPassTextChanged(s);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Null-safe and does nothing when the dialog is hidden, so callers may call it several times
     * for one request.
     */
    private void dismissDialog(CustomProgressDialog loadingDialog) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Cancels whichever of the three requests were started, then drops the dialog and the callback
     * references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != call) {
            call.cancel();
        }
        if (null != call2) {
            call2.cancel();
        }
        if (null != call3) {
            call3.cancel();
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (null != mCallback)
            mCallback = null;
        if (null != mFbLoginCallback)
            mFbLoginCallback = null;

        new LocationCustomManager().clearCallback();
    }
}
