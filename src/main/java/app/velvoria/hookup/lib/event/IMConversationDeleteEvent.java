/*
 * Carries only a user id, set by the constructor, that identifies the deleted conversation.
 */
package app.velvoria.hookup.lib.event;

/** A conversation was deleted. */
public class IMConversationDeleteEvent {
    public String userId;

    public IMConversationDeleteEvent(String userId) {
        this.userId = userId;
    }
}
