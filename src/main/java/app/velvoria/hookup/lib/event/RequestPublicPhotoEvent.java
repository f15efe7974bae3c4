package app.velvoria.hookup.lib.event;

/** Posted after the user asked the member userId to add public photos. */
public class RequestPublicPhotoEvent {
    public String userId;

    public RequestPublicPhotoEvent(String userId) {
        this.userId = userId;
    }
}
