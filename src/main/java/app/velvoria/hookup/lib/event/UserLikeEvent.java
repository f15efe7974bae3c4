package app.velvoria.hookup.lib.event;

/** Posted when the user liked (or passed on) a member. */
public class UserLikeEvent {
    private String user_id;
    private boolean like;

    public UserLikeEvent(String user_id, boolean like) {
        this.user_id = user_id;
        this.like = like;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isLike() {
        return like;
    }
}
