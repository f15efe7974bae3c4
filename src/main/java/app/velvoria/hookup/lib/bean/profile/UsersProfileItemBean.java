package app.velvoria.hookup.lib.bean.profile;

import java.util.List;

import app.velvoria.hookup.lib.bean.BaseBean;

/** Several members' profiles, as users_profile answers them. */
public class UsersProfileItemBean extends BaseBean {
    private List<UserProfileItemBean> data;

    public List<UserProfileItemBean> getData() {
        return data;
    }
}
