package app.velvoria.hookup.lib.event;

import app.velvoria.hookup.lib.bean.MomentLikeBean;

/** A like or unlike of a moment by the signed-in user reached the server (likeBean null when it failed). */
public class ActivityLikeEvent {
    public MomentLikeBean likeBean;

    public ActivityLikeEvent(MomentLikeBean likeBean) {
        this.likeBean = likeBean;
    }
}
