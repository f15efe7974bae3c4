package app.velvoria.hookup.lib.event;

/**
 * Shows (isShow) or hides the main screen's banner, e.g. while a page needs the room under the
 * toolbar.
 */
public class ShowOrHideBannerEvent {
    public boolean isShow;

    public ShowOrHideBannerEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
