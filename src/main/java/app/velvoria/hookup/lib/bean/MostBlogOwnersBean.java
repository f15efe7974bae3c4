package app.velvoria.hookup.lib.bean;

import java.util.List;

import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;

/**
 * The members with the most followed posts, offered to follow.
 */
public class MostBlogOwnersBean extends BaseBean {
    private List<UserProfileItemBean> res;

    public List<UserProfileItemBean> getRes() {
        return res;
    }
}
