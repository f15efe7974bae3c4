package app.velvoria.hookup.lib.bean.connection;

import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/** A page of members who are connected with the user (the Let's meet matches). */
public class VisitorBean extends BaseBean {
    private List<UserProfileItemBean> res;

    /** Never null. */
    public List<UserProfileItemBean> getRes() {
        if (res == null) {
            res = new ArrayList<UserProfileItemBean>();
        }
        return res;
    }
}
