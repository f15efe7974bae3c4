/*
 * Profile item for the lets-meet game that adds an about section, created on first read, and an
 * integer hide-living-with flag that starts at 0.
 */
package app.velvoria.hookup.lib.bean.spark;

import app.velvoria.hookup.lib.bean.profile.UserProfileAboutBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;

public class LetsMeetGameBean extends UserProfileItemBean {
    private UserProfileAboutBean about;
    /**找对象页面特殊字段*/
    private int is_hide_living_with = 0;
    /**
     * Creates an empty about bean when none is set, so callers never get null; after
     * setAbout(null) the next read creates a fresh one.
     */
    public UserProfileAboutBean getAbout() {
        if(null==about){
            about =new UserProfileAboutBean();
        }
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    public int getIs_hide_living_with() {
        return is_hide_living_with;
    }

    public void setIs_hide_living_with(int is_hide_living_with) {
        this.is_hide_living_with = is_hide_living_with;
    }



}
