package app.velvoria.hookup.lib.event;

/** The conversation list was fetched: uiState 0 refresh, 4 more, 6 no more. */
public class IMContactUIEvent {
    public int uiState;
    public boolean isUpdated;
    public int page;

    public IMContactUIEvent(int uiState, boolean isUpdated, int page) {
        this.uiState = uiState;
        this.isUpdated = isUpdated;
        this.page = page;
    }
}
