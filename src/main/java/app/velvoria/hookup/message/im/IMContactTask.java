/*
 * Runs on IMManager's executor: sends a contacts IQ with page and size, waits for the answer, and
 * merges each item into its conversation in a Realm of that thread, all inside one transaction. A
 * conversation's last-message fields are overwritten only when the item is not older than what is
 * stored. The event posted at the end tells the screen whether data came and whether more pages
 * remain.
 */
package app.velvoria.hookup.message.im;

import org.jivesoftware.smack.packet.IQ;

import java.util.Date;
import java.util.Map;

import app.velvoria.hookup.lib.event.IMContactUIEvent;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.message.im.iq.ChatIQ;
import app.velvoria.hookup.message.model.IMUser;

import io.realm.Realm;

/**
 * Fetches a page of my conversations from the chat server (each with its partner and last
 * message) into Realm, then posts one IMContactUIEvent: the asked uiState (0 refresh, 4 more)
 * with isUpdated, or 6 when the server has no more; isUpdated false when the server can't be
 * reached.
 */
public class IMContactTask {
    private final String usrId;
    private final int uiState;
    private final int page;
    private final int size;

    public IMContactTask(String usrId, int uiState, int size) {
        // The short form always asks for page 1.
        this(usrId, uiState, 1, size);
    }

    public IMContactTask(String usrId, int uiState, int page, int size) {
        this.usrId = usrId;
        this.uiState = uiState;
        this.page = page;
        this.size = size;
    }

    public void enqueue() {
        IMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ChatIQ answer;
                try {
                    ChatIQ ask = new ChatIQ(IQ.Type.get, "contacts").set("page", page).set("size", size);
                    // nextResultOrThrow blocks until the answer, an error or a timeout; any
                    // failure, including having no connection, posts a failed event and writes
                    // nothing.
                    answer = (ChatIQ) IMManager.getInstance().getConnection().createPacketCollectorAndSend(ask).nextResultOrThrow();
                } catch (Exception e) {
                    EventUtils.post(new IMContactUIEvent(uiState, false, page));
                    return;
                }
                // A fresh Realm of this worker thread, because a Realm can't be used across
                // threads; it is closed before the event is posted.
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                for (Map<String, String> item : answer.items) {
                    int uid = Integer.parseInt(item.get("uid"));
                    IMUser user = IMManager.conversation(realm, uid, item);
                    Date time = new Date(Long.parseLong(item.get("time")));
                    // Equal times also overwrite, since only strictly older items are skipped;
                    // e.g. stored 1000 ms and item 999 ms keeps the stored message, item 1000 ms
                    // rewrites it.
                    if (user.getTime() == null || !time.before(user.getTime())) {
                        // The item's from is compared with my member id to mark who sent the last
                        // message, "1" or "0".
                        boolean mine = usrId.equals(item.get("from"));
                        user.setBody(item.get("body"));
                        user.setMessage_type(item.get("type"));
                        user.setIs_from_me(mine ? "1" : "0");
                        user.setAppmessageid(item.get("id"));
                        user.setTime(time);
                    }
                }
                realm.commitTransaction();
                realm.close();
                // A full page (at least size items) means more may follow; e.g. size 20 with 20
                // items keeps uiState 4, while 7 items turn it into 6. Only a load-more request
                // (4) can become 6; a refresh keeps its state.
                boolean more = answer.items.size() >= size;
                EventUtils.post(new IMContactUIEvent(uiState == 4 && !more ? 6 : uiState, true, page));
            }
        });
    }
}
