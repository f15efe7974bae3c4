package app.velvoria.hookup.message.model;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * One member's copy of a chat message; its id is the owner's member id followed by the XMPP
 * stanza id (appMessageId), which both members' copies share.
 */
public class Msg extends RealmObject {
    @PrimaryKey
    private String id;
    private String appMessageId;
    /** The conversation. */
    private IMUser imUser;
    /** 1 when I sent it. */
    private int fromMe;
    /** MsgType. */
    private String type;
    /** The text, or the address of an image. */
    private String body;
    private Date time;
    /** 0 sending, -1 sent, -2 failed, 2006 refused by the server, 2004 the partner changed. */
    private int sendState;
    private int width;
    private int height;
    /** The file of an image I sent. */
    private String localPath;
    /** 1 when the row shows its time (set by the chat list while drawing, not stored). */
    @Ignore
    private int isShow;

    public Msg() {
    }

    public Msg(String appMessageId, IMUser imUser) {
        this.id = imUser.getMyUserId() + appMessageId;
        this.appMessageId = appMessageId;
        this.imUser = imUser;
    }

    public String getAppMessageId() {
        return appMessageId;
    }

    public IMUser getImUser() {
        return imUser;
    }

    public void setImUser(IMUser imUser) {
        this.imUser = imUser;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
