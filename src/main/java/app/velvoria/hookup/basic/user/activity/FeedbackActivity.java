/*
 * Collects feedback text and, when the is_email_requested extra is set, an email address, then
 * posts both through RestClient.feedbackSuggestion. Text watchers on both fields recompute the
 * validity flags in updateSendMenu. checkRequestField reads those flags to show a toast and focus
 * the failing field, and httpSendFeedback sends only after that check passes and the trimmed text
 * is non-empty. The call and its progress dialog are kept in fields so onDestroy can cancel and
 * dismiss them. On success a dialog confirms, and its OK button sets RESULT_OK and finishes.
 */
package app.velvoria.hookup.basic.user.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.config.ActivityIntentConfig;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.EmailAutoCompleteTextView;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_feedback")
public class FeedbackActivity extends ToolbarActivity implements ActivityIntentConfig {

    @BindViewById
    private EditText etSuggestion;
    @BindViewById
    private EmailAutoCompleteTextView etEmail;
    @BindViewById
    private TextView tvEmailLabel;
    @BindViewById
    private TextView btnSend;
    @BindViewById
    private TextView tvTipsText;

    /**
     * Created anew on each send; onFinish and onDestroy dismiss it.
     */
    private CustomProgressDialog loadingDialog = null;
    /**
     * Latest feedback request, kept so onDestroy can cancel it.
     */
    private Call<BaseBean> call = null;

    /**
     * From the is_email_requested extra; when false the email views are hidden and the email is
     * not checked before sending.
     */
    private boolean isEmailRequested = false;
    private String intentUsername;

    /**
     * These validity flags are written only by updateSendMenu, which runs after each edit to
     * either field; all of them start false.
     */
    private  boolean isContentRight ;
    private boolean isEmailRight ;
    private boolean isEmailInvalid;
    /**
     * Gates the toolbar send item in onOptionsItemSelected.
     */
    private boolean isEnableSend;

    @Override
    protected void getExtraData() {
        Intent it = getIntent();
        if (it != null) {
            // Missing extras leave the email hidden and intentUsername null.
            isEmailRequested = it.getBooleanExtra("is_email_requested", false);
            intentUsername = it.getStringExtra("intent_username");
        }
    }

    @Override
    protected void initUI() {
        if (!isEmailRequested) {
            tvEmailLabel.setVisibility(View.GONE);
            etEmail.setVisibility(View.GONE);
        } else {
            tvEmailLabel.setVisibility(View.VISIBLE);
            etEmail.setVisibility(View.VISIBLE);
            // Prefills the email with the trimmed username only when it has non-whitespace text.
            if (!TextUtils.isEmpty(intentUsername)
                    && !TextUtils.isEmpty(intentUsername.trim())) {
                etEmail.setText(intentUsername.trim());
            }
            // Places the cursor after any prefilled text; with no prefill the position is 0.
            etEmail.setSelection(etEmail.getText().length());
        }

        // Both fields share the same behaviour: after each edit, updateSendMenu recomputes the
        // flags.
        etSuggestion.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSendMenu();
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSendMenu();
            }
        });

        String support = ViewUtils.getString(R.string.reset_password_describe4);
        // The support string is formatted into the tips text as its argument.
        tvTipsText.setText(ViewUtils.getString(R.string.tips_feedback_summary, support));
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN keeps only the icon's shape and fills it with the navigation colour.
        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        setCenterTitle(R.string.label_feedback);
    }

    private void updateSendMenu() {
        isContentRight = !TextUtils.isEmpty(etSuggestion.getText().toString());
        String email = etEmail.getText().toString();
        isEmailRight = !TextUtils.isEmpty(email);
        // True when StringUtils.emailFormat rejects the string.
        isEmailInvalid  = !StringUtils.emailFormat(email);

        if (isEmailRequested) {
            // With an email requested, sending needs text plus either a non-empty email or one
            // that emailFormat rejects; without a request, text alone is enough.
            isEnableSend = (isContentRight && (isEmailRight || isEmailInvalid));
        } else {
            isEnableSend = isContentRight;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem saveMenuItem = menu.findItem(R.id.action_send);
        // On every menu preparation the send item is made visible and its action view's first
        // child is enabled.
        saveMenuItem.setVisible(true);
        // The action view is cast to ViewGroup, so the menu layout must give action_send an action
        // view whose first child is the clickable button.
        View view = MenuItemCompat.getActionView(saveMenuItem);
        ((ViewGroup) view).getChildAt(0).setEnabled(true);

        ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on the action view call httpSendFeedback directly, without the isEnableSend
                // check used in onOptionsItemSelected; checkRequestField still guards the send.
                httpSendFeedback();
            }
        });
        btnSend.setEnabled(true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_send:
                // Sends only when updateSendMenu last found the fields acceptable.
                if (isEnableSend) {
                    httpSendFeedback();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void httpSendFeedback() {
        // Stops with a toast and focus on the first failing field.
        if (!checkRequestField()) {
            return;
        }

        ScreenUtils.hideSoftKeyboardIfShow(this);
        CharSequence feedbackContent = etSuggestion.getText();
        // Text of only spaces passes isContentRight but is caught here by trimming. Example: "   "
        // is non-empty, trims to length 0, and the content-request toast shows.
        if (feedbackContent == null || feedbackContent.toString().trim().length() == 0) {
            ToastUtils.textToast(R.string.tips_feedback_content_request);
            return;
        }

        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        // Cancelable, so the user can dismiss it with the back key.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // The email field's text is sent whether or not the field is shown.
        call = RestClient.feedbackSuggestion(etEmail.getText().toString(), feedbackContent.toString());
        call.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call call, BaseBean response) {
                closeKeyBoard();

                final CustomAlertDialog dialog = new CustomAlertDialog(mActivity);
                dialog.builder()
                        .setTitle(R.string.feedback_success_title)
                        .setMsg(R.string.feedback_success_content)
                        .setPositiveButton(R.string.OK, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Lets the caller see in onActivityResult that feedback was sent.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                dialog.show();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.textToast(R.string.network_unavailable);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // The progress dialog is dismissed here, not in onSuccess, onFailure or onError.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Shows the error message the server returned in the bean.
                ToastUtils.textToast(errorBean.getErrmsg());
            }
        });
    }

    private boolean checkRequestField() {
        boolean result = false;
        // Email problems are reported before missing text, and an empty email takes priority over
        // an invalid one.
        if (isEmailRequested && (!isEmailRight || isEmailInvalid)) {
            String tips = "";
            if (!isEmailRight) {
                tips = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email));
            } else if (isEmailInvalid) {
                tips = ViewUtils.getString(R.string.tips_item_is_invalid, ViewUtils.getString(R.string.label_email));
            }
            ToastUtils.textToast(tips, ToastUtils.TOAST_LEVEL_FAIL);
            etEmail.requestFocus();
            // Focusing the failing field and opening the keyboard lets the user correct it at
            // once.
            ScreenUtils.showSoftKeyboard(this);
        } else if (!isContentRight) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_describe_requested), ToastUtils.TOAST_LEVEL_FAIL);
            etSuggestion.requestFocus();
            ScreenUtils.showSoftKeyboard(this);
        }
        else {
            result = true;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClickEvent(ids = { "btnSend" })
    public void onClickEvent(View view) {
        // The layout's send button uses the same path, skipped when ViewUtils.isFastClick returns
        // true.
        if (!ViewUtils.isFastClick()) {
            httpSendFeedback();
        }
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            // Cancels any request still in flight when the page goes away.
            call.cancel();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            // A dialog still showing at destruction would leak its window, so it is dismissed
            // first.
            loadingDialog.dismiss();
        }

        super.onDestroy();
    }
}
