package app.velvoria.hookup.lib.bean.profile;

import java.io.Serializable;

import app.velvoria.hookup.lib.bean.PictureBean;

/** A member in a short form: the partner a profile is bound with, or the sender of a bind request. */
public class BindWithUserBean implements Serializable {
    public String usr_id;
    public String username;
    public String gender;
    public PictureBean picture;

    public String getUsr_id() {
        return usr_id;
    }

    public String getUsername() {
        return username;
    }

    public String getGender() {
        return gender;
    }
}
