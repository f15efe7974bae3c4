/*
 * Drives the third registration screen, where the user enters an email, a user name and a password
 * and ticks an agreement before registering. initUI wires text watchers, touch listeners and an
 * editor action to the three fields. Each edit lands in onTextChanged, which filters the text and
 * updates validity flags held by AccountController, along with the visibility of that field's
 * clear icon. onResume refills the email field and onPause caches it, so a typed email survives
 * leaving the screen. The continue button and the keyboard's done action both run onContinueClick,
 * which checks user name, email and password in that order and calls doRegister only when all
 * pass.
 */
package app.velvoria.hookup.basic.sign.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.model.RegisterBean;
import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.bean.facebook.FacebookBean;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.view.ThemeImageView;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

public class StepThreeFragment extends AccountController {

    /**
     * Keys passed to each CustomTextWatcher in initUI; onTextChanged branches on them to know
     * which field changed.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_USER_NAME = 1;
    public static final int TYPE_PASSWORD = 2;

    @BindViewById
    private EditText etEmail;

    @BindViewById
    private CheckBox cbAgreement;

    @BindViewById
    private TextView tvAgreement;

    @BindViewById
    private EditText etUsername;

    @BindViewById
    private EditText etPassword;

    @BindViewById
    private ThemeImageView ivSeeLoginPd;

    @BindViewById
    private ImageView ivClearEmail;

    @BindViewById
    private ImageView ivClearAccount;

    @BindViewById
    private ImageView ivClearPassword;

    /**
     * Tracks whether the password is currently shown in plain text; the eye icon's selected state
     * is kept in step with it.
     */
    private boolean isShowPassword;

    /**
     * Holds the email typed before the last onPause; onResume uses it only when neither the
     * Facebook nor the register bean supplies an email.
     */
    private String cachedEmail = "";

    /**
     * Receives edits from all three watchers. The email loses its spaces, and the user name keeps
     * only numbers and letters. Empty input clears the matching flag and hides the field's clear
     * icon; non-empty input resets the text colour from the error colour to normal.
     */
    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        String input = s.toString();
        if (type == TYPE_EMAIL) {// strip spaces from the email input
            String temp = StringUtils.StringFilterNameSpace(input);
            // The text is rewritten only when filtering changed it. If the rewrite fires the
            // watcher again, the filtered value then equals the input, so the rewrite stops after
            // one pass. The cursor is moved to the end because setText would otherwise leave it
            // elsewhere.
            if (!input.equals(temp)) {
                etEmail.setText(temp);
                etEmail.setSelection(temp.length());
            }
            isEmailRight = !TextUtils.isEmpty(s.toString());
            if (isEmailRight) {

                etEmail.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                if (isEmailAndNameSame) {
                    checkEmailAndNameIsSame(temp, etUsername.getText().toString());
                }
            }
            // A non-empty user name is marked valid here too, so an earlier error flag set on the
            // name is lifted by editing the email.
            if (!TextUtils.isEmpty(etUsername.getText().toString())) {
                isUserNameRight = true;
            }

            ivClearEmail.setVisibility(isEmailRight ? View.VISIBLE : View.GONE);
        } else if (TYPE_USER_NAME == type) {// keep only numbers and letters in the user name
            String temp = StringUtils.StringFilterNumAndChar(input);
            if (!input.equals(temp)) {
                etUsername.setText(temp);
                etUsername.setSelection(temp.length());
            }
            isUserNameRight = TextUtils.isEmpty(input) ? false : true;
            if (isUserNameRight) {
                etUsername.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                if (isEmailAndNameSame) {
                    checkEmailAndNameIsSame(etEmail.getText().toString(), temp);
                }
            }
            ivClearAccount.setVisibility(isUserNameRight ? View.VISIBLE : View.GONE);
        } else if (TYPE_PASSWORD == type) {
            // Note the inverted sense: isPasswordNone is true for an empty password, and
            // onContinueClick registers only when it is false.
            isPasswordNone = TextUtils.isEmpty(input);
            if (!isPasswordNone) {
                etPassword.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            }
            ivClearPassword.setVisibility(isPasswordNone ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_three, container, false);
    }

    @Override
    public void initUI() {
        etPassword.setTransformationMethod(new PasswordTransformationMethod());


        initAgreement(tvAgreement);

        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsHelper.logEvent("CheckBox_Agreement_RS3");
                StepThreeFragment.this.isAgreedAgreement = isChecked;
            }
        });

        // Each watcher is built with its field and its TYPE_ key and is not stored, so it is kept
        // alive only by the field it attaches to.
        new CustomTextWatcher(etEmail, TYPE_EMAIL);
        // On touch, the clear icons of the other two fields are hidden and this field's icon is
        // shown only if it has text. So at most one clear icon is visible after a touch.
        etEmail.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearAccount.setVisibility(View.GONE);
                    ivClearPassword.setVisibility(View.GONE);
                    ivClearEmail.setVisibility(TextUtils.isEmpty(etEmail.getText().toString()) ? View.GONE : View.VISIBLE);
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });

        new CustomTextWatcher(etUsername, TYPE_USER_NAME);
        etUsername.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearEmail.setVisibility(View.GONE);
                    ivClearPassword.setVisibility(View.GONE);
                    ivClearAccount.setVisibility(TextUtils.isEmpty(etUsername.getText().toString()) ? View.GONE : View.VISIBLE);
                }
                return false;
            }
        });

        new CustomTextWatcher(etPassword, TYPE_PASSWORD);
        etPassword.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearEmail.setVisibility(View.GONE);
                    ivClearAccount.setVisibility(View.GONE);
                    ivClearPassword.setVisibility(TextUtils.isEmpty(etPassword.getText().toString()) ? View.GONE : View.VISIBLE);
                }
                return false;
            }
        });

        etPassword.setOnEditorActionListener(this);

        // The user name filter and the userNameMaxLen limit come from AccountController; the
        // length filter caps input before the watcher sees it.
        etUsername.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});

        ViewTreeObserver vto = etEmail.getViewTreeObserver();
        // The field heights are only known after layout. So the clear and eye icons are sized to
        // the email field's height on the first layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the resizing runs once rather than on
                // every later layout.
                etEmail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ivClearEmail.getLayoutParams().height = etEmail.getHeight();
                ivClearPassword.getLayoutParams().height = etEmail.getHeight();
                ivClearAccount.getLayoutParams().height = etEmail.getHeight();
                ivSeeLoginPd.getLayoutParams().height = etEmail.getHeight();
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        String emailFromFB = FacebookBean.getInstance().getEmail();
        String email = RegisterBean.getInstance().getEmail();
        etEmail.setText(TextUtils.isEmpty(emailFromFB) ?
                (TextUtils.isEmpty(email) ? (TextUtils.isEmpty(cachedEmail) ? "" : cachedEmail) : email) : emailFromFB);
        // Setting the text may show the email clear icon through the watcher. So the icons of
        // fields that do not hold focus are hidden again here.
        if (getActivity().getCurrentFocus() != null) {
            int focusId = getActivity().getCurrentFocus().getId();
            if (focusId == R.id.etEmail) {
                ivClearAccount.setVisibility(View.GONE);
                ivClearPassword.setVisibility(View.GONE);
                etEmail.setSelection(etEmail.getText().length());
            } else if (focusId == R.id.etUsername) {
                ivClearPassword.setVisibility(View.GONE);
                ivClearEmail.setVisibility(View.GONE);
                etUsername.setSelection(etUsername.getText().length());
            } else if (focusId == R.id.etPassword) {
                ivClearAccount.setVisibility(View.GONE);
                ivClearEmail.setVisibility(View.GONE);
            }
        }
        // Focus is cleared from the email field after the refill, whichever field held focus
        // before.
        etEmail.clearFocus();
    }

    /**
     * The email is saved on pause so that onResume can restore it when neither bean has one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (etEmail != null) {
            cachedEmail = etEmail.getText().toString();
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Only colours both fields as errors and focuses the email; unlike onEmailError, it does not
     * reset any validity flag.
     */
    @Override
    public void onUserNameAndEmailError(String errorResponse) {
        etEmail.setTextColor(ViewUtils.getColor(R.color.color_prompt));
        etEmail.requestFocus();
        etUsername.setTextColor(ViewUtils.getColor(R.color.color_prompt));
    }

    @Override
    @OnClickEvent(
            ids = {"ivClearEmail", "ivClearAccount", "ivClearPassword", "btnContinue", "fragmentWarn", "etEmail", "etUsername", "etPassword", "ivSeeLoginPd", "tvAgreement"})
    public void onClick(View v) {
        int id = v.getId();
        // The fast-click guard and the null activity check return early for every id, including
        // the analytics-only field taps.
        if (mActivity == null || ViewUtils.isFastClick()) return;
        else if (id == R.id.ivClearEmail) {
            etEmail.setText("");
        } else if (id == R.id.ivClearAccount) {
            etUsername.setText("");
        } else if (id == R.id.ivClearPassword) {
            etPassword.setText("");
        } else if (id == R.id.btnContinue) {
            onContinueClick();
        } else if (id == R.id.fragmentWarn) {
            // Tapping the warning area forwards to the checkbox, so its listener updates
            // isAgreedAgreement and logs the event.
            cbAgreement.performClick();
        } else if (id == R.id.etEmail) {
            AnalyticsHelper.logEvent("Input_Email_RS3");
        } else if (id == R.id.etUsername) {
            AnalyticsHelper.logEvent("Input_UserName_RS3");
        } else if (id == R.id.etPassword) {
            AnalyticsHelper.logEvent("Input_Password_RS3");
        } else if (id == R.id.ivSeeLoginPd) {
            // Switches between the masked and plain transformations and flips the eye icon's
            // selected state to match isShowPassword.
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }

            // After the transformation changes, the cursor is put back at the end of the password.
            etPassword.setSelection(etPassword.getText().length());
        } else if (id == R.id.tvAgreement) {
            // Toggling through setChecked fires the checkbox listener, so isAgreedAgreement
            // follows the label tap as well.
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        }
    }

    /**
     * The checks run in the order user name, email, password. The first non-empty error message is
     * shown, that field is marked as wrong and focused, and the method stops.
     */
    private void onContinueClick() {

        String username = etUsername.getText().toString();
        String usernameCheckRes = checkUserName(username);
        if (!TextUtils.isEmpty(usernameCheckRes)) {
            showErrorPrompt(usernameCheckRes);
            onUserNameError("");
            return;
        }

        String email = etEmail.getText().toString();
        String emailCheckRes = checkEmail(email);
        if (!TextUtils.isEmpty(emailCheckRes)) {
            showErrorPrompt(emailCheckRes);
            onEmailError("");
            return;
        }

        String pass = etPassword.getText().toString();
        String passCheckRes = checkPassword(pass);
        if (!TextUtils.isEmpty(passCheckRes)) {
            showErrorPrompt(passCheckRes);
            onPasswordError("");
            return;
        }

        AnalyticsHelper.logEvent("Button_Done_RS3");
        // Even when all three checks pass, registration also needs the flags kept by
        // onTextChanged, so a field never edited since start can still block it.
        if (isEmailRight && isUserNameRight && !isPasswordNone) {
            doRegister(email, username, pass, null);
        }
    }

    @Override
    public void onEmailError(String errorResponse) {
        isEmailRight = false;
        etEmail.setTextColor(ViewUtils.getColor(R.color.color_prompt));
        etEmail.requestFocus();
    }

    @Override
    public void onUserNameError(String errorResponse) {
        isUserNameRight = false;
        etUsername.setTextColor(ViewUtils.getColor(R.color.color_prompt));
        etUsername.requestFocus();
    }

    /**
     * Marks the password as missing, which blocks doRegister until the field is edited again.
     */
    @Override
    public void onPasswordError(String errorResponse) {
        isPasswordNone = true;
        etPassword.setTextColor(ViewUtils.getColor(R.color.color_prompt));
        etPassword.requestFocus();
    }

    /**
     * In the shown code only etPassword registers this listener. For the next action, the view's
     * tag must hold an EditText whose parent is a TextInputLayout, or the casts fail.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;

        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT: {
                // The tagged field gets its cursor moved to the end, and focus moves to its
                // TextInputLayout.
                EditText tv = (EditText) v.getTag();
                Editable text = tv.getText();
                if (!TextUtils.isEmpty(text)) {
                    tv.setSelection(text.length());
                }
                TextInputLayout textInputLayout = (TextInputLayout) tv.getParent();
                textInputLayout.requestFocus();

                handle = true;
                break;
            }
            // The done action closes the keyboard and submits through the same path as the
            // continue button.
            case EditorInfo.IME_ACTION_DONE:
                ScreenUtils.closeInputMethod(mActivity);
                onContinueClick();
                handle = true;
                break;
        }

        return handle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
