/*
 * Reads and writes the signed-in user's conversations (IMUser) and their messages (Msg) through
 * one Realm opened in the constructor on the calling thread. Queries return live RealmResults or
 * managed objects tied to that Realm, so they stay usable only until closeRealm(), and every write
 * runs in executeTransaction on the same instance. Conversation queries filter by myUserId from
 * the signed-in user, while message and id lookups match only on the conversation id or
 * appMessageId.
 */
package app.velvoria.hookup.message.db;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.message.model.IMUser;
import app.velvoria.hookup.message.model.Msg;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The signed-in user's conversations and messages in Realm. Each instance holds its own Realm
 * of the calling thread until closeRealm().
 */
public class MessageDao {
    /**
     * Public so callers can open their own transactions on it and test isClosed(); a Realm
     * instance is bound to the thread that opened it.
     */
    public Realm mRealm;

    public MessageDao() {
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * Empty text when no one is signed in, so the myUserId filters then match only rows whose
     * myUserId is empty.
     */
    private static String me() {
        return App.getSignedInUser() == null ? "" : App.getSignedInUser().getUsr_id();
    }

    /** My conversations, newest first (the counselor only when showMMCounselor). */
    public RealmResults<IMUser> getIMUsers(boolean showMMCounselor) {
        RealmQuery<IMUser> query = mRealm.where(IMUser.class).equalTo("myUserId", me());
        // The counselor conversation is left out by its username literal unless it is asked for.
        if (!showMMCounselor) {
            query.notEqualTo("username", "MMCounselor");
        }
        return query.sort("time", Sort.DESCENDING).findAll();
    }

    /** The messages of a conversation, oldest first. */
    public RealmResults<Msg> getMsgs(String imUserId) {
        // Matches through the imUser link, so the argument is the conversation id (owner id
        // followed by partner id), not the partner's member id.
        return mRealm.where(Msg.class).equalTo("imUser.id", imUserId).sort("time", Sort.ASCENDING).findAll();
    }

    public int getAllUnreadMsgCount() {
        // Adds newMsgCount over all of my conversations; sum returns a Number, so intValue gives
        // the badge total.
        return mRealm.where(IMUser.class).equalTo("myUserId", me()).sum("newMsgCount").intValue();
    }

    /** Deletes the conversation and its messages. */
    public void deleteIMUser(final String id) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Messages go first, while their conversation still exists, and both deletions
                // share one transaction so neither is left behind on its own.
                realm.where(Msg.class).equalTo("imUser.id", id).findAll().deleteAllFromRealm();
                realm.where(IMUser.class).equalTo("id", id).findAll().deleteAllFromRealm();
            }
        });
    }

    public IMUser getIMUserByUserName(String username) {
        return mRealm.where(IMUser.class).equalTo("myUserId", me()).equalTo("username", username).findFirst();
    }

    public IMUser getIMUser(String id) {
        return mRealm.where(IMUser.class).equalTo("id", id).findFirst();
    }

    public Msg getOldMsgByAppMessageId(String appMessageId) {
        // Not limited to a conversation or owner; findFirst returns the first row with that stanza
        // id, or null.
        return mRealm.where(Msg.class).equalTo("appMessageId", appMessageId).findFirst();
    }

    public void insertOrUpdate(final IMUser user) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // insertOrUpdate writes over the row with the same primary key, so an IMUser built
                // with the same owner and partner replaces the stored one.
                realm.insertOrUpdate(user);
            }
        });
    }

    /** Stores a detached copy over the stored conversation. */
    public void saveOrUpdate(IMUser user) {
        insertOrUpdate(user);
    }

    public void closeRealm() {
        // A second call, or a call after the Realm closed elsewhere, does nothing.
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }
}
