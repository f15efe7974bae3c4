/*
 * Holds one comment on a moment: its id, the moment it belongs to, the text, the author, and its
 * like count and liked flag, both kept as strings. getProfileHidden turns the int hide_profile
 * into a boolean for the avatar check.
 */
package app.velvoria.hookup.lib.bean;

import java.io.Serializable;

/** A comment on a moment: its text and its author (user_item); hide_profile 1 when the author hides the profile. */
public class MomentCommentBean implements Serializable {
    private String id;
    private String activity_id;
    private String text;
    /**
     * The author as a UserItemBean, a different type from the UserProfileItemBean that the
     * notifications use.
     */
    private UserItemBean user_item;
    private int hide_profile;
    private String like_cnt;
    private String liked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }

    public int getHide_profile() {
        return hide_profile;
    }

    public void setHide_profile(int hide_profile) {
        this.hide_profile = hide_profile;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    /** The author hides the profile, so the avatar is not shown. */
    public boolean getProfileHidden() {
        // Only the value 1 counts as hidden; 0 or any other number, such as 2, shows the avatar.
        return hide_profile == 1;
    }
}
