package app.velvoria.hookup.lib.event;

/** Asks the browse list to load again (after a filter change or a block). */
public class BrowseRefreshEvent {
    public boolean refresh;

    public BrowseRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
