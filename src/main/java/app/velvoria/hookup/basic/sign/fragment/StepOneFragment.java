/*
 * Collects the first registration step (age, own gender and location) and writes each choice
 * straight into the shared RegisterBean singleton as the user makes it. viewCreated seeds the age
 * and age range, builds the gender grid from any stored gender, then starts location: a silent GPS
 * lookup if GPS is on, followed by a permission request that opens either a picker or a GPS
 * lookup. The location callback copies the chosen place into the bean and shows it in tvLocation.
 * selectedGender and isRegionNone gate the Continue button, which hands control to the host
 * activity through OnStepChangeListener; release, run on both destroy and detach, drops the
 * callback and closes dialogs.
 */
package app.velvoria.hookup.basic.sign.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.model.RegisterBean;
import app.velvoria.hookup.basic.sign.adapter.GenderListAdapter;
import app.velvoria.hookup.basic.sign.listener.OnStepChangeListener;
import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.app.BasePermissionListener;
import app.velvoria.hookup.lib.bean.LocationBean;
import app.velvoria.hookup.lib.config.ActivityIntentConfig;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.lib.dialog.LocationChooseDialog;
import app.velvoria.hookup.lib.manager.LocationCustomManager;
import app.velvoria.hookup.lib.manager.LocationDialogManager;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 *
 * 注册第一步
 */

public class StepOneFragment extends BaseFragment implements GenderListAdapter.OnItemClickListener, OnSeekChangeListener, ActivityIntentConfig, IntentExtraDataKeyConfig {

    @BindViewById
    private IndicatorSeekBar isbAge;

    @BindViewById
    private TextView tvLocation;


    /**
     * An empty string means no gender has been chosen yet, and Continue refuses to move on while
     * it stays empty.
     */
    private String selectedGender = "";

    @BindViewById
    private GridView gvGender;

    private GenderListAdapter genderAdapter;
    /**
     * Starts true, so Continue is blocked until the location callback receives a non-empty country
     * code.
     */
    private boolean isRegionNone = true;

    /**
     * The host activity set in onAttach; it stays null if the host does not implement the
     * interface, and release clears it.
     */
    private OnStepChangeListener callBack;

    private LocationDialogManager locationDialogManager;
    private LocationChooseDialog locationChooseDialog;

    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            this.callBack = (OnStepChangeListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_one, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Age runs first so the bean holds an age and range before gender and location are set up;
        // location comes last because it may open dialogs or permission prompts at once.
        RegisterBean registerBean = RegisterBean.getInstance();
        initAge(registerBean);
        initGender(registerBean);
        initLocation();
    }

    private void initAge(RegisterBean registerBean) {
        isbAge.setOnSeekChangeListener(this);
        // The seek bar's position is not moved here; only the bean receives the default age.
        int defaultAge = ViewUtils.getInteger(R.integer.age_picker_default_age);
        setCurrentAge(defaultAge);

        // Both branches set the same minimum; only the maximum comes from a different integer
        // resource.
        if (ViewUtils.getBoolean(R.bool.app_has_default_age_rang)) {
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.register_default_max_age));
        } else {
            registerBean.setMinage(ViewUtils.getInteger(R.integer.age_picker_min_age));
            registerBean.setMaxage(ViewUtils.getInteger(R.integer.age_picker_max_age));
        }
    }

    private void setCurrentAge(int age) {
        RegisterBean.getInstance().setAge(age);

        // The birth date is derived from the age as the first of January of (current year minus
        // age); for example, age 25 gives a birth year 25 below the current calendar year, with
        // month and day stored as "1".
        int year = Calendar.getInstance().get(Calendar.YEAR) - age;
        RegisterBean.getInstance().setAge_year(year + "");
        RegisterBean.getInstance().setAge_month("1");
        RegisterBean.getInstance().setAge_day("1");
    }

    private void initGender(RegisterBean registerBean) {

        // The stored gender is an Integer and is turned into its decimal string so the adapter can
        // match it against the string keys used in onItemClick.
        if (registerBean != null && registerBean.getGender() != null) {
            selectedGender = registerBean.getGender() + "";
        }

        genderAdapter = new GenderListAdapter(mContext, selectedGender);
        genderAdapter.setListener(this);
        gvGender.setAdapter(genderAdapter);
    }

    private void initLocation() {

        // The manager and its callback are built once; pickLocation and pickRegion later reuse the
        // same instance.
        if (locationDialogManager == null) {
            locationDialogManager = new LocationDialogManager(mActivity, new LocationDialogManager.LocationDialogChooseItem() {
                @Override
                public void chooseItem(LocationBean locationBean) {
                    RegisterBean registerBean = RegisterBean.getInstance();
                    // An empty country only marks the region as missing when the bean has no
                    // country name yet, so an earlier valid choice survives an empty result.
                    if (TextUtils.isEmpty(locationBean.getCountry())) {
                        if (TextUtils.isEmpty(registerBean.getCountryName())) {
                            isRegionNone = true;
                        }
                    } else {
                        isRegionNone = false;
                        // A place is accepted unless its country code is "0", "31" or "180" with
                        // an empty zip code; for example, country "31" with a zip copies
                        // everything, while country "31" without one falls to the else branch.
                        if (!("0".equals(locationBean.getCountry()) || "31".equals(locationBean.getCountry()) || "180".equals(locationBean.getCountry())) || !TextUtils.isEmpty(locationBean.getZip_code())) {
                            registerBean.setCountry(locationBean.getCountry());
                            registerBean.setCountryName(locationBean.getCountry_name());
                            registerBean.setCountryShortName(locationBean.getCountry_short_name());
                            registerBean.setState(locationBean.getState());
                            registerBean.setStateName(locationBean.getState_name());
                            registerBean.setStateShortName(locationBean.getState_short_name());

                            registerBean.setCity(locationBean.getCity());
                            registerBean.setCityName(locationBean.getCity_name());

                            // The zip code is stored only for those three country codes, even
                            // though other countries may carry one.
                            if ("0".equals(locationBean.getCountry()) || "31".equals(locationBean.getCountry()) || "180".equals(locationBean.getCountry())) {
                                registerBean.setGps_zip(locationBean.getZip_code());
                            }
                            registerBean.setGps_lat(locationBean.getGps_latitude());
                            registerBean.setGps_lon(locationBean.getGps_longitude());

                            showRegion(registerBean);
                        } else {//选中美国、加拿大、英国的地区，并且没有填zip code
                            // Here the bean and tvLocation are left unchanged, yet Continue is no
                            // longer blocked on location.
                            isRegionNone = false;
                        }
                    }
                }
            });
        }

        // The silent GPS lookup and pickLocation both run, so a GPS result and a user choice can
        // each arrive through the same callback.
        if (Utils.isGPSOpen(getContext())) {
            locationDialogManager.selectLocationByGPSNoDialog();
        }

        pickLocation();
    }

    /**
     * Builds the label: an empty country gives a blank label even when a state or city exists. A
     * city and state give "city, state", and a state alone gives the state. With no state the
     * country name is shown, even when a city is present. For state, the short name wins over the
     * full one, so city "Austin" with short name "TX" shows "Austin, TX".
     */
    private void showRegion(RegisterBean registerBean) {
        String mCountry = null;
        if (registerBean.getCountryName() != null) {
            mCountry = registerBean.getCountryName();
        }

        String mState = null;
        if (registerBean.getStateName() != null) {
            if (TextUtils.isEmpty(registerBean.getStateShortName())) {
                mState = registerBean.getStateName();
            } else {
                mState = registerBean.getStateShortName();
            }
        }

        String mCity = null;
        if (registerBean.getCityName() != null) {
            mCity = registerBean.getCityName();
        }

        String temp = "";
        if (TextUtils.isEmpty(mCountry)) {
            temp = "";
        } else if (!TextUtils.isEmpty(mState) && !TextUtils.isEmpty(mCity)) {
            temp = mCity + ", " + mState;
        } else if (!TextUtils.isEmpty(mState) && TextUtils.isEmpty(mCity)) {
            temp = mState;
        } else if (TextUtils.isEmpty(mState)) {
            temp = mCountry;
        }
        tvLocation.setText(temp);
    }

    private void pickLocation() {

        // Both branches request the same two permissions and differ only in denial handling: when
        // the config disallows choosing a location during registration, a denied request calls
        // nothing, while the other branch still calls pickRegion.
        if (!ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            // This assumes the host is a BaseActivity; any other host makes the cast throw.
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BasePermissionListener(getContext()) {

                @Override
                public void onLessTarget() {
                    pickRegion();
                }

                @Override
                public void onGranted() {
                    pickRegion();
                }

                @Override
                public void onGranted(List<String> grantedPermission) {

                }
            });
        } else {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BasePermissionListener(getContext()) {

                @Override
                public void onLessTarget() {
                    pickRegion();
                }

                @Override
                public void onGranted() {
                    pickRegion();
                }

                @Override
                public void onGranted(List<String> grantedPermission) {

                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    pickRegion();
                }
            });
        }
    }

    private void pickRegion() {
        AnalyticsHelper.logEvent("Button_Region_RS2");
        //如果country已变更则不需要_selectLocationByGPS
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getCountry()) && ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)) {
            locationChooseDialog = locationDialogManager.selectLocation(false, false);
        } else {
            locationDialogManager.selectLocationByGPS();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(String gender) {

        selectedGender = gender;

        if (!TextUtils.isEmpty(gender)) {

            // Gender keys must be numeric strings, since Integer.parseInt throws on anything else.
            RegisterBean.getInstance().setGender(Integer.parseInt(gender));

            if(mMustacheManager.getGender().isMale(gender)){
                AnalyticsHelper.logEvent("Button_Man_RS1S1");
            }else if(mMustacheManager.getGender().isFemale(gender)){
                AnalyticsHelper.logEvent("Button_Woman_RS1S1");
            }else if(mMustacheManager.getGender().isCouple(gender)){
                AnalyticsHelper.logEvent("Button_Couple_RS1S1");
            }
        }

        // lookingfor is chosen by position in the comma-separated key lists. A male key at index i
        // maps to the female key at index i, a female key maps to the male key at the same index,
        // and a couple key maps to itself. For example, with keysOfMale "1,3" and keysOfFemale
        // "2,4", gender "3" has index 1 and gives lookingfor 4.
        if (RegisterBean.getInstance().getGender() != null) {
            MustacheManager.MustacheGender mustacheGender = mMustacheManager.getGender();
            List<String> femaleList = Arrays.asList(mustacheGender.keysOfFemale.split(","));
            List<String> maleList = Arrays.asList(mustacheGender.keysOfMale.split(","));
            List<String> coupleList = Arrays.asList(mustacheGender.keysOfCouple.split(","));

            if (mMustacheManager.getGender().isMale(gender)) {
                int index = maleList.indexOf(gender);
                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(femaleList.get(index)));
            }
            if (mMustacheManager.getGender().isFemale(gender)) {
                int index = femaleList.indexOf(gender);
                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(maleList.get(index)));
            }
            if (mMustacheManager.getGender().isCouple(gender)) {
                int index = coupleList.indexOf(gender);
                RegisterBean.getInstance().setLookingfor(StringUtils.toInt(coupleList.get(index)));
            }

        }
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
        // Every move of the seek bar rewrites the age and derived birth date, and the raw progress
        // value is used as the age.
        setCurrentAge(seekParams.progress);
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @OnClickEvent(ids = {"btnContinue", "tvLocation"})
    @Override
    public void onClick(View v) {

        // Clicks are ignored once the fragment has no activity, and when ViewUtils.isFastClick
        // reports a rapid repeat.
        if (mActivity == null ||
                ViewUtils.isFastClick()) {
            return;
        }

        int i = v.getId();
        if (i == R.id.btnContinue) {
            if (TextUtils.isEmpty(selectedGender)) {
                showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_own_gender)));
                return;
            }

            if (isRegionNone) {
                showErrorPrompt(R.string.tips_item_is_requested, R.string.label_location);
                return;
            }
            AnalyticsHelper.logEvent("Button_Continue_RS1");

            // The step number handed to the host depends on whether phone-number input is
            // configured: 2 if it is, otherwise 0.
            if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
                callBack.onStepChange(2);
            } else {
                callBack.onStepChange(0);
            }

        } else if (i == R.id.tvLocation) {
            // Tapping the location label runs the whole permission and pick flow again.
            pickLocation();

        }
    }



    @Override
    public void onDestroy() {
        // release runs from both onDestroy and onDetach; the null checks let the second call skip
        // the already-cleared dialog manager.
        release();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        release();
        super.onDetach();
    }

    private void release(){
        this.callBack = null;

        if (locationDialogManager != null) {
            locationDialogManager.closeExistDialog();
            locationDialogManager = null;
        }
        // A fresh LocationCustomManager is created only to call clearUpdates; no reference to it
        // is kept.
        LocationCustomManager locationManager = new LocationCustomManager();
        locationManager.clearUpdates();
        if (locationChooseDialog != null) {
            // The picker dialog itself is not dismissed here; only its soft keyboard is closed,
            // while closeExistDialog above handles the manager's dialog.
            locationChooseDialog.closeSoftKeyboard();
        }
    }
}
