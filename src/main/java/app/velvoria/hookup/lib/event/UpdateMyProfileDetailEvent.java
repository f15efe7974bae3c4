package app.velvoria.hookup.lib.event;

import app.velvoria.hookup.lib.bean.profile.UserProfileAboutBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileDetailBean;

/** Posted when a detail of the user's profile was changed or restored; errmsg when the server refused it. */
public class UpdateMyProfileDetailEvent {
    public UserProfileDetailBean detail;
    public UserProfileAboutBean about;
    public String errmsg;

    public UpdateMyProfileDetailEvent(UserProfileDetailBean detail, UserProfileAboutBean about) {
        this.detail = detail;
        this.about = about;
    }

    public UpdateMyProfileDetailEvent(UserProfileDetailBean detail, UserProfileAboutBean about, String errmsg) {
        this(detail, about);
        this.errmsg = errmsg;
    }
}
