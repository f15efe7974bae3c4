package app.velvoria.hookup.lib.bean.profile;

import java.io.Serializable;

import app.velvoria.hookup.lib.bean.PictureBean;

/**
 * A member as lists show it (a card, a notification's sender). Serializable: it travels to the
 * profile page in an Intent.
 */
public class UserProfileItemBean implements Serializable {
    private String usr_id;
    private String username;
    private String gender;
    private PictureBean picture;
    /** "1" when the member is a guest, "0" for a gold member. */
    private String isGuest;
    private String income_verify;
    private String photo_verify;
    /** 1 when the signed-in user follows this member's posts. */
    private int isFollow;
    private int is_profile_hidden;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public boolean isGolden() {
        return "0".equals(isGuest);
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public String getPhoto_verify() {
        return photo_verify;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIs_profile_hidden() {
        return is_profile_hidden;
    }

    private boolean blocked;

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /** 1 when the signed-in user has this member among their favourites (users_profile). */
    private int is_favorite;
    /** The same, as a FavoriteEvent's poster fills it. */
    private int isFavorited;

    public int getIs_favorite() {
        return is_favorite;
    }

    public int getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(int isFavorited) {
        this.isFavorited = isFavorited;
    }

    public String getIsGuest() {
        return isGuest;
    }

    // Browse area: the list fields of the browse search.
    private String age;
    private String country;
    private String state;
    private String city;
    private int i_like;
    private String like_me;
    private int mutually_like;

    public String getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public int getI_like() {
        return i_like;
    }

    public void setI_like(int i_like) {
        this.i_like = i_like;
    }

    public String getLike_me() {
        return like_me;
    }

    public void setMutually_like(int mutually_like) {
        this.mutually_like = mutually_like;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    // Let's meet cards and match lists (spark area)
    private String height;
    private java.util.LinkedList<PictureBean> pictures;
    /** false while the member is new in a match list. */
    private boolean seen = true;
    private boolean profileHidden;
    /** "true" or "false". */
    private String isProfileHidden;
    private int hide_profile;
    private int profile_hidden;
    private String numberofpictures;
    private String disability;
    private boolean winked;
    private String added_date;
    private String timeStr;
    private int is_chatted;

    public String getHeight() {
        return height;
    }

    /** Never null. */
    public java.util.LinkedList<PictureBean> getPictures() {
        if (pictures == null) {
            pictures = new java.util.LinkedList<PictureBean>();
        }
        return pictures;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public boolean getProfileHidden() {
        return profileHidden;
    }

    /** Never null: "false" when the server left it out. */
    public String getIsProfileHidden() {
        return isProfileHidden == null ? "false" : isProfileHidden;
    }

    public int getHide_profile() {
        return hide_profile;
    }

    public int getProfile_hidden() {
        return profile_hidden;
    }

    /** The photo count as text (setText of an int would take it for a resource id). */
    public String getNumberofpictures() {
        return numberofpictures == null ? String.valueOf(getPictures().size()) : numberofpictures;
    }

    public String getDisability() {
        return disability;
    }

    public boolean isWinked() {
        return winked;
    }

    public void setIsWinked() {
        winked = true;
    }

    public void setUnWinked() {
        winked = false;
    }

    public String getAdded_date() {
        return added_date;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public int getIs_chatted() {
        return is_chatted;
    }
}
