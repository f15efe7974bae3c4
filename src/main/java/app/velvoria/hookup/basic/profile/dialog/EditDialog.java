/*
 * Full-screen dialog for editing one text value. The caller sets the title, hint and starting
 * content, attaches a Done listener, then reads the trimmed text back with getContent. Views come
 * from the dialog_edit_view layout through MasonViewUtils injection. A text watcher keeps Done
 * disabled until the text is non-empty and differs from the starting content. The back key or back
 * icon hides the soft keyboard and cancels.
 */
package app.velvoria.hookup.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.view.ThemeImageView;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

import com.githang.statusbar.StatusBarCompat;

public class EditDialog extends Dialog {

    @BindViewById
    public EditText etContent;
    @BindViewById
    public View action_bar;
    @BindViewById
    private Button btnDone;
    /**
     * Starting text, compared trimmed against the current text to decide whether Done is enabled;
     * set by setContent.
     */
    private String OldContent = "";
    @BindViewById
    private ThemeImageView ivBack;
    @BindViewById
    private TextView tvTitle;

    public EditDialog(Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    public EditDialog(Context context, int theme) {
        super(context, theme);
        // On API 23 and above the status bar takes the theme colour; otherwise it is black.
        int id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.color_theme_status_bar : R.color.black;
        StatusBarCompat.setStatusBarColor(getWindow(), ViewUtils.getColor(id), false);
        initView(context);
    }

    private void initView(final Context context) {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_edit_view, null);
        setContentView(contentView);
        // Injection must run before any use of the @BindViewById fields below, which stay null
        // until then.
        MasonViewUtils.getInstance(context).inject(this, contentView);
        tvTitle.setText(R.string.EDIT_PROFILE);
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //当输入为空则取消Done按钮变灰
                if (TextUtils.isEmpty(s.toString())) {
                    btnDone.setEnabled(false);
                } else if (s.toString().trim().equals(OldContent.trim())) {
                    //替换为旧的内容也算空了
                    btnDone.setEnabled(false);
                } else {
                    btnDone.setEnabled(true);
                }
            }
        });

        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();

        //一开始done置灰
        btnDone.setEnabled(false);
        ivBack.setImageDrawable(ViewUtils.getDrawable(R.drawable.tool_bar_back_button_select));
        ivBack.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity));
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleResId) {
        tvTitle.setText(titleResId);
    }

    public void setHint(String content) {
        etContent.setHint(content);
    }

    public void setHint(int contentResId) {
        etContent.setHint(contentResId);
    }

    public void setContent(String content) {
        // OldContent is set before setText because setText fires the watcher, which then sees the
        // new text equal to OldContent and leaves Done disabled. The content must not be null,
        // since its length is used to put the cursor at the end.
        OldContent = content;
        etContent.setText(content);
        etContent.setSelection(content.length());
    }

    public void setContent(int contentResId) {
        this.setContent(this.getContext().getString(contentResId));
    }

    public String getContent() {
        // Returns the text trimmed, so leading and trailing spaces never reach the caller.
        return etContent.getText().toString().trim();
    }

    public void setOKOnClickListener(View.OnClickListener OKOnClickListener) {
        btnDone.setOnClickListener(OKOnClickListener);
    }

    @Override
    public void cancel() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.cancel();
    }

    public void setLetterMaxCount(int count) {
        // Replaces any filters on the field with a single length limit of count characters.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @OnClickEvent(
            ids = {"ivBack", "btnDone"}
    )
    public void onClickEvent(View v) {
        // Only the back icon is handled here; a click on btnDone takes no action in this method.
        int viewId = v.getId();
        if (viewId == R.id.ivBack) {
            back();
        }
    }

    private void back() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        this.cancel();
    }

    public View getDilogHead() {
        return action_bar;
    }
}
