package app.velvoria.hookup.spark.event;

/** Asks MatchActivity to show a tab: 0 likes me, 1 matches, 2 I like. */
public class LetsMeetChangeTabEvent {
    private int position;

    public LetsMeetChangeTabEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
