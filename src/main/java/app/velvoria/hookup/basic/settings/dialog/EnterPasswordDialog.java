package app.velvoria.hookup.basic.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.profile.UserBean;

/**
 * Asks for the signed-in user's password before an account action. There is no server call to
 * check it, so the typed text is compared with the password stored with the user: a match closes
 * the dialog and reports success, a mismatch shows the error and reports a failure.
 */
public class EnterPasswordDialog {
    private final Dialog dialog;
    private final EditText etPassword;
    private final TextView tvError;
    private OnValidatePasswordResult mListener;

    public EnterPasswordDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enter_password);
        etPassword = (EditText) dialog.findViewById(R.id.etEnterPassword);
        tvError = (TextView) dialog.findViewById(R.id.tvEnterPasswordError);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnEnterPasswordCancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btnEnterPasswordOk);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    public void setOnValidatePasswordResult(OnValidatePasswordResult listener) {
        mListener = listener;
    }

    public void show() {
        dialog.show();
    }

    private void validate() {
        UserBean user = App.getSignedInUser();
        String typed = etPassword.getText().toString();
        if (user != null && typed.length() > 0 && typed.equals(user.getPassword())) {
            dialog.dismiss();
            if (mListener != null) {
                mListener.onSuccess();
            }
        } else {
            tvError.setVisibility(View.VISIBLE);
            if (mListener != null) {
                mListener.onFailed();
            }
        }
    }

    public interface OnValidatePasswordResult {
        void onSuccess();

        void onFailed();
    }
}
