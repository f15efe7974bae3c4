/*
 * Builds the view in the constructor and keeps the text field and Done button. The caller fills
 * the field with setContent, attaches the Done listener, reads the text back with getContent and
 * may hide the keyboard. The dialog itself neither closes nor checks anything when Done is tapped.
 */
package app.velvoria.hookup.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.velvoria.hookup.lib.R;

/** Edits the caption of a photo: a text field and a Done button, whose listener the caller sets. */
public class EditDesDialog extends Dialog {
    private final EditText etDes;
    private final View btnDone;

    public EditDesDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_des);
        etDes = (EditText) findViewById(R.id.etDes);
        btnDone = findViewById(R.id.btnDesDone);
    }

    public void setContent(String content) {
        etDes.setText(content);
        // Puts the cursor after the last character, so typing adds to the caption; for "Sunset"
        // the cursor lands at 6.
        etDes.setSelection(etDes.getText().length());
    }

    public String getContent() {
        return etDes.getText().toString();
    }

    public void setDoneOnClickListener(View.OnClickListener listener) {
        btnDone.setOnClickListener(listener);
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and in that case the keyboard is left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(etDes.getWindowToken(), 0);
        }
    }
}
