/*
 * Builds a new UserItemBean from App.getSignedInUser() on each call, copying the id, name, gender,
 * age, place names and guest flag, so a later profile change shows up the next time it is called.
 */
package app.velvoria.hookup.moments.utils;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.UserItemBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;

/** The signed-in user as moments show a member (in a new comment, in a like). */
public class OwnUserUtils {

    public static UserItemBean getOwnUserItem() {
        // A signed-in user is a precondition, since every field is read from this object.
        UserBean user = App.getSignedInUser();
        UserItemBean item = new UserItemBean();
        item.setUsr_id(user.getUsr_id());
        item.setUsername(user.getUsername());
        item.setGender(user.getGender());
        item.setAge(user.getAge());
        item.setCountry(user.getCountry_name());
        item.setState(user.getState_name());
        item.setCity(user.getCity_name());
        item.setIsGuest(String.valueOf(user.getIsGuest()));
        UserProfileBean profile = user.getComplete_profile_info();
        // The first profile picture stands for the member. With no profile or no pictures an empty
        // PictureBean is set instead, so callers always get a non-null picture.
        if (profile != null && profile.getPictures() != null && profile.getPictures().size() > 0) {
            item.setPicture(profile.getPictures().getFirst());
        } else {
            item.setPicture(new PictureBean());
        }
        return item;
    }
}
