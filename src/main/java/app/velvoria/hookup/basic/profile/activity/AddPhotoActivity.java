/*
 * Lets the signed-in user manage their photo album in a drag-and-drop grid. getPhotoList builds
 * mPhotoList from the cached profile: an add tile at index 0, then current pictures, then rejected
 * pictures flagged as deleted. Tapping the add tile opens the upload dialog, tapping a photo opens
 * GalleryDialogEditFragment, and a long press or the menu item switches the adapter into delete
 * mode; the menu title text itself records which mode is active. Dragging sets hasChangeOrder, and
 * leaving delete mode sends the new order to the server and writes it back to the cached user.
 * Uploads, deletions and approval notices arrive as EventBus events, so initUI registers only
 * after the adapter exists and onDestroy unregisters.
 */
package app.velvoria.hookup.basic.profile.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.basic.profile.adapter.AddPhotoAlbumAdapter;
import app.velvoria.hookup.basic.profile.dialog.GalleryDialogEditFragment;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.event.ApprovalEvent;
import app.velvoria.hookup.lib.event.AvatarUpdatedEvent;
import app.velvoria.hookup.lib.event.EditPhotoOrderEvent;
import app.velvoria.hookup.lib.event.ImageUploadFailedEvent;
import app.velvoria.hookup.lib.event.NoPhotoEvent;
import app.velvoria.hookup.lib.event.NoticeEvent;
import app.velvoria.hookup.lib.event.PhotoUpdateEvent;
import app.velvoria.hookup.lib.event.PhotoUploadSuccessEvent;
import app.velvoria.hookup.lib.event.RefuseApproveEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.UploadPhotoUtil;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.view.DragGridView;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.widget.SnackTopPopup;

import com.am.utility.utils.NetworkUtil;

import java.util.Collections;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_add_photo")
public class AddPhotoActivity extends ToolbarActivity {
    /**
     * Intent extra read by getExtraData; when absent the screen treats the album as public.
     */
    public static final String EXTRA_PHOTO_TYPE = "photo_type";
    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;


    @BindViewById
    private DragGridView mDragGridView;

    /**
     * Set by refreshGrid when the grid holds nothing but the add tile, and by onNoPhotoEvent; it
     * drives whether the edit menu item is shown.
     */
    private boolean isNOPhoto = false;

    /**
     * Grid model shared with the adapter: index 0 is the add placeholder, so a photo's grid index
     * is one more than its index in the gallery dialog.
     */
    private LinkedList<PictureBean> mPhotoList = new LinkedList<PictureBean>();

    private AddPhotoAlbumAdapter mAdapter;

    private MenuItem menuItem;
    /**
     * Set when the upload dialog is opened and paired with isUploadPhotosSuccessful, so that
     * onResume reloads the grid only after an upload started here has succeeded.
     */
    private  boolean isUploadPhotos = false;
    private boolean isUploadPhotosSuccessful = false;
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Reset before each order request and set on success, so onFinish closes the screen only after
     * this request saved.
     */
    private boolean isSuccessAlbumOrder;
    /**
     * Set by a drag that actually moved a photo and cleared once the server accepts the new order;
     * leaving delete mode saves only when it is true.
     */
    private boolean hasChangeOrder;
    private int type;
    private GalleryDialogEditFragment dialogEditFragment;
    /**
     * 九宫格点击监听器
     */
    AddPhotoAlbumAdapter.AlbumItemListener albumItemListener = new AddPhotoAlbumAdapter.AlbumItemListener() {
        @Override
        public void onItemClick(int position) {
            // Tap handling: the add tile starts an upload, and a photo opens the edit dialog only
            // when delete mode is off.
            PictureBean pictureBean = mPhotoList.get(position);
            if (pictureBean.isPlaceHolder())
                addPhoto();
            else {
                if(!mAdapter.isShowDel){
                    // Shifts past the add tile so the dialog indexes real photos; e.g. grid
                    // position 3 becomes dialog index 2, and showDeleteDialog adds the 1 back
                    // before deletePhoto.
                    int pos = position - 1;
                    dialogEditFragment = GalleryDialogEditFragment.newInstance(pos, 0, false);
                    dialogEditFragment.show(getSupportFragmentManager(), "GalleryDialogFragment");
                    dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
                        @Override
                        public void onItemRemoved(int position) {
                            refreshGrid();
                            if (mPhotoList.size() == 0) {

                                // With no photos left, the cached profile's picture list is also
                                // emptied and the user is saved, so other screens see an empty
                                // album.
                                App.getSignedInUser().getComplete_profile_info().getPictures().clear();
                                saveUser();
                            }
                        }

                    });
                    dialogEditFragment.setOnDeleteCallBack(new GalleryDialogEditFragment.OnDeleteCallBack(){
                        @Override
                        public void typePicture(int pos) {
                            showDeleteDialog(pos);
                        }
                    });
                }
            }
        }

        @Override
        public void onItemLongClick(int position) {
            // Dragging is enabled for every long press and switched off again when the press lands
            // on the add tile, which must stay first.
            mDragGridView.setEnabale(true);
            PictureBean pictureBean = mPhotoList.get(position);
            if (pictureBean.isPlaceHolder()){
                mDragGridView.setEnabale(false);
                mDragGridView.requestDisallowInterceptTouchEvent(true);
                mDragGridView.setDrag(false);
            }else {
                // A long press on a photo enters delete mode at that cell and relabels the menu
                // item Save, the same state the Edit button produces.
                mAdapter.isShowDel = true;
                mAdapter.showDelPos = position;
                mAdapter.notifyDataSetChanged();
                menuItem.setTitle(ViewUtils.getString(R.string.label_save));
                menuItem.setTitleCondensed(ViewUtils.getString(R.string.label_save));
            }

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_album, menu);
        menuItem = menu.findItem(R.id.action_album_edit);
        // The menu is built after initUI, so mAdapter already exists; the item is hidden while the
        // grid holds only the add tile.
        menuItem.setVisible(mAdapter.getCount() > 1);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The current title string is the mode flag: Edit switches to delete mode with a shorter
        // 200 ms drag delay, Save leaves it, saves a changed order with a progress dialog and
        // restores the 1000 ms delay.
        if (id == R.id.action_album_edit && menuItem.getTitle().equals(ViewUtils.getString(R.string.label_edit))) {
            menuItem.setTitleCondensed(ViewUtils.getString(R.string.label_save));
            menuItem.setTitle(ViewUtils.getString(R.string.label_save));
            mAdapter.isShowDel = true;
            mAdapter.notifyDataSetChanged();
            mDragGridView.setDragResponseMS(200);
        } else if (id == R.id.action_album_edit && menuItem.getTitle().equals(ViewUtils.getString(R.string.label_save))) {
            menuItem.setTitleCondensed(ViewUtils.getString(R.string.label_edit));
            menuItem.setTitle(ViewUtils.getString(R.string.label_edit));
            mAdapter.isShowDel = false;
            mAdapter.notifyDataSetChanged();
            if (hasChangeOrder) {
                saveAlbumOrder(true, false);
            }
            mDragGridView.setDragResponseMS(1000);
            initTitle();
        } else {
            // Any other item, such as the toolbar home button, still saves a changed order, but
            // without a dialog and without closing the screen.
            if (hasChangeOrder) {
                saveAlbumOrder(false, false);
            }
        }
        // The edit action is shown only while the grid has photos besides the add tile.
        menuItem.setVisible(mAdapter.getCount() > 1);
        return super.onOptionsItemSelected(item);
    }


    /**
     * 保存图片顺序
     *
     * @param showDialog 是否显示加载对话框
     * @param isClose    保存成功后是否关闭
     */
    private void saveAlbumOrder(boolean showDialog, final boolean isClose) {
        if (showDialog) {
            openLoadingDialog();
        }
        // The album type is sent as an empty string; the request carries only the ordered item
        // ids.
        String albumType = "";
        final LinkedList<PictureBean> tempPhotoList = new LinkedList<>();
        for (PictureBean pictureBean : mPhotoList) {
            // The add tile and rejected photos are left out, so the server receives only live
            // photos; e.g. [add, A, B, rejected C] sends [A.id, B.id].
            if (!pictureBean.isPlaceHolder() && !pictureBean.isDeleted()) {
                tempPhotoList.add(pictureBean);
            }
        }
        final String[] order = new String[tempPhotoList.size()];
        for (int i = 0; i < tempPhotoList.size(); i++) {
            order[i] = tempPhotoList.get(i).getItem_id();
        }
        isSuccessAlbumOrder = false;
        Call<BaseBean> call = HttpApiClient.setAlbumOrder(albumType, order);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                hasChangeOrder = false;
                isSuccessAlbumOrder = true;
                // 更新本地图册顺序
                final UserBean user = App.getSignedInUser();
                if (user != null) {
                    UserProfileBean profile = user.getComplete_profile_info();
                    if (profile != null) {
                        // The cached profile takes the filtered list in its new order and is
                        // saved; EditPhotoOrderEvent with type 0 then tells subscribers to reload.
                        profile.setPictures(tempPhotoList);
                        App.saveUser();
                    }
                }
                EditPhotoOrderEvent photoOrderEvent = new EditPhotoOrderEvent();
                photoOrderEvent.setPhotoType(0);
                EventUtils.post(photoOrderEvent);
            }

            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (showDialog) {
                    closeLoadingDialog();
                }
                // Closing waits for onFinish so the loading dialog is dismissed first, and happens
                // only if this save succeeded and the caller asked for it.
                if (isSuccessAlbumOrder && isClose) {
                    finish();
                }
            }
        });
    }

    private void openLoadingDialog() {
        // A new dialog instance is fetched on every call and shown only while the activity is not
        // finishing.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        if (!isFinished() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // The reference is cleared after cancelling, so a second call, e.g. from onDestroy,
            // does nothing.
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void getExtraData() {
        // Defaults to PHOTO_TYPE_PUBLIC, which decides the main-photo delete warning and the
        // private flag sent by deletePhoto.
        type = getIntent().getIntExtra(EXTRA_PHOTO_TYPE, PHOTO_TYPE_PUBLIC);
    }


    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initUI() {
        // The list and adapter must exist before registering, since event handlers call
        // refreshGrid and read mAdapter straight away.
        initPhotoList();
        EventBus.getDefault().register(this);
        initTitle();
    }

    private void initTitle() {
        // The toolbar's own title is blanked and a centred title is set instead; edit actions call
        // this again to restore it.
        mToolbar.setTitle("");
        setCenterTitle(R.string.dialog_title_album);
    }

    private void initPhotoList() {
        getPhotoList();
        mAdapter = new AddPhotoAlbumAdapter(this, mPhotoList, albumItemListener);
        mDragGridView.setAdapter(mAdapter);

        //拖动监听器
        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

            @Override
            public void onChange(int from, int to) {
                PictureBean temp = mPhotoList.get(from);
                // Moves that start or end on the add tile or on a rejected photo are ignored, so
                // neither the tile nor those photos change place.
                if (temp.isDeleted() || temp.isPlaceHolder()) {
                    return;
                }
                PictureBean toBean = mPhotoList.get(to);
                if (toBean.isDeleted() || toBean.isPlaceHolder()) {
                    return;
                }
                hasChangeOrder = true;
                // Adjacent swaps shift the items in between by one; e.g. moving index 1 to 3 turns
                // [add, A, B, C] into [add, B, C, A].
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(mPhotoList, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(mPhotoList, i, i - 1);
                    }
                }
                // After the swaps temp already sits at index to; this store writes the same item
                // there again.
                mPhotoList.set(to, temp);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private void getPhotoList() {
        // Rebuilt from the cached profile on every call, so changes made only in mPhotoList and
        // not in the profile are lost on refresh.
        mPhotoList.clear();
        if (App.getSignedInUser() != null && App.getSignedInUser().getComplete_profile_info() != null) {
            UserProfileBean profileBean = App.getSignedInUser().getComplete_profile_info();
            if (mPhotoList == null) {
                mPhotoList = new LinkedList<>();
            } else {
                mPhotoList.clear();
            }
            //加入本人图片
            if (profileBean.getPictures() != null && profileBean.getPictures().size() > 0) {
                mPhotoList.addAll(profileBean.getPictures());
            }

            if (profileBean.getDeleted_pictures() != null && profileBean.getDeleted_pictures().size() > 0) {
                // When rejected photos are present, the add tile's position 0 is marked
                // undraggable.
                setUnDragPositions();
                LinkedList<PictureBean> deletedBeans = profileBean.getDeleted_pictures();
                for (PictureBean deletedBean : deletedBeans) {
                    // Rejected photos are flagged so dragging skips them, saveAlbumOrder leaves
                    // them out and deletePhoto uses the denied-photo endpoint.
                    deletedBean.setDeleted(true);
                    mPhotoList.add(deletedBean);
                }
            }
            PictureBean placePicture = new PictureBean();
            placePicture.setPlaceHolder(true);
            // The add tile goes in last at index 0, ahead of all photos.
            mPhotoList.add(0, placePicture);
        } else {

            // Without a signed-in profile the grid gets a new empty list with no add tile.
            mPhotoList = new LinkedList<>();

        }

    }

    /**
     * 设置不可拖动的位置
     */
    private void setUnDragPositions() {
        int[] posArry = {0};
        mDragGridView.setUndragPositions(posArry);
    }

    private void refreshGrid() {
        getPhotoList();
        // The adapter gets the list again because getPhotoList may have replaced the object rather
        // than refilling it.
        mAdapter.setListBean(mPhotoList);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        // isNOPhoto ends true only when every entry is the add tile; an empty list skips the loop
        // and leaves the previous value.
        for (int i = 0; i < mPhotoList.size(); i++) {
            isNOPhoto = true;
            if (!mPhotoList.get(i).isPlaceHolder()) {
                isNOPhoto = false;
                break;
            }
        }
        menuItem.setVisible(!isNOPhoto);
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Reloads after returning from the upload flow, but only when an upload begun in addPhoto
        // has reported success.
        if (isUploadPhotos && isUploadPhotosSuccessful) {
            refreshGrid();
        }

    }


    /**
     * 打开上传照片对话框，相册已满时提示
     */
    private void addPhoto() {

        isUploadPhotos = true;
        // Delete mode is cleared before uploading so the grid shows normal cells when the user
        // returns.
        mAdapter.isShowDel = false;
        mAdapter.notifyDataSetChanged();
        UserProfileBean profileBean = App.getSignedInUser().getComplete_profile_info();
        Bundle bundle = new Bundle();
        // Once the cached picture count reaches the public_album_num limit, only a toast is shown
        // and the upload flags are reset.
        if (profileBean.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
            isUploadPhotos = false;
            isUploadPhotosSuccessful = false;
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            // The caller code passed to the image selector is 2 for the first photo and 1
            // otherwise, along with the current count and a fixed cap of 26.
            if (profileBean.getPictures().size() == 0) {
                //上传第一张
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", profileBean.getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            // The current time serves as the selector's request code, so each upload request
            // carries its own value.
            long requestCode = System.currentTimeMillis();
            menuItem.setTitleCondensed(ViewUtils.getString(R.string.label_edit));
            menuItem.setTitle(ViewUtils.getString(R.string.label_edit));
            initTitle();
            bundle.putBoolean("phtot_upload_from_addphotoactivity",true);
            bundle.putLong("ImageSelectorRequestCode", requestCode);
            UploadPhotoUtil.showUploadPhotoDialog(this, bundle);
        }

    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode; with a changed order it saves with a dialog and closes
        // the screen after the save succeeds, otherwise it stays.
        if (mAdapter.isShowDel) {
            mAdapter.isShowDel = false;
            mAdapter.notifyDataSetChanged();
            menuItem.setTitleCondensed(ViewUtils.getString(R.string.label_edit));
            menuItem.setTitle(ViewUtils.getString(R.string.label_edit));
            if (hasChangeOrder) {
                saveAlbumOrder(true, true);
            }
            initTitle();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 上传图片成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        // The cropped preview bitmap is recycled as soon as the upload is confirmed, releasing its
        // pixel memory.
        if (event.cropedBitmap != null) {
            event.cropedBitmap.recycle();
            event.cropedBitmap = null;
        }
        isUploadPhotosSuccessful = true;
        refreshGrid();
        menuItem.setVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        // Re-evaluates the edit item's visibility and, if the list is empty, clears the cached
        // pictures as onItemRemoved does.
        menuItem.setVisible(mAdapter.getCount() > 1);
        if (mPhotoList.size() == 0) {
            App.getSignedInUser().getComplete_profile_info().getPictures().clear();
            saveUser();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        refreshGrid();
    }


    /**
     * No thread mode is given, so EventBus delivers this on the posting thread; the flag set here
     * is recomputed by the next refreshGrid.
     */
    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent event) {
        menuItem.setVisible(false);
        isNOPhoto = true;
    }

    /**
     * 照片待审核提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        if (event == null) {
            return;
        }
        // Only approval events tagged for this screen show the banner; needPending picks the
        // wait-for-approval text over the plain success text.
        if (event.getApprovalTag() == ApprovalEvent.AddPotoActivityApproval) {
            String topMsg;
            if (event.needPending){
                topMsg = ViewUtils.getString(R.string.successful_please_wait_for_approval);
            }else{
                topMsg = ViewUtils.getString(R.string.tips_upload_photo_successful_ins_fb);
            }
            SnackTopPopup popup = new SnackTopPopup(this, topMsg);
            popup.setContentBackground(R.color.wait_for_approval_color);
            popup.showAsDropDown(mToolbar);
        }

    }

    /**
     * 图片上传失败
     */
    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Only failures whose source code is 1 show the dialog; other sources are ignored here.
        if(event.PHTOT_FROM ==1){
            showUploadFailed();
        }
    }

    public void showUploadFailed() {
        // A one-button notice; the OK listener does nothing extra.
        CustomAlertDialog dialog = new CustomAlertDialog(mContext)
                .builder()
                .setMsg(ViewUtils.getString(app.velvoria.hookup.lib.R.string.upload_photo_failed_tip))
                .setNegativeButton(app.velvoria.hookup.lib.R.string.label_ok, new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
        dialog.show();
    }


    /**
     * Subscribes to RefuseApproveEvent but takes no action.
     */
    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event) {
    }


    /**
     * pos is the photo's index without the add tile; the confirm button adds 1 to reach its index
     * in mPhotoList.
     */
    public void showDeleteDialog(final int pos) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.Delete_photo)
                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                    public void onClick(View v) {
                        deletePhoto(pos + 1);
                    }
                });

        // In the public album, index 0 is the main photo, so the dialog swaps in a dedicated title
        // and message for it.
        if (type == PHOTO_TYPE_PUBLIC && pos == 0) {
            dialog.setMsg(R.string.public_no_photo_delete)
                    .setTitle(R.string.Delete_Main_photo);
        }
        dialog.show();
    }

    private void deletePhoto(final int pos) {
        // A position past the end of the list is ignored without any request.
        if (mPhotoList != null && pos < mPhotoList.size()) {
            final PictureBean mPictureBean = mPhotoList.get(pos);
            final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
            progressDialog.show();
            Call<BaseBean> deleteCall;
            // Rejected photos go to the denied-photo endpoint; others go to deletePhoto, passing
            // "1" for a private album and null for a public one.
            if (mPictureBean.isDeleted()) {
                deleteCall = HttpApiClient.deleteDeniedPhoto("" + mPictureBean.getItem_id());
            } else {
                deleteCall = HttpApiClient.deletePhoto(("" + mPictureBean.getItem_id()), (type != PHOTO_TYPE_PUBLIC ? "1" : null));
            }
            deleteCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    // The cell is dropped locally first, then the photo is removed from whichever
                    // profile list holds it; any error from that removal is swallowed so the save
                    // and notifications still run.
                    mPhotoList.remove(pos);
                    UserProfileBean profileBean = App.getSignedInUser().getComplete_profile_info();
                    try {
                        if (mPictureBean.isDeleted()) {
                            profileBean.getDeleted_pictures().remove(mPictureBean);
                        } else {
                            profileBean.getPictures().remove(mPictureBean);
                        }
                    } catch (Exception e) {
                    }
                    App.saveUser();
                    // Index 1 is the first real photo after the add tile, so deleting it posts
                    // AvatarUpdatedEvent.
                    if (pos == 1) {
                        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                    }
                    if (mPhotoList.size() == 0) {
                        EventBus.getDefault().post(new NoPhotoEvent());
                    }
                    mAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    // PhotoUpdateEvent comes back to onPhotoUpdateEvent, which rebuilds the grid
                    // from the updated profile.
                    EventBus.getDefault().post(new PhotoUpdateEvent());
                }

                // Overridden without calling super, so the dialog is closed in onSuccess,
                // onFailure and onError instead.
                @Override
                public void onFinish(Call call) {

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    progressDialog.dismiss();
                    // A transport failure also shows a network toast, while a server error only
                    // closes the dialog.
                    showNetWorkTip();
                }

                @Override
                public void onError(BaseBean errorBean) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any order-save dialog still showing is cancelled and the activity stops receiving
        // events.
        closeLoadingDialog();
        EventBus.getDefault().unregister(this);
    }

    private void showNetWorkTip() {
        // The toast text depends on NetworkUtil: network_offline when it reports a connection,
        // network_offline_msg when it does not.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }
}
