/*
 * Lists cached moment posts in a ListView. Each row shows the post's photo, or a text placeholder
 * for text posts. A status of 3 shows an upload progress bar, and a status of 1 shows retry and
 * delete buttons. Button taps go to an OnButtonClickListener, which may be set or replaced at any
 * time, and every call checks it for null first. A delete tap first shows a confirmation dialog,
 * whose negative button sends a retry instead of a delete.
 */
package app.velvoria.hookup.moments.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.model.MomentsStatusBean;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class CachedMomentsAdapter extends BaseAdapter {

    private List<MomentsStatusBean> dataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnButtonClickListener mListener;
    /**
     * Built once in the constructor so that every row is exactly as wide as the screen. The params
     * are AbsListView params because the rows sit in an AbsListView.
     */
    private ViewGroup.LayoutParams params;

    public void setListener(OnButtonClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Each callback receives the position and bean captured when the row was last bound.
     */
    public interface OnButtonClickListener {
        public void onRetryClick(int position, MomentsStatusBean momentsStatusBean);

        public void onDeleteClick(int position, MomentsStatusBean momentsStatusBean);
    }

    public CachedMomentsAdapter(Context context, List<MomentsStatusBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
        this.mInflater = LayoutInflater.from(context);
        this.params = new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public MomentsStatusBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows look up their six views once and store them in the tag. Recycled rows read the
        // views back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_moments_cached, null, false);
            convertView.setLayoutParams(params);
            viewHolder.ivPhoto = (SimpleDraweeView) ViewUtils.findViewById(convertView, R.id.ivPhoto);
            viewHolder.ivTipsText = (ImageView) ViewUtils.findViewById(convertView, R.id.ivTipsText);
            viewHolder.mProgressBar = (ProgressBar) ViewUtils.findViewById(convertView, R.id.mProgressBar);
            viewHolder.lnlOperate = (LinearLayout) ViewUtils.findViewById(convertView, R.id.lnlOperate);
            viewHolder.ivRetry = (ImageView) ViewUtils.findViewById(convertView, R.id.ivRetry);
            viewHolder.ivDelete = (ImageView) ViewUtils.findViewById(convertView, R.id.ivDelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MomentsStatusBean momentsStatusBean = getItem(position);
        // Only the exact type "text" shows the placeholder. Every other type is shown as a photo
        // row.
        if(momentsStatusBean.getType().equals("text")){
            viewHolder.ivPhoto.setVisibility(View.GONE);
            viewHolder.ivTipsText.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivPhoto.setVisibility(View.VISIBLE);
            viewHolder.ivTipsText.setVisibility(View.GONE);

            String imgPath = momentsStatusBean.getImgPath();
            if (!TextUtils.isEmpty(imgPath)) {
                File file = new File(imgPath);
                Uri uri = Uri.fromFile(file);
                viewHolder.ivPhoto.setImageURI(uri);
            } else {
                // The image is cleared with a null Uri so that a recycled row does not keep the
                // previous post's photo.
                viewHolder.ivPhoto.setImageURI((Uri) null);
            }
        }

        // Status 1 shows the buttons and status 3 shows the progress bar. Any other status leaves
        // both views as the recycled row had them.
        if (momentsStatusBean.getStatus() == 1) {
            viewHolder.lnlOperate.setVisibility(View.VISIBLE);
            viewHolder.mProgressBar.setVisibility(View.GONE);
        } else if(momentsStatusBean.getStatus() == 3) {
            viewHolder.lnlOperate.setVisibility(View.GONE);
            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
            viewHolder.mProgressBar.setProgress(momentsStatusBean.getProgress());
        }

        // The listeners are replaced on every bind so that they capture this row's current
        // position and bean. isFastClick drops rapid repeat taps.
        viewHolder.ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtils.isFastClick() && mListener != null) {
                    mListener.onRetryClick(position, momentsStatusBean);
                }
            }
        });

        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener check is made here, because doDelete checks for a listener inside
                // each dialog button.
                if (!ViewUtils.isFastClick()) {
                    doDelete(position, momentsStatusBean);
                }
            }
        });

        return convertView;
    }

    //弹窗提示，删除缓存帖子
    private void doDelete(final int position, final MomentsStatusBean momentsStatusBean) {
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
        confirmDialog.builder()
                .setTitle(R.string.moments_tips_delete_cache_title)
                .setMsg(R.string.moments_tips_delete_cache)
                .setPositiveButton(R.string.moments_tips_right_button,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onDeleteClick(position, momentsStatusBean);
                                }
                            }
                        })
                .setNegativeButton(R.string.moments_tips_left_button,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onRetryClick(position, momentsStatusBean);
                                }
                                confirmDialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Holds the row views found at inflation, so getView does not search for them again on reuse.
     */
    class ViewHolder {
        public SimpleDraweeView ivPhoto;
        public ImageView ivTipsText;
        public LinearLayout lnlOperate;
        public ImageView ivRetry;
        public ImageView ivDelete;
        public ProgressBar mProgressBar;
    }
}
