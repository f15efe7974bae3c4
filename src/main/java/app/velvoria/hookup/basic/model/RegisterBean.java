/*
 * Keeps the answers of a registration in progress as one shared, serializable draft that callers
 * reach through getInstance. getInstance makes the draft on first use and returns that same object
 * until setRegisterBean replaces it or clear drops it, after which the next call starts an empty
 * one. The getters and setters only copy values, with no checks. The age range is held as text,
 * and its int setters turn numbers into strings. A caller that kept a reference from before clear
 * still writes to the old object, not to the new draft.
 */
package app.velvoria.hookup.basic.model;

import java.io.Serializable;

/**
 * The draft of a registration, filled step by step by the wizard and sent by HttpApiClient.register.
 */
public class RegisterBean implements Serializable {
    /**
     * The fields hold the answers as given; nothing in this class checks, trims or normalizes
     * them, and each object field stays null until its setter is called.
     */
    private String username;
    private String password;
    private String email;
    /**
     * Boxed, so null means no gender chosen yet; lookingfor and age below are primitives that
     * start at 0, so an unset value cannot be told apart from 0.
     */
    private Integer gender;
    private int lookingfor;
    /**
     * Both overloads of setMinage and setMaxage write these string fields, so a number and its
     * text form end up stored the same way.
     */
    private String minage;
    private String maxage;
    private int age;
    /**
     * The birth date parts are kept apart from age; nothing here keeps the two consistent.
     */
    private String age_day;
    private String age_month;
    private String age_year;
    private String income;
    private String bodyType;
    private String m_type;
    private String p_id;
    private String country_code;
    private String phone_number;
    private String verify_code;
    private String country;
    private String countryName;
    private String countryShortName;
    private String state;
    private String stateName;
    private String stateShortName;
    private String city;
    private String cityName;
    private String gps_zip;
    private String gps_lat;
    private String gps_lon;
    private String ethnicity;
    private String height;
    private String custom_filed_first;

    /**
     * Static, so it is not part of the serialized form of a draft; reads and writes of this
     * reference go through the class lock.
     */
    private static RegisterBean instance;
    /** How many people the member lives with; not asked in this wizard. */
    public Integer liveWithTotal;

    /**
     * Synchronized, so two threads calling before any draft exists still get the same new object
     * rather than one each.
     */
    public static synchronized RegisterBean getInstance() {
        if (instance == null) {
            instance = new RegisterBean();
        }
        return instance;
    }

    /**
     * Replaces the shared draft, for example with one restored from a saved state; passing null
     * makes the next getInstance start an empty draft.
     */
    public static synchronized void setRegisterBean(RegisterBean bean) {
        instance = bean;
    }

    /** Forgets the draft. */
    public void clear() {
        // Only the shared reference is dropped: this object keeps its field values, and any caller
        // still holding it sees them unchanged.
        setRegisterBean(null);
    }

    /**
     * Stores the number as text, e.g. setMinage(18) makes getMinage return "18".
     */
    public void setMinage(int minage) {
        this.minage = String.valueOf(minage);
    }

    /**
     * Same as for the lower bound: setMaxage(60) makes getMaxage return "60".
     */
    public void setMaxage(int maxage) {
        this.maxage = String.valueOf(maxage);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getGender() {
        return gender;
    }

    /**
     * Accepts null, which clears the choice.
     */
    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public int getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(int lookingfor) {
        this.lookingfor = lookingfor;
    }

    public String getMinage() {
        return minage;
    }

    /**
     * No parsing or range check: any text, including one that is not a number, is kept as given.
     */
    public void setMinage(String minage) {
        this.minage = minage;
    }

    public String getMaxage() {
        return maxage;
    }

    public void setMaxage(String maxage) {
        this.maxage = maxage;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateShortName() {
        return stateShortName;
    }

    public void setStateShortName(String stateShortName) {
        this.stateShortName = stateShortName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getGps_zip() {
        return gps_zip;
    }

    public void setGps_zip(String gps_zip) {
        this.gps_zip = gps_zip;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getCustom_filed_first() {
        return custom_filed_first;
    }

    public void setCustom_filed_first(String custom_filed_first) {
        this.custom_filed_first = custom_filed_first;
    }
}
