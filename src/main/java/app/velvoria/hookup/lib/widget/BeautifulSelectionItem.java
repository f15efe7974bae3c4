package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** One option of a choice list: its title, shown selected (checked, in the theme colour) or not. */
public class BeautifulSelectionItem extends TextView {

    public BeautifulSelectionItem(Context context) {
        super(context);
    }

    public BeautifulSelectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautifulSelectionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String title) {
        setText(title);
    }

    /** Shown activated: a list sets its rows' selected state itself. */
    public void selectedOption() {
        setActivated(true);
    }

    public void unSelectedOption() {
        setActivated(false);
    }
}
