/*
 * Shows a user's profile pictures full screen in a swipeable pager, with a page counter, a
 * description, a report button and placeholder pages for an empty album, a locked private album
 * and an upgrade prompt. newInstance packs the arguments, onAttach reads them back, and
 * onCreateView builds the picture list, picks which placeholder pages the adapter gets, wires the
 * listeners and registers on EventBus. onDismiss reports the last page to an optional listener and
 * unregisters. The pager touch listener and the adapter's tap runnable share the isHideBar and
 * isShowDescription flags, so the top bar and description toggle together. Requests for album
 * access, photo requests and unblocking go through RestClient callbacks that update the profile
 * bean and post events.
 */
package app.velvoria.hookup.basic.profile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.profile.adapter.LargeAlbumAdapter;
import app.velvoria.hookup.basic.profile.album.UserAlbumManager;
import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.event.ProfileRequestPrivateAlbumEvent;
import app.velvoria.hookup.lib.event.RequestPrivatePhotoEvent;
import app.velvoria.hookup.lib.event.RequestPublicPhotoEvent;
import app.velvoria.hookup.lib.event.UserGoldServiceEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.listener.OnReportListener;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.report.ReportUtil;
import app.velvoria.hookup.lib.sharedpreference.LockSharedpreferences;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.CustomAlertDialogUtil;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;
import app.velvoria.hookup.lib.widget.MultipleTouchViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Full-screen dialog fragment. It must be created through newInstance, because onAttach and
 * onCreateView read the profile from the arguments bundle and use it without a null check.
 */
public class ProfileGalleryDialog extends DialogFragment {

    /**
     * Bundle keys. newInstance stores only the index and the profile, so with its arguments the
     * isPure and report-margin keys read their default of false.
     */
    private static final String ARG_KEY_INDEX = "index";
    private static final String ARG_KEY_USER_PROFILE = "userProfileBean";
    private static final String ARG_KEY_IS_PURE = "isPure";
    private static final String ARG_KEY_REPORT_MARGIN = "reportMarginStatus";

    public static final String TAG = "GalleryDialogFragment";
    @BindViewById
    private View ivReport;
    @BindViewById
    private ImageView iv_dismiss_gallery;
    @BindViewById
    private TextView tvIndicator;
    @BindViewById
    private TextView tvDescription;
    @BindViewById
    private MultipleTouchViewPager mViewPager;

    private UserProfileBean userProfileBean;

    /**
     * Page index the pager opens on, taken from the arguments with a default of 0.
     */
    private int index;
    private String userId;
    /**
     * Count of the profile's public pictures. showTopAndDes treats pager positions below this
     * count as public.
     */
    private int publicPhotoNum = 0;
    /**
     * True only when the profile's private-album-approved status equals "1". It makes private
     * pages count as viewable for the counter and the report button.
     */
    protected boolean isApproved = false;

    /**
     * Page currently shown. onPageSelected updates it, and onDismiss hands it to the listener.
     */
    private int currentPos;
    private List<PictureBean> pictureBeans;

    /**
     * Calls kept for the unblock and private-access requests. Both are enqueued asynchronously.
     */
    private Call callBlock;
    private Call callRequestAccess;

    /**
     * X position of the last ACTION_DOWN on the pager. It is used to tell a tap from a swipe.
     */
    private float lastX = 0;

    private LargeAlbumAdapter albumAdapter;

    /**
     * Puts the start index and the Serializable profile into the arguments, so both survive
     * fragment re-creation.
     */
    public static ProfileGalleryDialog newInstance(int index, UserProfileBean userProfileBean) {
        ProfileGalleryDialog fragment = new ProfileGalleryDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_INDEX, index);
        args.putSerializable(ARG_KEY_USER_PROFILE, userProfileBean);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isPure = false;
    private boolean reportMarginStatus = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置 Fragment 为 Fullscreen
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // getArguments is assumed non-null here, which holds when the fragment comes from
        // newInstance.
        userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_KEY_USER_PROFILE);
        index = getArguments().getInt(ARG_KEY_INDEX, 0);
        if (userProfileBean != null) {
            // userId is set only when a profile is present. Later code calls userId.equals without
            // a check, so a profile is required in practice.
            userId = userProfileBean.getAccount().getUsr_id();
        }
       isPure = getArguments().getBoolean(ARG_KEY_IS_PURE, false);
       reportMarginStatus = getArguments().getBoolean(ARG_KEY_REPORT_MARGIN, false);
    }

    @BindViewById
    private FrameLayout flContentView;
    @BindViewById
    private RelativeLayout rlGalleryTop;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_gallery, container, false);
        // Binds every @BindViewById field from the inflated layout. It must run before any of
        // those views is touched below.
        MasonViewUtils.getInstance(getContext()).inject(this, contentView);

        // The full list comes from UserAlbumManager. publicPhotoNum counts only getPictures, so
        // positions past that count fall on non-public entries or placeholder pages.
        pictureBeans = UserAlbumManager.getInstance().getUserAllPictureList(userProfileBean);
        publicPhotoNum = userProfileBean.getPictures().size();
        if (index >= pictureBeans.size() - 1) {
            currentPos = pictureBeans.size() - 1;
        }
        currentPos = index;
        isApproved = "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());
        tvDescription.setVisibility(View.GONE);
        // A position past the end of the list is a placeholder page, so there is no picture to
        // report.
        if (currentPos >= pictureBeans.size()) {
            ivReport.setVisibility(View.GONE);
        } else {
            // Report appears only for someone else's picture that the viewer may see: any public
            // one, or a private one once access is approved.
            if (!userId.equals(App.getSignedInUser().getUsr_id()) && (isApproved || !pictureBeans.get(currentPos).isPrivate())) {
                ivReport.setVisibility(View.VISIBLE);
            } else {
                ivReport.setVisibility(View.GONE);
            }
        }
        boolean isHiddenPhoto;
        // The photo counts as hidden only when the privacy flag equals "1". The empty view then
        // shows a disabled notice instead of a request button.
        if (!TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden())
                && "1".equals(userProfileBean.getPrivacy().getIsPhotoHidden())) {
            isHiddenPhoto = true;
        } else {
            isHiddenPhoto = false;
        }
        // In pure mode the adapter gets no empty view and no upgrade view, only the
        // private-request page and the tap runnable.
        if (isPure) {
           albumAdapter = new LargeAlbumAdapter(getActivity(), userProfileBean, isApproved, null, addRequestPrivateView(), null,
                   new Runnable() {
                       @Override
                       public void run() {

                           // Tap runnable given to the adapter. It flips the same bar state as the
                           // pager's touch listener. The description comes back only if the
                           // current page has one.
                           if (!isHideBar) {
                               rlGalleryTop.setVisibility(View.GONE);
                               tvDescription.setVisibility(View.GONE);
                               isHideBar = true;
                           } else {
                               rlGalleryTop.setVisibility(View.VISIBLE);
                               if (isShowDescription) {
                                   tvDescription.setVisibility(View.VISIBLE);
                               }
                               isHideBar = false;
                           }
                       }
                   });
        } else {
            // The normal mode supplies all three placeholder pages: empty album, private request
            // and upgrade.
            albumAdapter = new LargeAlbumAdapter(getActivity(), userProfileBean, isApproved, getEmptyView(isHiddenPhoto),
                    addRequestPrivateView(), getUpgradeView(), new Runnable() {
                @Override
                public void run() {

                    if (!isHideBar) {
                        rlGalleryTop.setVisibility(View.GONE);
                        tvDescription.setVisibility(View.GONE);
                        isHideBar = true;
                    } else {
                        rlGalleryTop.setVisibility(View.VISIBLE);
                        if (isShowDescription) {
                            tvDescription.setVisibility(View.VISIBLE);
                        }
                        isHideBar = false;
                    }
                }
            });
        }

        mViewPager.setAdapter(albumAdapter);
        mViewPager.setPageMargin(0);
        // The pager opens on the raw index, while showTopAndDes below is called with currentPos.
        mViewPager.setCurrentItem(index);
        // Keeps two pages on each side of the current one alive, so nearby pages are not rebuilt
        // on every swipe.
        mViewPager.setOffscreenPageLimit(2);
        showTopAndDes(currentPos);
        // Lets a long description scroll inside its TextView.
        tvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the page so onDismiss can report where the user stopped.
                currentPos = position;
                showTopAndDes(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] reportArray = getResources().getStringArray(R.array.reportOption);
                String reportType = "profile";
                // Opens the shared report flow for this profile under the "profile" type. On
                // success it shows a confirmation dialog with a single OK button.
                ReportUtil.openReport(reportType, userProfileBean, getActivity(), reportArray, userId, null, new OnReportListener() {
                    @Override
                    public void onReportSuccess() {
                        CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity()).builder().
                                setTitle(ViewUtils.getString(R.string.Reported_common_words)).
                                setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                        customAlertDialog.show();
                    }
                }, reportMarginStatus);
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Tap detection. If the finger lifts within 10 pixels of where it went down, the
                // bars toggle. For example, down at x=100 and up at x=105 gives 5, which counts as
                // a tap; up at x=140 gives 40, which counts as a swipe and leaves the bars alone.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(lastX - event.getX()) < 10) {
                            if (!isHideBar) {
                                rlGalleryTop.setVisibility(View.GONE);
                                tvDescription.setVisibility(View.GONE);
                                isHideBar = true;
                            } else {
                                rlGalleryTop.setVisibility(View.VISIBLE);
                                if (isShowDescription) {
                                    tvDescription.setVisibility(View.VISIBLE);
                                }
                                isHideBar = false;
                            }
                        }
                        break;

                }
                // Returning false leaves the event to the pager, so swiping still works after this
                // listener has seen it.
                return false;
            }
        });
        iv_dismiss_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Registers for the @Subscribe method below. The matching unregister happens in onDismiss.
        EventBus.getDefault().register(this);
        return contentView;
    }

    /**
     * Views from the private-request page, set by addRequestPrivateView. requestAccess,
     * requestPrivateAlbumAccess and showBlurImage use them later.
     */
    private Button btnRequestAccess;
    private ImageView mBlurImage;
    private View mBlurLayout;
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener gets the last page shown. The EventBus unregister is wrapped in try, so a
        // failure there is printed and does not stop the dismiss.
        super.onDismiss(dialog);
        if(mOnDismissListener != null) {
            mOnDismissListener.onDismiss(currentPos);
        }
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a new tree with no parent on every call, so the private-request page and the
     * upgrade page never share views.
     */
    private View getRequestPrivateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_private_photo_request, null);
    }

    /**
     * Builds the empty-album page: a blurred default avatar and a button that requests photos from
     * this user.
     */
    private View getEmptyView(boolean isHiddenPhoto) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.album_empty_view, null);
        ImageView mAvatarImageViewPublicBg = ViewUtils.findViewById(emptyView, R.id.user_profile_pub_default_avatar);
        final TextView requestPhoto = ViewUtils.findViewById(emptyView, R.id.bt_request_photo);
        View view1 = ViewUtils.findViewById(emptyView, R.id.blur_view);
        int emptyViewRes;
        // The avatar is the male drawable, the female drawable, or the couple drawable for any
        // other gender value.
        MustacheManager.MustacheGender gender =MustacheManager.getInstance().getGender();
        if (gender.isMale(userProfileBean.getAccount().getGender())) {
            emptyViewRes = R.drawable.man_profile;
        } else if(gender.isFemale(userProfileBean.getAccount().getGender())){
            emptyViewRes = R.drawable.woman_profile;
        }else {
            emptyViewRes = R.drawable.couple_profile;
        }
            // Loads the avatar through Glide with a blur radius of 25.
            Glide.with(App.getInstance()).load(emptyViewRes)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(mAvatarImageViewPublicBg);


        // For a hidden photo the button becomes a plain, disabled notice. A disabled button gets
        // no clicks, so a listener attached below does not fire.
        if (isHiddenPhoto && requestPhoto != null) {
            requestPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
            requestPhoto.setEnabled(false);
            requestPhoto.setBackground(null);
            requestPhoto.setTextColor(ViewUtils.getColor(R.color.white));
        }
        if (requestPhoto != null) {
            // CacheUtils remembers per user that a request was sent, so reopening the gallery
            // keeps the sent state instead of offering the button again.
            if (CacheUtils.getInstance().getIsRequested(userId)) {
                requestPhoto.setText(ViewUtils.getString(R.string.request_send));
                requestPhoto.setEnabled(false);
            } else {
                requestPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checks run in order: the viewer hidden from everyone, then
                        // favorites-only while the viewed user is not a favorite, then blocked.
                        // The first two show the open-profile prompt with no follow-up action.
                        if (LockSharedpreferences.getHideToAll(getActivity())) {
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                        } else if (LockSharedpreferences.getShowtofavoriteonly(getActivity()) && !"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                        } else if (isBlocked()) {
                            CustomAlertDialogUtil.getUnblockedDialog(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    unBlock(userProfileBean.getAccount().getUsr_id());
                                }
                            }).show();
                        } else {
                            // On success the user is cached as requested, the button is disabled
                            // with sent text, and RequestPublicPhotoEvent is posted with this
                            // user's id.
                            RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                    CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                                    if (requestPhoto != null) {
                                        requestPhoto.setEnabled(false);
                                        requestPhoto.setText("Request sent");
                                    }

                                    EventUtils.post(new RequestPublicPhotoEvent(userId));
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    // Skips the toast when the fragment is no longer attached.
                                    if (getContext() != null) {
                                        ToastUtils.textToast(R.string.user_profile_fail_request);
                                    }
                                }
                            });
                        }

                    }
                });
            }


        }


        return emptyView;

    }

    /**
     * Builds the private-album page. If the requested status equals "0", the button triggers
     * requestAccess. Any other value, including empty, shows the disabled sent state with the
     * blurred preview.
     */
    private View addRequestPrivateView() {
        View view = getRequestPrivateView();
        btnRequestAccess = view.findViewById(R.id.btnRequestAccess);
        mBlurImage = view.findViewById(R.id.user_profile_blur_image);
        mBlurLayout = ViewUtils.findViewById(view, R.id.blur_layout);
        ImageView imageViewPrivate = view.findViewById(R.id.user_profile_default_avatar);
        imageViewPrivate.setTag(true);
        // The profile's status must be non-null here, because it is dereferenced without a check.
        String requestedPrivate = userProfileBean.getStatus().getRequsted_private_album();
        if (!TextUtils.isEmpty(requestedPrivate) && "0".equals(requestedPrivate)) {
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAccess();
                }
            });
            btnRequestAccess.setVisibility(View.VISIBLE);
        } else {
            btnRequestAccess.setEnabled(false);

            String requestSentSrc = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spannableInfo = new SpannableString(requestSentSrc);
            spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, requestSentSrc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Sent state: fixed label, the disabled text color and a blurred preview of the first
            // private picture.
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.request_access_unable));
            showBlurImage();
        }

        return view;
    }

        /**
         * Blurs the first private picture at radius 60 behind the page. With a null or empty list
         * the blur layout keeps its default visibility.
         */
        private void showBlurImage () {
            List<PictureBean> list = userProfileBean.getPrivate_pictures();
            if (list != null && list.size() > 0) {
                PictureBean pictureBean = list.get(0);
                mBlurLayout.setVisibility(View.VISIBLE);
                Glide.with(App.getInstance()).load(pictureBean.getPicture())
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(60))).into(mBlurImage);

            }
        }

        @Override
        public void onViewCreated (View view, @Nullable Bundle savedInstanceState){
            super.onViewCreated(view, savedInstanceState);
        }

        @Subscribe
        public void onUserGoldServiceEvent (UserGoldServiceEvent event){
            // Only an event with isGold true refreshes the adapter, so pages that depend on gold
            // status redraw. albumAdapter is always set before registration, because both happen
            // in onCreateView.
            if (event == null || !event.isGold) {
                return;
            }
            albumAdapter.notifyDataSetChanged();
        }

        /**
         * Checks blocked first and offers to unblock. Hidden-to-all or favorites-only (for a
         * non-favorite) shows the open-profile prompt, whose runnable calls requestAccess again to
         * retry. Otherwise it sends the request and switches the button to the sent look at once,
         * before any response arrives.
         */
        private void requestAccess () {
            if (isBlocked()) {
                CustomAlertDialogUtil.getUnblockedDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBlock(userProfileBean.getAccount().getUsr_id());
                    }
                }).show();
            } else if (LockSharedpreferences.getHideToAll(getActivity())) {
                showOpenProfile(getString(R.string.unhidden_profile_use_feature), new Runnable() {
                    @Override
                    public void run() {
                        requestAccess();
                    }
                });
            } else if (LockSharedpreferences.getShowtofavoriteonly(getActivity()) && !"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                showOpenProfile(getString(R.string.unhidden_profile_use_feature), new Runnable() {
                    @Override
                    public void run() {
                        requestAccess();
                    }
                });
            } else {
                requestPrivateAlbumAccess(userId);

                btnRequestAccess.setEnabled(false);
                btnRequestAccess.setText(ViewUtils.getString(R.string.Request_sent));
                String requestSentSrc = ViewUtils.getString(R.string.You_will_be_notified);
                SpannableString spannableInfo = new SpannableString(requestSentSrc);
                spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, requestSentSrc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.request_access_unable));
            }
        }

        /**
         * Null-safe check on both the profile and its status. It is true only when the blocked
         * flag equals "1".
         */
        private boolean isBlocked () {
            return userProfileBean != null && userProfileBean.getStatus() != null
                    && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked()) && "1".equals(userProfileBean.getStatus().getIsBlocked());
        }

        /**
         * Acts only when the flag still equals "1". On success it clears the flag locally, posts
         * an album event marked true, and updates the stored block state.
         */
        private void unBlock (final String userId){
            if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
                callBlock = RestClient.block("un_block", userId);
                // Final copy of the id for use inside the callback.
                final String userID = userId;
                callBlock.enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        if (getActivity() != null) {
                            ToastUtils.textToast(getActivity(), ViewUtils.getString(R.string.unblock_success),
                                    ToastUtils.TOAST_LEVEL_SUCCESS);
                            userProfileBean.getStatus().setIsBlocked("0");
                            EventUtils.post(new ProfileRequestPrivateAlbumEvent(userID, true));
                            // The id is parsed with Integer.parseInt, so it must be a decimal
                            // integer string or this throws NumberFormatException.
                            Utils.upBlockStatus(Integer.parseInt(userID), 0);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        if (getActivity() != null) {
                            ToastUtils.textToast(R.string.user_profile_fail_request);
                        }
                    }
                });
            }
        }

        /**
         * On success it marks the album as requested on the bean with "1" and posts
         * RequestPrivatePhotoEvent. A page rebuilt later then starts in the sent state.
         */
        private void requestPrivateAlbumAccess (String userId){
            callRequestAccess = RestClient.requestPrivateAlbum(userId);
            callRequestAccess.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    userProfileBean.getStatus().setRequsted_private_album("1");
                    EventUtils.post(new RequestPrivatePhotoEvent());

                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (getContext() != null) {
                        // Error code "200" shows the open-profile prompt with a retry of
                        // requestAccess. Any other code shows a toast. In both cases the button is
                        // restored to its enabled Request Access state, undoing the early switch
                        // made in requestAccess.
                        if ("200".equals(errorBean.getErrcode())) {
                            CustomAlertDialogUtil.getOpenProfileDialog(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    requestAccess();
                                }
                            }).show();
                        } else {
                            ToastUtils.textToast(R.string.user_profile_fail_request);
                        }
                        btnRequestAccess.setText(R.string.Request_Access);
                        btnRequestAccess.setEnabled(true);
                        btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.white));
                    }
                }
            });
        }

        /**
         * The runnable may be null, in which case the prompt has no follow-up action.
         */
        private void showOpenProfile (String content, @Nullable Runnable runnable){
            CustomAlertDialogUtil.getOpenProfileDialog(getActivity(), runnable).setMsg(content).show();
        }

        /**
         * Reuses the private-request layout as an upgrade page. It shows the title, sets the
         * upgrade message in white and hides the lock icon.
         */
        private View getUpgradeView () {
            View view = getRequestPrivateView();
            View title = view.findViewById(R.id.__tvTitle);
            title.setVisibility(View.VISIBLE);
            TextView tvError = view.findViewById(R.id.tvError);
            String upgradeSendMessage = ViewUtils.getString(R.string.upgrade_msg);
            SpannableString spannableInfo = new SpannableString(upgradeSendMessage);
            spannableInfo.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, upgradeSendMessage.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spannableInfo);
            view.findViewById(R.id.imageViewAlbumLockIcon).setVisibility(View.GONE);
            Button btnUpgrade = view.findViewById(R.id.btnRequestAccess);
            // Changes the layout params in place before the view is attached, so the 20dp button
            // margin and the 10dp message margin apply at first layout.
            RelativeLayout.LayoutParams lpBtn = (RelativeLayout.LayoutParams) btnUpgrade.getLayoutParams();
            lpBtn.topMargin = ScreenUtils.dip2px(getActivity(), 20);
            RelativeLayout.LayoutParams lpTitle = (RelativeLayout.LayoutParams) tvError.getLayoutParams();
            lpTitle.topMargin = ScreenUtils.dip2px(getActivity(), 10);
            btnUpgrade.setVisibility(View.VISIBLE);
            btnUpgrade.setTextColor(ViewUtils.getColor(R.color.white));
            btnUpgrade.setText(R.string.upgrade_now);
            btnUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the analytics event and opens the Upgrade page with the same name as
                    // its source tag.
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_PROFILEGALLERY_DIALOG");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_PROFILEGALLERY_DIALOG");
                    ActivityUtils.getInstance().openPage(getActivity(), "Upgrade", bundle);
                }
            });

            ImageView blurImage = view.findViewById(R.id.user_profile_blur_image);
            View blurLayout = ViewUtils.findViewById(view, R.id.blur_layout);
            // Uses the last entry of the full picture list as the blurred background at radius 60.
            // With an empty or null list the background is left unset.
            if (pictureBeans != null && pictureBeans.size() > 0) {
                final PictureBean lastBean = pictureBeans.get(pictureBeans.size() - 1);
                blurLayout.setVisibility(View.VISIBLE);
                Glide.with(App.getInstance()).load(lastBean.getPicture())
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(60))).into(blurImage);
            }
            return view;
        }

        /**
         * Updates the counter, report button and description for a page. The counter total is
         * publicPhotoNum alone. With no public pictures, page 0 is a placeholder, so it hides
         * everything, and later positions shift down by one to index pictureBeans. For example,
         * with 3 public pictures, position 1 shows "2/3". With approval, position 3 gives 4 > 3,
         * so the counter hides while report and description still follow the picture.
         */
        private void showTopAndDes ( int position){
            int allNum = publicPhotoNum;
            if (position == 0 && publicPhotoNum == 0) {
                tvIndicator.setVisibility(View.GONE);
                ivReport.setVisibility(View.GONE);
                tvDescription.setVisibility(View.GONE);
                isShowDescription =false;
            } else {
                if (publicPhotoNum == 0) {
                    position--;
                    if (position < 0) {
                        position = 0;
                    }
                }
                // A page is treated as viewable when it is public or access is approved. Any other
                // page hides all three controls.
                if (position < publicPhotoNum || (position >= publicPhotoNum && isApproved)) {
                    // The counter needs more than one public picture and a position inside that
                    // count. A single picture shows no counter.
                    if (allNum > 1 && position + 1 <= allNum) {
                        tvIndicator.setVisibility(View.VISIBLE);
                        tvIndicator.setText((position + 1) + "/" + allNum);
                    } else {
                        tvIndicator.setVisibility(View.GONE);
                    }
                    if (!userId.equals(App.getSignedInUser().getUsr_id()) && position < pictureBeans.size() && (isApproved
                            || !pictureBeans.get(position).isPrivate())) {
                        ivReport.setVisibility(View.VISIBLE);
                    } else {
                        ivReport.setVisibility(View.GONE);
                    }
                    // The description shows only for an in-range picture with non-empty text.
                    // isShowDescription records this, so a tap that brings the bar back knows
                    // whether to restore it.
                    if (position < pictureBeans.size() && !TextUtils.isEmpty(pictureBeans.get(position).getDesc())) {
                        tvDescription.setText(pictureBeans.get(position).getDesc());
                        tvDescription.setVisibility(View.VISIBLE);
                        isShowDescription = true;
                    } else {
                        tvDescription.setVisibility(View.GONE);
                        isShowDescription =false;
                    }

                } else {
                    tvIndicator.setVisibility(View.GONE);
                    ivReport.setVisibility(View.GONE);
                    tvDescription.setVisibility(View.GONE);
                    isShowDescription =false;
                }
            }
        }

        /**
         * Shared by the touch listener and the adapter runnable, so the two tap paths never
         * disagree about the bar.
         */
        private boolean isHideBar = false;
        private boolean isShowDescription =false;

        /**
         * Optional callback, set by the caller before the dialog is dismissed. If it is null, no
         * position is reported.
         */
        public OnDismissListener mOnDismissListener;

        public interface OnDismissListener {
            void onDismiss(int currentPos);
        }

    }
