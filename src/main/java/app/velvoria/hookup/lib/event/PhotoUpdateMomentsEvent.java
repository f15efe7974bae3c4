package app.velvoria.hookup.lib.event;

import app.velvoria.hookup.lib.bean.PictureBean;

/** Posted when one of the user's photos changed or was deleted, for the moments that show it. */
public class PhotoUpdateMomentsEvent {
    public PictureBean pictureBean;

    public PhotoUpdateMomentsEvent(PictureBean pictureBean) {
        this.pictureBean = pictureBean;
    }
}
