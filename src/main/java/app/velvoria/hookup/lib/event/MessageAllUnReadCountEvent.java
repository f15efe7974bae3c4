package app.velvoria.hookup.lib.event;

/**
 * The number of unread chat messages over all conversations.
 */
public class MessageAllUnReadCountEvent {
    private int sumCount;

    public MessageAllUnReadCountEvent(int sumCount) {
        this.sumCount = sumCount;
    }

    public int getSumCount() {
        return sumCount;
    }
}
