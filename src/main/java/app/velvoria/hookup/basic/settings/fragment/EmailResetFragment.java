/*
 * Lets a signed-in user change the account email. Two email fields that must match, plus the
 * current password, are checked locally and then sent to the server. Text listeners strip unwanted
 * characters as the user types and invalidate the options menu, which makes onPrepareOptionsMenu
 * bind the save button's click handler again. That handler, the menu item and the keyboard's Done
 * action all lead to httpRestEmail. On success the cached signed-in user is updated and saved, a
 * ResetEmailEvent is posted, and a blocking dialog leads to back(), which asks the host's
 * OnPageChangeListener to leave this page.
 */
package app.velvoria.hookup.basic.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.basic.settings.listener.OnPageChangeListener;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.event.ResetEmailEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.view.ThemeImageView;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.BeautyEditText;
import app.velvoria.hookup.lib.widget.BeautyEmailEditText;

import retrofit2.Call;

public class EmailResetFragment extends BaseFragment {
    /**
     * Created in viewCreated, shown by httpRestEmail once validation passes, and dismissed in the
     * request callback's onFinish, so httpRestEmail relies on the view having been created first.
     */
    private CustomProgressDialog mLoadingNormalDialog;
    private MenuItem saveMenuItem;
    @BindViewById
    private BeautyEmailEditText betNewEmail;
    @BindViewById
    private BeautyEmailEditText betConfirmEmail;
    @BindViewById
    private BeautyEditText betPassword;
    @BindViewById
    private ThemeImageView ivSeeLoginPd;
    @BindViewById
    private ImageView ivClearPassword;
    /**
     * Copied from the EXTRA_FROM argument in onCreate; it stays null when the fragment has no
     * arguments.
     */
    private String mExtraFromPage;
    /**
     * Tracks whether the password field renders plain text; only the ivSeeLoginPd branch of
     * onClickEvent flips it, and it starts false.
     */
    private boolean isShowPassword;
    /**
     * Set in onAttach from the host context; back() navigates through it, so the host must
     * implement OnPageChangeListener.
     */
    private OnPageChangeListener mListener;

    public EmailResetFragment() {
    }

    /**
     * Factory that stores paramFrom under EXTRA_FROM in the arguments bundle, where onCreate reads
     * it back; arguments are restored by the framework when the fragment is re-created.
     */
    public static EmailResetFragment getInstance(String paramFrom) {
        EmailResetFragment fragment = new EmailResetFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_FROM", paramFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an OnPageChangeListener fails here with a RuntimeException naming the
        // context, rather than later at the first navigation call.
        try {
            mListener = (OnPageChangeListener)context;
        } catch (Exception e) {
            throw new RuntimeException(context.toString()
                    + " must implement OnPageChangeListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs again after every supportInvalidateOptionsMenu from the text listeners, so the save
        // item is made visible and its button handler is bound again each time.
        saveMenuItem = menu.findItem(R.id.action_setting_ok);
        saveMenuItem.setVisible(true);
        menu.findItem(R.id.action_message).setVisible(false);

        //set click even
        final View actionView =  MenuItemCompat.getActionView(saveMenuItem);
        ((ViewGroup)actionView).getChildAt(0).setEnabled(true);
        ((ViewGroup)actionView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRestEmail();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the save item is consumed here, and httpRestEmail returns true on every path; any
        // other item goes to the superclass.
        return id == R.id.action_setting_ok ? httpRestEmail() : super.onOptionsItemSelected(item);
    }

    /**
     * Validates in this order: the new email is non-empty, the confirmation equals it, and the
     * password has at least six characters. It stops at the first failure with an error prompt.
     * Only when all checks pass does it show the loading dialog, hide the keyboard and enqueue
     * resetEmail. It returns true whatever happens, so menu callers always count the click as
     * handled. For example, the password "abc12" has length 5 and gets tips_password_less without
     * any request being sent.
     */
    private boolean httpRestEmail() {
        final String newEmail = betNewEmail.getContent();
        String confirmEmail = betConfirmEmail.getContent();
        if (TextUtils.isEmpty(newEmail)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_new_email_required));
            return true;
        }

        if (!confirmEmail.equals(newEmail)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_confirm_email_not_same));
            return true;
        }

        final String confirmPwd = betPassword.getContent();
        if (TextUtils.isEmpty(confirmPwd) || confirmPwd.length() < 6) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_password_less));
            return true;
        }

        //hide keyboard and show dialog
        mLoadingNormalDialog.show();
        if (ScreenUtils.isImeShow(mContext)) {
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        }
        // newEmail and confirmPwd are final so the anonymous callback can use newEmail when it
        // updates the cached user.
        HttpApiClient.resetEmail(newEmail, confirmPwd).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                //update email in user bean
                App.getSignedInUser().setEmail(newEmail);
                App.getSignedInUser().getComplete_profile_info().setVerified_email(0);  //Reset to 0, re-verify required
                // Persists the user only after both the email and the verified flag have changed,
                // so the saved copy describes the new, unverified address.
                App.saveUser(App.getSignedInUser());

                //EventBus post reset email event
                EventUtils.post(new ResetEmailEvent());

                //show alert dialog
                new CustomAlertDialog(mContext).builder()
                        .setMsg(R.string.tips_email_update_successful)
                        .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog cannot be cancelled by the back key or an outside
                                // touch, so this OK button is its only exit, and it always leaves
                                // the page through back().
                                back();
                            }
                        })
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .show();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // On a network-level failure the user sees a generic offline prompt, not the
                // throwable's message.
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // Dismissal sits here rather than in each outcome handler, so success, failure and
                // error paths share it as long as CustomCallBack calls onFinish for them.
                mLoadingNormalDialog.dismiss();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The server's errmsg is shown as-is, and the cached user is left unchanged.
                showErrorPrompt(errorBean.getErrmsg());
            }
        });
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the menu callbacks above are never invoked and the save button never
        // appears.
        setHasOptionsMenu(true);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mExtraFromPage = arguments.getString("EXTRA_FROM");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_email_reset, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Must exist before any path into httpRestEmail runs, because that method shows this
        // dialog without a null check once validation passes.
        mLoadingNormalDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);

        betNewEmail.setOnTextChangedListener(new BeautyEmailEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                String str = betNewEmail.getText().toString();
                // When filtering changes the text, the field is rewritten and the cursor is moved
                // to the end. If setText fires this listener again, the second pass finds nothing
                // to filter and stops.
                String filterStr = StringUtils.StringFilterNameSpace(str);
                if (!str.equals(filterStr)) {
                    betNewEmail.setText(filterStr);
                    if (!TextUtils.isEmpty(filterStr)) {
                        betNewEmail.getEditText().setSelection(filterStr.length());
                    }
                }
                // Invalidating makes onPrepareOptionsMenu run again, which binds the save button
                // handler again.
                getActivity().supportInvalidateOptionsMenu();
            }
        });
        betConfirmEmail.setOnTextChangedListener(new BeautyEmailEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                String str = betConfirmEmail.getText().toString();
                String filterStr = StringUtils.StringFilterNameSpace(str);
                if (!str.equals(filterStr)) {
                    betConfirmEmail.setText(filterStr);
                    betConfirmEmail.getEditText().setSelection(filterStr.length());
                }
                getActivity().supportInvalidateOptionsMenu();
            }
        });
        // Next on the new-email keyboard moves focus onward; only the password field's Done action
        // submits.
        betNewEmail.setEditViewIMOption(EditorInfo.IME_ACTION_NEXT);

        betPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                String str = betPassword.getText().toString();
                // The password uses a different filter from the email fields, with the same
                // rewrite-and-move-cursor pattern.
                String filterStr = StringUtils.StringFilterNumAndChar(str);
                if (!str.equals(filterStr)) {
                    betPassword.setText(filterStr);
                    if (!TextUtils.isEmpty(filterStr)) {
                        betPassword.getEditText().setSelection(filterStr.length());
                    }
                }
                String pwd = betPassword.getText().toString();
                // Reads the text again after filtering so the clear icon reflects what is left.
                // INVISIBLE keeps the icon's layout space while typing, whereas the focus listener
                // uses GONE.
                ivClearPassword.setVisibility(pwd.length() > 0 ? View.VISIBLE : View.INVISIBLE);

                getActivity().supportInvalidateOptionsMenu();
            }
        });
        betPassword.setEditViewIMOption(EditorInfo.IME_ACTION_DONE);
        betPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only Done submits; any other action returns false so default editor handling
                // goes on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    httpRestEmail();

                    handled = true;
                }
                return handled;
            }
        });
        betPassword.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {
            @Override
            public void onFocusChangeListener(View v, boolean hasFocus) {
                String pwd = betPassword.getContent();
                // The clear icon shows only while the field is focused and non-empty; on focus
                // loss it becomes GONE even if text remains.
                ivClearPassword.setVisibility(hasFocus && !TextUtils.isEmpty(pwd) ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClickEvent(ids = {"btnForgotPassword", "ivClearPassword","ivSeeLoginPd"})
    public void onClickEvent(View view) {
        // Ignores clicks once the fragment has no activity, and rapid repeats that
        // ViewUtils.isFastClick reports.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btnForgotPassword) {
            Bundle bundle = new Bundle();
            // Opens the ForgotPsw page with a bundle that carries feedback_topic.
            bundle.putInt("feedback_topic", 1);
            openPage("ForgotPsw", bundle);
        } else if (id == R.id.ivClearPassword) {
            betPassword.setText("");
        } else if (id == R.id.ivSeeLoginPd) {
            // Switches between masked and plain rendering and mirrors the state in the icon's
            // selected flag.
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                betPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                betPassword.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // Changing the transformation method can move the cursor, so the cursor is put back at
            // the end of the text.
            betPassword.getEditText().setSelection(betPassword.getEditText().getText().length());
        }
    }
    @Override
    public boolean back() {
        // Clears this page's entry, then switches from 263 to 257, the reverse of the change
        // OptionsFragment requests for btvEmailChange; returning true marks the back action as
        // handled.
        mListener.clearPage(263);
        mListener.onPageChange(263, 257);
        return  true;
    }
}
