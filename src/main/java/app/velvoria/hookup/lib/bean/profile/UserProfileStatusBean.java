package app.velvoria.hookup.lib.bean.profile;

import java.io.Serializable;

/**
 * The membership part of a profile: isGuest is "1" for a guest and "0" for a gold member.
 */
public class UserProfileStatusBean implements Serializable {
    private String isGuest;

    public String getIsGuest() {
        return isGuest;
    }

    private int usr_current_relationship;
    private BindWithUserBean bind_with_user;

    public int getUsr_current_relationship() {
        return usr_current_relationship;
    }

    public void setUsr_current_relationship(int usr_current_relationship) {
        this.usr_current_relationship = usr_current_relationship;
    }

    public BindWithUserBean getBind_with_user() {
        return bind_with_user;
    }

    public void setBind_with_user(BindWithUserBean bind_with_user) {
        this.bind_with_user = bind_with_user;
    }

    /** "1" when the signed-in user blocked this member. */
    private String isBlocked = "0";

    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    /** "1" when the user likes this member, "1" in like_me when the member likes the user. */
    private String like = "0";
    private String like_me = "0";
    private String mutually_like = "0";
    private String isFavorite;
    private String requested_private_album_approved;
    /** "1" once the user asked for the private album (the server's spelling). */
    private String requsted_private_album;

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getLike_me() {
        return like_me;
    }

    public void setMutually_like(String mutually_like) {
        this.mutually_like = mutually_like;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public String getRequested_private_album_approved() {
        return requested_private_album_approved;
    }

    public String getRequsted_private_album() {
        return requsted_private_album;
    }

    public void setRequsted_private_album(String requsted_private_album) {
        this.requsted_private_album = requsted_private_album;
    }
}
