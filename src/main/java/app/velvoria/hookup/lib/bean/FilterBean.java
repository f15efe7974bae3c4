/*
 * Holds the browse filter the user picks, as strings for the search plus the labels shown for the
 * chosen region. country, state and city start as empty strings rather than null, so a filter with
 * no region still yields non-null values.
 */
package app.velvoria.hookup.lib.bean;

import java.io.Serializable;

/**
 * The browse search filter: the genders looked for (sum of the match gender keys), the age range,
 * and the region (locationType 0 anywhere, 1 the country and state below; the items are their
 * labels).
 */
public class FilterBean implements Serializable {
    private String lookingfor;
    /**
     * minage and maxage are strings; nothing here checks that minage is not above maxage.
     */
    private String minage;
    private String maxage;
    /**
     * Defaults to 0, anywhere, for a new filter.
     */
    private int locationType;
    private String country = "";
    private String state = "";
    /**
     * city and cityItem have no setters, so city stays "" and cityItem stays null for a filter
     * built through the setters.
     */
    private String city = "";
    private String countryItem;
    private String stateItem;
    private String cityItem;

    public String getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public String getMinage() {
        return minage;
    }

    public void setMinage(String minage) {
        this.minage = minage;
    }

    public String getMaxage() {
        return maxage;
    }

    public void setMaxage(String maxage) {
        this.maxage = maxage;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public String getCountryItem() {
        return countryItem;
    }

    public void setCountryItem(String countryItem) {
        this.countryItem = countryItem;
    }

    public String getStateItem() {
        return stateItem;
    }

    public void setStateItem(String stateItem) {
        this.stateItem = stateItem;
    }

    public String getCityItem() {
        return cityItem;
    }
}
