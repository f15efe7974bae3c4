/*
 * A Serializable bean with public fields for a member's id, gender, username and picture; only the
 * id has a getter.
 */
package app.velvoria.hookup.basic.profile.model;

import java.io.Serializable;

import app.velvoria.hookup.lib.bean.PictureBean;

/** A member in a couple-binding invitation. */
public class RequestUserBean implements Serializable {
    public String usr_id;
    public String gender;
    public String username;
    public PictureBean picture;

    public String getUsr_id() {
        return usr_id;
    }
}
