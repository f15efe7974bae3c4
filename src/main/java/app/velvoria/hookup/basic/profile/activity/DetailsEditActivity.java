/*
 * Loads the signed-in user's full profile from the server and lets each row of it be edited in
 * place: birthday, gender, ethnicity, height, language, religion, education, occupation, location,
 * wanted gender, wanted age range and the about-me text. initUI starts requestUserProfileBean,
 * whose success stores the result in userProfileBean and calls initData to fill the rows. Each row
 * click opens a picker or dialog; the new value is shown and written into userProfileBean (and
 * often the signed-in user) at once, then sent with RestClient.updateProfile. Several rows write
 * the previous value back when that request fails. MustacheManager's per-field `selected` values
 * are shared state: each is set before its getData is read. EventBus is registered in initUI and
 * unregistered in onDestroy, and update events are posted so other listeners can refresh.
 */
package app.velvoria.hookup.basic.profile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.profile.dialog.DatePickerDialog;
import app.velvoria.hookup.basic.profile.dialog.EditDialog;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BasePermissionListener;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.ErrorBean;
import app.velvoria.hookup.lib.bean.LocationBean;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.MyProfileEditBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileAboutBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.dialog.AgePickerDialog;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.dialog.LocationChooseDialog;
import app.velvoria.hookup.lib.event.ProfileBasicEvent;
import app.velvoria.hookup.lib.event.UpdateLocationEvent;
import app.velvoria.hookup.lib.event.UpdateMyProfileDetailEvent;
import app.velvoria.hookup.lib.event.UpdateMyProfileEvent;
import app.velvoria.hookup.lib.event.UserGoldServiceEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.manager.LocationCustomManager;
import app.velvoria.hookup.lib.mustache.LocationDao;
import app.velvoria.hookup.lib.mustache.MustacheBase;
import app.velvoria.hookup.lib.mustache.listener.OnMustacheDataPickedListener;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.DateUtils;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.BeautyEditLayout;
import app.velvoria.hookup.lib.widget.CustomAgePicker;
import app.velvoria.hookup.lib.widget.ProgressCombineView;
import app.velvoria.hookup.lib.widget.SnackTopPopup;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.simonvt.datepicker.DatePicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 编辑 个人资料 Activity
 */
@BindLayoutById(layoutId = "activity_edit_profile_details")
public class DetailsEditActivity extends ToolbarActivity {

    /**
     * Switched to loading while the profile request runs, then to content on success, or to a
     * network error with a retry click on failure.
     */
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    /**
     * The instance returned by getInstance; the `selected` key written into each of its field
     * objects is what that object's getData and isBlank read, so every display step sets
     * `selected` first.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Reused for the profile load, each picker row update and the age range update, so it only
     * refers to the most recently started of those requests.
     */
    private Call call1;
    /**
     * call2 carries the wanted-gender update and aboutMeCall the about-me update.
     */
    private Call<UserProfileBean> call2, aboutMeCall;
    /**
     * Holds the request sent by updateProfile(Map, callback), which serves birthday, gender and
     * location.
     */
    private Call callUpdateProfile;
    /**
     * The label_add text, shown in colorPrimary on any row that has no usable value; both fields
     * are filled in initUI before the first request.
     */
    private String editStr;
    private int colorPrimary;

    @BindViewById
    private View ivLoading;
    /**
     * 更新地址相关的动画
     */
    private Animation locationLoadingAnim;

    /**
     * Set only when the profile load succeeds. The click handlers and pickers read and change it,
     * so they rely on the load having finished.
     */
    protected UserProfileBean userProfileBean;

    /**
     * Created lazily by getMyProfileEditBean. It holds the birthday, gender and location being
     * edited, and these are what the update requests send.
     */
    private MyProfileEditBean myProfileEditBean;

    /**
     * Display text of the last gender picked, shown on btvGender.
     */
    private String tempGender;

    /**
     * Progress dialog shown while the about-me text is saved; closeLoadingDialog sets it back to
     * null.
     */
    private CustomProgressDialog mLoadingDialog = null;


    @BindViewById
    protected TextView tvLocation;

    /**
     * Location last accepted by the server, or loaded from the signed-in user. updateLocation
     * restores it when an update fails, and replaces it only on success.
     */
    private LocationBean mLastLocationBean;

    @BindViewById
    private TextView tvGpsLocation;

    /**
     * Kept in a field so its cancel listener can read isFinished and the chosen location from the
     * same instance.
     */
    private LocationChooseDialog locationChooseDialog;

    /**
     * Detail rows filled by initData and opened through onClick; religion, education and
     * occupation are hidden when their resource flag is false.
     */
    @BindViewById
    private BeautyEditLayout betEthnicity, betHeight,
            betLanguage, betReligion, betEducation, betOccupation;

    @BindViewById
    protected BeautyEditLayout btvBirthday, btvGender;

    @BindViewById
    private BeautyEditLayout betForGender, betAge;

    @BindViewById
    private TextView tvAbout;

    /**
     * Last wanted age range, clamped into the age-picker resource bounds. Both are 0 until a range
     * is parsed, so a profile without a range shows "0-0". The age dialog's error path writes them
     * back.
     */
    private int max_age;
    private int min_age;
    /**
     * 是否处于暂停状态的标记
     */
    private boolean thisIsPause = false;


    /**
     * Every read of the edit bean goes through here, so it is never null for these callers;
     * initRegion reads the field directly and depends on initData having called this first.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    /**
     * The navigation icon is tinted only when getNavigationIcon returns an icon, so the null check
     * avoids calling setColorFilter on nothing.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        setCenterTitle(R.string.btn_profile_edie_details);
    }

    /**
     * With no signed-in user the screen closes at once, and the profile is never requested.
     * EventBus is registered only in the else branch.
     */
    @Override
    protected void initUI() {
        if (App.getSignedInUser() == null) {
            finish();
        } else {
            // Cached once here; initData and the row resets use these values to show the "add"
            // placeholder.
            editStr = ViewUtils.getString(R.string.label_add);
            colorPrimary = ViewUtils.getColor(R.color.colorPrimary);

            // The request is asynchronous, so registration below completes before any of its
            // callbacks run on the main thread.
            requestUserProfileBean();

            EventBus.getDefault().register(this);
        }
    }


    /**
     * retrofit 获取详细资料
     */
    private void requestUserProfileBean() {
        // The whole page stays in loading state until the response arrives; there are no rows to
        // edit before then.
        mProgressCombineView.showLoading();
        call1 = RestClient.getUserProfile(getSignedInUser().getUsr_id());
        call1.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                mProgressCombineView.showContent();
                userProfileBean = userBean;
                // getIsGuest returns a string that is parsed with Integer.parseInt, so a
                // non-numeric value throws NumberFormatException here.
                getSignedInUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                getSignedInUser().can_trial_subscription = userBean.can_trial_subscription;
                if (userProfileBean != null) {
                    // Each picture in the deleted list is flagged with setDeleted(true) before the
                    // profile is stored on the signed-in user, so the saved copy carries that
                    // flag.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean bean : userProfileBean.getDeleted_pictures()) {
                            bean.setDeleted(true);
                        }
                    }
                    // The complete profile is attached to the signed-in user and then persisted
                    // with App.saveUser; later steps such as initData and initRegion read from
                    // this stored copy.
                    getSignedInUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                }
                // initData is reached only on success, so every row is filled from the response
                // just stored.
                initData();

            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // mActivity is checked so no view is touched when it is null.
                if (mActivity == null) {
                    return;
                }
                // No profile, no rows to edit: the page offers to load it again.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfileBean();
                    }
                });
            }

            // Only delegates to the base callback.
            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            // Called when the server replied with an error body. Its message is shown as a toast
            // and the page offers the same retry as a transport failure, provided mActivity is not
            // null.
            @Override
            public void onError(BaseBean errorBean) {
                if (mActivity != null) {
                    ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestUserProfileBean();
                        }
                    });
                }
            }
        });
    }


    /**
     * Each picker row follows one pattern: store the server key in `selected`, read the label with
     * getData, and show the "add" placeholder when the label is empty, equals
     * mustache_data_default_value, or isBlank reports the key as blank. Otherwise the label is
     * shown as plain content.
     */
    private void initData() {
        if (userProfileBean == null) {
            return;
        }

        // The default-value string counts as "no value": a getData result equal to it makes the
        // row show the placeholder.
        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        //生日
        String birthdayText = StringUtils.catBirthdayText(Integer.parseInt(getSignedInUser().getAge_year()), Integer.parseInt(getSignedInUser().getAge_month()), Integer.parseInt(getSignedInUser().getAge_day()), null);
        // Birthday year, month and day come from the signed-in user as strings and are parsed with
        // Integer.parseInt. The month is stored 1-based in the edit bean; onClick converts it for
        // the date picker.
        btvBirthday.showContent(birthdayText, false);
        getMyProfileEditBean().setAge_year(Integer.parseInt(getSignedInUser().getAge_year()));
        getMyProfileEditBean().setAge_month(Integer.parseInt(getSignedInUser().getAge_month()));
        getMyProfileEditBean().setAge_day(Integer.parseInt(getSignedInUser().getAge_day()));

        //婚姻状态
        getMyProfileEditBean().setRelationship_status(getSignedInUser().getComplete_profile_info().getAbout().getRelationship_status());

        //性别
        getMyProfileEditBean().setGender(getSignedInUser().getGender());
        // The gender label comes from getSourceData with "" as its fallback. Setting `selected`
        // makes the picker open on the current gender.
        btvGender.showContent(mMustacheManager.getGender().getSourceData(App.getSignedInUser().getGender(), ""), false);
        mMustacheManager.getGender().selected = App.getSignedInUser().getGender();

        //種族
        mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
        // Ethnicity uses all three placeholder checks, including isBlank on the raw server value.
        String ethnicityContent = mMustacheManager.getEthnicity().getData();
        if (TextUtils.isEmpty(ethnicityContent) ||
                ethnicityContent.equals(dataDefaultStr) ||
                mMustacheManager.getEthnicity().isBlank(userProfileBean.getDetail().getBasics().getEthnicity())) {
            betEthnicity.showContent(editStr, colorPrimary);
        } else {
            betEthnicity.showContent(ethnicityContent, false);
        }

        //身高
        mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();
        // Height uses only the empty and default-value checks; isBlank is not consulted for it.
        String heightContent = mMustacheManager.getHeight().getData();
        if (TextUtils.isEmpty(heightContent) ||
                heightContent.equals(dataDefaultStr)) {
            betHeight.showContent(editStr, colorPrimary);
        } else {
            betHeight.showContent(heightContent, false);
        }


        //语言
        mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();
        // With no stored language the row is left as the layout set it. Otherwise the stored value
        // is parsed as one integer, the same kind of total the picker reports as selectKeysTotal.
        // getAllMustacheDataSingleLine expands it into one ";"-joined line, with
        // browse_default_living_with_value as its fallback text.
        if (!TextUtils.isEmpty(mMustacheManager.getLanguage().selected)) {
            String tempLanguage = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getLanguage().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            if (TextUtils.isEmpty(tempLanguage) ||
                    tempLanguage.equals(dataDefaultStr) ||
                    mMustacheManager.getLanguage().isBlank(userProfileBean.getDetail().getPersonalinfo().getLanguage())) {
                betLanguage.showContent(editStr, colorPrimary);
            } else {
                betLanguage.showContent(tempLanguage, true);
            }
        }


        //Religion 宗教
        if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
            // Religion, education and occupation are shown only when their app_support_* boolean
            // resource is true; otherwise the row is set to GONE and can no longer be tapped.
            mMustacheManager.getReligion().selected = userProfileBean.getDetail().getPersonalinfo().getReligion();
            String religionContent = mMustacheManager.getReligion().getData();
            if (TextUtils.isEmpty(religionContent) ||
                    religionContent.equals(dataDefaultStr) ||
                    mMustacheManager.getReligion().isBlank(userProfileBean.getDetail().getPersonalinfo().getReligion())) {
                betReligion.showContent(editStr, colorPrimary);
            } else {
                betReligion.showContent(religionContent, false);
            }
        } else {
            // Hidden here, so onClick never receives this id while the flag is false.
            betReligion.setVisibility(View.GONE);
        }

        //Education 教育
        if (ViewUtils.getBoolean(R.bool.app_support_education)) {
            // Education reads its label with getData(2), unlike the other rows, which call
            // getData().
            mMustacheManager.getEducation().selected = userProfileBean.getDetail().getPersonalinfo().getEducation();
            String educationContent = mMustacheManager.getEducation().getData(2);
            if (TextUtils.isEmpty(educationContent) ||
                    educationContent.equals(dataDefaultStr) ||
                    mMustacheManager.getEducation().isBlank(userProfileBean.getDetail().getPersonalinfo().getEducation())) {
                betEducation.showContent(editStr, colorPrimary);
            } else {
                betEducation.showContent(educationContent, false);
            }
        } else {
            betEducation.setVisibility(View.GONE);
        }

        //Occupation  职称
        if (ViewUtils.getBoolean(R.bool.app_support_occupation)) {
            // Occupation follows the same three checks as ethnicity and religion.
            mMustacheManager.getOccupation().selected = userProfileBean.getDetail().getPersonalinfo().getOccupation();
            String occupationContent = mMustacheManager.getOccupation().getData();
            if (TextUtils.isEmpty(occupationContent) ||
                    occupationContent.equals(dataDefaultStr) ||
                    mMustacheManager.getOccupation().isBlank(userProfileBean.getDetail().getPersonalinfo().getOccupation())) {
                betOccupation.showContent(editStr, colorPrimary);
            } else {
                betOccupation.showContent(occupationContent, false);
            }
        } else {
            betOccupation.setVisibility(View.GONE);
        }


        //地址
        initRegion();


        // The about bean drives the wanted gender, the wanted age range and the about-me text
        // below.
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        initGender(aboutBean);
        intAgeRange(aboutBean);

        tvAbout.setText(aboutBean.getAbout_me());

    }


    /**
     * Shows the base region text, then rebuilds the edit bean's location from the signed-in user.
     * The country name is looked up through LocationDao, and the city name comes from the complete
     * profile's account. The same object becomes mLastLocationBean, the rollback point for a
     * failed location update.
     */
    private void initRegion() {
        tvLocation.setText(StringUtils.getMyBaseRegion());
        LocationBean locationBean = myProfileEditBean.getLocationBean();
        locationBean.setCountry(getSignedInUser().getCountry());
        locationBean.setCountry_name(new LocationDao(this).queryCountryByID(getSignedInUser().getCountry()).getValue());
        locationBean.setState(getSignedInUser().getState());
        locationBean.setState_name(getSignedInUser().getState_name());
        locationBean.setCity(getSignedInUser().getCity());
        locationBean.setCity_name(getSignedInUser().getComplete_profile_info().getAccount().getCity());
        locationBean.setZip_code(getSignedInUser().getZip());
        locationBean.setState_short_name(App.getSignedInUser().getState_short_name());
        myProfileEditBean.setLocationBean(locationBean);
        mLastLocationBean = locationBean;
        initLocationLoadAnim();
    }


    /**
     * Loaded once per profile load. The linear interpolator keeps the animation's rate even
     * through each run, and chooseLocationByGPS starts it on ivLoading.
     */
    private void initLocationLoadAnim() {
        locationLoadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.city_loading);
        LinearInterpolator lin = new LinearInterpolator();
        locationLoadingAnim.setInterpolator(lin);
    }


    /**
     * With a wanted gender set, the label is read with getData(1). With none, `selected` is
     * cleared so the picker opens empty, and the row shows No_preference.
     */
    private void initGender(UserProfileAboutBean aboutBean) {
        //性向
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            String matchGender = aboutBean.getMatch_gender();
            mMustacheManager.getMatchGender().selected = matchGender;
            betForGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
        } else {
            mMustacheManager.getMatchGender().selected = "";
            betForGender.showContent(ViewUtils.getString(R.string.No_preference), false);
        }
    }


    /**
     * Both ends must be present before anything is parsed. Only the minimum is raised to the
     * picker's lower bound and only the maximum lowered to its upper bound. For example, if that
     * lower bound were 18 and the server sent 16, "18-…" would be shown. With either end missing,
     * the previous min_age and max_age values are shown again.
     */
    private void intAgeRange(UserProfileAboutBean aboutBean) {
        //年龄泛围
        if (!TextUtils.isEmpty(aboutBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {

            min_age = Integer.parseInt(aboutBean.getMatch_age_min());
            max_age = Integer.parseInt(aboutBean.getMatch_age_max());

            int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            if (min_age < defaultMinAge) {
                min_age = defaultMinAge;
            }

            if (max_age > defaultMaxAge) {
                max_age = defaultMaxAge;
            }
        }
        String age = min_age + "-" + max_age;
        betAge.showContent(age, false);
    }


    /**
     * The fast-click guard stops a double tap from opening two pickers. Every branch reads
     * userProfileBean, so these rows work only after a successful load. Each picker branch passes
     * the current server value as originalValue, which is written back if the update fails.
     */
    @Override
    @OnClickEvent(ids = {"betEthnicity", "betHeight", "betLanguage",
            "betReligion", "betEducation", "betOccupation", "btvBirthday", "btvGender"})
    public void onClick(View v) {
        if (ViewUtils.isFastClick() || mActivity == null) {
            return;
        }

        int i = v.getId();
        if (i == R.id.betEthnicity) {//种族

            String ethnicityVal = userProfileBean.getDetail().getBasics().getEthnicity();
            setProfileDetails(betEthnicity,
                    R.string.label_ethnicity, false, mMustacheManager.getEthnicity(), ethnicityVal, false, "");

        } else if (i == R.id.betHeight) {//身高

            String heightVal = userProfileBean.getDetail().getBasics().getHeight();
            setProfileDetails(betHeight,
                    R.string.label_height, false, mMustacheManager.getHeight(), heightVal, false, "");

        } else if (i == R.id.betLanguage) {//语言

            // `selected` is reset from the stored value before the picker opens, so it starts from
            // the saved languages and not from a choice left over from an earlier pick.
            mMustacheManager.getLanguage().selected = userProfileBean.getDetail().getPersonalinfo().getLanguage();

            String lanVal = userProfileBean.getDetail().getPersonalinfo().getLanguage();

            // Language is the only multi-select row: up to 5 picks, sent as their total (isTotal),
            // with label_ask_me shown when nothing is picked.
            setProfileDetails(betLanguage,
                    R.string.label_languages, true, mMustacheManager.getLanguage(), lanVal, true, ViewUtils.getString(R.string.label_ask_me), 5);

        } else if (i == R.id.betReligion) {//宗教
            String religionVal = userProfileBean.getDetail().getPersonalinfo().getReligion();
            setProfileDetails(betReligion,
                    R.string.label_religion, false, mMustacheManager.getReligion(), religionVal, false, "");

        } else if (i == R.id.betEducation) {//教育

            String educationVal = userProfileBean.getDetail().getPersonalinfo().getEducation();
            setProfileDetails(betEducation,
                    R.string.label_education, false, mMustacheManager.getEducation(), educationVal, false, "");

        } else if (i == R.id.betOccupation) {//职业
            String occupationVal = userProfileBean.getDetail().getPersonalinfo().getOccupation();
            setProfileDetails(betOccupation,
                    R.string.label_occupation, false, mMustacheManager.getOccupation(), occupationVal, false, "");

        } else if (i == R.id.btvBirthday) {
            // The picker uses zero-based months, so 1 is subtracted here and added back in
            // onDateSet. For example, a stored month of 3 opens the picker at 2.
            int mYear = getMyProfileEditBean().getAge_year();
            int mMonth = getMyProfileEditBean().getAge_month() - 1;
            int mDay = getMyProfileEditBean().getAge_day();
            DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    getMyProfileEditBean().setAge_year(year);
                    getMyProfileEditBean().setAge_month(monthOfYear + 1);
                    getMyProfileEditBean().setAge_day(dayOfMonth);
                    // calculateAge gives the age for the picked date. When it is not positive, the
                    // row is cleared, but the date is still stored and sent.
                    Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                    if (age > 0)
                        btvBirthday.showContent(StringUtils.catBirthdayText(year, monthOfYear + 1, dayOfMonth, null), false);
                    else
                        btvBirthday.showContent("", false);
                    getMyProfileEditBean().setAge(age);
                    // updateBirthday writes the signed-in user and sends the request; a failed
                    // request does not restore the earlier date.
                    updateBirthday();
                }
            }, mYear, mMonth, mDay);
            dateDialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
            // The earliest allowed date is age_picker_max_age years ago less 1000 ms, and the
            // latest is age_picker_min_age years ago. The picker therefore offers only birth dates
            // whose age falls inside the age-picker resource range.
            dateDialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_max_age)) - 1000L);
            dateDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age)));
            dateDialog.show();

        } else if (i == R.id.btvGender) {
            // Single-select gender picker. An empty key only clears `selected`; a non-empty key
            // updates the edit bean and the row, then sends the change with updateGender.
            mMustacheManager.getGender().showDataPickDialog(getSupportFragmentManager(), R.string.I_am_a, false, new OnMustacheDataPickedListener() {
                @Override
                public void back() {

                }

                @Override
                public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                    mMustacheManager.getGender().selected = selectKeys;
                    if (!TextUtils.isEmpty(selectKeys)) {
                        getMyProfileEditBean().setGender(selectKeys);
                        tempGender = selectValues;
                        btvGender.showContent(tempGender, false);
                        //更新 gender
                        updateGender();
                    }
                }
            });
        }
    }


    /**
     * The signed-in user is changed before the request is sent, and the three date parts go as
     * strings in one request. No callback is passed, so a failure leaves the local change in
     * place.
     */
    private void updateBirthday() {
        getSignedInUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getSignedInUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getSignedInUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("age_year", getMyProfileEditBean().getAge_year() + "");
        updateParams.put("age_month", getMyProfileEditBean().getAge_month() + "");
        updateParams.put("age_day", getMyProfileEditBean().getAge_day() + "");
        updateProfile(updateParams);
    }

    /**
     * As with the birthday, the signed-in user's gender is set first and the server is asked
     * second, without rollback.
     */
    private void updateGender() {
        getSignedInUser().setGender(getMyProfileEditBean().getGender());
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("gender", getMyProfileEditBean().getGender());
        updateProfile(updateParams);
    }

    /**
     * Shortcut for callers that need no success or failure hook.
     */
    private void updateProfile(Map<String, Object> param) {
        updateProfile(param, null);
    }

    /**
     * On success the user is saved, the optional callback runs, and the profile event is posted.
     * onError reads the first entry of getErrs(), so an error body must carry at least one
     * ErrorBean. Both onError and onFailure call updateProfileFail.
     */
    private void updateProfile(Map<String, Object> param, final UpdateProfileSuccessCallback callback) {
        callUpdateProfile = RestClient.updateProfile(param);
        callUpdateProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // saveUser runs before the callback, so the caller's success step sees the user
                // already saved; the UpdateMyProfileEvent is posted last.
                saveUser();
                if (callback != null) {
                    callback.updateProfileSuccess();
                }
                EventUtils.post(new UpdateMyProfileEvent("", ""));
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (callback != null) {
                    callback.updateProfileFail();
                }
                ToastUtils.textToast(errorBean.getErrs().get(0).getErrmsg());
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (callback != null) {
                    callback.updateProfileFail();
                }
            }
        });
    }


    /**
     * Single-choice rows reach the full overload through here with selectMaximum 0.
     */
    protected void setProfileDetails(final BeautyEditLayout tvProfile, int title, boolean isMultiSelect, final MustacheBase mustacheBase,
                                     final String originalValue, boolean isTotal, final String sd) {
        setProfileDetails(tvProfile, title, isMultiSelect, mustacheBase, originalValue, isTotal, sd, 0);
    }

    /**
     * 过滤数据显示以及更新服务器
     *
     * @param tvProfile        显示的 View
     * @param title            标题
     * @param isMultiSelect    是否多选
     * @param mustacheBase     数据模型处理
     * @param originalValue    原始值
     * @param isTotal          是否传入全部
     * @param sd               默认值
     * @param selectMaximum    多选的最大数量
     */
    private void setProfileDetails(final BeautyEditLayout tvProfile, int title, boolean isMultiSelect, final MustacheBase mustacheBase,
                                   final String originalValue, final boolean isTotal, final String sd, int selectMaximum) {

        // isGold is passed to showDataPickDialog. It is true when a net worth is stored and the
        // user is not golden, or else when the income row has a label other than the default. For
        // example, no net worth and an income label equal to the default string leave it false.
        boolean isGold = false;
        if (!TextUtils.isEmpty(userProfileBean.getDetail().getWorth().getNet_worth())) {
            // Same as !isGolden().
            isGold = App.getSignedInUser().isGolden() ? false : true;
        }
        if (!isGold) {
            String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
            String incomeContent = mMustacheManager.getIncome().getData();
            if (!TextUtils.isEmpty(incomeContent) && !incomeContent.equals(dataDefaultStr)) {
                isGold = true;
            }
        }
        // Local copies with the same values as the fields, captured for use inside the listener.
        final String editStr = ViewUtils.getString(R.string.label_add);
        final int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        mustacheBase.showDataPickDialog(getSupportFragmentManager(), title, isMultiSelect, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                             String selectKeys, String selectValues, int selectKeysTotal) {

                if (mustacheBase instanceof MustacheManager.MustacheDisability) {
                    if ("1003".equals(selectKeys)) {
                        ToastUtils.textToast(getApplicationContext(), R.string.tips_hid_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                    }
                }

                // Stored before the display steps below, because getAllMustacheDataSingleLine and
                // getData read `selected`.
                mustacheBase.selected = selectKeys;

                // No picked text shows the caller's default, sd: label_ask_me for language and ""
                // for the other rows.
                if (TextUtils.isEmpty(selectValues)) {
                    tvProfile.showContent(sd, false);
                } else {
                    // Text containing "$" is shown as picked, with no placeholder check.
                    if (selectValues.contains("$")) {
                        tvProfile.showContent(selectValues, false);
                    } else if (mustacheBase instanceof MustacheManager.MustacheDisability ||
                            mustacheBase instanceof MustacheManager.MustacheHaveChildren ||
                            mustacheBase instanceof MustacheManager.MustacheHavePets) {
                        // For these three types, line breaks are stripped first. The
                        // leave_this_blank check lowercases only the picked text, so it matches
                        // only when that resource string is itself lowercase; a match shows the
                        // "add" placeholder.
                        String selectedReplaceStr = selectValues.replaceAll("\r|\n", "");
                        if (selectedReplaceStr.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(selectedReplaceStr, false);
                        }
                    } else {
                        if (selectValues.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(selectValues, false);
                        }

                    }

                    // For disability and language, the text just shown is replaced by the full
                    // line expanded from selectKeysTotal. Language uses the same placeholder
                    // check.
                    if (mustacheBase instanceof MustacheManager.MustacheDisability) {
                        //需要更新live with

                        String tempLivingWith = mMustacheManager.getDisability().getAllMustacheDataSingleLine(new Integer(selectKeysTotal), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                        // liveWithNoParenthese is applied to the disability line before it is
                        // checked and shown.
                        tempLivingWith = StringUtils.liveWithNoParenthese(tempLivingWith);
                        if (tempLivingWith.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(tempLivingWith, false);
                        }

                    } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {

                        String tempLanguage = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(new Integer(selectKeysTotal), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                        if (tempLanguage.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(tempLanguage, false);
                        }
                    }
                }


                // getHttpRequestParam returns the server field name and, as a side effect, also
                // writes selectKeys into userProfileBean. With isTotal it is called again with the
                // total, which overwrites that write. A type it does not list gets an empty name.
                String param = getHttpRequestParam(mustacheBase, selectKeys);
                if (isTotal) {
                    param = getHttpRequestParam(mustacheBase, "" + selectKeysTotal);
                }


                // For language, both the model value and the sent value become the total, not the
                // key string.
                String paramValue = selectKeys;
                if (isTotal) {
                    paramValue = "" + selectKeysTotal;
                }


                //更新数据以及网络请求
                updateProfileNewValue(mustacheBase, paramValue);

                // Sent as a single field name and value pair. On success only a log line is
                // written; the optimistic change already made stays.
                call1 = RestClient.updateProfile(param, paramValue);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Log.i("test", response.toString());

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // When the network is reported available the toast is network_offline;
                        // when it is not, network_offline_msg.
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }
                        //退回原始值
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout());
                        EventUtils.post(detailEvent);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        //回退原始值
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        // Same rollback as on failure, but the posted event also carries the
                        // server's error message.
                        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout(), errorBean.getErrmsg());
                        EventUtils.post(detailEvent);
                    }
                });
            }
        }, selectMaximum, isGold, true);
    }


    /**
     * 根据传入的mustache 获取参数
     */
    private String getHttpRequestParam(MustacheBase mustacheBase, String selectKeys) {
        // Maps each field type to the server field name and writes selectKeys into the matching
        // part of userProfileBean. The checks run in order and the first match wins. Income is
        // sent as "type" and bike type as "m_type". Any other type returns "" and writes nothing.
        String param = "";
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            param = "positive_for";
            userProfileBean.getAbout().setPositive_for(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            param = "ethnicity";
            userProfileBean.getDetail().getBasics().setEthnicity(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            param = "height";
            userProfileBean.getDetail().getBasics().setHeight(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            param = "drinker";
            userProfileBean.getDetail().getLifestyle().setDrinking(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheHaveChildren) {
            param = "have_children";
            userProfileBean.getDetail().getLifestyle().setHave_children(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheHavePets) {
            param = "pets";
            userProfileBean.getDetail().getLifestyle().setHave_pets(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
            param = "language";
            userProfileBean.getDetail().getPersonalinfo().setLanguage(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheHairColor) {
            param = "hair";
            userProfileBean.getDetail().getBasics().setHair_color(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheEyeColor) {
            param = "eyes";
            userProfileBean.getDetail().getBasics().setEyes_color(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            param = "body";
            userProfileBean.getDetail().getBasics().setBody_type(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            param = "car_owner";
            userProfileBean.getDetail().getOther().setCar_owner(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            param = "weight";
            userProfileBean.getDetail().getBasics().setWeight(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            param = "m_type";
            userProfileBean.getAbout().setM_type(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheNetWorth) {
            param = "net_worth";
            userProfileBean.getDetail().getWorth().setNet_worth(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheEducation) {
            param = "education";
            userProfileBean.getDetail().getPersonalinfo().setEducation(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheOccupation) {
            param = "occupation";
            userProfileBean.getDetail().getPersonalinfo().setOccupation(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheIncome) {
            param = "type";
            userProfileBean.getDetail().getWorth().setIncome(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustachePolitical) {
            param = "political_beliefs";
            userProfileBean.getDetail().getPersonalinfo().setPolitical(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustachePersonality) {
            param = "personality";
            userProfileBean.getDetail().getPersonalinfo().setPersonality(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
            param = "distance";
            userProfileBean.getDetail().getPersonalinfo().setDistance(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            param = "smoker";
            userProfileBean.getDetail().getLifestyle().setSmoking(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheDisability) {
            param = "disability";
            userProfileBean.getAbout().setDisability(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheWantChildren) {
            param = "want_children";
            userProfileBean.getDetail().getLifestyle().setWant_children(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheReligion) {
            param = "religion";
            userProfileBean.getDetail().getPersonalinfo().setReligion(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheRidingHabits) {
            param = "passenger_type";
            userProfileBean.getAbout().setPassenger_type(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheAstrologicalSign) {
            param = "astrological_sign";
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(selectKeys);
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            param = "enjoy_music";
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = selectKeys;
        }


        return param;
    }

    /**
     * Restores `selected`, recomputes the label, then writes originalValue back into
     * userProfileBean. The label is shown only when it is non-empty, differs from the default
     * string, and the original value is empty or lacks leave_this_blank; otherwise the "add"
     * placeholder is shown. For example, an original that reads as the default label ends up as
     * the placeholder.
     */
    private void setOriginalProfileValue(BeautyEditLayout tvProfile, MustacheBase mustacheBase, String originalValue) {
        mustacheBase.selected = originalValue;
        String showContent = mustacheBase.getData();
        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString(R.string.label_add);
        int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        if (!TextUtils.isEmpty(showContent) && !showContent.equals(dataDefaultStr) && (TextUtils.isEmpty(originalValue)
                || !originalValue.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank)))) {
            tvProfile.showContent(showContent, false);
        } else {
            tvProfile.showContent(editStr, colorPrimary);
        }

        // Types not listed below still get `selected` and the display reset above, but their model
        // field is left as it is.
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            userProfileBean.getAbout().setM_type(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
            userProfileBean.getAbout().setDistance(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = originalValue;
        }
    }

    /**
     * Writes the value that will be sent (the total for language) into userProfileBean, then
     * always posts UpdateMyProfileDetailEvent, even for a type that matches no branch.
     */
    private void updateProfileNewValue(MustacheBase mustacheBase, String newValue) {
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheMusic) {
            userProfileBean.getDetail().getPersonalinfo().enjoy_music = newValue;
        } else if (mustacheBase instanceof MustacheManager.MustacheHaveChildren) {
            userProfileBean.getDetail().getLifestyle().setHave_children(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHavePets) {
            userProfileBean.getDetail().getLifestyle().setHave_pets(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
            userProfileBean.getDetail().getPersonalinfo().setLanguage(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHairColor) {
            userProfileBean.getDetail().getBasics().setHair_color(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEyeColor) {
            userProfileBean.getDetail().getBasics().setEyes_color(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBodyType) {
            userProfileBean.getDetail().getBasics().setBody_type(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheCarBrand) {
            userProfileBean.getDetail().getOther().setCar_owner(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWeight) {
            userProfileBean.getDetail().getBasics().setWeight(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheBikeType) {
            userProfileBean.getAbout().setM_type(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheNetWorth) {
            userProfileBean.getDetail().getWorth().setNet_worth(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEducation) {
            userProfileBean.getDetail().getPersonalinfo().setEducation(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheOccupation) {
            userProfileBean.getDetail().getPersonalinfo().setOccupation(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheIncome) {
            userProfileBean.getDetail().getWorth().setIncome(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheWantChildren) {
            userProfileBean.getDetail().getLifestyle().setWant_children(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheReligion) {
            userProfileBean.getDetail().getPersonalinfo().setReligion(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheAstrologicalSign) {
            userProfileBean.getDetail().getPersonalinfo().setAstrological_sign(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDistance) {
            userProfileBean.getAbout().setDistance(newValue);
        }

        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout());
        EventUtils.post(detailEvent);
    }


    /**
     * Second click group, for the wanted gender, the age range and the about-me text. It reads the
     * about bean, so the profile must already be loaded.
     */
    @OnClickEvent(ids = {"betForGender", "betAge", "btnEditAbout", "cvAbout"})
    public void onClickEvent(View v) {
        if (mActivity == null || ViewUtils.isFastClick())
            return;

        UserProfileAboutBean aboutBean = userProfileBean.getAbout();

        int i = v.getId();
        if (i == R.id.betForGender) {//性向

            showGenderPickDialog(aboutBean);

        } else if (i == R.id.betAge) {//年龄

            showAgePickDialog(aboutBean);

        } else if (i == R.id.btnEditAbout || i == R.id.cvAbout) {//编辑个人描述
            doEditAboutMe();
        }
    }


    /**
     * 显示性向选择对话框
     */
    private void showGenderPickDialog(UserProfileAboutBean aboutBean) {
        // The stored value is captured before the picker opens; the failure and error paths write
        // it back.
        final String matchGender = aboutBean.getMatch_gender();
        mMustacheManager.getMatchGender().showDataPickDialog(getSupportFragmentManager(), R.string.looking_for,
                true, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {

                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                                     String selectKeys, String selectValues, int selectKeysTotal) {


                        String[] selectValuesStr = selectValues.split(",");
                        String s = "";
                        if ((selectValuesStr != null) && (selectValuesStr.length > 1)) {
                            for (int i = 0; i < selectValuesStr.length; i++) {
                                s = s + selectValuesStr[i];
                                if (i != selectValuesStr.length - 1) {
                                    s = s + ", ";
                                }
                            }
                        }

                        // The row shows the picked keys via getData(1), while the model, the
                        // signed-in user's copy and the request all receive selectKeysTotal as a
                        // string.
                        mMustacheManager.getMatchGender().selected = selectKeys;
                        betForGender.showContent(mMustacheManager.getMatchGender().getData(1), false);

                        userProfileBean.getAbout().setMatch_gender("" + selectKeysTotal);
                        App.getSignedInUser().getComplete_profile_info().getAbout().setMatch_gender("" + selectKeysTotal);
                        // Both local copies are changed before the request goes out, which is why
                        // the failure and error paths restore both.
                        call2 = RestClient.updateProfile("match_gender", "" + selectKeysTotal);
                        call2.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override
                            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                                App.saveUser();
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }

                            @Override
                            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                                super.onFailure(call, t);
                                showNetWorkTip();
                                mMustacheManager.getMatchGender().selected = matchGender;
                                betForGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                                userProfileBean.getAbout().setMatch_gender(matchGender);
                                App.getSignedInUser().getComplete_profile_info().getAbout().setMatch_gender(matchGender);
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }

                            @Override
                            public void onFinish(Call<UserProfileBean> call) {
                                super.onFinish(call);
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                // Same restore as on failure, without the network toast.
                                mMustacheManager.getMatchGender().selected = matchGender;
                                betForGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                                userProfileBean.getAbout().setMatch_gender(matchGender);
                                App.getSignedInUser().getComplete_profile_info().getAbout().setMatch_gender(matchGender);
                                EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                            }
                        });
                    }
                });
    }

    /**
     * 显示年龄选择对话框
     */
    private void showAgePickDialog(final UserProfileAboutBean aboutBean) {
        // The picker bounds come from the same age_picker_* resources used for clamping, so the
        // clamped min_age and max_age always fall inside them.
        final AgePickerDialog dialog = new AgePickerDialog(mContext, R.style.AppTheme_MustacheDialog);
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        // Parsed and clamped again from the current about bean, so a range changed since initData
        // is reflected here.
        if (!TextUtils.isEmpty(aboutBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {
            min_age = Integer.parseInt(aboutBean.getMatch_age_min());
            max_age = Integer.parseInt(aboutBean.getMatch_age_max());

            int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            if (min_age < defaultMinAge)
                min_age = defaultMinAge;
            if (max_age > defaultMaxAge)
                max_age = defaultMaxAge;
        }

        dialog.mAgePicker.setCurrentHighAgeValue(max_age);
        dialog.mAgePicker.setCurrentLowAgeValue(min_age);

        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker view, final int minYear, final int maxYear) {
                // The raw strings are kept so the failure path can put back exactly what was
                // stored before.
                final String lastMinYear = aboutBean.getMatch_age_min();
                final String lastMaxYear = aboutBean.getMatch_age_max();
                // The about bean and the signed-in user's copy are both updated, and the row is
                // redrawn before the server replies.
                aboutBean.setMatch_age_min("" + minYear);
                aboutBean.setMatch_age_max("" + maxYear);
                App.getSignedInUser().getComplete_profile_info().getAbout().setMatch_age_max("" + maxYear);
                App.getSignedInUser().getComplete_profile_info().getAbout().setMatch_age_min("" + minYear);
                String age = minYear + "-" + maxYear;
                betAge.showContent(age, false);

                Map<String, Object> params = new HashMap<>();
                params.put("match_age_min", minYear + "");
                params.put("match_age_max", maxYear + "");
                call1 = RestClient.updateProfile(params);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {

                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                        // The new range stays in memory and is persisted; min_age and max_age are
                        // not updated, and the next dialog re-reads them from the about bean.
                        App.saveUser();
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        // Restores the raw strings captured above, but the row shows the clamped
                        // min_age and max_age values.
                        aboutBean.setMatch_age_min(lastMinYear);
                        aboutBean.setMatch_age_max(lastMaxYear);
                        App.getSignedInUser().getComplete_profile_info().getAbout().setMatch_age_max(lastMaxYear);
                        App.getSignedInUser().getComplete_profile_info().getAbout().setMatch_age_min(lastMinYear);
                        String age = min_age + "-" + max_age;
                        betAge.showContent(age, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Unlike the failure path, this writes back the clamped min_age and
                        // max_age. A stored range outside the bounds therefore comes back clamped;
                        // for example, a stored minimum below age_picker_min_age returns as that
                        // minimum.
                        aboutBean.setMatch_age_min("" + min_age);
                        aboutBean.setMatch_age_max("" + max_age);
                        App.getSignedInUser().getComplete_profile_info().getAbout().setMatch_age_max("" + max_age);
                        App.getSignedInUser().getComplete_profile_info().getAbout().setMatch_age_min("" + min_age);
                        betAge.showContent(min_age + "-" + max_age, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Same two toasts as the picker-row failure path, taken from the lib module's R:
     * network_offline when the network is reported available, network_offline_msg otherwise.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), app.velvoria.hookup.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), app.velvoria.hookup.lib.R.string.network_offline_msg);
        }
    }


    /**
     * 编辑个人描述
     */
    private void doEditAboutMe() {
        // The dialog allows up to 2000 letters and is prefilled only when the stored about text is
        // non-empty.
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_about_me);
        editDialog.setLetterMaxCount(2000);
        if (userProfileBean.getAbout() != null && !TextUtils.isEmpty(userProfileBean.getAbout().getAbout_me()))
            editDialog.setContent(userProfileBean.getAbout().getAbout_me());
        editDialog.setHint(R.string.tips_complete_profile_about_me);
        editDialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and the loading dialog opened before the request. The
                // text is trimmed and passed through deleteUselessEnter, and that exact text is
                // what gets shown on success.
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());

                aboutMeCall = RestClient.updateProfile("about", content);
                aboutMeCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        // Only on success does the row take the new text and the edit dialog
                        // close; the ProfileBasicEvent carries the same text.
                        tvAbout.setText(content);
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMe, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // mContext is cast to ToolbarActivity so the popup can anchor under the
                        // dialog's head. The edit dialog stays open with the typed text so it can
                        // be sent again.
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        SnackTopPopup popup = new SnackTopPopup(activity, ViewUtils.getString(R.string.network_offline));
                        popup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        // onFinish closes the loading dialog as well; the other paths also close
                        // it, and closeLoadingDialog's null check makes the second call a no-op.
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // The toast text is fixed; the server's error message is not shown.
                        ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect.");
                        closeLoadingDialog();
                    }
                });
            }
        });
        editDialog.show();
    }


    /**
     * 打开加载动画
     */
    private void openLoadingDialog() {
        // A new dialog is created on each call, replacing any earlier reference.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * 取消加载动画
     */
    private void closeLoadingDialog() {
        // Cancels only a dialog that is still showing and then drops the reference, so repeated
        // calls do nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }


    // ==============================================================
    // region 更新地址
    // ==============================================================

    /**
     * 显示选择地址对话
     */
    @OnClickEvent(ids = {"lnlRegion", "lnlLocation", "tvLocationTips", "tvLocation"})
    public void onRegionClick(View v) {
        // Offline taps are rejected with a toast before any dialog or permission request.
        int i = v.getId();
        // 防止快速多次点击弹出多个对话框
        if (ViewUtils.isFastClick())
            return;
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            ToastUtils.textToast(App.getInstance(), R.string.network_offline_msg);
            return;
        }

        if (i == R.id.lnlRegion) {

            // Asks for both location permissions. A grant, or the onLessTarget case, goes to GPS;
            // a denial falls back to choosing the location by hand. The list form of onGranted
            // does nothing.
            requestRunTimePermission(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}
                    , new BasePermissionListener(this) {
                        @Override
                        public void onLessTarget() {
                            chooseLocationByGPS();
                        }

                        @Override
                        public void onGranted() {
                            chooseLocationByGPS();
                        }

                        @Override
                        public void onGranted(List<String> grantedPermission) {
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            showChooseLocationDialog();
                        }
                    });

        } else if (i == R.id.lnlLocation || i == R.id.tvLocationTips || i == R.id.tvLocation) {
            // The other location views always open the manual chooser, with no permission request.
            showChooseLocationDialog();
        }
    }


    /**
     * 选择GPS 地址
     */
    private void chooseLocationByGPS() {
        //判断GPS是否开启
        if (!Utils.isGPSOpen(mContext)) {
            // With GPS off, only openGPS is called with an empty action, so nothing is fetched;
            // the location row must be tapped again afterwards.
            Utils.openGPS(mContext, new Runnable() {
                @Override
                public void run() {

                }
            });
        } else {
            // locationLoadingAnim was created in initRegion, so this path needs a completed
            // profile load.
            ivLoading.setVisibility(View.VISIBLE);
            ivLoading.startAnimation(locationLoadingAnim);
            new LocationCustomManager().updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
                @Override
                public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                    // The loading indicator is always stopped, whether or not a location came
                    // back. No location, or one without an address (coordinates only), offers the
                    // manual and GPS choices again.
                    ivLoading.setVisibility(View.GONE);
                    ivLoading.clearAnimation();
                    if (data == null || TextUtils.isEmpty(data.getCountry())) {
                        showGetLocationFailedDialog();
                    } else {
                        // A result with a country replaces the edit location and is sent at once
                        // through updateLocation.
                        getMyProfileEditBean().setLocationBean(data);
                        updateLocation();
                        // The country name is shown only when there is no state name, and the
                        // state short name is preferred over the full name. For example, an empty
                        // state name gives the country, the empty state name and the city.
                        String country = "";
                        if (TextUtils.isEmpty(data.getState_name())) {
                            country = data.getCountry_name();
                        }
                        String addr = StringUtils.getFullAddressString(country, TextUtils.isEmpty(data.getState_short_name()) ? data.getState_name() : data.getState_short_name(), data.getCity_name());
                        tvGpsLocation.setText(addr);
                        tvLocation.setText(addr);
                        // 獲取zip 來緩存.
                        if (("0".equals(data.getCountry()) || "31".equals(data.getCountry()) || "180".equals(data.getCountry()))
                                && App.getSignedInUser() != null && !TextUtils.isEmpty(data.getZip_code())) {
                            // The zip is cached under the user id plus "_zip" only for the three
                            // country ids listed, and only when a signed-in user exists and the
                            // zip is non-empty.
                            ACache.get(mContext.getApplicationContext()).put(App.getSignedInUser().getUsr_id() + "_zip", data.getZip_code());
                        }
                    }
                }
            });
        }
    }

    /**
     * 更新地址
     */
    private void updateLocation() {
        // The signed-in user is changed first. Each location field is added to the request only
        // when it is non-null, and the zip only when it is non-empty.
        setUserLocation();
        HashMap<String, Object> updateParams = new HashMap<>();
        if (getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code()))
            updateParams.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null)
            updateParams.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getState() != null)
            updateParams.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name() != null)
            updateParams.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());
        updateProfile(updateParams, new UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                // Only a successful update moves the rollback point to the new location.
                mLastLocationBean = getMyProfileEditBean().getLocationBean();
                EventUtils.post(new UpdateLocationEvent());
            }

            @Override
            public void updateProfileFail() {
                // Restores the previous location into the edit bean and the signed-in user,
                // redraws both address views with the same country rule as the GPS path, and still
                // posts UpdateLocationEvent so listeners re-read the restored value.
                getMyProfileEditBean().setLocationBean(mLastLocationBean);
                setUserLocation();
                String country = "";
                if (TextUtils.isEmpty(mLastLocationBean.getState_name())) {
                    country = mLastLocationBean.getCountry_name();
                }
                String addr = StringUtils.getFullAddressString(country,
                        TextUtils.isEmpty(mLastLocationBean.getState_short_name()) ? mLastLocationBean.getState_name() : mLastLocationBean.getState_short_name(),
                        mLastLocationBean.getCity_name());
                tvLocation.setText(addr);
                tvGpsLocation.setText(addr);
                EventUtils.post(new UpdateLocationEvent());
            }
        });
    }

    /**
     * 更新用户的地址
     */
    private void setUserLocation() {
        // Nothing is copied unless a location with a country is present. The city name is written
        // both to the user and to the complete profile's account, which is where initRegion reads
        // it from.
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            getSignedInUser().setCountry(getMyProfileEditBean().getLocationBean().getCountry());
            getSignedInUser().setCountry_name(getMyProfileEditBean().getLocationBean().getCountry_name());
            getSignedInUser().setState_short_name(getMyProfileEditBean().getLocationBean().getState_short_name());
            getSignedInUser().setState(getMyProfileEditBean().getLocationBean().getState());
            getSignedInUser().setState_name(getMyProfileEditBean().getLocationBean().getState_name());
            getSignedInUser().setCity(getMyProfileEditBean().getLocationBean().getCity());
            getSignedInUser().setCity_name(getMyProfileEditBean().getLocationBean().getCity_name());
            getSignedInUser().getComplete_profile_info().getAccount().setCity(getMyProfileEditBean().getLocationBean().getCity_name());
            getSignedInUser().setZip(getMyProfileEditBean().getLocationBean().getZip_code());
        }
    }


    /**
     * 获取位置失败的对话框
     */
    private void showGetLocationFailedDialog() {
        // The first action opens the manual chooser and the second tries GPS again, which can lead
        // back to this dialog if GPS still returns nothing.
        CustomAlertDialog locationSelectDialog = Utils.getLocationSelectDialog(mContext, new Runnable() {
            @Override
            public void run() {
                // Manually
                showChooseLocationDialog();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Global Location
                chooseLocationByGPS();
            }
        });
        locationSelectDialog.show();
    }


    /**
     * 显示选择地址对话框
     */
    private void showChooseLocationDialog() {
        // The chooser starts from the current edit location.
        locationChooseDialog = new LocationChooseDialog(this, getMyProfileEditBean().getLocationBean());
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel fires for any dismissal, and isFinished tells a completed choice apart
                // from backing out; only a completed choice is sent and shown.
                if (locationChooseDialog.isFinished) {
                    //选择好地址之后
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    getMyProfileEditBean().setLocationBean(locationBean);
                    updateLocation();
                    String country = "";
                    if (TextUtils.isEmpty(locationBean.getState_name())) {
                        country = locationBean.getCountry_name();
                    }
                    String addr = StringUtils.getFullAddressString(country,
                            TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() : locationBean.getState_short_name(),
                            locationBean.getCity_name());
                    tvLocation.setText(addr);
                    tvGpsLocation.setText(addr);
                }

            }
        });
        locationChooseDialog.show();
    }

    // endregion 更新地址


    @Override
    protected void onPause() {
        // The flag is set before the base pause runs and cleared in onResume, so
        // onUserGoldServiceEvent can tell whether the screen is in the background.
        thisIsPause = true;
        super.onPause();
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        thisIsPause = false;
        super.onResume();
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // Acts only on a gold event that arrives while the screen is paused: it closes this screen
        // and starts a new one so the rows are rebuilt. The extra is not read in initUI; the new
        // instance requests the profile again.
        if (event.isGold && thisIsPause) {
            finish();
            Intent editIntent = new Intent(mActivity, DetailsEditActivity.class);
            editIntent.putExtra("user_profile", userProfileBean);
            startActivity(editIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base destroy so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Used by updateProfile so a caller can act on success or roll back on failure. onError and
     * onFailure both call its failure method.
     */
    public interface UpdateProfileSuccessCallback {
        /**
         * Runs after the user is saved and before UpdateMyProfileEvent is posted.
         */
        void updateProfileSuccess();

        /**
         * Runs before onError's toast, or after the base onFailure handling.
         */
        void updateProfileFail();
    }
}
