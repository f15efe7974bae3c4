package app.velvoria.hookup.lib.bean;

import android.view.View;

/**
 * One tab of the toolbar: its text (or text resource), the menu item it stands for, an optional
 * own click listener, and whether it starts selected.
 */
public class ToolBarTab {
    public CharSequence name;
    public int nameRes;
    public Object tag;
    public View.OnClickListener mClickListener;
    public boolean isSelected;

    public ToolBarTab(int nameRes, boolean isSelected) {
        this.nameRes = nameRes;
        this.isSelected = isSelected;
    }

    public ToolBarTab(CharSequence name, Object tag, View.OnClickListener clickListener) {
        this.name = name;
        this.tag = tag;
        this.mClickListener = clickListener;
    }
}
