/*
 * Switches the inner field to email input after the parent constructor has applied the layout's
 * android:inputType, so that attribute is overridden here.
 */
package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A BeautyEditText for an email address.
 */
public class BeautyEmailEditText extends BeautyEditText {

    public BeautyEmailEditText(Context context) {
        this(context, null);
    }

    public BeautyEmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
