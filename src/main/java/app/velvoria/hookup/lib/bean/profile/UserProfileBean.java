/*
 * Gathers a member's full profile: public, deleted and private picture lists, a map of further
 * picture lists, the main photo, coin and status numbers, and four sub-parts (about, detail,
 * account, privacy). pictures, verify_status and the four sub-parts start as new objects, while
 * the other lists, the map, photo and status start null. status and verify_status have getters
 * only.
 */
package app.velvoria.hookup.lib.bean.profile;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import java.util.LinkedList;
import java.util.Map;

/**
 * A member's whole profile, as the signed-in user carries it in complete_profile_info.
 */
public class UserProfileBean extends BaseBean {
    /**
     * The getter hands back this same list rather than a copy, so adding or removing through it
     * changes the profile itself.
     */
    private LinkedList<PictureBean> pictures = new LinkedList<PictureBean>();
    private PictureBean photo;
    private int coins;
    private int user_suspended;
    /**
     * An int flag, 0 until set.
     */
    private int verified_email;
    /**
     * Has no setter, so it stays null unless filled from inside the class or by deserialisation.
     */
    private UserProfileStatusBean status;
    /**
     * Built at construction and without a setter, so getVerify_status returns this same non-null
     * object.
     */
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
    /**
     * A public field with no accessors, false by default. UserBean keeps a field of the same name,
     * separate from this one.
     */
    public boolean can_trial_subscription;
    /**
     * Unlike pictures, this list and private_pictures start null, so check them before iterating.
     */
    private LinkedList<PictureBean> deleted_pictures;
    private LinkedList<PictureBean> private_pictures;
    /**
     * Maps a key to its own picture list. The map is null until setExtra_pictures runs, so callers
     * must check it before a lookup, and a get on a missing key returns null.
     */
    private Map<String, LinkedList<PictureBean>> extra_pictures;
    /**
     * The four sub-parts are pre-built, so getAbout, getDetail, getAccount and getPrivacy return
     * non-null until a setter is given null.
     */
    private UserProfileAboutBean about = new UserProfileAboutBean();
    private UserProfileDetailBean detail = new UserProfileDetailBean();
    private UserProfileAccountBean account = new UserProfileAccountBean();
    private UserProfilePrivacyBean privacy = new UserProfilePrivacyBean();

    public LinkedList<PictureBean> getDeleted_pictures() {
        return deleted_pictures;
    }

    public void setDeleted_pictures(LinkedList<PictureBean> deleted_pictures) {
        this.deleted_pictures = deleted_pictures;
    }

    public LinkedList<PictureBean> getPrivate_pictures() {
        return private_pictures;
    }

    public void setPrivate_pictures(LinkedList<PictureBean> private_pictures) {
        this.private_pictures = private_pictures;
    }

    public Map<String, LinkedList<PictureBean>> getExtra_pictures() {
        return extra_pictures;
    }

    public void setExtra_pictures(Map<String, LinkedList<PictureBean>> extra_pictures) {
        this.extra_pictures = extra_pictures;
    }

    public UserProfileAboutBean getAbout() {
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    public UserProfileDetailBean getDetail() {
        return detail;
    }

    public void setDetail(UserProfileDetailBean detail) {
        this.detail = detail;
    }

    public UserProfileAccountBean getAccount() {
        return account;
    }

    public void setAccount(UserProfileAccountBean account) {
        this.account = account;
    }

    public UserProfilePrivacyBean getPrivacy() {
        return privacy;
    }

    public void setPrivacy(UserProfilePrivacyBean privacy) {
        this.privacy = privacy;
    }
}
