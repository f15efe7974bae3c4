/*
 * Wraps one EditText in a FrameLayout, copies the frame's own hint and inputType layout attributes
 * onto it, and exposes the field both directly and through small setters. A TextWatcher and a
 * focus listener are fixed on the inner field in the constructor and forward to two listener
 * fields. Because of this, the outer listeners can be set or replaced at any time.
 */
package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A text field in a frame: android:hint and android:inputType of the layout go to the inner
 * EditText. Tells its listener after every change of the text and when the focus changes.
 */
public class BeautyEditText extends FrameLayout {
    private final EditText mEditText;
    private onTextChangedListener mTextChangedListener;
    private onFocusChangeExtendListener mFocusChangeListener;

    public BeautyEditText(Context context) {
        this(context, null);
    }

    public BeautyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        // Indices 0 and 1 below follow this array's order: hint, then inputType. Without the
        // inputType attribute the field falls back to plain text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        mEditText.setHint(a.getText(0));
        mEditText.setSingleLine(true);
        mEditText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        a.recycle();
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextChangedListener != null) {
                    mTextChangedListener.onTextChanged();
                }
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mFocusChangeListener != null) {
                    mFocusChangeListener.onFocusChangeListener(v, hasFocus);
                }
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * This is the live Editable: changing it edits the field and fires the text listener.
     */
    public Editable getText() {
        return mEditText.getText();
    }

    /** The text without leading and trailing blanks. */
    public String getContent() {
        // For example, "  ann " gives "ann", and a field of only blanks gives an empty string.
        return mEditText.getText().toString().trim();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setEditViewIMOption(int imeOptions) {
        mEditText.setImeOptions(imeOptions);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mEditText.setOnEditorActionListener(listener);
    }

    public void setOnTextChangedListener(onTextChangedListener listener) {
        mTextChangedListener = listener;
    }

    public void setOnFocusChangeExtend(onFocusChangeExtendListener listener) {
        mFocusChangeListener = listener;
    }

    public interface onTextChangedListener {
        void onTextChanged();
    }

    public interface onFocusChangeExtendListener {
        void onFocusChangeListener(View v, boolean hasFocus);
    }
}
