package app.velvoria.hookup.lib.bean.profile;

import java.io.Serializable;

/** The account part of a profile: id, gender and the city name. */
public class UserProfileAccountBean implements Serializable {
    private String usr_id;
    private String gender;
    private String city;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** The member's user name (the chat's profile by name). */
    private String username;

    public String getUsername() {
        return username;
    }
}
