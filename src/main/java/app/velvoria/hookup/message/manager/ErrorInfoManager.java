package app.velvoria.hookup.message.manager;

/**
 * The texts of the chat server's error codes. The app shows the refusals by their send state
 * (2004, 2006) and reads no text, so there is nothing to fetch here.
 */
public class ErrorInfoManager {
    private static final ErrorInfoManager INSTANCE = new ErrorInfoManager();

    public static ErrorInfoManager getInstance() {
        return INSTANCE;
    }

    public void syncErrorInfos() {
    }
}
