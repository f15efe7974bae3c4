/*
 * Search-filter screen that edits a cached FilterBean for "interested in" gender, age range and
 * location. At start, initFilterOption loads the bean from CacheUtils and fills in defaults, and
 * also fills tempFilterBean from it. Gender grid and range-seek-bar callbacks then write straight
 * into filterBean. Search stores filterBean and posts BrowseRefreshEvent, while cancel, back or an
 * outside tap puts tempFilterBean back into the cache. The location row opens
 * LocationFilterActivity, which posts UpdateFilterEvent; this screen receives it over EventBus,
 * reloads the bean and redraws the label.
 */
package app.velvoria.hookup.browse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.velvoria.hookup.browse.Event.UpdateFilterEvent;
import app.velvoria.hookup.browse.R;
import app.velvoria.hookup.browse.adapter.GenderListAdapter;
import app.velvoria.hookup.browse.cache.SearchHistoryStore;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.bean.FilterBean;
import app.velvoria.hookup.lib.dialog.LocationChooseDialog;
import app.velvoria.hookup.lib.event.BrowseRefreshEvent;
import app.velvoria.hookup.lib.event.NetworkChangeEvent;
import app.velvoria.hookup.lib.mustache.MustacheData;
import app.velvoria.hookup.lib.rangeseekbar.OnRangeChangedListener;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.Utils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.BeautyTextView;
import app.velvoria.hookup.lib.widget.RangeSeekBar;

import com.am.utility.utils.NetworkUtil;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_filter")
public class FilterActivity extends BaseActivity {

    /**
     * Only checked in onActivityResult, where it makes the screen re-read the cached bean.
     */
    public static final int REQUEST_CODE_FILTER_LOCATION = 1;

    @BindViewById private BeautyTextView btvLocation;
    @BindViewById private GridView gvGender;
    @BindViewById private RangeSeekBar mRangeSeekBar;

    /**
     * Working bean; the gender, age and region controls change it in place.
     */
    private FilterBean filterBean;
    /**
     * Snapshot of the bean as loaded, written back to the cache whenever the user leaves without
     * searching.
     */
    private FilterBean tempFilterBean;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override protected void initUI() {
        initFilterOption();
        // Registered after the bean and views are set up, so a subscriber call never sees a null
        // filterBean.
        EventUtils.registerEventBus(this);
    }

    @Override protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    /** filter option */
    private void filterOption() {
        if (!Utils.isConnect(this)) {
            EventBus.getDefault().post(new NetworkChangeEvent(false));
        } else {
            CacheUtils.getInstance().putFilterBean(filterBean);
            EventUtils.post(new BrowseRefreshEvent(false));
            finish();
        }
    }

    /** init filter option */
    protected void initFilterOption() {
        filterBean = CacheUtils.getInstance().getFilterBean();
        tempFilterBean = new FilterBean();
        try {
            Utils.copyPropertysWithoutNull(tempFilterBean, filterBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initOtherFilterOption();
        showRegion();
    }

    /** Filter (more) */
    private void initOtherFilterOption() {
        // Receives the bean before any defaults below are applied.
        SearchHistoryStore.setSeekFilter(filterBean);
        // Interested in
        if (TextUtils.isEmpty(filterBean.getLookingfor()) || "null".equals(filterBean.getLookingfor())) {
            // An empty value or the literal text "null" is replaced by the user's match_gender,
            // turned into a string.
            filterBean.setLookingfor(getSignedInUser().getMatch_gender() + "");
        }

        // A user without match_gender leaves "null" here: read as no gender selected.
        final int genderSelector = StringUtils.toInt(filterBean.getLookingfor());
        final GenderListAdapter adapter = new GenderListAdapter(mContext, genderSelector);
        adapter.setListener(new GenderListAdapter.OnItemClickListener() {
            @Override public void onItemClick(int gender) {
                filterBean.setLookingfor(gender + "");
            }
        });
        gvGender.setAdapter(adapter);
        /* age range */
        mRangeSeekBar.setIndicatorTextDecimalFormat("0");
        // Stored ages win over the user's match range only when both are present. Stored values
        // are clamped, but the user's own range is not. As an example with assumed resources
        // age_picker_min_age = 18 and interval_age = 5, stored "16"/"20" becomes 18/23.
        // Non-numeric stored text makes Integer.parseInt throw NumberFormatException.
        int minAge;
        int maxAge;
        if (TextUtils.isEmpty(filterBean.getMinage()) || TextUtils.isEmpty(filterBean.getMaxage())) {
            minAge = getSignedInUser().getMatch_age_min();
            maxAge = getSignedInUser().getMatch_age_max();
        } else {
            minAge = Integer.parseInt(filterBean.getMinage());
            maxAge = Integer.parseInt(filterBean.getMaxage());
            // clamp to the configured age limits
            if (minAge < ViewUtils.getInteger(R.integer.age_picker_min_age)) {
                minAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            }
            if (maxAge < minAge + ViewUtils.getInteger(R.integer.interval_age)) {
                maxAge = minAge + ViewUtils.getInteger(R.integer.interval_age);
            }
        }

        // Writes the final ages back so the bean matches the seek bar even if the user never moves
        // it.
        filterBean.setMinage(minAge + "");
        filterBean.setMaxage(maxAge + "");
        mRangeSeekBar.setValue(minAge, maxAge);


        // Pattern "0" rounds the float thumb values to whole numbers, so 25.6 is stored as "26".
        final DecimalFormat format = new DecimalFormat("0");
        mRangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                filterBean.setMinage(format.format(leftValue));
                filterBean.setMaxage(format.format(rightValue));
            }

            @Override public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }


    /**
     * Builds the location label. Type 0, or a country key that resolves to nothing, shows the
     * "anywhere" text. Otherwise the state name is preferred over the country name. For countries
     * where isHasZipCode is true, a city other than the "All cities" label is put in front, for
     * example "City, State". A city is shown only together with a state.
     */
    private void showRegion() {
        if (filterBean.getLocationType() == 0) {
            btvLocation.showContent(ViewUtils.getString(R.string.label_anywhere), false);
        } else {
            String country = filterBean.getCountry();
            String dataItem = MustacheData.getDataItem(mContext, MustacheData.TYPE_COUNTRY, country);
            String stateItem = MustacheData.getStateItem(MustacheData.getState(country, mContext), filterBean.getState());
            String display = ViewUtils.getString(R.string.label_anywhere);
            if (!TextUtils.isEmpty(dataItem)) { // have country
                if (LocationChooseDialog.isHasZipCode(country)) {
                    if (!TextUtils.isEmpty(stateItem)) { // have state
                        display = stateItem;
                        if (!TextUtils.isEmpty(filterBean.getCityItem()) &&
                            !filterBean.getCityItem().equals(ViewUtils.getString(R.string.All_cities))) { // have city
                            display = filterBean.getCityItem() + ", " + display;
                        }
                    } else {
                        display = dataItem;
                    }
                } else {
                    if (!TextUtils.isEmpty(stateItem)) {
                        display = stateItem;
                    } else {
                        display = dataItem;
                    }
                }
            }
            btvLocation.showContent(display, false);
        }
    }

    @OnClickEvent(ids = {"flContentView", "lnlContent","btnSearch","tvCancel","btvLocation"})
    public void onButtonClick(View v) {
        // Repeated taps within the debounce window are ignored.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Tapping outside the content, or cancel, drops every edit by restoring the snapshot.
        if (id == R.id.flContentView || id == R.id.tvCancel) {
            CacheUtils.getInstance().putFilterBean(tempFilterBean);
            finish();
        } else if (id == R.id.btnSearch) {
            filterOption();
        } else if (id == R.id.btvLocation) {
            // Started without a request code, so the new region arrives through onUpdateFilter.
            startActivity(new Intent(mContext, LocationFilterActivity.class));
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_FILTER_LOCATION:
                        filterBean = CacheUtils.getInstance().getFilterBean();
                        break;
                }
                break;
        }
    }

    @Override public void onBackPressed() {
        // Back acts like cancel: the snapshot replaces whatever was edited.
        CacheUtils.getInstance().putFilterBean(tempFilterBean);
        super.onBackPressed();
    }

    /**
     * Also receives the event this screen posts itself from filterOption. If the device still
     * reports a network, network_offline is shown; otherwise network_offline_msg is shown.
     */
    @Subscribe public void checkNetState(NetworkChangeEvent event) {
        if (!event.networkAvailable) {
            if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
            } else {
                ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
            }
        }
    }

    /**
     * Only the location label is redrawn; gender and age widgets keep their state but now point at
     * the reloaded bean.
     */
    @Subscribe public void onUpdateFilter(UpdateFilterEvent event) {
        if (event != null) {
            filterBean = CacheUtils.getInstance().getFilterBean();
            showRegion();
        }
    }
}
