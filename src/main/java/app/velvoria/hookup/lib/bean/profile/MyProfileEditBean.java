/*
 * Holds profile values while they are edited: birthday as three int parts, age as a nullable
 * Integer, gender and relationship status as Strings, and a location object. Setters replace
 * values outright, and nothing here checks that the parts form a real date or that age agrees with
 * them.
 */
package app.velvoria.hookup.lib.bean.profile;

import java.io.Serializable;

import app.velvoria.hookup.lib.bean.LocationBean;

/** The values being edited on the profile details page: birthday, age, gender, region. */
public class MyProfileEditBean implements Serializable {
    /**
     * The date parts default to 0 until set, and 0 is not a valid month or day.
     */
    private int age_year;
    private int age_month;
    private int age_day;
    /**
     * An Integer rather than an int, so null can mean no age yet. Unboxing it into an int while it
     * is null throws NullPointerException.
     */
    private Integer age;
    private String relationship_status;
    private String gender;
    /**
     * Starts as a fresh LocationBean, so getLocationBean is non-null unless setLocationBean is
     * given null.
     */
    private LocationBean locationBean = new LocationBean();

    public int getAge_year() {
        return age_year;
    }

    public void setAge_year(int age_year) {
        this.age_year = age_year;
    }

    public int getAge_month() {
        return age_month;
    }

    public void setAge_month(int age_month) {
        this.age_month = age_month;
    }

    public int getAge_day() {
        return age_day;
    }

    public void setAge_day(int age_day) {
        this.age_day = age_day;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public LocationBean getLocationBean() {
        return locationBean;
    }

    public void setLocationBean(LocationBean locationBean) {
        this.locationBean = locationBean;
    }
}
