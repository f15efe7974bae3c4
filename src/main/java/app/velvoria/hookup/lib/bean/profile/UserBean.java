/*
 * Holds the signed-in user's account as plain properties: session, identity, region, match
 * preferences, birthday parts and the nested full profile. Only isGolden derives a value, reading
 * the isGuest int. Every other method gets or sets one field. The nested profile starts as an
 * empty object, and can_trial_subscription is a public field used directly.
 */
package app.velvoria.hookup.lib.bean.profile;

import app.velvoria.hookup.lib.bean.BaseBean;

/**
 * The signed-in user as login, register and enable_account return it. password, the Facebook
 * pair, conflict and the agreement flag are kept locally; isGolden() is derived from isGuest.
 */
public class UserBean extends BaseBean {
    /**
     * Null until set. The getter returns whatever was last stored, with no check that a session
     * exists.
     */
    private String session_id;
    /**
     * The id is a String here, while UserInfoXMPPBean keeps its id as an int.
     */
    private String usr_id;
    private String username;
    private String email;
    private String gender;
    private String jid;
    /**
     * An int here, unlike the String guest flags in UserItemBean and UserInfoXMPPBean, so code
     * moving values between them must convert.
     */
    private int isGuest;
    private String city;
    private String city_name;
    private String state;
    private String state_name;
    private String state_short_name;
    private String country;
    private String country_name;
    private String zip;
    private String match_gender;
    /**
     * Both bounds are ints defaulting to 0, and nothing here keeps min at or below max.
     * UserProfileAboutBean holds the same preferences as Strings.
     */
    private int match_age_min;
    private int match_age_max;
    /**
     * Age and the birthday parts are Strings here, while MyProfileEditBean keeps the parts as
     * ints, so copying between them needs parsing or formatting.
     */
    private String age;
    private String age_day;
    private String age_month;
    private String age_year;
    private String message_notice_on;
    /**
     * Defaults to 0. UserProfileBean has its own user_suspended, and this class does not keep the
     * two in step.
     */
    private int user_suspended;
    private String password;
    private String facebookId;
    private String facebookToken;
    /**
     * Starts as an empty UserProfileBean, whose own about, detail, account and privacy parts are
     * also pre-built. getComplete_profile_info is therefore non-null unless the setter is given
     * null.
     */
    private UserProfileBean complete_profile_info = new UserProfileBean();
    /**
     * A public field with no accessors, false by default. UserProfileBean has a field of the same
     * name, and the two are separate values.
     */
    public boolean can_trial_subscription;
    /**
     * False by default, and only setConflict changes it.
     */
    private boolean conflict;
    /**
     * False until setAgreeServiceAndPrivacy(true) runs.
     */
    private boolean agreeServiceAndPrivacy;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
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

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public int getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(int match_age_min) {
        this.match_age_min = match_age_min;
    }

    public int getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(int match_age_max) {
        this.match_age_max = match_age_max;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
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

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }

    public int getUser_suspended() {
        return user_suspended;
    }

    public void setUser_suspended(int user_suspended) {
        this.user_suspended = user_suspended;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public UserProfileBean getComplete_profile_info() {
        return complete_profile_info;
    }

    public void setComplete_profile_info(UserProfileBean complete_profile_info) {
        this.complete_profile_info = complete_profile_info;
    }

    /** A paying member: not a guest. */
    public boolean isGolden() {
        // Example: isGuest 0 gives true, while 1 or any other value gives false. A freshly built
        // object also gives true, because an int field defaults to 0.
        return isGuest == 0;
    }

    /** Set when the account was signed in on another device. */
    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public boolean isAgreeServiceAndPrivacy() {
        return agreeServiceAndPrivacy;
    }

    public void setAgreeServiceAndPrivacy(boolean agreeServiceAndPrivacy) {
        this.agreeServiceAndPrivacy = agreeServiceAndPrivacy;
    }
}
