package app.velvoria.hookup.lib.listener;

import android.view.View;

/** Told when the comment button or a picture of a moment card is tapped. */
public interface OnActivityItemOperateListener {
    void onActivityComment(View view);

    void onPictureClick(View view);
}
