package app.velvoria.hookup.lib.bean;

/**
 * The photo that an upload made.
 */
public class PicturesBean extends BaseBean {
    private PictureBean picture;

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }
}
