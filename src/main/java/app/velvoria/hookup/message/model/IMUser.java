/*
 * Realm model of one conversation, keyed by id, which is the owner's member id followed by the
 * partner's, so an owner has at most one row per partner. Profile fields are filled from the
 * profile request, the last-message fields from sending, history and contact sync, newMsgCount
 * counts unread messages, and draft keeps unsent text. Several flags keep the server's form,
 * strings or ints where "1" or 1 means yes, while openProfile is a boolean.
 */
package app.velvoria.hookup.message.model;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A conversation of the signed-in user with one member: the partner's profile as the chat shows
 * it, the last message and the unread count. Its id is the owner's member id followed by the
 * partner's.
 */
public class IMUser extends RealmObject {
    /**
     * Primary key: insertOrUpdate with the same id replaces the row, and the conversation can be
     * found from owner and partner ids alone.
     */
    @PrimaryKey
    private String id;
    /** The signed-in user this conversation belongs to. */
    private String myUserId;
    /** The chat partner's member id. */
    private int userid;
    /**
     * Passed to IMManager.send for each message to the partner, and matched by MessageDao to leave
     * out the counselor conversation.
     */
    private String username;
    private String gender;
    /**
     * Picture address; empty when the profile answer had no picture.
     */
    private String photo;
    private String age;
    private String country;
    private String state;
    private String city;
    /** "1" while online. */
    private String online;
    /** "1" when I blocked this member. */
    private String block_by_me;
    private String hide_by_me;
    private String hide_from_me;
    /**
     * The chat screen treats a partner whose value is "0" as gold.
     */
    private String isGuest;
    /**
     * True only when the profile answer's isOpenProfile was "1".
     */
    private boolean openProfile;
    /** 1 when I may answer without gold. */
    private int can_reply;
    /** 1 when I share my private photos with this member. */
    private int isSharePrivatePhotos;
    /** When the profile fields were last fetched. */
    private long fetchTime;
    /** Unread messages. */
    private int newMsgCount;
    /** Time of the last message. */
    private Date time;
    /** Text of the last message. */
    private String body;
    /** MsgType of the last message. */
    private String message_type;
    /** "1" when I sent the last message. */
    private String is_from_me;
    /** Id of the last message. */
    private String appmessageid;
    private int isFaved;
    private int isGold;
    private int isVerifyIncome;
    private int isVerifyPhoto;
    /** The text typed and not sent. */
    private String draft;

    /**
     * Realm needs a public no-argument constructor to build managed objects.
     */
    public IMUser() {
    }

    /**
     * id is plain text joining, e.g. owner "12" and partner 345 give "12345".
     */
    public IMUser(String myUsrId, int userId) {
        this.id = myUsrId + userId;
        this.myUserId = myUsrId;
        this.userid = userId;
    }

    /**
     * There is no setter, so the id stays as the constructor built it.
     */
    public String getId() {
        return id;
    }

    /**
     * MessageDao filters the signed-in user's conversations by this field.
     */
    public String getMyUserId() {
        return myUserId;
    }

    /**
     * On a managed instance, this and every other setter must run inside a Realm write
     * transaction; changing the owner or partner here leaves id as it was.
     */
    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public int getUserid() {
        return userid;
    }

    /**
     * Changes the partner's member id only, not the id built from it.
     */
    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    public String getHide_from_me() {
        return hide_from_me;
    }

    public void setHide_from_me(String hide_from_me) {
        this.hide_from_me = hide_from_me;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public boolean isOpenProfile() {
        return openProfile;
    }

    public void setOpenProfile(boolean openProfile) {
        this.openProfile = openProfile;
    }

    public int getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(int can_reply) {
        this.can_reply = can_reply;
    }

    public int getIsSharePrivatePhotos() {
        return isSharePrivatePhotos;
    }

    public void setIsSharePrivatePhotos(int isSharePrivatePhotos) {
        this.isSharePrivatePhotos = isSharePrivatePhotos;
    }

    public long getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    /**
     * Summed by MessageDao.getAllUnreadMsgCount for the total badge; clearUnread sets it to 0 when
     * the chat is read.
     */
    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public Date getTime() {
        return time;
    }

    /**
     * IMContactTask compares an incoming message's time with this to keep the newest last message.
     */
    public void setTime(Date time) {
        this.time = time;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMessage_type() {
        return message_type;
    }

    /**
     * Recall sets this to the retracted type when the recalled message is the last one.
     */
    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getIs_from_me() {
        return is_from_me;
    }

    public void setIs_from_me(String is_from_me) {
        this.is_from_me = is_from_me;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    /**
     * Recall compares this with a message's appMessageId to tell whether it was the last one.
     */
    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public int getIsFaved() {
        return isFaved;
    }

    public void setIsFaved(int isFaved) {
        this.isFaved = isFaved;
    }

    public int getIsGold() {
        return isGold;
    }

    public void setIsGold(int isGold) {
        this.isGold = isGold;
    }

    public int getIsVerifyIncome() {
        return isVerifyIncome;
    }

    public void setIsVerifyIncome(int isVerifyIncome) {
        this.isVerifyIncome = isVerifyIncome;
    }

    public int getIsVerifyPhoto() {
        return isVerifyPhoto;
    }

    public void setIsVerifyPhoto(int isVerifyPhoto) {
        this.isVerifyPhoto = isVerifyPhoto;
    }

    /**
     * May be null; the chat presenter turns null into an empty text.
     */
    public String getDraft() {
        return draft;
    }

    /**
     * storeDraft writes this only while the row and its Realm are still open.
     */
    public void setDraft(String draft) {
        this.draft = draft;
    }
}
