/*
 * Everything is built and wired in the constructor, so the setters can be called before show(). A
 * single onClick, registered on all five rows, tells the rows apart by view id and maps each one
 * to an ITEM_ constant. The setters only switch row visibility or the description text.
 */
package app.velvoria.hookup.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;

/**
 * A dialog in the middle of the screen that asks for a photo: a description, then the sources,
 * reported to OnItemListener as 0 library, 1 camera, 2 Facebook, 3 Instagram. Facebook, Instagram
 * and "skip" show only when set. A tap closes the dialog first, then calls the listener; skip
 * only closes it.
 */
public class UploadPhotoDialog extends Dialog implements View.OnClickListener {
    public static final int ITEM_PICK_PHOTO = 0;
    public static final int ITEM_TAKE_PHOTO = 1;
    public static final int ITEM_FACEBOOK = 2;
    public static final int ITEM_INSTAGRAM = 3;

    private TextView tvDesc;
    private TextView tvFacebook;
    private TextView tvInstagram;
    private TextView tvSkip;
    private OnItemListener mItemListener;

    public interface OnItemListener {
        void onItemClicked(Dialog dialog, int position);
    }

    public UploadPhotoDialog(Context context) {
        // The ActionSheetDialogStyle theme is passed to the superclass. requestWindowFeature must
        // still run before setContentView.
        super(context, R.style.ActionSheetDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upload_photo);
        tvDesc = (TextView) findViewById(R.id.tvUploadPhotoDesc);
        tvFacebook = (TextView) findViewById(R.id.tvUploadPhotoFacebook);
        tvInstagram = (TextView) findViewById(R.id.tvUploadPhotoInstagram);
        tvSkip = (TextView) findViewById(R.id.tvUploadPhotoSkip);
        findViewById(R.id.tvUploadPhotoPick).setOnClickListener(this);
        findViewById(R.id.tvUploadPhotoTake).setOnClickListener(this);
        tvFacebook.setOnClickListener(this);
        tvInstagram.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        // A touch outside cancels the dialog, which closes it without calling OnItemListener.
        setCanceledOnTouchOutside(true);
    }

    public void setTvDesc(String desc) {
        // A null or empty text hides the description, and a later non-empty call shows it again.
        if (TextUtils.isEmpty(desc)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(desc);
            tvDesc.setVisibility(View.VISIBLE);
        }
    }

    public void setItemListener(OnItemListener itemListener) {
        mItemListener = itemListener;
    }

    public void setCanSkip(Boolean canSkip) {
        // canSkip is a boxed Boolean and is null-checked before unboxing, so null counts as false
        // and hides the skip row.
        tvSkip.setVisibility(canSkip != null && canSkip ? View.VISIBLE : View.GONE);
    }

    public void setCanFromFacebook(boolean canFromFacebook) {
        tvFacebook.setVisibility(canFromFacebook ? View.VISIBLE : View.GONE);
    }

    public void setCanFromInstagram(boolean canFromInstagram) {
        tvInstagram.setVisibility(canFromInstagram ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int position;
        if (id == R.id.tvUploadPhotoPick) {
            position = ITEM_PICK_PHOTO;
        } else if (id == R.id.tvUploadPhotoTake) {
            position = ITEM_TAKE_PHOTO;
        } else if (id == R.id.tvUploadPhotoFacebook) {
            position = ITEM_FACEBOOK;
        } else if (id == R.id.tvUploadPhotoInstagram) {
            position = ITEM_INSTAGRAM;
        } else {
            dismiss();
            return;
        }
        // The listener receives the dialog already dismissed, together with the position. For
        // example, tapping the camera row passes 1.
        dismiss();
        if (mItemListener != null) {
            mItemListener.onItemClicked(this, position);
        }
    }
}
