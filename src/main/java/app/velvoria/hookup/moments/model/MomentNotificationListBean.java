package app.velvoria.hookup.moments.model;

import java.util.List;

import app.velvoria.hookup.lib.bean.ActivityBlogNotificationBean;
import app.velvoria.hookup.lib.bean.BaseBean;

/** The notifications of likes and comments on the user's moments, newest first. */
public class MomentNotificationListBean extends BaseBean {
    private List<ActivityBlogNotificationBean> res;

    public List<ActivityBlogNotificationBean> getRes() {
        return res;
    }
}
