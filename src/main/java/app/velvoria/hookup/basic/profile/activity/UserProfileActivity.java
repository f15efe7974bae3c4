/*
 * Shows another member's profile screen. It starts from a UserProfileItemBean passed in the intent
 * and fills the toolbar title, name, age, gender icon and place from that bean straight away. It
 * then asks the server for the full UserProfileBean. When that call succeeds, the photo pager,
 * numbered page dots, detail line, about-me text, looking-for line, relationship card and like
 * button are built from the response; server error codes and a closed profile switch the progress
 * view to a custom message instead. Like, block, unblock, report and chat actions start from the
 * click handler, and block changes made through ProfileBlockTip flow back into both beans through
 * a listener.
 */
package app.velvoria.hookup.basic.profile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.profile.adapter.ProfilePhotosAdapter;
import app.velvoria.hookup.basic.profile.dialog.ProfileGalleryDialog;
import app.velvoria.hookup.lib.utils.ProfileBlockTip;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.BindWithUserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileDetailBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.bean.spark.MatchBean;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.lib.dialog.ActionSheetDialog;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.LetsMeetMatchDialog;
import app.velvoria.hookup.lib.event.LetsMeetMatchEvent;
import app.velvoria.hookup.lib.event.MainMenuItemClickEvent;
import app.velvoria.hookup.lib.event.PaySuccessEvent;
import app.velvoria.hookup.lib.event.UserLikeEvent;
import app.velvoria.hookup.lib.event.UserProfileItemBeanEvent;
import app.velvoria.hookup.lib.event.UserWinkEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.listener.OnReportListener;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.report.ReportUtil;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.UploadPhotoUtil;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.ProgressCombineView;
import app.velvoria.hookup.lib.widget.VerticalScrollView;

import com.am.utility.utils.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The screen keeps two beans for the same person: userProfileItemBean, known from the intent
 * before any request, and userProfileBean, which stays null until the profile call succeeds, so
 * several click paths check it for null first.
 */
@BindLayoutById(layoutId = "activity_user_profile")
public class UserProfileActivity extends BaseActivity implements IntentExtraDataKeyConfig {
    @BindViewById
    private ViewPager mViewPager;

    @BindViewById
    private ImageView ivLikeProfile;

    @BindViewById
    private VerticalScrollView mScrollView;

    @BindViewById
    private FrameLayout flToolbar;

    @BindViewById
    private SimpleDraweeView sdvBindProfile;
    @BindViewById
    private ImageView ivGender;
    @BindViewById
    private TextView tvLocation;
    @BindViewById
    private TextView tvDetails;
    @BindViewById
    private TextView tvLookingFor;
    @BindViewById
    private TextView tvAboutMeLabel;
    @BindViewById
    private TextView tvAboutMe;
    @BindViewById
    private TextView tvRelationshipLabel;
    @BindViewById
    private SimpleDraweeView sdvDefault;
    @BindViewById
    private LinearLayout lnlBindUser;
    @BindViewById
    private LinearLayout lnlIndicator;
    @BindViewById
    private FrameLayout flUserProfile;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;


    /**
     * Built over pictureList, which initPhotoPager refills in place before calling
     * notifyDataSetChanged on this adapter.
     */
    private ProfilePhotosAdapter headAdapter;
    private LinkedList<PictureBean> pictureList = new LinkedList<>();
    /**
     * Id of the viewed user, copied from the intent bean; an empty id means requestUserProfile
     * sends nothing and the screen keeps what initBasicInfo filled in.
     */
    public String userId;
    /**
     * Null until the profile request succeeds; block changes from updateBlockStatus are written
     * into its status as "1" or "0".
     */
    private UserProfileBean userProfileBean;
    protected UserProfileItemBean userProfileItemBean;
    private MustacheManager.MustacheGender mustacheGender = MustacheManager.getInstance().getGender();
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Set only by the error callback for code 125 and cleared on success; requestProfileError
     * shows the deleted-profile text only while it is true.
     */
    private boolean isProfileDelete;

    private LetsMeetMatchDialog mMatchDialog;
    private ProfileBlockTip blockTip;
    /**
     * Profile of the user this member is linked with, taken from the response status;
     * btnViewProfile opens that profile only when this is present.
     */
    private BindWithUserBean bindWithUserBean;

    @BindViewById
    private TextView tvBasicInfo;
    @BindViewById
    private TextView tvTitleCenter;

    /**
     * Where the screen was opened from, read from the "profile_from" extra; only the value
     * "NearByFragment" changes the profile request.
     */
    private String fromPage;


    @BindViewById
    private TextView tvIndicator0;
    @BindViewById
    private TextView tvIndicator1;
    @BindViewById
    private TextView tvIndicator2;
    @BindViewById
    private TextView tvIndicator3;
    @BindViewById
    private TextView tvIndicator4;

    /**
     * Page dots for the photo pager, filled from the five indicator views by initIndicator.
     * initPhotoPager removes dots from the end when there are two to four photos, or clears the
     * list for one photo, and onPageSelected works only while more than one dot is left.
     */
    private ArrayList<TextView> indicatorList = new ArrayList<>();

    /**
     * Pictures are counted in rounds of this many; the dot for a page is its position modulo this
     * value.
     */
    public final int maxRoundNum = 5;

    /**
     * Mirrors a block change into both beans: the status string gets "1" or "0" and the item bean
     * gets the matching boolean. openMore and the like button read the status string to choose
     * between block and unblock, so the two must stay in step. The null check covers a change that
     * arrives before the profile call has returned.
     */
    private void updateBlockStatus(boolean isblock) {
        if (isblock) {
            if (userProfileBean != null)
                userProfileBean.getStatus().setIsBlocked("1");
            userProfileItemBean.setBlocked(true);
        } else {
            if (userProfileBean != null)
                userProfileBean.getStatus().setIsBlocked("0");
            userProfileItemBean.setBlocked(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * Reads the "user_profile" extra into the item bean and the "profile_from" extra into
     * fromPage; initUI reads the bean set here, so this must run first. When a bean is present it
     * is also posted as a UserProfileItemBeanEvent and its id becomes userId.
     */
    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        fromPage = bundle.getString("profile_from");

        if (userProfileItemBean != null) {
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
            userId = userProfileItemBean.getUsr_id();
        }
    }

    @Override
    protected void initUI() {

        // initUI reads the item bean at once, so the screen needs the "user_profile" extra to have
        // been set.
        tvTitleCenter.setText(userProfileItemBean.getUsername());
        // Tapping the toolbar does something only when the shown profile is the signed-in user's
        // own: it posts a click on the PROFILE menu item and closes this screen.
        flToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userProfileItemBean.getUsr_id().equals(App.getSignedInUser().getUsr_id())) {
                    EventBus.getDefault().post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
                    finish();
                }

            }
        });

        headAdapter = new ProfilePhotosAdapter(mContext, pictureList, userProfileItemBean.getGender());
        headAdapter.setManager(getSupportFragmentManager());
        // When the full-screen gallery closes, the pager jumps without animation to the last photo
        // seen there, so both stay on the same picture.
        headAdapter.mOnDismissListener = new ProfileGalleryDialog.OnDismissListener() {
            @Override
            public void onDismiss(int lastPostion) {
                mViewPager.setCurrentItem(lastPostion, false);
            }
        };

        mViewPager.setAdapter(headAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Worked example for 8 photos at position 7: getCurrentRoundNum gives 3, the first
            // loop resets all five dots to empty circles, the second hides dots 4 and 3, and dot 7
            // % 5 = 2 is filled and labelled "8". Dot 0 is never hidden because of the (size - 1 -
            // k) > 0 bound.
            @Override
            public void onPageSelected(int position) {
                int allNum = userProfileBean.getPictures().size();
                if (indicatorList.size() > 1) {
                    for (int j = 0; j < indicatorList.size(); j++) {
                        indicatorList.get(j).setText("");
                        indicatorList.get(j).setBackgroundResource(R.drawable.null_point_with_white_circle);
                        indicatorList.get(j).setVisibility(View.VISIBLE);

                    }
                    // Hides dots from the end until only as many remain as there are pictures in
                    // the current round. When initPhotoPager has already trimmed the list to the
                    // photo count, size minus round count is zero and nothing is hidden; for
                    // example 3 photos give a 3-dot list and a round of 3.
                    for (int k = 0; k < (indicatorList.size() - getCurrentRoundNum(position, allNum)) &&
                            (indicatorList.size() - 1 - k) > 0; k++) {
                        indicatorList.get((indicatorList.size() - 1 - k)).setVisibility(View.GONE);
                    }

                    indicatorList.get(position % maxRoundNum).setVisibility(View.VISIBLE);
                    indicatorList.get(position % maxRoundNum).setText("" + (position + 1));
                    indicatorList.get(position % maxRoundNum).setBackgroundResource(R.drawable.white_point);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The header is filled from the intent bean before the request starts; the dots are reset
        // by initIndicator at the end of setup.
        initBasicInfo();
        requestUserProfile();
        // ProfileBlockTip gets this user and flUserProfile; block and unblock results come back
        // through blockLegoListener into updateBlockStatus.
        blockTip = ProfileBlockTip.getInstance(mContext, userProfileItemBean, flUserProfile);
        blockTip.setBlockLegoListener(blockLegoListener);
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initIndicator();
    }


    //position当前图片position
    //allNum图片总数
    //return 当前轮数或者下一轮数的图片数
    private int getCurrentRoundNum(int position, int allNum) {
        // Returns how many pictures fall in the round of five that holds position. The round
        // starts at position / 5 * 5 with integer division, and the count is the rest of the album
        // capped at five. Example with 8 photos: position 7 gives a round start of 5 and 8 - 5 =
        // 3; position 2 gives 8 - 0 = 8, capped to 5.
        int currentRoundNum = maxRoundNum;
        int cha = allNum - (position / maxRoundNum * maxRoundNum);
        if (cha < maxRoundNum) {
            currentRoundNum = cha;
        } else {
            currentRoundNum = maxRoundNum;
        }
        return currentRoundNum;
    }


    private void initIndicator() {
        // Clearing first keeps a repeat call from adding the five views twice. After this method
        // all five dots are visible empty circles, with dot 0 filled and labelled "1" for the
        // first page.
        indicatorList.clear();

        indicatorList.add(tvIndicator0);
        indicatorList.add(tvIndicator1);
        indicatorList.add(tvIndicator2);
        indicatorList.add(tvIndicator3);
        indicatorList.add(tvIndicator4);

        for (TextView textview : indicatorList) {
            textview.setText("");
            textview.setVisibility(View.VISIBLE);
            textview.setBackgroundResource(R.drawable.null_point_with_white_circle);
        }

        indicatorList.get(0).setText("1");
        indicatorList.get(0).setBackgroundResource(R.drawable.white_point);

    }

    private void initBasicInfo() {


        // Builds "name, age": a name alone keeps the trailing ", ", and an age alone is shown
        // without a name. For example, name "user1" and age "30" give "user1, 30".
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(userProfileItemBean.getUsername())) {
            buffer.append(userProfileItemBean.getUsername() + ", ");
        }

        if (!TextUtils.isEmpty(userProfileItemBean.getAge())) {
            buffer.append(userProfileItemBean.getAge());
        }

        tvBasicInfo.setText(buffer);

        // Only the three gender values the MustacheGender helper recognises set an icon; any other
        // value leaves ivGender unchanged.
        String gender = userProfileItemBean.getGender();
        if (mustacheGender.isMale(gender)) {
            ivGender.setImageResource(R.drawable.ic_signup_male_normal);
        } else if (mustacheGender.isFemale(gender)) {
            ivGender.setImageResource(R.drawable.ic_signup_female_normal);
        } else if (mustacheGender.isCouple(gender)) {
            ivGender.setImageResource(R.drawable.ic_signup_couple_normal);
        }

        tvLocation.setText(StringUtils.getAddressString(userProfileItemBean.getCountry(),
                userProfileItemBean.getState(), userProfileItemBean.getCity()));

    }

    /**
     * Pending profile request, kept so onDestroy can cancel it; each retry replaces it with the
     * new call.
     */
    private Call<UserProfileBean> callProfile;

    private void requestUserProfile() {
        // Without a user id nothing is requested and the loading view is not shown.
        if (!TextUtils.isEmpty(userId)) {
            mProgressCombineView.showLoading();
            // The album type list and nearby flag go to RestClient.getUserProfile as they are; the
            // flag is true only when fromPage is "NearByFragment".
            String[] albumType = new String[]{"9"};
            boolean isFromNearBy = false;
            if (!TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment")) {
                isFromNearBy = true;
            }
            callProfile = RestClient.getUserProfile(userId, albumType, isFromNearBy, true);
            callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                    // The callback does nothing when mContext or the response is null, so in that
                    // case the loading view stays as it was.
                    if (mContext != null && response != null) {

                        userProfileBean = response;
                        headAdapter.setUserProfileBean(userProfileBean);
                        isProfileDelete = false;
                        // The content view is shown only for an open profile. Otherwise the page
                        // says the profile is hidden, while the details below are still filled in.
                        boolean isOpenProfile = response.getPrivacy().getIsOpenProfile().equals("1");
                        if (isOpenProfile) {
                            mProgressCombineView.showContent();
                        } else {
                            mProgressCombineView.showCustom();
                            mEmptyContent.setText(ViewUtils.getString(R.string.profile_hidden_tips));
                        }
                        // Asks the framework to rebuild the options menu now that the profile is
                        // known.
                        invalidateOptionsMenu();
                        // The relationship label and linked-user card are shown only when the
                        // status carries a linked user, whose avatar is loaded from that user's
                        // gender and picture.
                        bindWithUserBean = userProfileBean.getStatus().getBind_with_user();
                        if (bindWithUserBean != null) {
                            tvRelationshipLabel.setVisibility(View.VISIBLE);
                            lnlBindUser.setVisibility(View.VISIBLE);
                            PhotoLoader.setUserAvatar(sdvBindProfile, bindWithUserBean.gender,bindWithUserBean.picture);
                        } else {
                            tvRelationshipLabel.setVisibility(View.GONE);
                            lnlBindUser.setVisibility(View.GONE);
                        }

                        // initPage reads userProfileBean set above and builds the photos, detail
                        // line, looking-for line and like state from it.
                        initPage();
                    }
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {

                    // The network-error view's retry click reruns requestUserProfile with the same
                    // userId and fromPage.
                    super.onFailure(call, t);
                    if (mContext != null) {
                        mProgressCombineView.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestUserProfile();
                            }
                        });
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (mContext != null) {
                        // Code 125 is flagged before requestProfileError runs, because that method
                        // shows the deleted-profile text only when the flag is set.
                        if ("125".equals(errorBean.getErrcode())) {
                            isProfileDelete = true;
                        }
                        requestProfileError(errorBean.getErrcode(), errorBean);
                    }
                }
            });
        }
    }

    private void requestProfileError(String errorCode, BaseBean errorBean) {
        // Every server error switches to the custom view first. Codes 125, 121 and 137 then choose
        // its text, and any other code leaves mEmptyContent with the text it already had.
        mProgressCombineView.showCustom();
        if ("125".equals(errorCode)) {
            if (isProfileDelete) {
                mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
            }
        } else if ("121".equals(errorCode)) {
            // For code 121 the error bean is handed on as a UserProfileBean so dealProfileHidden
            // can read its block status; a null bean goes straight to the hidden text.
            dealProfileHidden(errorBean != null ? (UserProfileBean) errorBean : null);
        } else if ("137".equals(errorCode)) {
            mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
        }
    }

    /**
     * Shows the block tip only when the hidden profile is blocked, going by the server's "1" flag
     * or the local bean. Otherwise the page says the profile is hidden.
     */
    private void dealProfileHidden(UserProfileBean profileBean) {
        String isBlock;
        if (profileBean != null && profileBean.getStatus() != null
                && !TextUtils.isEmpty(profileBean.getStatus().getIsBlocked())) {
            isBlock = profileBean.getStatus().getIsBlocked();

            if ("1".equals(isBlock) || userProfileItemBean.isBlocked()) {
                if (blockTip != null && blockTip.getBlockTip() != null) {
                    // The parent check keeps the block tip from being added again while it is
                    // already in a layout.
                    if (blockTip.getBlockTip().getParent() == null) {
                        blockTip.addBlockTip();
                    }
                }
                return;
            }
        }
        mEmptyContent.setText(ViewUtils.getString(R.string.profile_hidden_tips));
    }

    /**
     * Runs only after a successful profile call, so userProfileBean is set. A like status of "1"
     * shows the liked icon and disables the button, so the like can't be sent twice.
     */
    private void initPage() {
        initPhotoPager();
        initDetails();
        initSeekingData(false);
        if ("1".equals(userProfileBean.getStatus().getLike())) {
            ivLikeProfile.setImageResource(R.drawable.ic_like_profile_activity);
            ivLikeProfile.setEnabled(false);
        }
    }

    private void initPhotoPager() {
        // With at least one picture the pager is shown and refilled; otherwise a square default
        // avatar takes its place and the dots are hidden.
        if (userProfileBean != null && userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            sdvDefault.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            pictureList.clear();
            pictureList.addAll(userProfileBean.getPictures());
            headAdapter.notifyDataSetChanged();
            lnlIndicator.setVisibility(View.VISIBLE);
            int allNum = userProfileBean.getPictures().size();
            // One photo needs no dots, so all are hidden and the list is emptied, which also makes
            // onPageSelected skip its work. With two to four photos the surplus dots are hidden
            // and removed from the end: 3 photos give 5 - 3 = 2 removals and leave dots 0 to 2.
            // Five or more photos keep all five dots.
            if (allNum <= 1) {
                for (int i = 0; i < indicatorList.size(); i++) {
                    indicatorList.get(i).setVisibility(View.GONE);
                }
                indicatorList.clear();
            } else if (indicatorList.size() > 0 && allNum < maxRoundNum) {
                for (int i = 0; i < (maxRoundNum - allNum) && indicatorList.size() > 0; i++) {
                    indicatorList.get(indicatorList.size() - 1).setVisibility(View.GONE);
                    indicatorList.remove(indicatorList.size() - 1);
                }
            }
        } else {
            sdvDefault.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            // Width and height both take the screen width, so the default avatar is a square as
            // wide as the screen. Tapping it opens the gallery at position 0 with the loaded
            // profile.
            int height = ScreenUtils.getScreenWidth(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(height, height);
            sdvDefault.setLayoutParams(params);
            PhotoLoader.setDefaultAvatar(sdvDefault, userProfileItemBean.getGender(), false, false, 300);
            sdvDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileGalleryDialog.newInstance(0, userProfileBean).show(getSupportFragmentManager(), ProfileGalleryDialog.TAG);
                }
            });
            lnlIndicator.setVisibility(View.GONE);
        }
    }

    private void initDetails() {
        // Builds one detail line from up to six profile fields. Each field is turned into text by
        // its MustacheManager table, and the parts are joined with ", ". Depending on the field, a
        // part is skipped when its text is empty or equals the mustache_data_default_value
        // placeholder, or when its key counts as blank or "other" for that table. A null detail
        // leaves every key empty.
        UserProfileDetailBean detail = userProfileBean.getDetail();
        String appearanceStr = "";
        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        //height
        String heightKey = "";
        if (detail != null) {
            heightKey = detail.getBasics().getHeight();
        }
        String heightStr = mMustacheManager.getHeight().getData(heightKey);
        if (!TextUtils.isEmpty(heightStr) && !dataDefaultStr.equals(heightStr)) {
            appearanceStr += heightStr;
        }
        //ethnicity
        String ethnicityKey = "";
        if (detail != null) {
            ethnicityKey = detail.getBasics().getEthnicity();
        }
        if (!mMustacheManager.getEthnicity().isOther(ethnicityKey)) {
            String ethnicityStr = mMustacheManager.getEthnicity().getData(ethnicityKey);
            if (!TextUtils.isEmpty(ethnicityStr) && !dataDefaultStr.equals(ethnicityStr)
                    && !mMustacheManager.getEthnicity().isBlank(ethnicityKey)) {
                if (!TextUtils.isEmpty(appearanceStr.trim())) {
                    appearanceStr += ", ";
                }
                appearanceStr += ethnicityStr;
            }
        }
        //religion
        if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
            String religion = "";
            if (detail != null) {
                religion = detail.getPersonalinfo().getReligion();
            }
            if (!mMustacheManager.getReligion().isOther(religion) && !mMustacheManager.getReligion().isBlank(religion)) {
                String religionStr = mMustacheManager.getReligion().getData(religion);
                if (!TextUtils.isEmpty(religionStr) && !dataDefaultStr.equals(religionStr)) {
                    if (!TextUtils.isEmpty(appearanceStr.trim())) {
                        appearanceStr += ", ";
                    }
                    appearanceStr += religionStr;
                }
            }
        }
        //Language
        String languageKey = "";
        if (detail != null) {
            languageKey = detail.getPersonalinfo().getLanguage();
        }
        if (!TextUtils.isEmpty(languageKey) && !mMustacheManager.getLanguage().isBlank(languageKey)) {
            // The language key is parsed as an integer and passed to getMustacheDataStrAll with
            // ";" as the separator. A result holding several names is rewritten as a spoken list:
            // "A;B;C" becomes "A, B and C" and "A;B" becomes "A and B". The list is then prefixed
            // with "Speaks ".
            String languageStr = mMustacheManager.getLanguage().getMustacheDataStrAll(new Integer(languageKey), ";", "");
            if (!TextUtils.isEmpty(languageStr)) {
                if (languageStr.contains(";")) {
                    String arrayLanguage[] = languageStr.split(";");
                    for (int i = 0; i < arrayLanguage.length; i++) {
                        if (i == 0) {
                            languageStr = arrayLanguage[0].trim();
                        } else {
                            if (i == arrayLanguage.length - 1) {
                                languageStr += " and " + arrayLanguage[i].trim();
                            } else {
                                languageStr += ", " + arrayLanguage[i].trim();
                            }
                        }
                    }
                }

                if (!TextUtils.isEmpty(appearanceStr)) {
                    appearanceStr += ", ";
                }
                languageStr = "Speaks " + languageStr.trim();
                appearanceStr += languageStr;
            }
        }
        //Education
        String educationKey = "";
        if (detail != null) {
            educationKey = detail.getPersonalinfo().getEducation();
        }
        if (!mMustacheManager.getEducation().isOther(educationKey)) {
            String educationStr = mMustacheManager.getEducation().getData(educationKey);
            if (!TextUtils.isEmpty(educationStr) && !dataDefaultStr.equals(educationStr)
                    && !mMustacheManager.getEducation().isBlank(educationKey)) {
                if (!TextUtils.isEmpty(appearanceStr.trim())) {
                    appearanceStr += ", ";
                }
                appearanceStr += educationStr;
            }
        }
        //Occupation
        String occupationKey = "";
        if (detail != null) {
            occupationKey = detail.getPersonalinfo().getOccupation();
        }
        if (!TextUtils.isEmpty(occupationKey) && !mMustacheManager.getOccupation().isBlank(occupationKey)
                && !mMustacheManager.getOccupation().isOther(occupationKey)) {
            String occupationStr = mMustacheManager.getOccupation().getData(occupationKey);
            if (!TextUtils.isEmpty(occupationStr) && !dataDefaultStr.equals(occupationStr)) {
                // Five occupation kinds (student, model, retired, self-employed and teacher) are
                // shown by name alone; any other occupation is shown as "Specializes in" followed
                // by its name.
                boolean isNoSpecial = mMustacheManager.getOccupation().isStudent(occupationKey)
                        || mMustacheManager.getOccupation().isModel(occupationKey)
                        || mMustacheManager.getOccupation().isRetired(occupationKey)
                        || mMustacheManager.getOccupation().isSelfEmployed(occupationKey)
                        || mMustacheManager.getOccupation().isTeacher(occupationKey);
                if (!TextUtils.isEmpty(appearanceStr.trim())) {
                    appearanceStr += ", ";
                }
                if (isNoSpecial) {
                    appearanceStr += occupationStr;
                } else {
                    appearanceStr += "Specializes in " + occupationStr;
                }
            }
        }


        // An empty result leaves tvDetails with its previous text; otherwise the trimmed line is
        // set.
        if (!TextUtils.isEmpty(appearanceStr)) {
            tvDetails.setText(appearanceStr.trim());
        }
        //add "about me"
        if (userProfileBean.getAbout() != null && !TextUtils.isEmpty(userProfileBean.getAbout().getAbout_me()) &&
                !TextUtils.isEmpty(userProfileBean.getAbout().getAbout_me().trim())) {
            tvAboutMeLabel.setVisibility(View.VISIBLE);
            tvAboutMe.setVisibility(View.VISIBLE);
            tvAboutMe.setText(userProfileBean.getAbout().getAbout_me());
        } else {
            tvAboutMeLabel.setVisibility(View.GONE);
            tvAboutMe.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the looking-for line from match gender, age range, relationship type and distance.
     * needChangeLocal also writes cleaned values back into the bean. initPage passes false, so on
     * that path only the unguarded write-backs happen: match gender set to "0", and "65535"
     * replaced.
     */
    private void initSeekingData(boolean needChangeLocal) {
        StringBuilder strLookingFor = new StringBuilder();
        if (userProfileBean != null && userProfileBean.getAbout() != null &&
                userProfileBean.getAbout().getMatch_gender() != null) {
            //gender match
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_gender(userProfileBean.getAbout().getMatch_gender());
            }
            // The gender part has no trailing separator; each later part adds its own ", ".
            strLookingFor.append(mMustacheManager.getMatchGender().getData(userProfileBean.getAbout().getMatch_gender(), 1));
        } else {
            // Without a match gender the No_preference text is used, and the bean's match gender
            // is set to "0" when the about block exists.
            if (needChangeLocal && userProfileBean.getAbout() != null) {
                userProfileBean.getAbout().setMatch_gender("0");
            }
            strLookingFor.append(ViewUtils.getString(R.string.No_preference));
            assert userProfileBean != null;
            if (userProfileBean.getAbout() != null)
                userProfileBean.getAbout().setMatch_gender("0");
        }

        //age
        if (userProfileBean.getAbout() != null &&
                !TextUtils.isEmpty(userProfileBean.getAbout().getMatch_age_min()) &&
                        !TextUtils.isEmpty(userProfileBean.getAbout().getMatch_age_max())) {

            // Both bounds are clamped to the age picker's min and max integers. The result is
            // "ages min-max" when min is below max and "age min" otherwise. For example, stored
            // values "20" and "35" inside the picker range give ", ages 20-35", and equal bounds
            // of 30 give ", age 30".
            int minAge = Integer.parseInt(userProfileBean.getAbout().getMatch_age_min());
            int maxAge = Integer.parseInt(userProfileBean.getAbout().getMatch_age_max());

            int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);

            if (minAge < defaultMinAge) {
                minAge = defaultMinAge;
            }
            if (maxAge > defaultMaxAge) {
                maxAge = defaultMaxAge;
            }
            if (needChangeLocal) {
                userProfileBean.getAbout().setMatch_age_min("" + minAge);
                userProfileBean.getAbout().setMatch_age_max("" + maxAge);
            }
            if (minAge < maxAge) {
                strLookingFor.append(", ages ").append(minAge);
                strLookingFor.append("-");
                strLookingFor.append(maxAge);
            } else {
                strLookingFor.append(", age ").append(minAge);
            }
        }

        //look for
        if (userProfileBean.getAbout() != null && userProfileBean.getAbout().getLooking_for() != null
                && !"0".equals(userProfileBean.getAbout().getLooking_for())
                && !"65312".equals(userProfileBean.getAbout().getLooking_for())) {
            if (needChangeLocal) {
                userProfileBean.getAbout().setLooking_for(userProfileBean.getAbout().getLooking_for());
            }
            if ("65535".equals(userProfileBean.getAbout().getLooking_for())) {
                userProfileBean.getAbout().setLooking_for("71");
            }

            if (!TextUtils.isEmpty(mMustacheManager.getLookingFor().getData(userProfileBean.getAbout().getLooking_for(), 1, ""))) {
                strLookingFor.append(", ").append(mMustacheManager.getLookingFor().getData(userProfileBean.getAbout().getLooking_for(), 1));
            }
        }

        //Distance
        if (userProfileBean.getAbout() != null && !TextUtils.isEmpty(userProfileBean.getAbout().getDistance())) {
            String distanceKey = userProfileBean.getAbout().getDistance();
            //an "any distance" key shows the "any" text instead of a distance
            if (mMustacheManager.getDistance().isAnyDistance(distanceKey)) {
                // Each distance part adds ", " only when the builder already holds text.
                if (!TextUtils.isEmpty(strLookingFor)) {
                    strLookingFor.append(", ");
                }

                strLookingFor.append(ViewUtils.getString(R.string.look_for_match_any));
            } else {
                String distanceStr = mMustacheManager.getDistance().getData(distanceKey);
                String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
                if (!TextUtils.isEmpty(distanceStr) && !dataDefaultStr.equals(distanceStr)) {
                    if (!TextUtils.isEmpty(strLookingFor)) {
                        strLookingFor.append(", ");
                    }
                    strLookingFor.append(ViewUtils.getString(R.string.look_for_match_x)).append(" ").append(distanceStr.trim());
                }
            }
        }

        // The whole built text is lower-cased and placed after the label with one leading space;
        // for example "X, ages 20-35" shows as the label followed by " x, ages 20-35".
        String str = " " + strLookingFor;
        tvLookingFor.setText(ViewUtils.getString(R.string.label_looking_for) + str.toLowerCase());
    }

    /**
     * One handler serves the seven listed view ids, and isFastClick drops taps that come too soon
     * after the last one. Both back views go through onBackPressed, and ivMore and ivLikeProfile
     * do nothing until the profile has loaded.
     */
    @OnClickEvent(ids = {"ivBack", "ivTempBack", "btnViewProfile", "ivMessage", "ivLikeProfile", "ivMore", "btnBrowse"})
    public void onClickEvent(View view) {

        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.ivBack || id == R.id.ivTempBack) {
            onBackPressed();
        } else if (id == R.id.ivMore && userProfileBean != null) {
            openMore();

        } else if (id == R.id.btnViewProfile) {
            if (bindWithUserBean != null) {
                UserProfileItemBean mUserProfileItemBean = new UserProfileItemBean();
                // The linked user's profile is opened from a new item bean that carries only id,
                // username and gender; the id is turned into a string by concatenation.
                mUserProfileItemBean.setUsr_id(bindWithUserBean.getUsr_id() + "");
                mUserProfileItemBean.setUsername(bindWithUserBean.getUsername());
                mUserProfileItemBean.setGender(bindWithUserBean.getGender());
                IntentUtils.toUserProfile(mContext, mUserProfileItemBean);
            }
        } else if (id == R.id.ivMessage) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.ivLikeProfile && userProfileBean != null) {

            // A blocked user gets the unblock dialog instead of a like. A like is sent only when
            // the like status is "0", so a profile that is already liked is ignored.
            if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTip != null) {
                    blockTip.showUnblockDialog(userProfileBean);
                }
            } else if ("0".equals(userProfileBean.getStatus().getLike())) {
                userLike();
            }
        } else if (id == R.id.btnBrowse) {
            // Browse returns to the "Main" page with LET_MEET as the target menu item and closes
            // this screen.
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.LET_MEET);
            openPage("Main", bundle);
            finish();
        }
    }

    /**
     * The first sheet item follows the block status: "0" offers BLOCK_USER and any other value
     * offers Unblock_user. The second item is always the report entry. Clicks are matched by item
     * text rather than by position, so these strings must stay distinct from each other.
     */
    public void openMore() {
        final List<String> reportTypeList = new ArrayList<>();
        reportTypeList.add(userProfileBean.getStatus().getIsBlocked().equals("0")
                ? ViewUtils.getString(R.string.BLOCK_USER) : ViewUtils.getString(R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        if (!ViewUtils.isFastClick()) {

                            String itemText = reportTypeList.get(itemPosition);
                            if (itemText.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                                // While Utils.isReportingConcern is true, the report item does
                                // nothing.
                                if (Utils.isReportingConcern)
                                    return;
                                else
                                    openReport();
                            }

                            if (itemText.equals(ViewUtils.getString(R.string.BLOCK_USER)
                            ) || itemText.equals(ViewUtils.getString(R.string.Unblock_user))) {

                                // The block status is read again at click time, so the action
                                // follows the state as it is when the item is tapped.
                                if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
                                    if (blockTip != null) {
                                        blockTip.blockUser(userProfileBean);
                                    }
                                } else {
                                    if (blockTip != null) {
                                        blockTip.unBlock(userProfileBean);
                                    }
                                }
                            }

                        }
                    }
                });

        actionSheetDialog.showMenu();
    }

    /**
     * Opens the shared report flow for this profile with the options from the reportOption array.
     * On success a plain alert confirms the report, unless isFinished() reports the screen gone.
     */
    private void openReport() {
        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);

        ReportUtil.openReport("profile", userProfileBean, mActivity, reportArray, userId,
                null, new OnReportListener() {
                    @Override
                    public void onReportSuccess() {
                        if (!isFinished()) {
                            CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity).builder()
                                    .setCanceledOnTouchOutside(true)
                                    .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                                    .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                            customAlertDialog.show();
                        }
                    }
                });
    }

    /**
     * Latest like request; userLike replaces it on each call.
     */
    private Call<MatchBean> meetActionCall;

    /**
     * Sends a like with an empty second argument. On success the bean and the icon are set to
     * liked. If the other user's like_me is "1", both beans are marked mutual, the match dialog is
     * shown and a LetsMeetMatchEvent is posted. A UserLikeEvent is posted after every success.
     */
    private void userLike() {
        meetActionCall = RestClient.meetAction(userId, "");
        meetActionCall.enqueue(new CustomCallBack<MatchBean>() {
            @Override
            public void onSuccess(Call call, MatchBean response) {
                userProfileBean.getStatus().setLike("1");
                ivLikeProfile.setImageResource(R.drawable.ic_like_profile_activity);
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    userProfileItemBean.setMutually_like(1);
                    // A screen closed meanwhile gets no dialog; the like itself stands.
                    if (!isFinished()) {
                        mMatchDialog = new LetsMeetMatchDialog(mContext, userProfileItemBean, true);
                        mMatchDialog.show();
                        mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clearing the field on dismiss means mMatchDialog is non-null
                                // only while the dialog is open.
                                mMatchDialog = null;
                            }
                        });
                    }
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Error code "401" opens the upload-photo dialog with these three options; any
                // other error shows the server's message as a toast.
                if ("401".equals(errorBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter",true);

                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);

                } else
                    ToastUtils.textToast(errorBean.errmsg);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();

            }


        });
    }

    private void showNetWorkTip() {
        // With a network present the network_offline text is shown through the activity context;
        // without one, network_offline_msg is shown through the application context.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(mContext, R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on each resume, with flToolbar passed as the view StatusBarUtil offsets for
        // the translucent status bar.
        StatusBarUtil.setTranslucentForImageView(this, flToolbar);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go to the window's views first; onTouchEvent gets them only when no view
        // consumed them.
        return getWindow().superDispatchTouchEvent(ev) ||
                onTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any open soft keyboard when the screen is paused.
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    /**
     * Handed to ProfileBlockTip in initUI; it keeps both profile beans in step with block and
     * unblock actions.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean blockState) {
            updateBlockStatus(blockState);
        }
    };

    @Override
    public void finish() {
        // Unregistering here as well as in onDestroy stops events from reaching the screen while
        // it finishes; the isRegistered checks keep the second call from doing anything.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the block tip and cancels a profile request that is still in flight.
        if (blockTip != null) {
            blockTip.onDestroy();
        }
        if (callProfile != null)
            callProfile.cancel();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * These subscribers run on the main thread and receive events only while the screen is
     * registered, from initUI until finish or onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(PaySuccessEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserWinkEvent(UserWinkEvent event) {


    }


}
