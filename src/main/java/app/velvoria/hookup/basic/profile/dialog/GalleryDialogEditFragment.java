/*
 * Shows the signed-in user's profile photos full screen and lets the user set one as the main
 * photo, edit its caption, delete it, or move it to the private album. onAttach copies the
 * profile's pictures into pictureBeans, followed by its denied pictures flagged as deleted. The
 * pager adapter shows that list, and the actions use the field index, which tracks the visible
 * page. Each server action shows a progress dialog, keeps its Retrofit call in one of the call
 * fields, and on success updates pictureBeans or the cached profile, saves it with App.saveUser
 * and posts events so other screens reload. Cancelling the shared progress dialog, or detaching
 * the fragment, cancels every pending call.
 */
package app.velvoria.hookup.basic.profile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.http.HttpApiClient;
import app.velvoria.hookup.basic.profile.widget.EditPhotoMorePopupWindow;
import app.velvoria.hookup.lib.adapter.GalleryFullScreenAdapter;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.ResultBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.dialog.EditDesDialog;
import app.velvoria.hookup.lib.event.AvatarUpdatedEvent;
import app.velvoria.hookup.lib.event.PhotoUpdateEvent;
import app.velvoria.hookup.lib.event.PhotoUpdateMomentsEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.widget.MultipleTouchViewPager;

import com.am.utility.utils.NetworkUtil;
import com.am.utility.utils.ToastHelper;
import com.am.utility.utils.ViewUtil;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Implements the popup's item listener so the more-menu choices arrive in onClick below. The
 * fragment creates and owns that popup, so it also has to close it in dismiss and onDestroy.
 */
public class GalleryDialogEditFragment extends DialogFragment implements EditPhotoMorePopupWindow.ItemClickLister {

    /**
     * Argument keys written by newInstance and read back in onAttach, with 0 as the default for
     * both.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_INDEX = "index";
    /**
     * The value movePhoto passes through the permission check; exchangePhotoAlbum turns it into
     * the to_extra direction and any other string into to_pub.
     */
    public static final String PUBTOEXTRA = "pub_to_extra";
    /**
     * Compared with the type argument to choose which popup items and controls apply; public is
     * the default when no type was given.
     */
    public static final int PUBLIC_PHOTO = 0;
    public static final int PRIVATE_PHOTO = 1;
    public static final int LUXURY_PHOTO = 2;
    /**
     * Static, so the value is shared by every instance of the class rather than held per dialog.
     */
    public static boolean isSupportPrivateAblum = true;
    public static final String TAG = "GalleryDialogFragment";
    /**
     * Pages shown by the pager in order: public pictures first, then denied pictures with
     * isDeleted set. Position 0 is the current main photo, which is why the set-as-main control is
     * hidden on that page.
     */
    LinkedList<PictureBean> pictureBeans = new LinkedList<>();
    private MultipleTouchViewPager mViewPager;
    private TextView indicator;
    CustomProgressDialog progressDialog;
    int type;
    /**
     * Visible page, first from the arguments and then from onPageSelected; caption, set-main,
     * delete and move all read this field, so each acts on the photo on screen.
     */
    int index;
    private RelativeLayout rl_descriptionback;
    private TextView mImageViewSetAvatar;
    private TextView mImageViewDelete;

    private GalleryFullScreenAdapter galleryFullScreenAdapter;
    private OnItemRemoveListener onItemRemoveListener;

    private CustomAlertDialog delteDialog;
    private TextView photo_description_edit;
    private EditDesDialog editDesDialog;
    /**
     * One field per request kind: call moves an album, call1 sets the main photo, call2 saves a
     * caption, call3 deletes, call4 checks upload permission. Keeping them lets the cancel
     * listener and onDetach abort whatever is pending.
     */
    Call call;
    Call call1;
    Call call2;
    Call call3;
    Call call4;//判断是否可以上传照片
    private TextView mImageViewSetPubilc;
    private TextView mImageViewSetPrivacyLockOrUnlock;

    private ImageView iv_dismiss_gallery;
    private TextView mTvMore;
    private EditPhotoMorePopupWindow mEditPhotoMorePopupWindow;
    private TextView ivEditDesc;

    /**
     * Result of the permission and private-album capacity check in isCanExchangePhotoAlbum, handed
     * to exchangePhotoAlbum to decide between sending the move and showing the limit message.
     */
    boolean isCanMoveToOther = true;

    public interface OnDeleteCallBack {
        void typePicture(int index);
    }

    /**
     * Told the page index after set-main, delete or move succeeds, so the host screen can refresh
     * its own photo list.
     */
    public interface OnItemRemoveListener {
        void onItemRemoved(int index);
    }

    public void setOnDeleteCallBack(OnDeleteCallBack onDeleteCallBack) {

    }

    /**
     * Routes the popup items by view id. Every branch closes the popup first so it is not left
     * floating over the confirm dialog or editor that follows. Set-as-main and move ask for
     * confirmation, the caption editor opens directly, and delete goes through showDeleteDialog
     * with the pager's current page.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tvDefaultPhoto) {// 设为头像
            popupWindowDismiss();
            // Both buttons dismiss this dialog explicitly before acting, so it is gone before
            // setAsHeader shows the progress dialog.
            CustomAlertDialog confirmDialog = new CustomAlertDialog(getActivity());
            confirmDialog
                    .builder()
                    .setCanceledOnTouchOutside(true)
                    .setMsg(R.string.ask_set_main_photo)
                    .setNegativeButton(R.string.label_cancel,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            })
                    .setPositiveButton(R.string.label_yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            setAsHeader();
                        }
                    }).show();
        } else if (viewId == R.id.tvEditCaption) {// 编辑题注
            popupWindowDismiss();
            showEditDescDialog();
        } else if (viewId == R.id.tvDeletePhoto) {// 删除照片
            popupWindowDismiss();
            if (mViewPager != null) {
                showDeleteDialog(mViewPager.getCurrentItem());
            }
        } else if (viewId == R.id.tvMakePublicPhoto) {// 设为公开照片
            popupWindowDismiss();
            new CustomAlertDialog(getActivity())
                    .builder()
                    .setMsg(R.string.Move_photo_to_public_album)
                    .setNegativeButton(R.string.Cancel,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                    .setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            movePhoto();
                        }
                    }).setCanceledOnTouchOutside(true)
                    .show();
        }
    }

    /**
     * Checks isShowing so it can be called from dismiss, onDestroy and every menu branch,
     * including when the popup was never opened.
     */
    private void popupWindowDismiss() {
        if (mEditPhotoMorePopupWindow != null && mEditPhotoMorePopupWindow.isShowing()) {
            mEditPhotoMorePopupWindow.dismiss();
        }
    }

    /**
     * X position of the last ACTION_DOWN on the pager, compared on ACTION_UP to tell a tap from a
     * swipe.
     */
    float lastX = 0;

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.onItemRemoveListener = listener;
    }

    public static GalleryDialogEditFragment newInstance(int index, int type, boolean private_support) {
        GalleryDialogEditFragment fragment = new GalleryDialogEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX, index);
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        isSupportPrivateAblum = true;
        return fragment;
    }

    /**
     * Stores index and type in the arguments bundle rather than in fields, so they are still there
     * when the framework recreates the fragment and onAttach reads them.
     */
    public static GalleryDialogEditFragment newInstance(int index, int type) {
        GalleryDialogEditFragment fragment = new GalleryDialogEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX, index);
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the arguments, then fills pictureBeans from the signed-in profile. Denied pictures are
     * flagged deleted on the profile's own objects and appended after the public ones: with 3
     * public and 2 denied photos the pager has 5 pages, and pages 3 and 4 show the delete icon
     * instead of the more menu. onCreateView immediately reads pictureBeans.get(index), so the
     * profile must hold a picture at that index.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        index = getArguments().getInt(KEY_INDEX, 0);
        type = getArguments().getInt(KEY_TYPE, 0);
        //获取公开照片
        if (App.getSignedInUser().getComplete_profile_info().getPictures() != null && App.getSignedInUser().getComplete_profile_info().getPictures().size() > 0) {
            pictureBeans.addAll(App.getSignedInUser().getComplete_profile_info().getPictures());
        }
        //获取被拒绝审核的照片，同样放在公共照片
        if (App.getSignedInUser().getComplete_profile_info().getDeleted_pictures() != null && App.getSignedInUser().getComplete_profile_info().getDeleted_pictures().size() > 0) {
            LinkedList<PictureBean> deletedBeans = App.getSignedInUser().getComplete_profile_info().getDeleted_pictures();
            for (PictureBean deletedBean : deletedBeans) {
                deletedBean.setDeleted(true);
                pictureBeans.add(deletedBean);
            }
        }
    }

    /**
     * A full-screen theme without a title bar lets the gallery cover the whole screen instead of
     * showing as a floating dialog.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gallery_edit, container);

        // One cancelable progress dialog is shared by set-main, move and delete. Backing out of it
        // cancels every stored call, and the callbacks then take their failure path.
        progressDialog = new CustomProgressDialog(getContext());
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (call != null) {
                    call.cancel();
                }
                if (call1 != null) {
                    call1.cancel();
                }
                if (call2 != null) {
                    call2.cancel();
                }
                if (call3 != null) {
                    call3.cancel();
                }
                if (call4 != null) {
                    call4.cancel();
                }
            }
        });
        mViewPager = (MultipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator = (TextView) view.findViewById(R.id.tv_indicator);
        mEditPhotoMorePopupWindow = new EditPhotoMorePopupWindow(getActivity());
        mTvMore = (TextView) view.findViewById(R.id.tvMore);
        // Must run after mTvMore is found and relies on pictureBeans from onAttach; it sets the
        // icon for the starting page because no page-selected callback fires for it.
        setMoreButton();
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a denied photo the button deletes at once without opening the menu, matching
                // the delete icon setMoreButton shows there. Otherwise it toggles the popup.
                int pageIndex = mViewPager.getCurrentItem();
                if (pictureBeans.get(pageIndex).isDeleted()) {//删除被拒绝的照片
                    deletePhoto();
                } else {
                    if (mEditPhotoMorePopupWindow != null) {
                        if (mEditPhotoMorePopupWindow.isShowing()) {
                            mEditPhotoMorePopupWindow.dismiss();
                        } else {
                            // The second argument is true only for public photos past page 0. It
                            // is false on the main photo and on every private or luxury photo.
                            if (type == PUBLIC_PHOTO) {
                                if (pageIndex == 0) {
                                    mEditPhotoMorePopupWindow.setPopupViewItemVisibility(
                                            type, false);
                                } else {
                                    mEditPhotoMorePopupWindow.setPopupViewItemVisibility(
                                            type, true);
                                }
                            } else if (type == PRIVATE_PHOTO || type == LUXURY_PHOTO) {
                                mEditPhotoMorePopupWindow.setPopupViewItemVisibility(
                                        type, false);
                            }
                            // The x offset lines up the popup's right edge 10dp inside the
                            // button's right edge. With a 48px button, a 300px popup and 10dp
                            // equal to 30px, the offset is 48 - 300 - 30 = -282, so the popup ends
                            // at -282 + 300 = 18px, which is 30px short of 48.
                            int mPopupWidth = mEditPhotoMorePopupWindow.getContentView().getMeasuredWidth();
                            int leftWidth = mTvMore.getWidth();
                            int intToDp = (int) ViewUtil.dip2px(getContext(), 10);
                            mEditPhotoMorePopupWindow.showAsDropDown(mTvMore, leftWidth - mPopupWidth - intToDp, 0);
                        }
                    }
                }
            }
        });
        // Sends popup item clicks to this fragment's onClick.
        mEditPhotoMorePopupWindow.setItemListener(this);
        photo_description_edit = (TextView) view.findViewById(R.id.photo_description_edit);
        rl_descriptionback = (RelativeLayout) view.findViewById(R.id.rl_descriptionback);
        ivEditDesc = (TextView) view.findViewById(R.id.ivEditDesc);
        // Lets a long caption scroll inside its fixed-height text view instead of being cut off.
        photo_description_edit.setMovementMethod(ScrollingMovementMethod.getInstance());//支持手动滚动
        // The Runnable lets the adapter close the whole dialog from inside a page.
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        mViewPager.setPageMargin(0);
        mViewPager.setAdapter(galleryFullScreenAdapter);
        // The page-change listener is added further down, so selecting the start page here
        // triggers no callback. The indicator, caption and set-main visibility for that first page
        // are therefore set by the code that follows.
        mViewPager.setCurrentItem(index);
        mViewPager.setOffscreenPageLimit(1);
        // The indicator is 1-based: index 2 of 5 photos shows 3/5.
        indicator.setText((index + 1) + "/" + pictureBeans.size());
        PictureBean pictureBean = pictureBeans.get(index);
        if (pictureBean != null) {
            String text = pictureBean.getDesc();
            if (!TextUtils.isEmpty(text)) {
                photo_description_edit.setText(StringUtils.deleteUselessEnter(text));
            }
        }
        // The caption panel is shown only when there is text, so a photo without a caption shows
        // no empty bar.
        if (TextUtils.isEmpty(photo_description_edit.getText())) {
            rl_descriptionback.setVisibility(View.GONE);
        } else {
            rl_descriptionback.setVisibility(View.VISIBLE);
        }
        // Unlike the popup item, this button calls setAsHeader without asking for confirmation
        // first.
        mImageViewSetAvatar = (TextView) view.findViewById(R.id.imageview_set_as_avatar);
        mImageViewSetAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAsHeader();
            }
        });
        // Asks for confirmation and then runs the same movePhoto chain as the popup's move item.
        mImageViewSetPrivacyLockOrUnlock = (TextView) view.findViewById(R.id.imageview_change_privacy_option);
        mImageViewSetPrivacyLockOrUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//Do you confirm to move photo of public to private Album
                new CustomAlertDialog(getActivity())
                        .builder()
                        .setMsg(R.string.Move_photo_to_private_album)
                        .setNegativeButton(R.string.Cancel,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                        .setPositiveButton("Yes", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                movePhoto();
                            }
                        }).setCanceledOnTouchOutside(true)
                        .show();
            }
        });
        mImageViewSetPubilc = (TextView) view.findViewById(R.id.imageview_change_public_option);
        mImageViewSetPubilc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows only an informational dialog, and skips it when ViewUtils.isFastClick
                // reports a repeated tap, so two quick taps do not stack two dialogs.
                if (!ViewUtils.isFastClick()) {
                    final CustomAlertDialog dialog = new CustomAlertDialog(getContext()).builder();
                    dialog.setMsg(R.string.This_is_a_private_phot)
                            .setCanceledOnTouchOutside(true)
                            .setPositiveButton(R.string.OK, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
        // The main photo cannot be set as main again, so the control is hidden on page 0. After
        // this, onPageSelected updates it only for the public type.
        if (index == 0) {
            mImageViewSetAvatar.setVisibility(View.GONE);
        } else {
            mImageViewSetAvatar.setVisibility(View.VISIBLE);
        }
        // Whatever the type, the make-public control stays hidden and the public-to-private
        // control is shown.
        mImageViewSetPubilc.setVisibility(View.GONE);
        mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.public_to_private);
        mImageViewSetPrivacyLockOrUnlock.setVisibility(View.VISIBLE);
        // Built only once per fragment and reused each time the delete button is tapped.
        if (delteDialog == null) {
            delteDialog = new CustomAlertDialog(getActivity()).builder()
                    .setMsg(R.string.Delete_photo)
                    .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDeleteDialog(mViewPager.getCurrentItem());
                        }
                    })
                    .setCanceledOnTouchOutside(true);
        }
        mImageViewDelete = (TextView) view.findViewById(R.id.imageview_delete);
        mImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips showing the dialog while the activity is finishing, because a window
                // cannot be added to a closing activity.
                if (!getActivity().isFinishing()) {
                    delteDialog.show();
                }
            }
        });
        ivEditDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditDescDialog();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int num) {
                // The field is updated before anything else in this callback, because
                // setMoreButton and the later actions all read index.
                index = num;
                //设置更多按钮
                setMoreButton();
                indicator.setText((index + 1) + "/" + pictureBeans.size());
                if (pictureBeans.get(num).getFrom_local() != 1 && pictureBeans.get(num).isDeleted()) {
                }
                String text = pictureBeans.get(num).getDesc();
                // Unlike the first-page setup, this always overwrites the text view, so moving
                // from a captioned photo to one without a caption clears the old text.
                photo_description_edit.setText(StringUtils.deleteUselessEnter(text));
                if (TextUtils.isEmpty(photo_description_edit.getText())) {
                    rl_descriptionback.setVisibility(View.GONE);
                } else {
                    rl_descriptionback.setVisibility(View.VISIBLE);
                }
                // Set-main visibility is refreshed only for public photos; the other types keep
                // the visibility set in onCreateView.
                if (type == PUBLIC_PHOTO) {
                    if (index == 0) {
                        mImageViewSetAvatar.setVisibility(View.GONE);
                    } else {
                        mImageViewSetAvatar.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // A small horizontal movement counts as a tap and closes the gallery. A press at x 200
        // released at 205 gives dx 5, so the dialog closes; a release at 260 gives dx 60 and is
        // treated as a swipe. Returning false lets the pager still receive the events and scroll.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // 手指压下屏幕
                    case MotionEvent.ACTION_DOWN:
                        // 记录按下时候的x坐标
                        lastX = motionEvent.getX();
                        break;
                    // 手指抬起
                    case MotionEvent.ACTION_UP:
                        // 按下的时候记录的x坐标减去现在抬起的x坐标
                        float dx = Math.abs(lastX - motionEvent.getX());
                        // 如果dx小于10，则视为单击事件，并不是滚动
                        if (dx < 10) {
                            dismiss();
                        }
                        break;
                }
                return false;
            }
        });
        if (pictureBeans.get(index).getFrom_local() != 1 && pictureBeans.get(index).isDeleted()) {
        }
        // Explicit close button, alongside the tap-to-close on the pager and the adapter's
        // Runnable.
        iv_dismiss_gallery = (ImageView) view.findViewById(R.id.iv_dismiss_gallery);
        iv_dismiss_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * 设置更多按钮
     */
    private void setMoreButton() {
        // A denied photo gets the delete icon and any other photo gets the more-menu icon,
        // matching the branch in the more button's click handler. The bounds are set because
        // setCompoundDrawables draws a drawable only at the bounds it already has; the size stays
        // at the drawable's minimum, since the factor is 1.0. SRC_IN tints every opaque pixel
        // white.
        Drawable drawable;
        if (pictureBeans.get(index).isDeleted()) {
            drawable = ViewUtils.getDrawable(R.drawable.deny_deletephoto);
        } else {
            drawable = ViewUtils.getDrawable(R.drawable.profile_more_menu);
        }
        drawable.setBounds(0, 0, (int) (1.0 * drawable.getMinimumWidth()), (int) (1.0 * drawable.getMinimumHeight()));
        drawable.setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        mTvMore.setCompoundDrawables(null, drawable, null, null);
    }

    //编辑照片描述
    private void showEditDescDialog() {
        // A new editor is built each time and prefilled with the current caption. The PictureBean
        // is captured when the editor opens, so the success callback updates that same object.
        editDesDialog = new EditDesDialog(getContext());
        final PictureBean pictureBean = pictureBeans.get(index);
        String curDesc = pictureBean.getDesc();
        if (!TextUtils.isEmpty(curDesc)) {
            editDesDialog.setContent(curDesc);
        }
        // A separate loading dialog is used for caption saves instead of the shared
        // progressDialog, and it is closed in onFinish whatever the outcome.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(getContext());
        editDesDialog.setDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDesDialog.hideSoftKeyboard();
                loadingDialog.show();
                CustomCallBack callBack = new CustomCallBack() {
                    @Override
                    public void onSuccess(Call call, BaseBean baseBean) {
                        //本地更新描述信息
                        String desc = editDesDialog.getContent();
                        if (!TextUtils.isEmpty(desc)) {
                            // Trims the caption the same way as the page display does, so the
                            // caption shown after saving matches what paging back to this photo
                            // would show.
                            photo_description_edit.setText(StringUtils.deleteUselessEnter(desc));
                            rl_descriptionback.setVisibility(View.VISIBLE);
                        } else {
                            photo_description_edit.setText("");
                            rl_descriptionback.setVisibility(View.GONE);
                        }
                        // The stored caption is set even when empty; an empty caption clears the
                        // text view above and hides the panel.
                        pictureBean.setDesc(editDesDialog.getContent());
                        // Writes the bean back at the current index and refreshes the adapter so
                        // the pager pages show the new caption.
                        pictureBeans.set(index, pictureBean);
                        galleryFullScreenAdapter.notifyDataSetChanged();
                        editDesDialog.cancel();
                        //要修改照片的状态
                        pictureBean.setActive(0);
                        // Lets other screens reload their photo data after the caption change.
                        EventUtils.post(new PhotoUpdateEvent());
                    }

                    @Override
                    public void onFinish(Call call) {
                        super.onFinish(call);
                        if (loadingDialog != null)
                            loadingDialog.cancel();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // The request can finish after the fragment has detached; without this
                        // check a toast would be requested with no context.
                        if (getContext() != null) {
                            ToastHelper.showToast(getContext(), R.string.edit_photo_desc_failed);
                        }

                    }


                };
                // Sends the editor's text as it is when Done is tapped; the callback later reads
                // getContent again for the local update.
                call2 = HttpApiClient.updatePhotoDesc(pictureBean.getItem_id(), editDesDialog.getContent());
                call2.enqueue(callBack);
            }
        });
        editDesDialog.show();
    }

    //设置头像
    private void setAsHeader() {
        // The set-main control is hidden while the request runs so it cannot be tapped twice, and
        // failure or error shows it again.
        progressDialog.show();
        final PictureBean pictureBean = pictureBeans.get(index);
        mImageViewSetAvatar.setVisibility(View.INVISIBLE);
        call1 = HttpApiClient.setPhotoOrder(pictureBean.getItem_id());
        call1.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                // These steps swap the chosen photo with the old main photo. With [A,B,C,D] and
                // index 2: remove(2) gives [A,B,D], add(0,C) gives [C,A,B,D], taking and removing
                // position 1 gives [C,B,D], and add(2,A) gives [C,B,A,D].
                pictureBeans.remove(index);//移除该照片
                pictureBeans.add(0, pictureBean);//设为头像
                PictureBean lastAvatar = pictureBeans.get(1);//原头像
                pictureBeans.remove(1);
                pictureBeans.add(index, lastAvatar);//原头像放到该照片原来的位置
                // The profile keeps only accepted photos, so denied entries are filtered out
                // before the new order is saved, while pictureBeans keeps them for display.
                LinkedList<PictureBean> beans = new LinkedList<PictureBean>();
                if (pictureBeans != null && pictureBeans.size() > 0) {
                    for (PictureBean bean : pictureBeans) {
                        if (!bean.isDeleted()) {
                            beans.add(bean);
                        }
                    }
                }
                galleryFullScreenAdapter.notifyDataSetChanged();
                App.getSignedInUser().getComplete_profile_info().setPictures(beans);
                App.saveUser();
                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemoved(index);
                }
                // Jumps to page 0 so the user sees the new main photo; AvatarUpdatedEvent tells
                // other screens the avatar changed.
                mViewPager.setCurrentItem(0);
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mImageViewSetAvatar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean baseBean) {
                mImageViewSetAvatar.setVisibility(View.VISIBLE);
                // Picks one of two network messages depending on what
                // NetworkUtil.isNetworkAvaliable reports.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(),
                            app.velvoria.hookup.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(),
                            app.velvoria.hookup.lib.R.string.network_offline_msg);
                }

            }
        });
    }

    /**
     * Both move buttons come here, and both always pass PUBTOEXTRA, so the request that follows
     * asks for the to_extra direction.
     */
    private void movePhoto() {
        isCanExchangePhotoAlbum(type, index, PUBTOEXTRA);
    }

    /**
     * Runs in two steps. It first asks the server whether a photo upload is allowed; a result of
     * "1" permits it. It then checks that the private album has room before calling
     * exchangePhotoAlbum. The progress dialog stays up between the two requests because this
     * onFinish does not close it; the failure and error paths close it here, and
     * exchangePhotoAlbum closes it otherwise.
     */
    private boolean isCanExchangePhotoAlbum(final int type, final int index, final String pub_to_extra) {
        progressDialog.show();
        int typeUploadEuropePhoto = 1;
        call4 = RestClient.canUploadPhoto(typeUploadEuropePhoto);
        call4.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean resultBean) {
                if ("1".equals(resultBean.getResult())) {// 是否允许可以上传照片，'1':可以，'0':不可以  、、权限校验
                    isCanMoveToOther = true;
                } else {
                    isCanMoveToOther = false;
                }
                // The move also needs room in the private album (R.integer.private_album_num):
                // with a limit of 10 and 10 private photos it is refused.
                if (isCanMoveToOther && App.getSignedInUser().getComplete_profile_info().getPrivate_pictures().size() < getResources().getInteger(R.integer.private_album_num)) { //私人相册未满时允许移动
                    isCanMoveToOther = true;
                } else {
                    isCanMoveToOther = false;
                }
                exchangePhotoAlbum(index, pub_to_extra, isCanMoveToOther);
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                progressDialog.dismiss();
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);

            }

            // The error path closes the progress dialog here, because exchangePhotoAlbum is never
            // reached and so cannot close it.
            @Override
            public void onError(BaseBean baseBean) {
                progressDialog.dismiss();
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(),
                            app.velvoria.hookup.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(),
                            app.velvoria.hookup.lib.R.string.network_offline_msg);
                }
            }
        });
        return isCanMoveToOther;
    }

    /**
     * Builds a fresh confirm dialog each time. Its delete button calls deletePhoto, which acts on
     * the field index.
     */
    public void showDeleteDialog(final int index) {
        CustomAlertDialog dialog = new CustomAlertDialog(getContext())
                .builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.Delete_photo)
                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {


                    }
                }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        deletePhoto();
                    }

                });

        // When the album type is public and the pager holds a single child view, the dialog
        // switches to the main-photo title and message.
        if (type == PUBLIC_PHOTO && mViewPager.getChildCount() == 1) {
            dialog.setMsg(R.string.public_no_photo_delete)
                    .setTitle(R.string.Delete_Main_photo);
        }
        dialog.show();

    }

    private void deletePhoto() {
        progressDialog.show();
        // Denied photos are removed through their own endpoint. For others, the second argument is
        // "1" for private or luxury types and null for public ones.
        final PictureBean pictureBean = pictureBeans.get(index);
        if (index >= pictureBeans.size()) {
            index = pictureBeans.size() - 1;
        }
        if (pictureBean.isDeleted()) {
            call3 = HttpApiClient.deleteDeniedPhoto(pictureBean.getItem_id() + "");
        } else {
            call3 = HttpApiClient.deletePhoto(pictureBean.getItem_id() + "", type != PUBLIC_PHOTO ? "1" : null);
        }
        call3.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                // The deleted photo is removed only from the cached profile list matching its
                // flag: denied pictures or public pictures. Any exception here is swallowed so
                // App.saveUser and the events below still run.
                UserProfileBean profileBean = App.getSignedInUser().getComplete_profile_info();
                try {
                    if (pictureBean.isDeleted()) {
                        LinkedList<PictureBean> deleted_pictures = profileBean.getDeleted_pictures();
                        if (deleted_pictures != null) {
                            deleted_pictures.remove(pictureBean);
                        }
                    } else {
                        LinkedList<PictureBean> pictures = profileBean.getPictures();
                        if (pictures != null) {
                            pictures.remove(pictureBean);
                        }
                    }
                } catch (Exception e) {

                }
                App.saveUser();
                // Index 0 is the main photo, so deleting it also posts AvatarUpdatedEvent.
                if (index == 0) {
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                }
                if (pictureBeans.size() == 0) {
                    dismiss();
                } else {
                    // Asks the adapter to destroy page position 0, passing the child view found at
                    // index, then updates the indicator text.
                    mViewPager.getAdapter().destroyItem(mViewPager, 0, mViewPager.getChildAt(index));
                    indicator.setText((index + 1) + "/" + pictureBeans.size());
                }
                galleryFullScreenAdapter.notifyDataSetChanged();
                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemoved(index);
                }
                if (pictureBeans.size() <= 0) {
                    dismiss();
                } else {
                    String text = pictureBeans.get(index).getDesc();
                    if (!TextUtils.isEmpty(text)) {
                        photo_description_edit.setText(StringUtils.deleteUselessEnter(text));
                    }
                    if (TextUtils.isEmpty(photo_description_edit.getText())) {
                        rl_descriptionback.setVisibility(View.GONE);
                    } else {
                        rl_descriptionback.setVisibility(View.VISIBLE);
                    }
                }

                // PhotoUpdateEvent refreshes the photo lists; PhotoUpdateMomentsEvent carries the
                // removed bean so feed data can drop it. The dismiss that follows closes the
                // gallery after every successful delete.
                EventBus.getDefault().post(new PhotoUpdateEvent());
                EventBus.getDefault().post(new PhotoUpdateMomentsEvent(pictureBean));//更新动态数据
                dismiss();
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Chooses one of two network messages based on NetworkUtil.isNetworkAvaliable, the
                // same way setAsHeader and the permission check do.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(),
                            app.velvoria.hookup.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(),
                            app.velvoria.hookup.lib.R.string.network_offline_msg);
                }
            }
        });
    }

    /**
     * The index parameter hides the field, so code below that needs the current page uses
     * GalleryDialogEditFragment.this.index. Nothing happens when index is past the end of
     * pictureBeans.
     */
    private void exchangePhotoAlbum(final int index, String pub_to_extra, boolean isCanMoveToOther) {
        if (index < pictureBeans.size()) {
            final PictureBean pictureBean = pictureBeans.get(index);
            if (isCanMoveToOther) {
                // The direction string comes from pub_to_extra, and the last argument is sent as
                // an empty string.
                call = HttpApiClient.changePhotoAlbum(pub_to_extra.equals(PUBTOEXTRA) ? "to_extra" : "to_pub", pictureBean.getItem_id() + "", "");
                call.enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                        // Updates the cached profile: the bean joins the private pictures, leaves
                        // the public list, and the profile is saved. Moving the photo at index 0
                        // changes the main photo, so AvatarUpdatedEvent is posted.
                        App.getSignedInUser().getComplete_profile_info().getPrivate_pictures().add(pictureBean);
                        App.getSignedInUser().getComplete_profile_info().getPictures().remove(pictureBean);
                        App.saveUser();
                        if (index == 0) {
                            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                        }
                        ToastUtils.textToast(App.getInstance(),
                                ViewUtils.getString(R.string.Photo_has_been_moved_to_private_album_success),
                                Toast.LENGTH_LONG,
                                ToastUtils.TOAST_LEVEL_SUCCESS);
                        // The dialog is closed as soon as the move succeeds. The indicator and
                        // caption updates below run on views that are already being dismissed.
                        dismiss();
                        EventBus.getDefault().post(new PhotoUpdateEvent());
                        galleryFullScreenAdapter.notifyDataSetChanged();
                        indicator.setText((GalleryDialogEditFragment.this.index + 1) + "/" + pictureBeans.size());
                        if (onItemRemoveListener != null) {
                            onItemRemoveListener.onItemRemoved(GalleryDialogEditFragment.this.index);
                        }
                        if (pictureBeans.size() <= 0) {
                            dismiss();
                        } else {
                            String text = pictureBeans.get(GalleryDialogEditFragment.this.index).getDesc();
                            if (!TextUtils.isEmpty(text)) {
                                photo_description_edit.setText(StringUtils.deleteUselessEnter(text));
                            }
                            if (TextUtils.isEmpty(photo_description_edit.getText())) {
                                rl_descriptionback.setVisibility(View.GONE);
                            } else {
                                rl_descriptionback.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // Shows the server's error message only when it is non-empty; otherwise
                        // the failure is silent apart from the progress dialog closing.
                        if (!TextUtils.isEmpty(baseBean.getErrmsg()))
                            ToastUtils.textToast(baseBean.getErrmsg());
                    }
                });
            } else {
                // When the check refused the move, no request is made, so the progress dialog has
                // to be closed here before the limit toast is shown and the gallery closes.
                progressDialog.dismiss();
                ToastUtils.textToast(getActivity(), R.string.Photo_album_limit);
                dismiss();
            }

        }

    }

    /**
     * The popup is a separate window that closing the dialog does not remove, so it is closed here
     * as well.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        popupWindowDismiss();
    }

    @Override
    public void onPause() {
        // Hides the caption editor's keyboard when the fragment pauses, so it is not left open
        // over the next screen.
        if (null != editDesDialog) {
            editDesDialog.hideSoftKeyboard();
        }
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Drops the host listener and cancels every pending request when the fragment leaves its
        // activity, so no request outlives the fragment.
        if (onItemRemoveListener != null) {
            onItemRemoveListener = null;
        }
        if (call != null) {
            call.cancel();
        }
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        if (call3 != null) {
            call3.cancel();
        }
        if (call4 != null) {
            call4.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Clears the listener and closes the popup again, covering a destroy that happens without
        // dismiss being called.
        if (onItemRemoveListener != null) {
            onItemRemoveListener = null;
        }
        popupWindowDismiss();
        super.onDestroy();
    }
}
