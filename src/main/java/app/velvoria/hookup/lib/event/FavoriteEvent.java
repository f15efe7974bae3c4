package app.velvoria.hookup.lib.event;

import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;

/** A member was made or unmade a favourite. */
public class FavoriteEvent {
    public UserProfileItemBean itemBean;

    public FavoriteEvent(UserProfileItemBean itemBean) {
        this.itemBean = itemBean;
    }
}
