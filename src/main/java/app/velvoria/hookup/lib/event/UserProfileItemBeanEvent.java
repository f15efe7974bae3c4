package app.velvoria.hookup.lib.event;

import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;

/** Posted when a member's profile page opens, with the member as the list showed it. */
public class UserProfileItemBeanEvent {
    public UserProfileItemBean userProfileItemBean;

    public UserProfileItemBeanEvent(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
    }
}
