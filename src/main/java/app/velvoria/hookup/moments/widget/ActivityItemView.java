/*
 * Renders one feed item held in an ActivityItemBean as a FrameLayout and handles the taps on it.
 * The constructor inflates the layout and injects the annotated view fields. init() then stores
 * the display flags and calls initUI(), which fills the name, title, description, like and comment
 * state, region line, avatar, and either a picture pager or a single picture. Taps arrive through
 * onClickEvent and go to the detail page, the profile page, doLike, doComment, or the report or
 * delete sheets. Liking and deleting send network requests, and their callbacks post events
 * through EventUtils or EventBus. init() must run before setBlock(), because initUI() reads
 * mActivityItemBean.
 */
package app.velvoria.hookup.moments.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.adapter.BaseMomentsAdapter;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.bean.ActivityItemBean;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.MomentLikeBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.UserItemBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.dialog.ActionSheetDialog;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.event.ActivityLikeEvent;
import app.velvoria.hookup.lib.event.MomentsDeleteEvent;
import app.velvoria.hookup.lib.event.MomentsNotificationDeleteEvent;
import app.velvoria.hookup.lib.event.NetworkChangeEvent;
import app.velvoria.hookup.lib.event.PhotoUpdateMomentsEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.listener.OnReportListener;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.report.ReportUtil;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;
import app.velvoria.hookup.lib.widget.EllipsizeTextView;
import app.velvoria.hookup.lib.widget.LikeView;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.activity.DetailActivity;
import app.velvoria.hookup.moments.adapter.MomentsPicturePagerAdapter;
import app.velvoria.hookup.moments.dialog.MomentsGalleryDialog;
import app.velvoria.hookup.moments.http.HttpApiClient;
import app.velvoria.hookup.moments.interfaces.MomentsPictureListener;
import app.velvoria.hookup.moments.utils.OwnUserUtils;
import app.velvoria.hookup.moments.utils.WebInterceptLinkUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ActivityItemView extends FrameLayout {

    /**
     * Shared by the report sheet and the delete sheet. It is cleared and refilled each time a
     * sheet opens, and the sheet's click handler reads the tapped label back from it by position.
     */
    protected List<String> reportTypeList = new ArrayList<>();
    /**
     * First entry of the bean's new_images, set by initPicture() and read by adjustPicture(). It
     * is null when the bean has no images.
     */
    protected PictureBean pictureBean = null;
    /**
     * Replaced by initViewPage() with the bean's own image list, which may be null, and handed to
     * the pager adapter.
     */
    protected List<PictureBean> listPictures = new ArrayList<>();

    /**
     * These view fields are filled by the inject call in the constructor and stay null until it
     * has run.
     */
    @BindViewById(id = "tvTitle")
    public TextView tvTitle;
    @BindViewById
    public TextView tvSwipeTips;
    @BindViewById
    public ImageView ivGender;
    @BindViewById(id = "ivAvatar")
    public SimpleDraweeView ivAvatar;
    @BindViewById(id = "lv_like")
    public LikeView lv_like;
    @BindViewById(id = "btnComment")
    public TextView btnComment;
    @BindViewById(id = "tv_sub_title")
    public TextView subTitle;
    @BindViewById(id = "tvTime")
    public TextView tvTime;
    @BindViewById(id = "tvPublishTime")
    public TextView tvPublishTime;
    @BindViewById(id = "ivPicture")
    public SimpleDraweeView ivPicture;
    @BindViewById(id = "ibReportMoments")
    public FrameLayout ibReportMoments;
    @BindViewById(id = "ibDeleteMoments")
    public FrameLayout ibDeleteMoments;
    @BindViewById(id = "vpAlbum")
    public ViewPager vpAlbum;
    @BindViewById(id = "tvIndex")
    public TextView tvIndex;
    @BindViewById(id = "tvDesc")
    public EllipsizeTextView tvDesc;
    @BindViewById(id = "tvUserName")
    public TextView tvUserName;
    @BindViewById(id = "tvAgeAndRegion")
    public TextView tvAgeAndRegion;
    @BindViewById(id = "btnItemSubmit")
    public Button btnSubmit;
    @BindViewById(id = "rl_vp")
    public RelativeLayout rl_vp;

    private Context mContext;
    /**
     * Set by init() and read by initUI() and by every click path. Because it is public, outside
     * code can read or swap the bound item.
     */
    public ActivityItemBean mActivityItemBean;
    /**
     * When true, a like tap goes to the block listener instead of liking. The value is also passed
     * to the gallery, the pager adapter, the report flow and the detail page bundle.
     */
    private boolean isBlock;
    private String profileID;
    private BaseMomentsAdapter.onClickBlockUserListener mOnclickBlockUserListener;
    protected MomentsPicturePagerAdapter mMomentsPicturePagerAdapter;
    protected MomentsGalleryDialog galleryDialogFragment;
    private boolean isMoments;
    /**
     * Used only in openDetail(), where it is put into the bundle under "is_fromMe".
     */
    private int momentsTag;
    private boolean isShowAllComments;
    /**
     * When non-empty, a successful delete also posts a MomentsNotificationDeleteEvent carrying
     * this id.
     */
    private String notificationId;
    /**
     * When false, initUI() sets the title size to 16 and initAvatar() hides both the avatar and
     * the user name.
     */
    private boolean isAvatar;
    private boolean ifNeedTitle;
    private boolean showRegion;
    private boolean profileNeedShowTime;

    /**
     * Chains to the two-argument constructor with null attributes, which in turn reaches the
     * three-argument one.
     */
    public ActivityItemView(@NonNull Context context) {
        this(context, null);
    }

    public ActivityItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The layout is inflated with attachToRoot set to true, so its views become children of this
     * FrameLayout. The inject call must come after inflation so the annotated ids can be found.
     */
    public ActivityItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_activity_item_view, this, true);
        MasonViewUtils.getInstance(context).inject(this, this);
    }

    /**
     * Runs the full initUI() again with the new block flag. It needs init() to have set
     * mActivityItemBean first.
     */
    public void setBlock(boolean isBlock) {
        this.isBlock = isBlock;
        initUI();
    }

    /**
     * Takes many positional booleans, so the argument order must match exactly. Every flag is
     * stored before initUI() runs, because rendering reads them.
     */
    public void init(ActivityItemBean activityItemBean, boolean isBlock, String profileID, boolean isMoments, int momentsTag, boolean isShowAllComments, String notificationId, boolean isAvatar, boolean ifNeedTitle, boolean showRegion, boolean profileNeedShowTime, BaseMomentsAdapter.onClickBlockUserListener onclickBlockUserListener) {
        mActivityItemBean = activityItemBean;
        this.isBlock = isBlock;
        this.profileID = profileID;
        this.isMoments = isMoments;
        this.momentsTag = momentsTag;
        this.isShowAllComments = isShowAllComments;
        this.notificationId = notificationId;
        this.isAvatar = isAvatar;
        this.ifNeedTitle = ifNeedTitle;
        this.showRegion = showRegion;
        this.profileNeedShowTime = profileNeedShowTime;
        mOnclickBlockUserListener = onclickBlockUserListener;
        initUI();
    }

    /**
     * This rebuilds every child view from mActivityItemBean. It relies on App.getSignedInUser() being
     * non-null, because its user id is compared with the bean's.
     */
    private void initUI() {
        tvUserName.setText(mActivityItemBean.getUsername());
        final String title = mActivityItemBean.getActivity_title();
        // The item's owner sees only the delete button; anyone else sees only the report button.
        if (mActivityItemBean.getUsr_id().equals(App.getSignedInUser().getUsr_id())) {
            ibReportMoments.setVisibility(GONE);
            ibDeleteMoments.setVisibility(VISIBLE);
        } else {
            ibReportMoments.setVisibility(VISIBLE);
            ibDeleteMoments.setVisibility(GONE);
        }

        if (!isAvatar) {
            tvTitle.setTextSize(16);
        }
        // Titles containing "new photo" are replaced by resource strings. For example, 3 new
        // images format the plural string with 3, while 0 or 1 image, or a null list, use the
        // single-photo string.
        if (title != null && title.contains("new photo")) {
            if (mActivityItemBean.getNew_images() != null && mActivityItemBean.getNew_images().size() >= 2) {
                String txt = ViewUtils.getString(R.string.Uploaded_new_photos, mActivityItemBean.getNew_images().size());
                tvTitle.setText(txt);
            } else {
                tvTitle.setText(R.string.Upload_a_new_photo_activity_lower);
            }
        } else {
            tvTitle.setText(StringUtils.firstUpperCase(title));
        }
        // With a title shown, the region line is hidden, and any title containing "post" is
        // replaced again by a fixed string. initAgeAndRegionData(), called further down, sets the
        // region line's visibility again, so its result is what remains.
        if (ifNeedTitle) {
            tvTitle.setVisibility(VISIBLE);
            hideAgeAndRegion();
            if (title != null && title.contains("post")) {
                tvTitle.setText(R.string.Posted_a_moment);
            }
        } else {
            tvTitle.setVisibility(GONE);
            if (showRegion) {
                showAgeAndRegion();
            } else {
                hideAgeAndRegion();
            }
        }

        // For type "58" the description holds a 3-character prefix, a subtitle ending at "[/i]",
        // and then the body. For example, "[i]Party[/i]Come along" gives the subtitle "Party" and
        // the body "Come along". The description must contain "[/i]" at index 3 or later.
        final boolean is58Type = "58".equals(mActivityItemBean.getActivity_type());

        if (is58Type) {
            int end = mActivityItemBean.getActivity_desc().indexOf("[/i]");
            String subTitleStr = mActivityItemBean.getActivity_desc().substring(3, end);
            String subContent = mActivityItemBean.getActivity_desc().substring(end + 4, mActivityItemBean.getActivity_desc().length());
            tvDesc.setText(subContent);
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(subTitleStr);
            if (isShowAllComments) {
                subTitle.setMaxLines(Integer.MAX_VALUE);
            }
        } else {
            // Other types show the description unless the title is a "new photo" one. Splitting
            // "<p>Hello</p>" on "<p>" gives ["", "Hello</p>"], so "Hello" is shown. Text with two
            // paragraphs splits into 3 parts and is shown raw.
            if (!TextUtils.isEmpty(mActivityItemBean.getActivity_desc()) && (title == null || !title.contains("new photo"))) {
                tvDesc.setVisibility(VISIBLE);
                String[] strs = mActivityItemBean.getActivity_desc().split("<p>");
                if (strs.length == 2) {
                    String str = strs[1].replace("</p>", "");
                    tvDesc.setText(str);
                } else {
                    tvDesc.setText(mActivityItemBean.getActivity_desc());
                }
                subTitle.setVisibility(GONE);
            } else {
                tvDesc.setVisibility(GONE);
                subTitle.setVisibility(GONE);
            }
        }
        //格式化一下
        String momentsContent = "";
        // The text tvDesc got above (without the type "58" title and the "<p>" tags) is shown
        // again with "\r" turned into "\n" and links made into spans. When the description is
        // empty, the text is cleared.
        if (!TextUtils.isEmpty(mActivityItemBean.getActivity_desc())) {
            momentsContent = tvDesc.getText().toString().replace("\r", "\n");
        }

        // Set so that the link spans built below respond to taps.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        if (!TextUtils.isEmpty(momentsContent)) {
            SpannableString spannableString = new WebInterceptLinkUtils(mContext, momentsContent).makeSpanText();
            tvDesc.setText(spannableString);
        } else {
            tvDesc.setText(momentsContent);
        }

        if (isShowAllComments) {
            tvDesc.setMaxLines(Integer.MAX_VALUE);
        }

        if (lv_like != null) {
            // An item already liked ("1") shows as selected and is disabled. doLike() treats a
            // disabled view as "nothing to do", so the same item cannot be liked twice.
            if ("1".equals(mActivityItemBean.getLiked())) {
                lv_like.setEnabled(false);
                lv_like.setClickable(false);
                lv_like.setSelected(true);
            } else {
                lv_like.setEnabled(true);
                lv_like.setClickable(true);
                lv_like.setSelected(false);
            }
        }

        if (btnComment != null) {
            if (mActivityItemBean.isCommented()) {
                btnComment.setSelected(true);
            } else {
                btnComment.setSelected(false);
            }
        }

        initAgeAndRegionData(mActivityItemBean);

        initAvatar(mActivityItemBean);

        // Type "2" items show every image in a swipeable pager; all other types show at most the
        // first image.
        if ("2".equals(mActivityItemBean.getActivity_type())) {
            initViewPage(mActivityItemBean);
        } else {
            initPicture();
        }

        // Collapsed mode ellipsizes at 4 lines. Full mode removes the line limit and requests a
        // new layout so the longer text gets measured.
        tvDesc.setEllipsize(!isShowAllComments);
        if (isShowAllComments) {
            tvDesc.setMaxLines(Integer.MAX_VALUE);
            tvDesc.requestLayout();
        } else {
            tvDesc.setMaxLines(4);
        }

        showTime(mActivityItemBean);

        // like_cnt must be a decimal integer string. For example, "12345" shows as "12,345", and 0
        // or less shows blank.
        int likesCnt = Integer.parseInt(mActivityItemBean.getLike_cnt());
        if (likesCnt > 0) {
            lv_like.setText(new DecimalFormat("#,###").format(likesCnt));
        } else {
            lv_like.setText("");
        }

        if ("1".equals(mActivityItemBean.getLiked())) {
            lv_like.setSelected(true);
        } else {
            lv_like.setSelected(false);
        }

        // Same formatting as the like count: "1500" shows as "1,500", and 0 shows blank.
        int commentsCnt = Integer.parseInt(mActivityItemBean.getComment_cnt());
        if (commentsCnt > 0) {
            btnComment.setText(new DecimalFormat("#,###").format(commentsCnt));
        } else {
            btnComment.setText("");
        }
    }

    public void hideAgeAndRegion() {
        tvAgeAndRegion.setVisibility(GONE);
    }

    public void showAgeAndRegion() {
        tvAgeAndRegion.setVisibility(VISIBLE);
    }

    /**
     * For the viewer's own item, the signed-in user's country, state and account city are used.
     * Other items use the bean's fields, and the line is cleared and hidden when hide_profile is
     * anything other than 0.
     */
    protected void initAgeAndRegionData(ActivityItemBean activityBean) {
        if (activityBean.getUsr_id().equals(App.getSignedInUser().getUsr_id())) {
            String city = "";
            if (App.getSignedInUser() != null
                    && App.getSignedInUser().getComplete_profile_info() != null
                    && App.getSignedInUser().getComplete_profile_info().getAccount() != null) {
                city = App.getSignedInUser().getComplete_profile_info().getAccount().getCity();
            }
            // The short state name is preferred; the full state name is used only when the short
            // one is empty.
            String address = StringUtils.getAddressString(App.getSignedInUser().getCountry_name(),
                    TextUtils.isEmpty(App.getSignedInUser().getState_short_name())
                            ? App.getSignedInUser().getState_name()
                            : App.getSignedInUser().getState_short_name(), city);
            // With no gender value, the gender icon is hidden and only the address is shown.
            if (TextUtils.isEmpty(App.getSignedInUser().getGender())) {
                tvAgeAndRegion.setText(address);
                ivGender.setVisibility(View.GONE);
            } else {
                tvAgeAndRegion.setText(address);
                showGender(App.getSignedInUser().getGender());
            }
            tvAgeAndRegion.setVisibility(VISIBLE);
        } else {
            if (activityBean.getHide_profile() == 0) {
                String address = StringUtils.getAddressString(activityBean.getCountry(), activityBean.getState(), activityBean.getCity());
                if (TextUtils.isEmpty(activityBean.getGender())) {
                    tvAgeAndRegion.setText(address);
                    ivGender.setVisibility(View.GONE);
                } else {
                    tvAgeAndRegion.setText(address);
                    showGender(activityBean.getGender());
                }
                tvAgeAndRegion.setVisibility(VISIBLE);
            } else {
                tvAgeAndRegion.setText("");
                tvAgeAndRegion.setVisibility(GONE);
            }
        }
    }

    /**
     * Makes the icon visible before testing the value. If no male, female or couple check matches,
     * the icon keeps whatever image it had before.
     */
    private void showGender(String gender) {
        ivGender.setVisibility(VISIBLE);
        MustacheManager.MustacheGender mustacheGender = MustacheManager.getInstance().getGender();
        if (mustacheGender.isMale(gender)) {
            ivGender.setImageResource(R.drawable.ic_signup_male_normal);
        } else if (mustacheGender.isFemale(gender)) {
            ivGender.setImageResource(R.drawable.ic_signup_female_normal);
        } else if (mustacheGender.isCouple(gender)) {
            ivGender.setImageResource(R.drawable.ic_signup_couple_normal);
        }
    }

    /**
     * A new circular hierarchy is built and set on every bind, so the avatar is always drawn as a
     * circle.
     */
    protected void initAvatar(ActivityItemBean activityBean) {
        RoundingParams params = new RoundingParams();
        params.setRoundAsCircle(true);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        GenericDraweeHierarchy hierarchy = builder.setRoundingParams(params).build();
        ivAvatar.setHierarchy(hierarchy);
        if (isAvatar) {
            // The viewer's own avatar comes from the first picture in the signed-in profile. A
            // null bean is passed when that list is missing or empty.
            if (activityBean.getUsr_id().equals(App.getSignedInUser().getUsr_id())) {
                PictureBean bean = null;
                if (App.getSignedInUser().getComplete_profile_info() != null
                        && App.getSignedInUser().getComplete_profile_info().getPictures() != null
                        && App.getSignedInUser().getComplete_profile_info().getPictures().size() > 0) {
                    bean = App.getSignedInUser().getComplete_profile_info().getPictures().get(0);
                }

                PhotoLoader.setUserAvatar(ivAvatar,
                        activityBean.getGender(),
                        1 == activityBean.getHide_profile(),
                        bean);
            } else {
                // A hidden profile (hide_profile not 0) gets the default avatar instead of the
                // item's picture.
                if (activityBean.getHide_profile() == 0) {
                    if (activityBean.getPicture() != null) {
                        PhotoLoader.setUserAvatar(ivAvatar,
                                activityBean.getGender(),
                                1 == activityBean.getHide_profile(),
                                activityBean.getPicture());
                    } else {
                        // A missing picture is replaced by an empty PictureBean, so the loader
                        // still receives the gender and a non-null bean.
                        PhotoLoader.setUserAvatar(ivAvatar,
                                activityBean.getGender(),
                                1 == activityBean.getHide_profile(),
                                new PictureBean());
                    }
                } else {
                    PhotoLoader.setDefaultAvatar(ivAvatar, null, 1 == activityBean.getHide_profile());
                }
            }
        } else {
            ivAvatar.setVisibility(GONE);
            tvUserName.setVisibility(GONE);
        }
    }

    /**
     * Hides the pager and shows the first image only when its picture string passes
     * URLUtil.isValidUrl; otherwise the image view is hidden.
     */
    protected void initPicture() {
        rl_vp.setVisibility(GONE);
        if (mActivityItemBean.getNew_images() != null && mActivityItemBean.getNew_images().size() > 0) {
            pictureBean = mActivityItemBean.getNew_images().get(0);
        } else {
            pictureBean = null;
        }

        if (pictureBean != null && URLUtil.isValidUrl(pictureBean.getPicture())) {
            ivPicture.setVisibility(VISIBLE);
            // The stored pixel size of the first image is passed to adjustPicture() so the view
            // can be sized before loading.
            int width = pictureBean.getIx();
            int height = pictureBean.getIy();
            adjustPicture(width, height);
        } else {
            ivPicture.setVisibility(GONE);
        }

        // The listener is set even when the picture is hidden. Tapping opens the gallery at index
        // 0 only when images exist. The cast requires the hosting context to be a BaseActivity.
        ivPicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                ScreenUtils.hideSoftKeyboardIfShow(((Activity) mContext));
                if (mActivityItemBean.getNew_images() != null && mActivityItemBean.getNew_images().size() > 0) {
                    galleryDialogFragment = new MomentsGalleryDialog(0,
                            mActivityItemBean.getNew_images(),
                            mActivityItemBean.getUsr_id(),
                            mActivityItemBean, MomentsGalleryDialog.WITH_LIKE_COMMENT, false, isBlock,
                            isShowAllComments);
                    galleryDialogFragment.setPictureListener(new MomentsPictureListener() {
                        @Override
                        public void reportPic(boolean isLegal) {
                            showReportPage(mActivityItemBean, isLegal);
                        }

                        @Override
                        public void likePic() {
                            // A like from the gallery goes through the same doLike() as the row
                            // button, so it shares the enabled-state guard, and it may then prompt
                            // the user to upload a profile picture.
                            doLike(mActivityItemBean);
                            showUpLoadPictureDialog();
                        }

                        @Override
                        public void commentPic() {
                            doComment(mActivityItemBean);
                        }
                    }).setOnclickBlockUserListener(mOnclickBlockUserListener)
                            .show(((BaseActivity) mContext).getSupportFragmentManager(), "");
                }
            }
        });
    }

    /**
     * Uses pictureBean's URL, so initPicture() must set pictureBean before calling this.
     * Subclasses can override it to size the image differently.
     */
    protected void adjustPicture(int width, int height) {
        ViewUtils.adjustMomentAndBlogImageView(mContext, width, height, ivPicture, pictureBean.getPicture(), 9 * 4);
    }

    /**
     * Builds one page per image, each inflated without a parent, and binds them to vpAlbum through
     * setViewPagerAdapter().
     */
    protected void initViewPage(ActivityItemBean activityBean) {
        List<View> listView = new ArrayList<>();
        ivPicture.setVisibility(GONE);
        listPictures = activityBean.getNew_images();
        int length = listPictures == null ? 0 : listPictures.size();
        if (length > 0) {
            rl_vp.setVisibility(VISIBLE);
            for (int i = 0; i < length; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_moments_picture_viewpager, null);
                // This local view shadows the ivPicture field and refers to the image inside the
                // page just inflated.
                SimpleDraweeView ivPicture = view.findViewById(R.id.ivPicture);
                PictureBean pictureBean = listPictures.get(i);
                if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
                    rl_vp.setVisibility(VISIBLE);
                    PhotoLoader.setCropPictureMedium(ivPicture, pictureBean, null);
                } else {
                    rl_vp.setVisibility(GONE);
                }
                listView.add(view);
            }
            setViewPagerAdapter(listView);
            // Each page change updates the counter (page index 1 of 5 shows "2/5") and stores the
            // index in the bean, so a later bind can reopen the same page.
            vpAlbum.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int p1, float p2, int p3) {

                }

                @Override
                public void onPageSelected(int p1) {
                    tvIndex.setText((p1 + 1) + "/" + mActivityItemBean.getNew_images().size());
                    mActivityItemBean.setPictureIndex(p1);
                }

                @Override
                public void onPageScrollStateChanged(int p1) {

                }
            });
            // With several pages, the counter and current page are restored from the bean. For
            // example, a stored index of 0 with 3 images shows "1/3" on the first page. A single
            // page hides the counter.
            if (listView.size() > 1) {
                tvIndex.setVisibility(VISIBLE);
                tvIndex.setText((mActivityItemBean.getPictureIndex() + 1) + "/" + mActivityItemBean.getNew_images().size());
                vpAlbum.setCurrentItem(mActivityItemBean.getPictureIndex());
            } else {
                tvIndex.setVisibility(GONE);
            }
        } else {
            rl_vp.setVisibility(GONE);
        }
    }

    /**
     * Creates the pager adapter and gives it the same report, like and comment handlers as the
     * single-picture gallery, so both paths behave alike.
     */
    protected void setViewPagerAdapter(List<View> listView) {
        BaseActivity activity = (BaseActivity) mContext;
        mMomentsPicturePagerAdapter = new MomentsPicturePagerAdapter(mContext, vpAlbum, listView,
                activity.getSupportFragmentManager(), listPictures, mActivityItemBean, isBlock, isShowAllComments, mOnclickBlockUserListener);
        mMomentsPicturePagerAdapter.setPictrueListener(new MomentsPictureListener() {
            @Override
            public void reportPic(boolean isLegal) {
                showReportPage(mActivityItemBean, isLegal);
            }

            @Override
            public void likePic() {
                doLike(mActivityItemBean);
                showUpLoadPictureDialog();
            }

            @Override
            public void commentPic() {
                doComment(mActivityItemBean);
            }
        });

        vpAlbum.setAdapter(mMomentsPicturePagerAdapter);
    }

    /**
     * Both time views get the raw timestamp string. tvTime is shown only for feed items or for
     * profile items that ask for it.
     */
    public void showTime(ActivityItemBean activityBean) {
        if (tvPublishTime != null) {
            tvPublishTime.setText(activityBean.getTimestamp());
        }
        if (tvTime != null) {
            tvTime.setText(activityBean.getTimestamp());
            //来自profile页面的moments需要显示时间
            if (isMoments || profileNeedShowTime) {
                tvTime.setVisibility(VISIBLE);
            } else {
                tvTime.setVisibility(GONE);
            }
        }
    }

    /**
     * The annotation routes taps on each listed id to this method, which then branches on the
     * view's id.
     */
    @OnClickEvent(ids = {"cvRootView", "lv_like",
            "btnComment",
            "ivAvatar",
            "lnlInfo",
            "ibReportMoments",
            "btnItemSubmit",
            "tvMore", "tvDesc", "ibDeleteMoments"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.cvRootView || id == R.id.lnlInfo) {
            openDetail();
        } else if (id == R.id.lv_like) {
            // For a blocked user, a like tap calls the block listener instead; with no listener
            // set, nothing happens.
            if (!isBlock) {
                doLike(mActivityItemBean);
                showUpLoadPictureDialog();
            } else {
                if (mOnclickBlockUserListener != null) {
                    mOnclickBlockUserListener.onClickBlockUser();
                }
            }
        } else if (id == R.id.ivAvatar) {
            // Builds a minimal profile bean from the item's user fields and opens the profile with
            // SINGLE_TOP, so a profile already on top is reused.
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsername(mActivityItemBean.getUsername());
            itemBean.setUsr_id(mActivityItemBean.getUsr_id());
            itemBean.setGender(mActivityItemBean.getGender());
            itemBean.setAge(mActivityItemBean.getAge());
            itemBean.setCountry(mActivityItemBean.getCountry());
            itemBean.setCity(mActivityItemBean.getCity());
            itemBean.setState(mActivityItemBean.getState());
            IntentUtils.toUserProfile(mContext, itemBean, true, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ScreenUtils.hideSoftKeyboardIfShow(((Activity) mContext));
        } else if (id == R.id.btnComment) {
            doComment(mActivityItemBean);
        } else if (id == R.id.ibReportMoments) {
            // The sheet has a single "report" item. The tap handler matches the label text rather
            // than the position to choose the action.
            reportTypeList.clear();
            reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).
                    setCancelButtonTitle(ViewUtils.getString(R.string.Cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[reportTypeList.size()])).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(int itemPosition) {
                    // Drops repeated taps that arrive within the fast-click window.
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    String itemText = reportTypeList.get(itemPosition);
                    if (itemText.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                        // A global flag that skips opening the report page while a report is
                        // already in progress.
                        if (!Utils.isReportingConcern) {
                            showReportPage(mActivityItemBean, isBlock);
                        }
                    }
                }
            });
            actionSheetDialog.showMenu();
            ScreenUtils.hideSoftKeyboardIfShow(((BaseActivity) mContext));
        } else if (id == R.id.tvMore || id == R.id.tvDesc) {
            openDetail();
        } else if (id == R.id.ibDeleteMoments) {
            showDeletePage(mActivityItemBean, (BaseActivity) mContext);
        }
    }

    /**
     * 判断是否需要提示上传头像
     */
    protected void showUpLoadPictureDialog() {
        // Prompts only when the cache has no "uploaded" flag for this user and the profile's
        // picture list exists and is empty. A null list does not trigger the prompt.
        UserBean user = App.getSignedInUser();
        if (user != null) {
            boolean isUpLoadProfilePicture = CacheUtils.getInstance().getIsUpLoadProfilePicture(user.getUsr_id());
            if (!isUpLoadProfilePicture) {//没有上传过头像
                UserProfileBean profileInfo = user.getComplete_profile_info();
                if (profileInfo != null) {
                    LinkedList<PictureBean> pictures = profileInfo.getPictures();
                    if (pictures != null && pictures.size() == 0) {//没有头像
                        CustomAlertDialog dialog = new CustomAlertDialog(mContext);
                        dialog.builder().setCanceledOnTouchOutside(true)
                                .setTitle(R.string.title_pop_upload_profile_picture)
                                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityUtils.getInstance().openPage(mContext, "MyProfileActivity");
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null);
                        dialog.show();
                        // The flag is stored as soon as the dialog is shown, whatever the user
                        // picks, so the prompt appears at most once per user id.
                        CacheUtils.getInstance().putIsUpLoadProfilePicture(user.getUsr_id());
                    }
                }
            }
        }
    }

    /**
     * 打开举报页面
     */
    public void showReportPage(ActivityItemBean mActivityItemBean, boolean isBlock) {
        // Reads the ids from the bean passed in, not from the field. The second argument is
        // forwarded to ReportUtil as it is.
        String userId = mActivityItemBean.getUsr_id();
        String momentId = mActivityItemBean.getActivity_id();

        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
        ReportUtil.openReport("moments", isBlock, mContext, reportArray, userId, momentId, new OnReportListener() {
            @Override
            public void onReportSuccess() {
                // On a successful report, a confirmation dialog is shown whose button handler does
                // nothing more.
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext).builder()
                        .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                        .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                customAlertDialog.show();
            }
        });
    }

    /**
     * 评论
     */
    protected void doComment(ActivityItemBean activityBean) {
        // The keyboard is requested first. Inside DetailActivity the gallery is closed and focus
        // moves to that screen's input; elsewhere the detail page opens with "open_keyboard" set
        // to true.
        ScreenUtils.showSoftKeyboard(mContext);
        if (mContext instanceof DetailActivity) {
            if (galleryDialogFragment != null) {
                galleryDialogFragment.dismiss();
            }
            ((DetailActivity) mContext).showFocus();
        } else {
            if (activityBean != null) {
                Bundle bd = new Bundle();
                bd.putBoolean("user_is_block", isBlock);
                bd.putSerializable("activity_item_bean", activityBean);
                bd.putBoolean("is_moments", isMoments);
                bd.putBoolean("open_keyboard", true);
                //用于来自Profile页面跳转到detail页面
                bd.putBoolean("extra_from_profile_tomomentsdetail", true);
                ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bd);
            }
        }
    }

    /**
     * Opens the detail page with CLEAR_TOP. Unlike doComment(), it adds "is_fromMe" and does not
     * ask for the keyboard.
     */
    protected void openDetail() {
        Bundle bd = new Bundle();
        bd.putSerializable("activity_item_bean", mActivityItemBean);
        bd.putBoolean("user_is_block", isBlock);
        bd.putBoolean("is_moments", isMoments);
        bd.putInt("is_fromMe", momentsTag);
        bd.putBoolean("extra_from_profile_tomomentsdetail", true);
        ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bd, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * 点赞
     */
    public void doLike(final ActivityItemBean mActivityItemBean) {
        // Placeholder items with the id "temp_id" leave the like view untouched and send no
        // request.
        if (mActivityItemBean.getActivity_id().equals("temp_id")) {//跳过异常意外
            return;
        }
        // A disabled view means the item is already liked or a request is still pending: initUI()
        // disables it for liked items, and the line below disables it before sending.
        if (!lv_like.isEnabled()) {//在UI上不做处理
            return;
        }
        lv_like.setEnabled(false);
        // The selection is captured before it changes so that a failed request can restore it. An
        // unselected view plays the like animation and becomes selected.
        final boolean isSelected = lv_like.isSelected();
        if (!isSelected) {
            lv_like.doAnimationLike();
            lv_like.setSelected(!isSelected);
        } else {
            lv_like.setSelected(isSelected);
        }
        // The request is sent with the captured selection so that the callback can roll back.
        postLikeBtn(mActivityItemBean, isSelected, lv_like);
    }

    /**
     * Success leaves the view disabled. Failure and error restore the earlier selection, re-enable the
     * view and post a like event with a null bean.
     */
    protected void postLikeBtn(final ActivityItemBean mActivityItemBean, final boolean isSelected, final View view) {
        // The same like endpoint is called whatever isSelected is; that value is used only to
        // restore the view on failure or error.
        RestClient.postActivityLike(mActivityItemBean.getActivity_id()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The event carries the activity id and the viewer's own user item, so that
                // subscribers can add the like to their copies of the item.
                MomentLikeBean likeBean = new MomentLikeBean();
                UserItemBean mUserItemBean = OwnUserUtils.getOwnUserItem();
                likeBean.setActivity_id(mActivityItemBean.getActivity_id());
                likeBean.setUsr_id(mUserItemBean.getUsr_id());
                likeBean.setUser_item(mUserItemBean);
                EventUtils.post(new ActivityLikeEvent(likeBean));
                // The keyboard is hidden only in collapsed list mode, not when all comments are
                // shown.
                if (!isShowAllComments) {
                    ScreenUtils.hideSoftKeyboardIfShow(((Activity) mContext));
                }
                view.setEnabled(false);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                view.setSelected(isSelected);
                view.setEnabled(true);
                EventUtils.post(new ActivityLikeEvent(null));
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);

            }

            @Override
            public void onError(BaseBean errorBean) {
                view.setSelected(isSelected);
                view.setEnabled(true);
                EventUtils.post(new ActivityLikeEvent(null));

            }
        });
    }

    /**
     * Does nothing for a null bean or an empty type. Type "21" uses a different confirmation text.
     * Deleting takes two steps: the action sheet, then a confirm dialog whose positive button
     * calls deleteMoments().
     */
    public void showDeletePage(final ActivityItemBean mActivityItemBean, Activity activity) {
        int tipContent;
        if (mActivityItemBean == null || TextUtils.isEmpty(mActivityItemBean.getActivity_type())) {
            return;
        }
        if ("21".equals(mActivityItemBean.getActivity_type())) {
            tipContent = R.string.activity_my_luxury_confirm_deletion;
        } else {
            tipContent = R.string.activity_my_activity_confirm_deletion;
        }

        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(R.string.btn_delete));
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(ViewUtils.getString(R.string.Cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[reportTypeList.size()])).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                if (ViewUtils.isFastClick()) {
                    return;
                }
                // As in the report sheet, the action is chosen by comparing the tapped label with
                // the delete string.
                String itemText = reportTypeList.get(itemPosition);
                if (itemText.equals(ViewUtils.getString(R.string.btn_delete))) {
                    new CustomAlertDialog(mContext).builder().setMsg(tipContent).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteMoments(mActivityItemBean);
                        }
                    }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        });
        actionSheetDialog.showMenu();
        ScreenUtils.hideSoftKeyboardIfShow(activity);
    }

    /**
     * Shows a progress dialog before sending the request; onFinish cancels it.
     */
    private void deleteMoments(final ActivityItemBean mActivityItemBean) {
        CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        HttpApiClient.deleteMoments(mActivityItemBean.getActivity_id()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // On success, it posts the delete event for this id, a notification delete event
                // with "0" when notificationId is set, and a photo update event for the first
                // image. It then finishes the host when that host is a DetailActivity.
                EventUtils.post(new MomentsDeleteEvent(mActivityItemBean.getActivity_id()));
                if (!TextUtils.isEmpty(notificationId)) {
                    EventBus.getDefault().post(new MomentsNotificationDeleteEvent(notificationId, "0"));
                }
                if (mActivityItemBean.getNew_images() != null && mActivityItemBean.getNew_images().size() > 0) {
                    EventUtils.post(new PhotoUpdateMomentsEvent(mActivityItemBean.getNew_images().get(0)));
                }
                if ((mContext instanceof DetailActivity)) {
                    DetailActivity activity = (DetailActivity) mContext;
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // A failed request is reported as the network being unavailable.
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                loadingDialog.cancel();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // An error is shown as a toast only when it carries a non-empty message; otherwise
                // it is ignored silently.
                if (errorBean == null || TextUtils.isEmpty(errorBean.errmsg)) {
                    return;
                }
                ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
            }
        });
    }
}
