package app.velvoria.hookup.basic.model;

import java.util.List;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;

/**
 * One page of the members the signed-in user has blocked.
 */
public class BlockBean extends BaseBean {
    private List<UserProfileItemBean> res;

    public List<UserProfileItemBean> getRes() {
        return res;
    }
}
