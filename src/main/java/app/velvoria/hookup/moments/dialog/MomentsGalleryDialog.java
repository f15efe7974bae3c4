/*
 * Shows a moment's pictures full screen in a pager, with like, comment, report and close controls
 * over the gallery that GalleryFragment drives through the view accessors below. The constructor
 * reads the moment bean once to seed the liked, commented, block and activity-id state, and
 * onViewCreated turns those flags into control states. Taps go to the MomentsPictureListener, and
 * the results come back as event-bus events that are matched against the stored activity id before
 * any state changes. The bus is registered only between onAttach and onDetach. Page changes are
 * copied onto an optional outer ViewPager.
 */
package app.velvoria.hookup.moments.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.adapter.BaseMomentsAdapter;
import app.velvoria.hookup.lib.adapter.GalleryFullScreenAdapter;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.GalleryFragment;
import app.velvoria.hookup.lib.bean.ActivityItemBean;
import app.velvoria.hookup.lib.bean.MomentCommentBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.event.ActivityCommentEvent;
import app.velvoria.hookup.lib.event.ActivityLikeEvent;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;
import app.velvoria.hookup.lib.widget.DrawableCenterTextView;
import app.velvoria.hookup.lib.widget.LikeView;
import app.velvoria.hookup.lib.widget.MultipleTouchViewPager;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.interfaces.MomentsPictureListener;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MomentsGalleryDialog extends GalleryFragment {

    public static final int WITH_LIKE_COMMENT=1;
    public static final int WITHOUT_LIKE_COMMENT=0;
    @BindViewById
    private ImageView iv_dismiss_gallery;
    @BindViewById(id = "flContentView")
    FrameLayout flContentView;
    @BindViewById(id = "mViewPager")
    MultipleTouchViewPager mViewPager;
    @BindViewById(id = "lv_like")
    LikeView lv_like;
    @BindViewById(id = "btnComment")
    DrawableCenterTextView btnComment;
    @BindViewById(id = "tvIndicator")
    TextView tvIndicator;
    @BindViewById(id = "tvDescription")
    TextView tvDescription;
    @BindViewById(id = "ivReport")
    View ivReport;

    @BindViewById
    private LinearLayout lnlOperate;
    /**
     * Read only in onViewCreated, so HideLikeAndComment has to be called before the view is
     * created to have any effect.
     */
    private boolean needHideLikeandComment;


    private BaseMomentsAdapter.onClickBlockUserListener mOnclickBlockUserListener;


    private MomentsPictureListener pictureListener;
    private boolean isLiked;
    private boolean isCommented;
    private boolean mIsBlock;
    private String mActivityId;
    private String userId;

    private ViewPager outViewPage;
    private ActivityItemBean mActivityItemBean;


    public MomentsGalleryDialog() {
    }

    /**
     * The start index and picture list go into the arguments bundle, and everything else lives
     * only in fields, so an instance made through the no-argument constructor starts with those
     * fields at their defaults. activityItemBean must be non-null, and pictureBeans must be a List
     * implementation that is also Serializable, or the cast throws.
     */
    @SuppressLint("ValidFragment")
    public MomentsGalleryDialog(int defaultIndex, List<PictureBean> pictureBeans, String user_id,
                                ActivityItemBean activityItemBean, int show_like_comment, Boolean showDesc,
                                boolean isBlock, boolean isPublicProfile) {
        Bundle args = new Bundle();
        args.putInt("default_index", defaultIndex);
        args.putSerializable("picture_bean_list", (Serializable) pictureBeans);
        setArguments(args);

        userId = user_id;
        mActivityItemBean = activityItemBean;
        mIsBlock = isBlock;
        mActivityId = mActivityItemBean.getActivity_id();


        // Only the exact string "1" counts as liked: null, "", "null", "0" or "true" all leave
        // isLiked false.
        if (TextUtils.isEmpty(mActivityItemBean.getLiked()) || "null".equals(mActivityItemBean.getLiked())) {
            isLiked = false;
        } else {
            if ("1".equals(mActivityItemBean.getLiked())) {
                isLiked = true;
            } else {
                isLiked = false;
            }
        }
        List<MomentCommentBean> commentList = mActivityItemBean.getComment_list();
        if (commentList != null && commentList.size() > 0) {
            for (MomentCommentBean commentBean : commentList) {
                // Marks the moment as commented when any comment's author id equals the signed-in
                // user's id, stopping at the first match; each comment needs a non-null user item.
                if (commentBean.getUser_item().getUsr_id().equals(App.getSignedInUser().getUsr_id())) {
                    isCommented = true;
                    break;
                }
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Registering here and unregistering in onDetach means like and comment results only reach
        // this dialog while it is attached.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        if (lv_like != null) {
            lv_like.release();
        }
        super.onDetach();
    }

    public MomentsGalleryDialog setPictureListener(MomentsPictureListener pictureListener) {
        this.pictureListener = pictureListener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_moments_gallery, container, false);
        // Injection binds the @BindViewById fields and the @OnClickEvent handler; it has to run
        // before onViewCreated reads lv_like, btnComment and the other views.
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (needHideLikeandComment) {
            lnlOperate.setVisibility(View.GONE);
        }

        // An already-liked moment shows a selected, disabled like view, so it cannot be toggled
        // back from here until a like event re-enables it.
        if (isLiked) {
            lv_like.setSelected(true);
            lv_like.setEnabled(false);
            lv_like.setClickable(false);
        } else {
            lv_like.setSelected(false);
        }

        if (isCommented) {
            btnComment.setSelected(true);
        } else {
            btnComment.setSelected(false);
        }

        // The report control is hidden when the pictures belong to the signed-in user.
        if (App.getSignedInUser().getUsr_id().equals(userId)) {
            ivReport.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getContentView() {
        return flContentView;
    }

    @Override
    protected MultipleTouchViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected TextView getIndicatorView() {
        return tvIndicator;
    }

    @Override
    protected TextView getDescriptionView() {
        return tvDescription;
    }

    @Override
    protected GalleryFullScreenAdapter getAdapter() {
        // The Runnable lets the adapter close the dialog, for example on a tap on a picture.
        return new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    public boolean isShowDesc() {
        // Returns false in every case, whatever was passed as showDesc.
        return false;
    }

    @OnClickEvent(ids = {"ivReport", "lv_like", "btnComment","iv_dismiss_gallery"})
    public void onItemClick(View v) {

        final int viewId = v.getId();
        // With no picture listener set, every tap is ignored, including the close button.
        if (pictureListener != null) {
            if (viewId == R.id.ivReport) {
                pictureListener.reportPic(mIsBlock);
            } else if (viewId == R.id.lv_like) {
                if (!mIsBlock) {
                    // The selection is flipped before the server answers, with the animation only
                    // when going from unliked to liked; the view stays disabled until setLikeColor
                    // runs.
                    lv_like.setSelected(isLiked ? false : true);
                    if (!isLiked) {
                        lv_like.doAnimationLike();
                    }
                    lv_like.setEnabled(false);
                    pictureListener.likePic();
                } else {
                    // For a blocked user the like tap is routed to the block listener instead, and
                    // nothing is liked.
                    if (mOnclickBlockUserListener != null) {
                        mOnclickBlockUserListener.onClickBlockUser();
                    }
                }

            } else if (viewId == R.id.btnComment) {
                // The comment button is marked and disabled before the listener opens commenting
                // and the dialog closes.
                btnComment.setSelected(true);
                btnComment.setEnabled(false);
                pictureListener.commentPic();
                dismiss();
            }else if (viewId==R.id.iv_dismiss_gallery){
                dismiss();
            }
        }
    }

    // 更新like变色
    @Subscribe
    public void setLikeColor(ActivityLikeEvent event) {
        if (event == null) return;
        // Any like event re-enables the like view, even one for another moment, because the id
        // check comes after this line.
        lv_like.setEnabled(true);
        if (event.likeBean != null) {
            String activity_id = event.likeBean.getActivity_id();
            //只更新当前动态，否则忽略
            if (!activity_id.equals(mActivityId)) return;
            // Only an event for this moment flips isLiked; an event with no like bean just
            // reapplies the current value. Example: isLiked false, tap selects and disables the
            // view, the matching event sets isLiked true and re-enables it.
            isLiked = isLiked ? false : true;
        }
        lv_like.setSelected(isLiked);
    }

    // 更新comment变色
    @Subscribe
    public void setCommentColor(ActivityCommentEvent event) {
        if (event == null) return;
        // Only a comment on this moment counts; once set, isCommented is never cleared.
        if (event.activityId != null && event.activityId.equals(mActivityId)) {
            isCommented = true;
            btnComment.setSelected(true);
            btnComment.setEnabled(false);
        }
    }

    public MomentsGalleryDialog setOnclickBlockUserListener(
            BaseMomentsAdapter.onClickBlockUserListener onClickBlockUserListener) {
        mOnclickBlockUserListener = onClickBlockUserListener;
        return this;
    }

    /**
     * Changes how later like taps are routed and what reportPic receives.
     */
    public void setBlock(boolean isBlock) {
        mIsBlock = isBlock;
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps an outer pager on the same index as the picture being shown, when one was given.
        if (outViewPage != null) {
            outViewPage.setCurrentItem(position);
        }
    }

    public void setOutViewPage(ViewPager outViewPage) {
        this.outViewPage = outViewPage;
    }

    public void HideLikeAndComment(boolean needHideLikeandComment) {
        this.needHideLikeandComment = needHideLikeandComment;
    }
}
