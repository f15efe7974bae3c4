/*
 * Wraps a title-less Dialog with a fixed three-button layout. builder() must be called before any
 * other method, because the Dialog it creates is what every setter, show() and dismiss() use; the
 * setters return this so they chain.
 */
package app.velvoria.hookup.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.velvoria.hookup.message.R;

/**
 * Offers a member who may not send yet three ways on: upgrade, verify a photo, or cancel. Set up
 * in a chain after builder(); a button closes the dialog, then runs its listener.
 */
public class UnlockFeaturesDialog {
    private final Context context;
    private Dialog dialog;

    public UnlockFeaturesDialog(Context context) {
        this.context = context;
    }

    public UnlockFeaturesDialog builder() {
        dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unlock_features);
        return this;
    }

    /**
     * Finds the button in the dialog's layout by id and sets its text from a string resource; the
     * listener must not be null, because the click handler calls it without a check.
     */
    private UnlockFeaturesDialog button(int id, int text, final View.OnClickListener listener) {
        Button button = (Button) dialog.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is gone before the listener runs, so a listener that opens another
                // screen or dialog does not leave this one on top.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public UnlockFeaturesDialog setUpgradeButton(int text, View.OnClickListener listener) {
        return button(R.id.btnUnlockUpgrade, text, listener);
    }

    public UnlockFeaturesDialog setVerifyButton(int text, View.OnClickListener listener) {
        return button(R.id.btnUnlockVerify, text, listener);
    }

    public UnlockFeaturesDialog setCancelButton(int text, View.OnClickListener listener) {
        return button(R.id.btnUnlockCancel, text, listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
