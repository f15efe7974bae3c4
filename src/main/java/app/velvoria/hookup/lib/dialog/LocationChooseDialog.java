/*
 * Each entry of region_countries is split on "|" into an array: index 0 is the country id, 1 its
 * name and 2 its short name. The constructor lists the names in the spinner and preselects the
 * entry whose id matches the given location. done() writes the spinner choice and the three
 * trimmed fields back into that same bean, so a bean passed by the caller is changed in place.
 * getmLocationBean returns it. isFinished is set before cancel(), so a cancel listener can read
 * it.
 */
package app.velvoria.hookup.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.bean.LocationBean;

/**
 * Lets the member pick a country (res/values/regions.xml) and type the state, city and zip.
 * Done closes the dialog through cancel() with isFinished set, so an OnCancelListener tells a
 * finished pick from a dialog closed without one.
 */
public class LocationChooseDialog extends Dialog {
    /**
     * Stays false until done() runs, and nothing here sets it back.
     */
    public boolean isFinished;
    private final LocationBean mLocationBean;
    private final String[][] countries;
    private final Spinner spCountry;
    private final EditText etState;
    private final EditText etCity;
    private final EditText etZip;

    public LocationChooseDialog(Activity activity, LocationBean current) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_location_choose);
        // A null location gets a fresh bean, so the setText calls below and done() always work on
        // an object.
        mLocationBean = current == null ? new LocationBean() : current;
        countries = readCountries(activity);
        spCountry = (Spinner) findViewById(R.id.spCountry);
        etState = (EditText) findViewById(R.id.etState);
        etCity = (EditText) findViewById(R.id.etCity);
        etZip = (EditText) findViewById(R.id.etZip);
        List<String> names = new ArrayList<String>();
        int selected = 0;
        for (int i = 0; i < countries.length; i++) {
            names.add(countries[i][1]);
            // Country ids are compared as strings. When no id matches, selected stays 0 and the
            // first country is shown; if ids repeat, the last match wins.
            if (countries[i][0].equals(mLocationBean.getCountry())) {
                selected = i;
            }
        }
        spCountry.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, names));
        spCountry.setSelection(selected);
        etState.setText(mLocationBean.getState_name());
        etCity.setText(mLocationBean.getCity_name());
        etZip.setText(mLocationBean.getZip_code());
        findViewById(R.id.btnLocationDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /** Countries whose places are found by zip code. */
    public static boolean isHasZipCode(String country) {
        // Compares the id as a string, so a null country gives false.
        return "0".equals(country) || "31".equals(country) || "180".equals(country);
    }

    public LocationBean getmLocationBean() {
        return mLocationBean;
    }

    public void closeSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void done() {
        // The spinner position indexes countries directly, because names was built in the same
        // order. Each entry needs at least three parts for country[2] below.
        String[] country = countries[spCountry.getSelectedItemPosition()];
        String state = etState.getText().toString().trim();
        String city = etCity.getText().toString().trim();
        mLocationBean.setCountry(country[0]);
        mLocationBean.setCountry_name(country[1]);
        mLocationBean.setCountry_short_name(country[2]);
        // State and city are typed as free text, so the same trimmed text goes into both the id
        // and the name. The state short name is cleared because nothing is typed for it.
        mLocationBean.setState(state);
        mLocationBean.setState_name(state);
        mLocationBean.setState_short_name("");
        mLocationBean.setCity(city);
        mLocationBean.setCity_name(city);
        mLocationBean.setZip_code(etZip.getText().toString().trim());
        isFinished = true;
        // Hides the keyboard while the focused view is still attached, before cancel() closes the
        // window.
        closeSoftKeyboard();
        cancel();
    }

    private static String[][] readCountries(Context context) {
        String[] items = context.getResources().getStringArray(R.array.region_countries);
        String[][] result = new String[items.length][];
        for (int i = 0; i < items.length; i++) {
            // split takes a regular expression, so the pipe is escaped to mean a literal "|". For
            // example, "a|b|c" gives three parts. Trailing empty parts are dropped.
            result[i] = items[i].split("\\|");
        }
        return result;
    }
}
