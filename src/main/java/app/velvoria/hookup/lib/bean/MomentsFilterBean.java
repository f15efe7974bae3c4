package app.velvoria.hookup.lib.bean;

import java.io.Serializable;

/** The filter of the moments feed: the gender shown and the sort order (a key of the moments sort options). */
public class MomentsFilterBean implements Serializable {
    private String gender;
    private String sort_by;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSort_by() {
        return sort_by;
    }

    public void setSort_by(String sort_by) {
        this.sort_by = sort_by;
    }
}
