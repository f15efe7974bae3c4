package app.velvoria.hookup.lib.event;

/** A photo (imgPath) with a text was picked to be published as a moment: photoType is the picker's caller code (25 for moments), momentTag the feed that asked. */
public class MomentsPublishEvent {
    public int photoType;
    public int momentTag;
    public String imgPath;
    public String text;

    public MomentsPublishEvent(int photoType, int momentTag, String imgPath, String text) {
        this.photoType = photoType;
        this.momentTag = momentTag;
        this.imgPath = imgPath;
        this.text = text;
    }
}
