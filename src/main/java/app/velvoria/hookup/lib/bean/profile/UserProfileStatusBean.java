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

    /** "1" when the signed-in user blocked this member. */
    private String isBlocked = "0";

    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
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
}
