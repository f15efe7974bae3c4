/*
 * Shared base for registration screens, validating input and running sign-up. Subclasses build
 * their views in initUI, receive per-field edits through CustomTextWatcher and onTextChanged, and
 * check fields with checkEmail, checkUserName and checkPassword, which keep the isEmailRight,
 * isUserNameRight and isPasswordNone flags up to date. doRegister runs checkUserInput, which also
 * stores the inputs in the RegisterBean singleton, then sends the register request. On success the
 * RegisterBean details are copied onto the returned user, the user is saved, the Facebook avatar
 * may be uploaded, and registerDone opens profile setup and clears RegisterBean. Server error
 * messages are routed by keyword to the overridable error hooks.
 */
package app.velvoria.hookup.basic.sign.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.basic.main.activity.InitUserProfileActivity;
import app.velvoria.hookup.basic.main.cache.RetentionCache;
import app.velvoria.hookup.basic.model.RegisterBean;
import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.NewAllPhotosBean;
import app.velvoria.hookup.lib.bean.facebook.FacebookBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileAboutBean;
import app.velvoria.hookup.lib.config.ACacheKeyConfig;
import app.velvoria.hookup.lib.config.ActivityIntentConfig;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.lib.config.PageConfig;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.event.AvatarUpdatedEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.service.StartServiceType;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.HttpUtils;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

public abstract class AccountController extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig, PageConfig, ACacheKeyConfig, TextView.OnEditorActionListener {
    /**
     * Field types passed to CustomTextWatcher and handed back as the type argument of
     * onTextChanged.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_USER_NAME = 1;
    public static final int TYPE_PASSWORD = 2;

    protected CustomProgressDialog loadingDialog;
    /**
     * call holds the register request and call1 the avatar upload started after a successful
     * registration.
     */
    protected Call call, call1;
    protected boolean isEmailRight = false;
    protected boolean isUserNameRight = false;
    /**
     * True while the password is not known to be acceptable; the checks and error hooks set it
     * back to true on any rejection.
     */
    protected boolean isPasswordNone = true;
    protected boolean isAgreedAgreement = false;
    protected boolean isEmailAndNameSame = false;
    /**
     * Upper limit on username length, read from a resource and enforced while typing by
     * userNameFilter.
     */
    protected int userNameMaxLen = ViewUtils.getInteger(R.integer.register_user_name_limit);

    protected void checkEmailAndNameIsSame(String email, String userName) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(userName)) {
            String[] emailPrefix = email.split("@");
            if (emailPrefix.length > 0 && !TextUtils.isEmpty(emailPrefix[0])) {
                if (userName.equals(emailPrefix[0])) {
                    isEmailAndNameSame = true;
                } else {
                    isEmailAndNameSame = false;
                }
            }
        } else {
            isEmailAndNameSame = false;
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        initUI();
    }

    /**
     * Returning null keeps the typed text as is; returning "" drops it. Once the edit end reaches
     * userNameMaxLen, the source is cut to the room left under that limit, or dropped when none is
     * left, and is then checked for special characters.
     */
    protected InputFilter userNameFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (TextUtils.isEmpty(source)) {
                return "";
            }

            //过滤特殊字符
            String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";//要过滤掉的字符
            Pattern pattern = Pattern.compile(speChat);
            Matcher matcher = pattern.matcher(source.toString());

            //用于匹配最大长度截取
            CharSequence cut = null;
            // The cut only applies once the end of the replaced range reaches the limit. For
            // example, with a limit of 12 and 12 characters already typed at the end, keep is 12 -
            // 12 = 0 and the input is dropped. With 14 characters and range 10 to 14 being
            // replaced by "abcd", keep is 12 - (14 - 4) = 2 and the input becomes "ab".
            if (dend >= userNameMaxLen) {
                int keep = userNameMaxLen - (dest.length() - (dend - dstart));
                if (keep <= 0) {
                    return "";
                }
                //长度大于规定长度直接截取
                if (source.length() > keep) {
                    cut = source = source.toString().substring(0, keep);
                    // The matcher is rebuilt on the shortened text, so only the characters that
                    // will actually be kept are checked for special characters.
                    matcher = pattern.matcher(source.toString());
                }
            }

            //含特殊字符或空格时不允许输入
            if (matcher.find() || " ".equals(source.toString()) || "　".equals(source.toString())) {
                return "";
            } else {
                // Null when nothing was cut, telling the EditText to accept the source unchanged;
                // otherwise the shortened text replaces it.
                return cut;
            }
        }
    };

    /**
     * Turns the two agreement labels inside the TextView's current text into clickable links. Both
     * label strings must appear in that text, because indexOf would give -1 and setSpan would
     * reject the range.
     */
    protected void initAgreement(TextView tvAgreement) {
        String text = tvAgreement.getText().toString();
        SpannableString SpannableInfo = new SpannableString(text);
        String termsOfService = ViewUtils.getString(R.string.label_service_agreement);
        String privacyPolicy = ViewUtils.getString(R.string.label_privacy_policy);
        SpannableInfo.setSpan(new Clickable(onServiceAgreementClick),
                text.indexOf(termsOfService),
                text.indexOf(termsOfService) + termsOfService.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableInfo.setSpan(new Clickable(onPrivacyPolicyClick),
                text.indexOf(privacyPolicy),
                text.indexOf(privacyPolicy) + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(SpannableInfo);
        // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent highlight
        // keeps the tapped link from being tinted.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(ViewUtils.getColor(R.color.transparent));
    }

    /**
     * Link span that forwards taps to a View.OnClickListener and draws its text in the theme color
     * with no underline.
     */
    public class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ViewUtils.getColor(R.color.text_theme));
        }
    }

    /**
     * Attaches a TextWatcher that forwards only onTextChanged, tagged with the field type, to the
     * fragment's abstract onTextChanged, so one handler can serve every field.
     */
    protected class CustomTextWatcher {
        public CustomTextWatcher(EditText mEditText, final int type) {
            mEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    AccountController.this.onTextChanged(type, text, start, before, count);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected abstract void initUI();

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Shows the error prompt and sends nothing when checkUserInput reports a problem. Otherwise it
     * shows the loading dialog and starts the register request. register() takes no arguments; the
     * inputs were put into RegisterBean just before by checkUserInput. The optional callback
     * learns the outcome.
     */
    protected void doRegister(String email, String userName, String password, final NewWorkCallback newWorkCallback){
        String errorReport = checkUserInput(email, userName, password);
        if(!TextUtils.isEmpty(errorReport)){
            showErrorPrompt(errorReport);
        }else{
            if(loadingDialog != null && !loadingDialog.isShowing()){
                loadingDialog.show();
            }
            call = HttpApiClient.register();
            call.enqueue(new CustomCallBack<UserBean>() {

                @Override
                public void onSuccess(Call<UserBean> call, UserBean userBean) {
                    // A successful registration proves all three fields were accepted, so the
                    // flags are set to match before the user record is filled in.
                    isPasswordNone = false;
                    isEmailRight = true;
                    isUserNameRight = true;
                    userBean.setUsername(RegisterBean.getInstance().getUsername());
                    userBean.setPassword(RegisterBean.getInstance().getPassword());
                    userBean.setAge_day(RegisterBean.getInstance().getAge_day());
                    userBean.setAge_month(RegisterBean.getInstance().getAge_month());
                    userBean.setAge_year(RegisterBean.getInstance().getAge_year());
                    userBean.setCity(RegisterBean.getInstance().getCity());
                    userBean.setCity_name(RegisterBean.getInstance().getCityName());
                    // 地区城市
                    userBean.setState(RegisterBean.getInstance().getState());
                    userBean.setState_name(RegisterBean.getInstance().getStateName());
                    userBean.setState_short_name(RegisterBean.getInstance().getStateShortName());
                    userBean.setCountry(RegisterBean.getInstance().getCountry());
                    userBean.setCountry_name(RegisterBean.getInstance().getCountryName());
                    userBean.setGender(String.valueOf(RegisterBean.getInstance().getGender()));
                    userBean.setAge(String.valueOf(RegisterBean.getInstance().getAge()));

                    // Resolves the guest flag from the app_has_gold boolean resource rather than
                    // from the server response.
                    if (getResources().getBoolean(R.bool.app_has_gold)) {
                        userBean.setIsGuest(1);
                    } else {
                        userBean.setIsGuest(0);
                    }

                    userBean.setFacebookId(FacebookBean.getInstance().getFacebook_id());
                    userBean.setMatch_age_max(StringUtils.toInt(RegisterBean.getInstance().getMaxage()));
                    userBean.setMatch_age_min(StringUtils.toInt(RegisterBean.getInstance().getMinage()));
                    userBean.setMatch_gender(String.valueOf(RegisterBean.getInstance().getLookingfor()));
                    userBean.setState(RegisterBean.getInstance().getState());
                    userBean.setEmail(RegisterBean.getInstance().getEmail());
                    userBean.setMessage_notice_on("1");
                    userBean.setAgreeServiceAndPrivacy(isAgreedAgreement);
                    if (!TextUtils.isEmpty(RegisterBean.getInstance().getGps_zip())) {
                        userBean.setZip(RegisterBean.getInstance().getGps_zip());
                    }
                    saveUser(userBean);

                    // With a Facebook avatar, registerDone runs only after the upload finishes or
                    // fails; without one it runs at once. In both cases newWorkCallback.onSuccess
                    // below fires immediately, without waiting for the upload.
                    if(FacebookBean.getInstance() != null && !TextUtils.isEmpty(FacebookBean.getInstance().getAvator())){
                        uploadPublicPhotos(FacebookBean.getInstance().getAvator(), userBean);
                    }else{
                        registerDone(userBean);
                    }

                    if (newWorkCallback != null) {
                        newWorkCallback.onSuccess();
                    }
                }

                @Override
                public void onFailure(Call<UserBean> call, Throwable t){
                    super.onFailure(call, t);
                    showErrorPrompt(ViewUtils.getString(R.string.tips_network_unreachable));
                    if (newWorkCallback != null) {
                        newWorkCallback.onFailure();
                    }
                }

                @Override
                public void onFinish(Call<UserBean> call) {
                    super.onFinish(call);
                    loadingDialog.cancel();
                    if (newWorkCallback != null) {
                        newWorkCallback.onFinish();
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Only the first error entry is inspected. A message naming both email and
                    // username is checked first; otherwise the first keyword found among email,
                    // username and password picks the hook. These four matched cases return early,
                    // so newWorkCallback.onError runs only for unmatched messages or a top-level
                    // errmsg.
                    if (errorBean.getErrs() != null && !TextUtils.isEmpty(errorBean.getErrs().get(0).getErrmsg())) {
                        String errMsg = errorBean.getErrs().get(0).getErrmsg();
                        showErrorPrompt(errMsg);
                        if(errMsg.toLowerCase().contains("email") && errMsg.toLowerCase().contains("username")){
                            isEmailAndNameSame = true;
                            onUserNameAndEmailError(errMsg);
                            return;
                        }else if(errMsg.toLowerCase().contains("email")){
                            isEmailRight = false;
                            onEmailError(errMsg);
                            return;
                        } else if (errMsg.toLowerCase().contains("username")) {
                            isUserNameRight = false;
                            onUserNameError(errMsg);
                            return;
                        } else if (errMsg.toLowerCase().contains("password")) {
                            isPasswordNone = true;
                            onPasswordError(errMsg);
                            return;
                        }
                    }  else if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                        showErrorPrompt(errorBean.getErrmsg());
                        onEmailError(errorBean.getErrmsg());
                    }
                    if (newWorkCallback != null) {
                        newWorkCallback.onError();
                    }
                }
            });
        }
    }

    /**
     * Returns "" when registration may proceed. Later checks overwrite earlier ones, so only one
     * message is returned, in this priority: a password over 30 characters, then a blocked VPN,
     * then a missing agreement. The three inputs are stored in RegisterBean even when an error is
     * returned.
     */
    protected String checkUserInput(String email, String userName, String password) {
        String errorReport = "";

        if (!isAgreedAgreement) {
            errorReport = ViewUtils.getString(R.string.tips_agreement_is_requested);
        }
        if (HttpUtils.isVpnConnected() && !ViewUtils.getBoolean(R.bool.app_support_vpn_register)) {
            errorReport = ViewUtils.getString(R.string.tips_vpn_register);
        }

        RegisterBean.getInstance().setEmail(email);
        RegisterBean.getInstance().setUsername(userName);
        RegisterBean.getInstance().setPassword(password);

        if (password.length() > 30) {
            errorReport = ViewUtils.getString(R.string.tips_password_too_long);
        }
        return errorReport;
    }

    /**
     * Uploads the avatar by URL and then finishes registration. Failure and error also call
     * registerDone, so the upload can never block sign-up. On success the returned pictures are
     * added to the user's profile before it is saved.
     */
    private void uploadPublicPhotos(String avator, final UserBean user){
        call1 = RestClient.uploadPhotoFromUrl(avator);
        call1.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
                user.getComplete_profile_info().getPictures().addAll(response.getPicture());
                saveUser(user);
                registerDone(user);
                //如果当前User的图片大于等于1，则发送头像更新事件
                if(App.getSignedInUser().getComplete_profile_info().getPictures() != null
                        && App.getSignedInUser().getComplete_profile_info().getPictures().size() >= 1){
                    EventUtils.post(new AvatarUpdatedEvent(false));
                }
            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                registerDone(user);
            }

            @Override
            public void onError(BaseBean errorBean) {
                registerDone(user);
            }
        });
    }

    /**
     * Saves the user, opens the next screen, then discards the RegisterBean singleton. Clearing it
     * after the details were copied onto userBean matters, because nothing later re-reads it here.
     * It then starts the login service and logs the success event with the user id.
     */
    protected void registerDone(UserBean userBean){
        saveUser(userBean);
        openNextPage();
        RegisterBean.getInstance().clear();
        RegisterBean.setRegisterBean(null);
        RestClient.login(StartServiceType.TYPE.LOGIN.toString());

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_success", "Yes");
        eventValues.put("af_param_1", userBean.getUsr_id());
        //Appsflyer
        AppsFlyerLib.getInstance().trackEvent(App.getInstance(), "af_login", eventValues);
        //Analytics
        AnalyticsHelper.logEvent("register_successful");
        if (ViewUtils.getBoolean(R.bool.app_need_save_data_after_reg)) {
            RetentionCache.setFirstInTime(mContext);
        }
    }

    protected void openNextPage(){
        new UserProfileAboutBean();
        Bundle bundle = new Bundle();
        ActivityUtils.getInstance().switchActivity(mContext, InitUserProfileActivity.class, bundle);
        // Finishing the host activity removes the registration screens from the back stack.
        mActivity.finish();
    }

    /**
     * Hooks called from the register error handler after the flags are set; subclasses override
     * them to mark the offending field. The base versions only reset the same flags.
     */
    protected void onUserNameAndEmailError(String errMsg){

    }

    protected void onEmailError(String errMsg){
        isEmailRight = false;
    }

    protected void onUserNameError(String errMsg){
        isUserNameRight = false;
    }

    protected void onPasswordError(String errMsg){
        isPasswordNone = true;
    }

    protected abstract void onTextChanged(int type, CharSequence text, int start, int before, int count);

    /**
     * Returns "" and sets isEmailRight when the email is non-empty and passes
     * StringUtils.emailFormat. An empty value gets the required-field message; a non-empty invalid
     * one gets the format message.
     */
    protected String checkEmail(String email) {
        String errorStr = "";
        if (!TextUtils.isEmpty(email) && StringUtils.emailFormat(email)) {
            isEmailRight = true;
        } else {
            isEmailRight = false;
            if(TextUtils.isEmpty(email)) {
                errorStr = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email_address));
            } else {
                errorStr = ViewUtils.getString(R.string.tips_email_format_invalid);
            }
        }
        return errorStr;
    }

    /**
     * Returns "" on success. A non-empty name under 6 characters gets the too-short message, a
     * longer one of the wrong format the invalid message.
     */
    protected String checkUserName(String userName) {
        String errorStr = "";
        if (!TextUtils.isEmpty(userName) && StringUtils.usernameFormat(userName) && userName.length() >= 6) {
            isUserNameRight = true;
        } else {
            isUserNameRight = false;
            if(TextUtils.isEmpty(userName)) {
                errorStr = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_username));
            } else {
                if(userName.length() >= 6){
                    errorStr = ViewUtils.getString(R.string.tips_item_is_invalid, ViewUtils.getString(R.string.label_username));
                }else {
                    errorStr = ViewUtils.getString(R.string.tips_username_Less);
                }
            }
        }
        return errorStr;
    }

    /**
     * A password that passes the format check is accepted whatever else holds. For a rejected one,
     * the message comes from its length: empty gives the required message, under 6 gives too
     * short, over 30 gives too long. Any other length, such as a 7-character value the format
     * check refuses, gets the tips_password_blank message.
     */
    protected String checkPassword(String password) {
        String errorStr = "";
        if (StringUtils.passwordFormat(password)) {
            isPasswordNone = false;
        } else if (password.length() == 0) {
            isPasswordNone = true;
            errorStr = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.Password));
        } else {
            isPasswordNone = true;
            if(password.length() < 6) {
                errorStr = ViewUtils.getString(R.string.tips_password_less);
            } else if(password.length() > 30) {
                errorStr = ViewUtils.getString(R.string.tips_password_too_long);
            } else {
                errorStr = ViewUtils.getString(R.string.tips_password_blank);
            }
        }
        return errorStr;
    }

    /**
     * Opens the Settings page with a target page and tab; the two agreement handlers differ only
     * in the target_tab value.
     */
    protected View.OnClickListener onPrivacyPolicyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle data = new Bundle();
            data.putInt("extra_target_page", 274);
            data.putInt("target_tab", 273);
            openPage("Settings", data);
        }
    };

    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle data = new Bundle();
            data.putInt("extra_target_page", 274);
            data.putInt("target_tab", 272);
            openPage("Settings", data);
        }
    };

    @Override
    public void onDetach() {
        // Cancelling the register request stops its callbacks from running once the fragment is
        // detached; they call getResources and show prompts, which need an attached fragment.
        EventUtils.unregisterEventBus(this);
        if(call != null){
            call.cancel();
        }
        super.onDetach();
    }

    /**
     * Outcome notifications for doRegister. onSuccess fires when the server accepts the request,
     * onFailure on a network failure, onError only for error messages not matched to a field, and
     * onFinish from the request's finish handler.
     */
    public interface NewWorkCallback {
        void onSuccess();
        void onError();
        void onFailure();
        void onFinish();
    }
}
