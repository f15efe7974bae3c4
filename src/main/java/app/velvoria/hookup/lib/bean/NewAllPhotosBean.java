package app.velvoria.hookup.lib.bean;

import java.util.List;

/**
 * The photos a member has after an upload.
 */
public class NewAllPhotosBean extends BaseBean {
    private List<PictureBean> picture;

    public List<PictureBean> getPicture() {
        return picture;
    }

    public void setPicture(List<PictureBean> picture) {
        this.picture = picture;
    }
}
