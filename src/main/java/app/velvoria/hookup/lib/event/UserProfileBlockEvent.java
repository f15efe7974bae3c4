/*
 * Pairs the action string with the member's profile bean, so a receiver learns from one object
 * whether it was a block or an unblock and which member it concerns.
 */
package app.velvoria.hookup.lib.event;

import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;

/** Posted after a block ("action_block_user") or unblock ("action_un_block_user") succeeded. */
public class UserProfileBlockEvent {
    public String action;
    public UserProfileItemBean userProfileItemBean;

    public UserProfileBlockEvent(String action, UserProfileItemBean userProfileItemBean) {
        this.action = action;
        this.userProfileItemBean = userProfileItemBean;
    }
}
