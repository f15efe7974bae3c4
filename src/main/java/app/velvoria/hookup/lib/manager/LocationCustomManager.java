package app.velvoria.hookup.lib.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import java.util.List;
import java.util.Locale;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.LocationBean;

/**
 * The device's place, from Android's location service. It always calls back once: with the
 * place, or with null when there is no permission or no fix, so that the caller goes on.
 */
public class LocationCustomManager {
    public static final int STATE_OK = 1;
    public static final int STATE_NO_FIX = 0;
    public static final int STATE_NO_PERMISSION = -1;

    /** The callback still waiting for a place (one at a time, shared by all instances). */
    private static onLocationCustomManagerInterface pending;

    public interface onLocationCustomManagerInterface {
        void onLocationCustomManagerCallBack(int statusCode, LocationBean locationBean);
    }

    /** The last known place; a null bean when none can be had. */
    public void getGPS(onLocationCustomManagerInterface callback) {
        pending = callback;
        Context context = App.getInstance();
        int state;
        LocationBean bean = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            state = STATE_NO_PERMISSION;
        } else {
            bean = lastKnown(context);
            state = bean == null ? STATE_NO_FIX : STATE_OK;
        }
        if (pending == callback) {
            pending = null;
            callback.onLocationCustomManagerCallBack(state, bean);
        }
    }

    /** The same look-up, asked for a place to store in the profile. */
    public void updateLocation(onLocationCustomManagerInterface callback) {
        getGPS(callback);
    }

    /** Drops the callback that is still waiting. */
    public void clearCallback() {
        pending = null;
    }

    public void clearUpdates() {
        pending = null;
    }

    @SuppressWarnings("MissingPermission")
    private static LocationBean lastKnown(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return null;
        }
        LocationBean bean = new LocationBean();
        bean.setGps_latitude(String.valueOf(best.getLatitude()));
        bean.setGps_longitude(String.valueOf(best.getLongitude()));
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                bean.setCountry_name(address.getCountryName());
                bean.setCountry_short_name(address.getCountryCode());
                bean.setState_name(address.getAdminArea());
                bean.setCity_name(address.getLocality());
                bean.setZip_code(address.getPostalCode());
                for (String country : context.getResources().getStringArray(R.array.region_countries)) {
                    String[] parts = country.split("\\|");
                    if (parts[2].equalsIgnoreCase(address.getCountryCode())) {
                        bean.setCountry(parts[0]);
                    }
                }
            }
        } catch (Exception e) {
            // No address: the coordinates alone are returned.
        }
        return bean;
    }
}
