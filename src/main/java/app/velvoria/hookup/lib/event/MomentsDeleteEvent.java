package app.velvoria.hookup.lib.event;

/** The signed-in user deleted the moment activityId. */
public class MomentsDeleteEvent {
    public String activityId;

    public MomentsDeleteEvent(String activityId) {
        this.activityId = activityId;
    }
}
