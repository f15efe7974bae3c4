package app.velvoria.hookup.lib.bean.message;

/**
 * A notification on screen (App.myNoticationList): type 0 for a chat message, whose
 * notification id is the sender's user id, 1 for the others.
 */
public class MyNotification {
    private int userId;
    private int type;

    public MyNotification(int userId, int type) {
        this.userId = userId;
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }
}
