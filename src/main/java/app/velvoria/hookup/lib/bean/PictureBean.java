package app.velvoria.hookup.lib.bean;

import java.io.Serializable;

/**
 * One photo of a member: its id, the full picture and its icon, approval state (active).
 */
public class PictureBean implements Serializable {
    private String item_id;
    private String picture;
    private String icon;
    private String desc;
    private int active;
    private boolean deleted;
    private boolean placeHolder;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(boolean placeHolder) {
        this.placeHolder = placeHolder;
    }
    /** 1 when the picture is a local file not yet on the server. */
    private int from_local;
    /** "1" when the picture is in the private album. */
    private String isPrivate;

    public int getFrom_local() {
        return from_local;
    }

    public boolean isPrivate() {
        return "1".equals(isPrivate);
    }

    /** The picture's width and height in pixels (moments size their pictures by them). */
    private int ix;
    private int iy;

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }
}
