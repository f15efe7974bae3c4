package app.velvoria.hookup.moments.interfaces;

/** The actions of a moment's photos: report (isLegal is the author's block state), like, comment. */
public interface MomentsPictureListener {
    void reportPic(boolean isLegal);

    void likePic();

    void commentPic();
}
