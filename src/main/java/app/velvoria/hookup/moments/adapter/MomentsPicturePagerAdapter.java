/*
 * Pages a moment's picture views in a ViewPager and opens a gallery dialog when a picture is
 * tapped. The caller builds the page views; instantiateItem attaches each view and routes taps on
 * its ivPicture to pictureItemClick. That method creates a MomentsGalleryDialog over the moment's
 * new_images, using the stored block and comments flags. setBlock also updates a dialog that is
 * already open, while hideCommentandLike only affects dialogs opened later.
 */
package app.velvoria.hookup.moments.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import app.velvoria.hookup.lib.adapter.BaseMomentsAdapter;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.bean.ActivityItemBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.dialog.MomentsGalleryDialog;
import app.velvoria.hookup.moments.interfaces.MomentsPictureListener;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * des:相册预览
 */

public class MomentsPicturePagerAdapter extends PagerAdapter {
    private List<View> viewList;
    private List<PictureBean> listPictures;
    private ViewPager vpAlbum;
    private FragmentManager manager;
    private Context context;
    private boolean isBlock;
    private boolean isShowAllComments;
    private BaseMomentsAdapter.onClickBlockUserListener mOnclickBlockUserListener;
    public ActivityItemBean mActivityItemBean;

    private MomentsPictureListener pictrueListener;
    private boolean isHideLikeandComment;
    private MomentsGalleryDialog galleryDialogFragment;

    /**
     * This constructor leaves the moment, the pager and the listeners unset, so it suits pages
     * that only display pictures.
     */
    public MomentsPicturePagerAdapter(Context context, List<View> viewList) {
        this.context = context;
        this.viewList = viewList;
    }

    public MomentsPicturePagerAdapter(Context context, ViewPager vpAlbum, List<View> viewList, FragmentManager manager, List<PictureBean> listPictures, ActivityItemBean activityItemBean, boolean isBlock, boolean isShowAllComments, BaseMomentsAdapter.onClickBlockUserListener mOnclickBlockUserListener) {
        this.viewList = viewList;
        this.listPictures = listPictures;
        this.manager = manager;
        this.context = context;
        this.mActivityItemBean = activityItemBean;
        this.isBlock = isBlock;
        this.isShowAllComments = isShowAllComments;
        this.mOnclickBlockUserListener = mOnclickBlockUserListener;
        this.vpAlbum = vpAlbum;
    }

    public void setPictrueListener(MomentsPictureListener pictrueListener) {
        this.pictrueListener = pictrueListener;
    }

    @Override
    public int getCount() {
        // A null or empty view list yields no pages.
        return viewList != null && viewList.size() > 0 ? viewList.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page's key object is its view itself, which is why isViewFromObject compares by
        // identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View _view = viewList.get(position);
        container.addView(_view);
        SimpleDraweeView ivPicture = (SimpleDraweeView) _view.findViewById(R.id.ivPicture);
        // Pages without an ivPicture view stay attached but get no tap handler.
        if (null != ivPicture) {
            ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pictureItemClick(position);
                }
            });
        }
        return _view;
    }

    /**
     * Does nothing without a picture listener or when the moment has no new images; the page
     * position is used as the starting index into new_images.
     */
    protected void pictureItemClick(int position) {
        if (pictrueListener != null) {
            if (null == mActivityItemBean.getNew_images() || mActivityItemBean.getNew_images().size() <= 0) return;
            galleryDialogFragment = new MomentsGalleryDialog(position, mActivityItemBean.getNew_images(), mActivityItemBean.getUsr_id(), mActivityItemBean, MomentsGalleryDialog.WITH_LIKE_COMMENT, false, isBlock, isShowAllComments);
            galleryDialogFragment
                    .setPictureListener(pictrueListener)
                    .setOnclickBlockUserListener(mOnclickBlockUserListener)
                    .show(((BaseActivity) context).getSupportFragmentManager(), "");
            // Links the dialog to the outer pager after show(); the hide flag is applied after
            // that as well.
            galleryDialogFragment.setOutViewPage(vpAlbum);
            if (isHideLikeandComment)
                galleryDialogFragment.HideLikeAndComment(isHideLikeandComment);
        }
    }

    /**
     * Keeps the flag for future dialogs and pushes it to the last dialog opened, if any.
     */
    public void setBlock(boolean block) {
        isBlock = block;
        if (galleryDialogFragment != null)
            galleryDialogFragment.setBlock(block);
    }

    /**
     * Only read when a dialog is opened, so a dialog that is already showing is not changed.
     */
    public void hideCommentandLike(boolean ishide) {
        isHideLikeandComment = ishide;
    }

}
