/*
 * Login screen built on LoginController: initUI restores a remembered username and password from
 * ACache, and the "remember" checkbox cbAgreement decides whether they are saved again. Edit hooks
 * keep isAccountRight and isPassRight in step with the fields and recolour them. Login starts from
 * the button or the keyboard's Go/Done action through httpLogin, and the controller reports back
 * through the overridden success, error and validation hooks. A restored password is tied to the
 * restored account: editing the account field empties the password field.
 */
package app.velvoria.hookup.basic.sign.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.model.RegisterBean;
import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

import com.am.utility.cache.ACache;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivity extends LoginController {

    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private Button btnFeedback;
    @BindViewById
    private CheckBox cbAgreement;

    /**
     * True only while the password field holds a value restored from ACache; cleared once that
     * password is erased.
     */
    private boolean hasOldPassword;

    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // Strips one trailing space per call, so "bob " is stored as "bob".
        if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
            s.delete(s.length() - 1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            if (s.length() == 0) {
                // Emptying the field also forgets the remembered username.
                ACache.get(getApplicationContext()).put("acache_user_name", "");
            }
        }
        etAccount.setTextColor(ViewUtils.getColor(isLoginError ? R.color.color_prompt :
                R.color.theme_primary_text_color));
        // Any account edit discards a restored password so it is not submitted for a different
        // account.
        if (hasOldPassword) {
            etPassword.setText("");
        }
    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            isPassRight = true;
        } else {
            isPassRight = false;
        }
        etPassword.setTextColor(ViewUtils.getColor(isLoginError ? R.color.color_prompt :
                R.color.theme_primary_text_color));
        // Once a restored password is fully erased, the cached copy is wiped too and later edits
        // no longer touch the cache.
        if (hasOldPassword && s.length() == 0) {
            ACache.get(getApplicationContext()).put("acache_pass_word", "");
            hasOldPassword = false;
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        // restore saved credentials
        ACache mACache = ACache.get(mContext);
        String userName = mACache.getAsString("acache_user_name");
        if (TextUtils.isEmpty(userName)) {
            // The username is set while hasOldPassword is still false, so restoring it cannot
            // trigger the account hook's password wipe before the password is restored below.
            etAccount.setText("");
        } else {
            etAccount.setText(userName);
        }
        String password = mACache.getAsString("acache_pass_word");
        if (!TextUtils.isEmpty(password)) {
            hasOldPassword = true;
            // A stored password implies "remember" was checked at the last successful login, so
            // the box is re-checked to keep saving it.
            cbAgreement.setChecked(true);
            etPassword.setText(password);
            mACache.put("acache_pass_word", password);
        }
        btnLogin.setEnabled(true);
    }

    @Override
    public void bindView() {
        // A username supplied by LoginController overrides the cached one restored in initUI.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }

        etAccount.setOnEditorActionListener(this);
        new CustomTextWatcher(etAccount, 0);

        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Colour precedence on focus: valid and error-free is primary, any login error is
                // prompt colour, otherwise an invalid entry is secondary; losing focus leaves the
                // colour unchanged.
                if (hasFocus && isAccountRight && !isLoginError) {
                    etAccount.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                } else if (hasFocus && isLoginError) {
                    etAccount.setTextColor(ViewUtils.getColor(R.color.color_prompt));
                } else if (hasFocus && !isAccountRight) {
                    etAccount.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
                }
            }
        });

        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        new CustomTextWatcher(etPassword, 1);

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && isPassRight && !isLoginError) {
                    etPassword.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                } else if (hasFocus && isLoginError) {
                    etPassword.setTextColor(ViewUtils.getColor(R.color.color_prompt));
                } else if (hasFocus && !isPassRight) {
                    etPassword.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnSignUp", "btnFeedback", "tvAgreement"})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLogin) {
            super.closeKeyBoard();
            String account = etAccount.getText().toString().trim();
            // Both values are trimmed before sending; the forgot-password branch below passes the
            // account text untrimmed.
            String pass = etPassword.getText().toString().trim();
            httpLogin(account, pass);
        } else if (id == R.id.tvForgotPassword) {
            String username = etAccount.getText().toString();
            onForgotPasswordClick(username);
        } else if (id == R.id.btnFeedback) {
            onFeedbackClick();
        } else if (id == R.id.tvAgreement) {
            // Tapping the agreement label toggles the checkbox, so the label acts as part of the
            // control.
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        } else if (id == R.id.btnSignUp) {
            AnalyticsHelper.logEvent("Button_Sign Up_Launch");
            // Resets the shared registration data before opening the Register page and closing
            // this screen.
            RegisterBean rb = RegisterBean.getInstance();
            if (rb != null) {
                rb.clear();
            }
            openPage("Register");
            finish();
        }
    }

    @Override
    protected void onShowErrorPrompt() {
    }

    @Override
    protected void onAccountInvalid(String account) {
        etAccount.requestFocus();
        etAccount.setTextColor(ViewUtils.getColor(R.color.color_prompt));
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    public void onPasswordError() {
        isPassRight = false;
        etPassword.requestFocus();
        etPassword.setTextColor(ViewUtils.getColor(R.color.color_prompt));
    }

    @Override
    protected void displayUIOnLoginSuccess(String pass) {
        btnFeedback.setVisibility(View.INVISIBLE);
        ACache mACache = ACache.get(getApplicationContext());
        // Credentials are remembered only when the box is checked; otherwise both cache entries
        // are blanked, which makes the next initUI start empty.
        if (cbAgreement.isChecked()) {
            mACache.put("acache_user_name", etAccount.getText().toString());
            mACache.put("acache_pass_word", pass);
        } else {
            mACache.put("acache_user_name", "");
            mACache.put("acache_pass_word", "");
        }
    }

    @Override
    protected void displayUIOnLoginError() {
        btnFeedback.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoginError() {
        isLoginError = true;
        etPassword.setTextColor(ViewUtils.getColor(R.color.color_prompt));
        etAccount.setTextColor(ViewUtils.getColor(R.color.color_prompt));
    }

    @Override
    protected void onUsernameChanged(String newUserName) {
        // The password is read before the account text changes, because that change clears the
        // password field when a restored password is present; it is then put back before the login
        // is retried.
        String pw = etPassword.getText().toString();
        etAccount.setText(newUserName);
        etPassword.setText(pw);
        btnLogin.performClick();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only for Next, Go and Done so other actions keep their default handling.
        boolean handle = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
                handle = true;
                break;
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_DONE:
                String account = etAccount.getText().toString().trim();
                String pass = etPassword.getText().toString().trim();
                httpLogin(account, pass);
                handle = true;
                break;
            default:
                break;
        }
        return handle;
    }
}
