/*
 * Holds one place as the server describes it: latitude and longitude, the country, state and city
 * each as an id and a display name, and a zip code. Every field is a string with a plain getter
 * and setter, and all are null until set, so readers must check before use.
 */
package app.velvoria.hookup.lib.bean;

import java.io.Serializable;

/**
 * A place: GPS coordinates and the region ids and names the server knows.
 */
public class LocationBean implements Serializable {
    /**
     * Coordinates are kept as text, so math on them needs parsing first, for example "40.7" to
     * 40.7.
     */
    private String gps_latitude;
    private String gps_longitude;
    /**
     * country and state hold the server's id, with the full names and the short names stored
     * beside them.
     */
    private String country;
    private String country_name;
    private String country_short_name;
    private String state;
    private String state_name;
    private String state_short_name;
    /**
     * city has an id and a name but no short name, unlike country and state.
     */
    private String city;
    private String city_name;
    /**
     * Kept as a string, so leading zeros survive.
     */
    private String zip_code;

    public String getGps_latitude() {
        return gps_latitude;
    }

    public void setGps_latitude(String gps_latitude) {
        this.gps_latitude = gps_latitude;
    }

    public String getGps_longitude() {
        return gps_longitude;
    }

    public void setGps_longitude(String gps_longitude) {
        this.gps_longitude = gps_longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry_short_name() {
        return country_short_name;
    }

    public void setCountry_short_name(String country_short_name) {
        this.country_short_name = country_short_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getState_short_name() {
        return state_short_name;
    }

    public void setState_short_name(String state_short_name) {
        this.state_short_name = state_short_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }
}
