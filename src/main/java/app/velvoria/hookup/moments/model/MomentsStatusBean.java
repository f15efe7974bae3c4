package app.velvoria.hookup.moments.model;

/** A moment waiting to be published (a row of the feed's head): its photo (imgPath, a file or content address) or "text" type, its text, and its state: STATUS_FAILED (retry or delete) or STATUS_UPLOADING with progress 0..100. momentTag names the feed that publishes it. */
public class MomentsStatusBean {
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_UPLOADING = 3;

    private String type;
    private String imgPath;
    private String text;
    private int status;
    private int progress;
    private int momentTag;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMomentTag() {
        return momentTag;
    }

    public void setMomentTag(int momentTag) {
        this.momentTag = momentTag;
    }

}
