/*
 * Builds a title-less dialog from its layout inside the constructor, so the dialog can be shown
 * right after construction. The description row is made visible only when a non-empty text is
 * passed.
 */
package app.velvoria.hookup.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;

/** A spinner while a request runs, with an optional line of text under it. */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        this(context, null);
    }

    public CustomProgressDialog(Context context, String description) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_progress);
        TextView tvDesc = (TextView) findViewById(R.id.tvProgressDesc);
        // A null or empty description leaves the text view as the layout sets it. The one-argument
        // constructor passes null, so it always takes this path.
        if (!TextUtils.isEmpty(description)) {
            tvDesc.setText(description);
            tvDesc.setVisibility(View.VISIBLE);
        }
    }
}
