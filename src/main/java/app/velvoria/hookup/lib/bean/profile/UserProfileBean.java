package app.velvoria.hookup.lib.bean.profile;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import java.util.LinkedList;

/**
 * A member's whole profile, as the signed-in user carries it in complete_profile_info.
 */
public class UserProfileBean extends BaseBean {
    private LinkedList<PictureBean> pictures = new LinkedList<PictureBean>();
    private PictureBean photo;
    private int coins;
    private int user_suspended;
    private int verified_email;
    private UserProfileStatusBean status;
    private VerifyStatus verify_status = new VerifyStatus();

    public LinkedList<PictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(LinkedList<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public PictureBean getPhoto() {
        return photo;
    }

    public void setPhoto(PictureBean photo) {
        this.photo = photo;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getUser_suspended() {
        return user_suspended;
    }

    public void setUser_suspended(int user_suspended) {
        this.user_suspended = user_suspended;
    }

    public UserProfileStatusBean getStatus() {
        return status;
    }

    public VerifyStatus getVerify_status() {
        return verify_status;
    }

    public int getVerified_email() {
        return verified_email;
    }

    public void setVerified_email(int verified_email) {
        this.verified_email = verified_email;
    }

    /** The member's account: id, user name, gender. */
    private UserProfileItemBean account;

    public UserProfileItemBean getAccount() {
        return account;
    }
}
