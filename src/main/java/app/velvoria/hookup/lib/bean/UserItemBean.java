/*
 * Holds one member's summary as plain properties, each with a getter and a setter, and is
 * Serializable so that the whole object can be stored or passed as one value, nested PictureBean
 * included. No method derives or checks anything. Callers get back exactly what was set, or null
 * and 0 for fields never filled.
 */
package app.velvoria.hookup.lib.bean;

import java.io.Serializable;

/** A member as moments show one: name, avatar, age and region; is_profile_hidden 1 when the profile is hidden, isGuest "1" for a member without a paid membership. */
public class UserItemBean implements Serializable {
    private String usr_id;
    private String username;
    private String gender;
    /**
     * Age is kept as text, so any comparison or arithmetic needs the caller to parse it first.
     */
    private String age;
    private String country;
    private String state;
    private String city;
    /**
     * Starts null, so getPicture returns null until it is set. PictureBean must stay Serializable,
     * or serialising this object throws.
     */
    private PictureBean picture;
    /**
     * The hidden flag is an int while isGuest is a String. Compare this one with 1 and isGuest
     * with "1".
     */
    private int is_profile_hidden;
    private String isGuest;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public void setCity(String city) {
        this.city = city;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public int getIs_profile_hidden() {
        return is_profile_hidden;
    }

    public void setIs_profile_hidden(int is_profile_hidden) {
        this.is_profile_hidden = is_profile_hidden;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }
}
