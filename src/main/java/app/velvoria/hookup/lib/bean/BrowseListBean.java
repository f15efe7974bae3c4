package app.velvoria.hookup.lib.bean;

import java.util.List;

import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;

/** One page of the browse search: the members that match the filter. */
public class BrowseListBean extends BaseBean {
    private List<UserProfileItemBean> res;

    public List<UserProfileItemBean> getRes() {
        return res;
    }
}
