/*
 * Response bean for the likes lists and for match deletion: a page of user profiles, a list of
 * unseen-user entries and a count. Both lists start empty and the count starts at "0". Setters
 * store whatever they are given, including null.
 */
package app.velvoria.hookup.spark.model;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.UnseeUserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The likes bean for LetsMeet
 */
public class LetsMeetLikesBean extends BaseBean {
    private List<UserProfileItemBean> res = new ArrayList<UserProfileItemBean>();
    private List<UnseeUserBean> unsee_list = new ArrayList<UnseeUserBean>();

    /**
     * The count is kept as a String, so callers must parse it before doing arithmetic.
     */
    private String meet_likes_me_count = "0";

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }

    public List<UnseeUserBean> getUnsee_list() {
        return unsee_list;
    }

    public void setUnsee_list(List<UnseeUserBean> unsee_list) {
        this.unsee_list = unsee_list;
    }

    public String getMeet_likes_me_count() {
        return meet_likes_me_count;
    }

    public void setMeet_likes_me_count(String meet_likes_me_count) {
        this.meet_likes_me_count = meet_likes_me_count;
    }
}
