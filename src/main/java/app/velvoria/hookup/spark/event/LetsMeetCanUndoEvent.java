package app.velvoria.hookup.spark.event;

/** Whether the last choice can be undone (true: the undo tip was shown). */
public class LetsMeetCanUndoEvent {
    private boolean can;

    public LetsMeetCanUndoEvent(boolean can) {
        this.can = can;
    }

    public boolean isCan() {
        return can;
    }
}
