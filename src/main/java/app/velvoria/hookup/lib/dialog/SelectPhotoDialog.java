/*
 * Dialog offering take photo, choose photo, delete, cancel and skip actions; each tap reports one
 * of the SELECT_PHOTO_* indexes to an OnItemListener, which decides what to do. Only the cancel
 * button and the back key close the dialog themselves. The constructors choose the theme and
 * flags, then initView inflates the layout and shows or hides the title, three image views, the
 * cancel row and the delete row from isImage, isCancel and isShowDelete. Cancelling also finishes
 * the host when it is an ImageSelectorActivity, unless cancelOnlyDialog was used.
 */
package app.velvoria.hookup.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.activity.ImageSelectorActivity;
import app.velvoria.hookup.lib.app.BaseActivity;

public class SelectPhotoDialog extends Dialog implements View.OnClickListener {
    /**
     * Index values passed to onItemClicked; SELECT_PHOTO_BACK_KEY is sent both for the cancel
     * button and for the back key.
     */
    public static final int SELECT_PHOTO_TAKE_PHOTO = 0;
    public static final int SELECT_PHOTO_CHOOSE_PHOTO = 1;
    public static final int SELECT_PHOTO_BACK_KEY = 2;
    public static final int SELECT_PHOTO_DELETE = 3;
    public static final int SELECT_PHOTO_SKIP = 4;

    private TextView takePhoto;
    private TextView choosePhoto;
    private TextView delete;
    private TextView cancel;
    private TextView mTitle;
    private View deleteLine;
    private View cancelLine;
    private View ivView0;
    private View ivView1;
    private View ivView2;
    private View skipView;
    private boolean isShowDelete = false; // 默认不显示删除按钮
    private boolean isCancel = true;
    private boolean isImage = false;

    private OnItemListener mItemListener = null;


    public interface OnItemListener {
        public void onItemClicked(Dialog dialog, int index);
    }

    private Context mContext;
    /**
     * When true, cancel() also finishes an ImageSelectorActivity host; cancelOnlyDialog sets it to
     * false for good.
     */
    private boolean isFinish = true;

    public SelectPhotoDialog(Context context) {
        this(context, R.style.popup_dialog);
    }

    public SelectPhotoDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    public SelectPhotoDialog(Context context, int theme, boolean isShowDelete) {
        super(context, theme);
        mContext = context;
        this.isShowDelete = isShowDelete;
        initView();
    }

    public SelectPhotoDialog(Context context, boolean isCancel, boolean isImage) {
        // this(...) has already run initView with the default flags; the flags are then set and
        // initView runs again so the layout matches them.
        this(context, R.style.popup_dialog2);
        mContext = context;
        this.isImage = isImage;
        this.isCancel = isCancel;
        initView();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void initView() {
        setContentView(R.layout.dialog_my_profile_select_photo);
        takePhoto = (TextView) findViewById(R.id.dialog_tv_take_photo);
        takePhoto.setOnClickListener(this);
        choosePhoto = (TextView) findViewById(R.id.dialog_tv_choose_photo);
        choosePhoto.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.dialog_tv_cancel);
        cancel.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.dialog_tv_delete_photo);
        deleteLine = findViewById(R.id.delete_line);
        delete.setOnClickListener(this);
        cancelLine = findViewById(R.id.cancel_line);
        mTitle = (TextView) findViewById(R.id.title);
        ivView0 = findViewById(R.id.dialog_image_0);
        ivView1 = findViewById(R.id.dialog_image_1);
        ivView2 = findViewById(R.id.dialog_image_2);
        skipView = findViewById(R.id.dialog_skip);
        skipView.setOnClickListener(this);
        if (isImage) {
            ivView0.setVisibility(View.VISIBLE);
            ivView1.setVisibility(View.VISIBLE);
            ivView2.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            ivView0.setVisibility(View.GONE);
            ivView1.setVisibility(View.GONE);
            ivView2.setVisibility(View.GONE);
        }

        if (isCancel) {
            cancelLine.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancelLine.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }

        if (isShowDelete) {
            delete.setVisibility(View.VISIBLE);
            deleteLine.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
            deleteLine.setVisibility(View.GONE);
        }
    }

    public void setItemListener(OnItemListener itemListener) {
        this.mItemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap except cancel does nothing and the dialog stays open.
        if (v.getId() == R.id.dialog_tv_take_photo) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_TAKE_PHOTO);
            }
        } else if (v.getId() == R.id.dialog_tv_choose_photo) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_CHOOSE_PHOTO);
            }
        } else if (v.getId() == R.id.dialog_tv_cancel) {
            // The dialog is cancelled, and the host may be finished, before the listener hears
            // SELECT_PHOTO_BACK_KEY.
            cancel();
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_BACK_KEY);
            }
        } else if (v.getId() == R.id.dialog_tv_delete_photo) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_DELETE);
            }

        } else if (v.getId() == R.id.dialog_skip) {
            if (mItemListener != null) {
                mItemListener.onItemClicked(this, SELECT_PHOTO_SKIP);
            }

        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (isFinish) {
            // Only an ImageSelectorActivity host is finished; other contexts just lose the dialog.
            if (mContext instanceof ImageSelectorActivity) {
                BaseActivity activity = (BaseActivity) mContext;
                activity.finish();
            }
        }
    }

    public void cancelOnlyDialog() {
        isFinish = false;
        cancel();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the cancel button: it dismisses, may finish the host, then reports
        // SELECT_PHOTO_BACK_KEY.
        cancel();
        if (mItemListener != null) {
            mItemListener.onItemClicked(this, SELECT_PHOTO_BACK_KEY);
        }
    }

    public void setTitle(String text) {
        // A null or empty text keeps the title the layout already has.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mTitle.setText(text);
    }
}
