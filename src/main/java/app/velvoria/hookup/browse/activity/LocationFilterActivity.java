/*
 * Region editor for the cached FilterBean: an "anywhere" switch plus country and state pickers.
 * initUI copies the bean's country, state and location type into fields. Switch changes and picker
 * results update only those fields and the labels. The save menu item writes them back to the
 * bean, resolving keys to display names, and posts UpdateFilterEvent for FilterActivity when
 * anything differs. Leaving any other way discards the choices.
 */
package app.velvoria.hookup.browse.activity;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.velvoria.hookup.browse.Event.UpdateFilterEvent;
import app.velvoria.hookup.browse.R;
import app.velvoria.hookup.browse.dialog.RegionPickerDialog;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.FilterBean;
import app.velvoria.hookup.lib.mustache.MustacheBean;
import app.velvoria.hookup.lib.mustache.MustacheData;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.BeautyTextView;

import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;

/**
 * Region editor. Country, state and type are held in fields and only copied into the cached bean
 * when save is pressed.
 */
@BindLayoutById(layoutId = "activity_location_filter")
public class LocationFilterActivity extends ToolbarActivity implements RegionPickerDialog.OnRegionPickedListener {

    @BindViewById private BeautyTextView btvCountry;
    @BindViewById private BeautyTextView btvState;
    @BindViewById private SwitchButton mSwitchButton;

    /**
     * Country key; the label shows the name resolved through MustacheData.
     */
    private String selectedCountry;
    /**
     * State key; an empty string means "all states" after a new country is picked.
     */
    private String selectedState;
    private FilterBean filterBean;
    /**
     * 0 means anywhere and 1 means a specific region, set by selectAnywhere.
     */
    private int locationType;

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.action_filter_save) {
            // Writes only when the country, state or type differs; the screen closes either way.
            // In anywhere mode the country and state are still stored, so they come back when the
            // switch is turned off.
            if (!filterBean.getCountry().equals(selectedCountry)
                || !filterBean.getState().equals(selectedState)
                || locationType != filterBean.getLocationType()){
                filterBean.setLocationType(locationType);
                filterBean.setCountry(selectedCountry);
                filterBean.setState(selectedState);
                filterBean.setCountryItem(MustacheData.getDataItem(mContext, MustacheData.TYPE_COUNTRY, selectedCountry));
                filterBean.setStateItem(MustacheData.getStateItem(MustacheData.getState(selectedCountry, mContext), selectedState));
                EventBus.getDefault().post(new UpdateFilterEvent());
            }
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override protected void initTopBar() {
        setCenterTitle(R.string.label_region);
    }

    @Override protected void initUI() {
        filterBean = CacheUtils.getInstance().getFilterBean();
        selectedCountry = filterBean.getCountry();
        selectedState = filterBean.getState();
        // Loaded before the switch listener is set, so the first selectAnywhere call overwrites it
        // from the switch position.
        locationType = filterBean.getLocationType();
        // setChecked does not call the listener, so initLocation calls selectAnywhere itself.
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                selectAnywhere(isChecked);
            }
        });
        initLocation();
    }


    /**
     * Sets locationType from the switch, greys out both picker rows in anywhere mode or restores
     * theme colours otherwise, then redraws the labels.
     */
    private void selectAnywhere(boolean isCheck) {
        if (isCheck) {
            // anywhere: country and state are disabled
            locationType = 0;
            btvCountry.setTitleColor(R.color.colorDisable);
            btvCountry.setContentColor(R.color.colorDisable);
            btvState.setTitleColor(R.color.colorDisable);
            btvState.setContentColor(R.color.colorDisable);
            showRegion();
        } else {
            locationType = 1;
            btvCountry.setTitleColor(R.color.theme_primary_text_color);
            btvCountry.setContentColor(R.color.theme_secondary_text_color);
            btvState.setTitleColor(R.color.theme_primary_text_color);
            btvState.setContentColor(R.color.theme_primary_text_color);
            showRegion();
        }
    }


    private void initLocation() {
        // Type 1 is shown as a specific region only if a stored country or state name exists. Type
        // 1 with both names empty falls back to anywhere, which sets locationType to 0.
        if (filterBean.getLocationType() == 1){
            if (!TextUtils.isEmpty(filterBean.getCountryItem()) ||
                !TextUtils.isEmpty(filterBean.getStateItem())) {
                //not anywhere
                mSwitchButton.setChecked(false);
                selectAnywhere(false);
            } else {
                mSwitchButton.setChecked(true);
                selectAnywhere(true);
            }
        } else {
            mSwitchButton.setChecked(true);
            selectAnywhere(true);
        }
    }

    private void showRegion(){
        // Anywhere blanks both rows. Otherwise both names are looked up again from the current
        // keys.
        if (locationType == 0) {
            btvCountry.showContent("", false);
            btvState.showContent("", false);
        } else {
            String countryItem = MustacheData.getDataItem(mContext, MustacheData.TYPE_COUNTRY, selectedCountry);
            String stateItem = MustacheData.getStateItem(MustacheData.getState(selectedCountry, mContext), selectedState);
            btvCountry.showContent(countryItem, false);
            btvState.showContent(stateItem, false);
        }
    }


    @OnClickEvent(ids = {"btvCountry", "btvState"})
    public void onButtonClick(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        // Both pickers stay locked while the switch is on (anywhere).
        if (mSwitchButton.isChecked()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btvCountry) {
            RegionPickerDialog regionPickerDialogCountry = new RegionPickerDialog(mContext);
            // Picker id 1 chooses a country; onRegionPicked uses this same id to tell the results
            // apart.
            regionPickerDialogCountry.init(1, selectedCountry, "");
            regionPickerDialogCountry.setListener(this);
            regionPickerDialogCountry.show();
        } else if (id == R.id.btvState) {
            // A state list needs a country key, so without one only a toast is shown.
            if (TextUtils.isEmpty(selectedCountry)) {
                ToastUtils.textToast(R.string.tips_filter_country_requested);
            } else {
                RegionPickerDialog regionPickerDialogState = new RegionPickerDialog(mContext);
                // Picker id 2 lists states of the selected country, with the current state
                // preselected.
                regionPickerDialogState.init(2, selectedState, selectedCountry);
                regionPickerDialogState.setListener(this);
                regionPickerDialogState.show();
            }
        }
    }

    @Override
    public void onRegionPicked(int pickerId, MustacheBean mustacheBean) {
        if (pickerId == 1) {
            // Keeps the key for saving and shows the human-readable value.
            selectedCountry = mustacheBean.getKey();
            btvCountry.showContent(mustacheBean.getValue(), false);
            // A new country resets the state to "all states"; the bean keeps its state until save.
            btvState.showContent(ViewUtils.getString(R.string.All_states), false);
            selectedState = "";
        } else if (pickerId == 2) {
            selectedState = mustacheBean.getKey();
            btvState.showContent(mustacheBean.getValue(), false);
        }
    }

}
