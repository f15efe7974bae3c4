package app.velvoria.hookup.lib.event;

import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;

/**
 * A choice in the main menu (a tab row, a sub-menu entry, a banner), posted to the main screen,
 * which opens the page of menuItem.
 */
public class MainMenuItemClickEvent {
    public MainMenuItemEnum menuItem;
    /** Where the choice came from: 2 for the sub-menu panel. */
    private int direction;

    public MainMenuItemClickEvent(MainMenuItemEnum menuItem) {
        this.menuItem = menuItem;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
