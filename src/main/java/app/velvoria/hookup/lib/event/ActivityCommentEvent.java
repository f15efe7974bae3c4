/*
 * Carries the new comment together with the id of the moment it belongs to. Both fields are public
 * and can be reassigned after construction.
 */
package app.velvoria.hookup.lib.event;

import app.velvoria.hookup.lib.bean.MomentCommentBean;

/** The signed-in user commented the moment activityId. */
public class ActivityCommentEvent {
    public MomentCommentBean commentBean;
    public String activityId;

    public ActivityCommentEvent(MomentCommentBean commentBean, String activityId) {
        this.commentBean = commentBean;
        this.activityId = activityId;
    }
}
