/*
 * Holds one like on a moment: the moment's id, the liking member's id and their UserItemBean, each
 * with a plain getter and setter.
 */
package app.velvoria.hookup.lib.bean;

import java.io.Serializable;

/** A like of a moment: who (usr_id, user_item) liked which moment. */
public class MomentLikeBean implements Serializable {
    private String activity_id;
    /**
     * usr_id names the member, and user_item carries that member's details.
     */
    private String usr_id;
    private UserItemBean user_item;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public UserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserItemBean user_item) {
        this.user_item = user_item;
    }
}
