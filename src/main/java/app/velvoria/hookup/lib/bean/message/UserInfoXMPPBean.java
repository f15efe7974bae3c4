/*
 * Carries a chat partner's profile fields, read through getters only. There are no setters, so
 * ordinary code reads these values but cannot change them. Most flags stay raw Strings, while
 * usr_id, can_reply and the private-album value are ints, so each must be compared in its own
 * type.
 */
package app.velvoria.hookup.lib.bean.message;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PictureBean;

/** A chat partner's profile, as im_user_info answers it. */
public class UserInfoXMPPBean extends BaseBean {
    /**
     * The id is an int here, unlike the String usr_id of UserItemBean, so convert one side before
     * matching the two.
     */
    private int usr_id;
    private PictureBean picture;
    private String username;
    private String gender;
    private String age;
    private String hide_by_me;
    /** "1" when the profile is open to the signed-in user. */
    private String isOpenProfile;
    private String block_by_me;
    private String isGuest;
    private String online;
    private String hide_from_me;
    private String country;
    private String city;
    /** 1 when the signed-in user may answer this member without gold. */
    private int can_reply;
    /**
     * An int, 0 when absent, returned unchanged. The getter mirrors the field's spelling exactly.
     */
    private int user_can_access_my_private_ablum;

    public int getUsr_id() {
        return usr_id;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public String getUsername() {
        return username;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public String getIsOpenProfile() {
        return isOpenProfile;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public String getOnline() {
        return online;
    }

    public String getHide_from_me() {
        return hide_from_me;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public int getCan_reply() {
        return can_reply;
    }

    public int getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }
}
