/*
 * Passes each of its three constructors straight to EditText and overrides nothing, so it acts as
 * a plain EditText in layouts and code.
 */
package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The comment input of a moment (an EditText). */
public class DetectDelEventEditText extends EditText {

    public DetectDelEventEditText(Context context) {
        super(context);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
