/*
 * Carries one moment from the server to the moments list: the author's name, gender, age and
 * region, the moment's type, title, text and photos, and its like and comment state with lists of
 * likes and comments. Every field is a plain value filled from the answer or set by the list code.
 * The getters hand the stored value back unchanged, so missing lists and strings come back as
 * null. The class is Serializable, so a moment can be stored in a Bundle or Intent together with
 * its nested pictures, likes and comments.
 */
package app.velvoria.hookup.lib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A moment (a post) of a member, as the moments list shows it: its text and photos, its author, likes and comments. like_cnt and comment_cnt are decimal strings, liked is "1" or "0"; pictureIndex is the photo the card shows. */
public class ActivityItemBean implements Serializable {
    private String activity_id;
    private String usr_id;
    private String username;
    private String gender;
    private String age;
    private String country;
    private String state;
    private String city;
    private PictureBean picture;
    /**
     * An int flag, unlike the string flags below; it is 0 unless the answer sets it.
     */
    private int hide_profile;
    private String activity_type;
    private String activity_title;
    private String activity_desc;
    /**
     * Declared as ArrayList, a Serializable class, so the photo list is serialized with the item.
     */
    private ArrayList<PictureBean> new_images;
    private String timestamp;
    private String liked;
    /**
     * The counts stay strings, so changing one means parsing and writing back; a caller that adds
     * a like turns "4" into "5".
     */
    private String like_cnt;
    private String comment_cnt;
    /**
     * A boolean, whereas liked is a string flag; it is false unless the answer or the list code
     * sets it.
     */
    private boolean commented;
    /**
     * like_list and comment_list are kept apart from like_cnt and comment_cnt; nothing here keeps
     * a list's size equal to its count.
     */
    private List<MomentLikeBean> like_list;
    private List<MomentCommentBean> comment_list;
    /**
     * Defaults to 0, the first photo; nothing here bounds it to new_images, so code that indexes
     * the photos with it must check the size.
     */
    private int pictureIndex;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public int getHide_profile() {
        return hide_profile;
    }

    public void setHide_profile(int hide_profile) {
        this.hide_profile = hide_profile;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

    public ArrayList<PictureBean> getNew_images() {
        return new_images;
    }

    public void setNew_images(ArrayList<PictureBean> new_images) {
        this.new_images = new_images;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public String getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(String comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public List<MomentLikeBean> getLike_list() {
        return like_list;
    }

    public void setLike_list(List<MomentLikeBean> like_list) {
        this.like_list = like_list;
    }

    public List<MomentCommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<MomentCommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    public int getPictureIndex() {
        return pictureIndex;
    }

    public void setPictureIndex(int pictureIndex) {
        this.pictureIndex = pictureIndex;
    }
}
