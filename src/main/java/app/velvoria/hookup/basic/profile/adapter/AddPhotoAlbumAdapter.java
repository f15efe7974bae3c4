/*
 * Backs a two-column photo grid for editing the signed-in user's own album. getView turns each
 * PictureBean in the shared LinkedList into a tile: an add placeholder, a photo, a denied label or
 * a pending label, plus a bottom spacer on last-row tiles. Each tile's ViewHolder passes taps and
 * long presses to AlbumItemListener and handles the delete icon itself. A delete calls the
 * matching HTTP endpoint, then removes the item from this list and from the saved profile,
 * refreshes the grid and posts update events on EventBus.
 */
package app.velvoria.hookup.basic.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.event.AvatarUpdatedEvent;
import app.velvoria.hookup.lib.event.NoPhotoEvent;
import app.velvoria.hookup.lib.event.PhotoUpdateEvent;
import app.velvoria.hookup.lib.event.PhotoUpdateMomentsEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.CornerLabelView;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class AddPhotoAlbumAdapter extends BaseAdapter {

    /**
     * Tiles per row, used both to count rows and to place each tile in its row.
     */
    private static final int COLUMN = 2;
    /**
     * Recomputed on every getView call as a rounded-up division: 5 items give 5/2 = 2, plus 1 for
     * the remainder, so 3 rows.
     */
    private int row;

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * When true, non-placeholder tiles show the delete icon and delete clicks take effect;
     * deletePhoto sets it false once no real photo is left.
     */
    public boolean isShowDel = false;
    public int showDelPos;
    /**
     * Held by reference, so removals made in deletePhoto are visible to whoever passed the list
     * in.
     */
    private LinkedList<PictureBean> mListBean;
    private AlbumItemListener mAlbumItemListener;

    public AddPhotoAlbumAdapter(Context context, LinkedList<PictureBean> mListBean,
                                AlbumItemListener albumItemListener) {
        mContext = context;
        this.mListBean = mListBean;
        this.mInflater = LayoutInflater.from(context);
        mAlbumItemListener = albumItemListener;
    }

    @Override
    public int getCount() {
        return mListBean.size();
    }

    /**
     * Only swaps the reference; the grid changes only after notifyDataSetChanged.
     */
    public void setListBean(LinkedList<PictureBean> mListBean) {
        this.mListBean = mListBean;
    }

    @Override
    public Object getItem(int i) {
        return mListBean.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift whenever an earlier item is removed.
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        row = mListBean.size() / COLUMN;
        if (mListBean.size() % COLUMN > 0) {
            row = row + 1;
        }
        ViewHolder viewHolder;
        // A recycled view already carries its holder in the tag; pos is rewritten on every bind so
        // the holder's click handlers act on the item now shown.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_add_photo_view, parent, false);
            viewHolder = new ViewHolder(view, mAlbumItemListener);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.pos = pos;
        PictureBean pictureBean = mListBean.get(pos);
        // Placeholder tiles never show the delete icon, even in delete mode.
        if (isShowDel && !pictureBean.isPlaceHolder()) {
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivDelete.setVisibility(View.GONE);
        }
        // Despite its name this is the 1-based row of the tile: pos 4 gives 4/2+1 = 3, which
        // equals row for five items, so only last-row tiles show vBottom.
        int currentColumn = pos / COLUMN + 1;
        if (currentColumn == row) {
            viewHolder.vBottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vBottom.setVisibility(View.GONE);
        }

        if (pictureBean != null) {
            viewHolder.flPhotoAdd.setVisibility(View.GONE);
            // Denied photos show their icon under a denied label, with no pending or main label.
            if (pictureBean.isDeleted()) {
                viewHolder.tvPhotoDenied.setVisibility(View.VISIBLE);
                viewHolder.tvPending.setVisibility(View.GONE);
                viewHolder.cornerViewMain.setVisibility(View.GONE);
                // Its own picture, not the one of the tile whose view it reuses.
                viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
                PhotoLoader.setOriginPicture(viewHolder.sdvPhoto, pictureBean.getIcon(), null);
            } else {
                viewHolder.tvPhotoDenied.setVisibility(View.GONE);
                // The add tile hides the photo view so a recycled photo does not show through.
                if (pictureBean.isPlaceHolder()) {
                    viewHolder.flPhotoAdd.setVisibility(View.VISIBLE);
                    viewHolder.sdvPhoto.setVisibility(View.GONE);
                    viewHolder.tvPending.setVisibility(View.GONE);
                } else {
                    viewHolder.flPhotoAdd.setVisibility(View.GONE);
                    viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
                    String url = pictureBean.getIcon();
                    // Prefers the icon URL and falls back to the full picture; when neither is a
                    // valid URL, no new image request is made.
                    if (TextUtils.isEmpty(url)) {
                        url = pictureBean.getPicture();
                    }
                    if (URLUtil.isValidUrl(url)) {
                        PhotoLoader.setOriginPicture(viewHolder.sdvPhoto, url, null);
                    }
                    // Reset to GONE first so a recycled view does not keep the main label; only
                    // position 1 gets it.
                    viewHolder.cornerViewMain.setVisibility(View.GONE);
                    if (pos == 1) {
                        viewHolder.cornerViewMain.setVisibility(View.VISIBLE);
                    }
                    // A photo whose active value is 0 shows the pending label.
                    viewHolder.tvPending.setVisibility(pictureBean.getActive() == 0 ? View.VISIBLE : View.GONE);
                }

            }
        }
        return view;
    }


    public interface AlbumItemListener {
        void onItemClick(int pos);

        void onItemLongClick(int pos);
    }

    private class ViewHolder {
        @BindViewById
        public RelativeLayout rlPhoto;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public ImageView ivDelete;
        @BindViewById
        public View vBottom;
        @BindViewById
        public TextView tvPhotoDenied;
        @BindViewById
        public TextView tvPending;
        @BindViewById
        public FrameLayout flPhotoAdd;
        @BindViewById
        public CornerLabelView cornerViewMain;


        /**
         * Position of the item currently bound, set by getView and read by every click and delete
         * handler.
         */
        public int pos;
        private AlbumItemListener mAlbumItemListener;

        public ViewHolder(View itemView, AlbumItemListener listener) {
            // Fills the @BindViewById fields from itemView; it has to run before rlPhoto is used
            // just below.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
            mAlbumItemListener = listener;
            rlPhoto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mAlbumItemListener.onItemLongClick(pos);
                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    return true;
                }
            });
        }

        @OnClickEvent(ids = {"rlPhoto", "ivDelete"})
        public void onClickEvent(View view) {
            // Rapid repeated taps are dropped.
            if (mContext == null || ViewUtils.isFastClick()) {
                return;
            }
            int id = view.getId();
            if (id == R.id.ivDelete) {
                // Delete icon clicks do nothing unless delete mode is on.
                if (isShowDel) {
                    // Denied photos are removed at once; other photos ask for confirmation first.
                    if (mListBean.get(pos).isDeleted()) {
                        deletePhoto();
                    } else {
                        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder()
                                .setCanceledOnTouchOutside(true)
                                .setMsg(R.string.Delete_photo)
                                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deletePhoto();
                                    }
                                });
                        // When only one photo is left (besides the add tile), the dialog warns
                        // that the main photo is being deleted.
                        if (mListBean.size() == 2) {
                            dialog.setMsg(R.string.public_no_photo_delete)
                                    .setTitle(R.string.Delete_Main_photo);
                        }
                        dialog.show();
                    }
                }
            } else if (id == R.id.rlPhoto) {
                mAlbumItemListener.onItemClick(pos);
            }
        }

        private void deletePhoto() {
            // Captures the position at request time, so the callback removes that index even if
            // the holder is bound to another item before the response arrives.
            final int delPos = pos;
            PictureBean mPictureBean = mListBean.get(delPos);
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
            progressDialog.show();
            Call<BaseBean> call;
            // Denied photos and normal photos use different endpoints; both get the item id as a
            // string.
            if (mPictureBean.isDeleted()) {
                call = HttpApiClient.deleteDeniedPhoto("" + mPictureBean.getItem_id());
            } else {
                call = HttpApiClient.deletePhoto("" + mPictureBean.getItem_id(), "");
            }
            call.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    // Removes by the captured index, then removes the same bean from the signed-in
                    // user's matching profile list.
                    mListBean.remove(delPos);
                    UserProfileBean profileBean = App.getSignedInUser().getComplete_profile_info();
                    // Any exception from the profile lists is swallowed, so saving, events and the
                    // grid refresh below still run.
                    try {
                        if (mPictureBean.isDeleted()) {
                            profileBean.getDeleted_pictures().remove(mPictureBean);
                        } else {
                            profileBean.getPictures().remove(mPictureBean);
                        }
                    } catch (Exception e) {
                    }
                    // Persists the changed profile for the signed-in user.
                    App.saveUser();
                    // Position 1 is the main photo (0 is the add tile), so removing it announces an
                    // avatar change.
                    if (delPos == 1) {
                        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                    }
                    //验证是否都删除了 如果是提示上传头像
                    boolean isNoPhoto = true;
                    // Scans for any non-placeholder item; if only placeholders remain,
                    // NoPhotoEvent is posted and delete mode is turned off before the refresh.
                    for (int i = 0; i < mListBean.size(); i++) {
                        if (!mListBean.get(i).isPlaceHolder()) {
                            isNoPhoto = false;
                            break;
                        }
                    }
                    if (isNoPhoto) {
                        EventBus.getDefault().post(new NoPhotoEvent());
                        isShowDel = false;
                    }
                    // Refreshes the grid so the positions of the remaining tiles shift into place.
                    notifyDataSetChanged();
                    progressDialog.dismiss();
                    //广播更新
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                    EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
                }

                @Override
                public void onFinish(Call call) {
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    progressDialog.dismiss();
                    ToastUtils.textToast(R.string.fail_to_del);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Errors reported by the server close the dialog without a toast, unlike a
                    // failed call.
                    progressDialog.dismiss();
                }
            });
        }
    }


}
