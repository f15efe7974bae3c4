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
}
