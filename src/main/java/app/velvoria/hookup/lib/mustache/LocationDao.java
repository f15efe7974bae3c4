package app.velvoria.hookup.lib.mustache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.velvoria.hookup.lib.R;

/**
 * The countries and states a member can pick, read from the app's resources:
 * R.array.region_countries ("id|name|short name") and R.array.region_states
 * ("country id|state name"; a state's key is its name, as members type it into their location).
 */
public class LocationDao {
    private final Context context;

    public LocationDao(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public MustacheBean[] queryAllCountry() {
        String[] items = context.getResources().getStringArray(R.array.region_countries);
        MustacheBean[] result = new MustacheBean[items.length];
        for (int i = 0; i < items.length; i++) {
            String[] parts = items[i].split("\\|");
            result[i] = new MustacheBean(parts[0], parts[1]);
        }
        return result;
    }

    /** The country with this id, or an entry with an empty label when there is none. */
    public MustacheBean queryCountryByID(String countryId) {
        for (MustacheBean country : queryAllCountry()) {
            if (country.getKey().equals(countryId)) {
                return country;
            }
        }
        return new MustacheBean(countryId, "");
    }

    /**
     * The states of a country. With withAll 1 the list starts with an "All states" entry
     * (key ""), so it is never empty.
     */
    public MustacheBean[] queryStatesByCountryID(String countryId, int withAll) {
        List<MustacheBean> states = new ArrayList<MustacheBean>();
        if (withAll == 1) {
            states.add(new MustacheBean("", context.getString(R.string.All_states)));
        }
        String prefix = countryId + "|";
        for (String item : context.getResources().getStringArray(R.array.region_states)) {
            if (item.startsWith(prefix)) {
                String name = item.substring(prefix.length());
                states.add(new MustacheBean(name, name));
            }
        }
        return states.toArray(new MustacheBean[states.size()]);
    }
}
