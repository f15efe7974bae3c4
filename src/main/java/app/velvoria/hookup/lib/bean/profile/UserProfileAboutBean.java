/*
 * Holds the about part of a profile as String properties, each with a getter and a setter: the
 * match preferences, the free text about_me, and further choices such as relationship status and
 * distance. Every value, the age bounds included, stays text, so this class neither parses nor
 * checks anything.
 */
package app.velvoria.hookup.lib.bean.profile;

import java.io.Serializable;

/**
 * The "about" part of a profile: whom the member looks for.
 */
public class UserProfileAboutBean implements Serializable {
    private String match_gender;
    private String looking_for;
    /**
     * The age bounds are Strings, unlike the int bounds in UserBean. A numeric comparison needs
     * Integer.parseInt, which throws NumberFormatException on empty or non-numeric text. Nothing
     * here keeps min at or below max.
     */
    private String match_age_min;
    private String match_age_max;
    private String about_me;

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public String getLooking_for() {
        return looking_for;
    }

    public void setLooking_for(String looking_for) {
        this.looking_for = looking_for;
    }

    public String getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(String match_age_min) {
        this.match_age_min = match_age_min;
    }

    public String getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(String match_age_max) {
        this.match_age_max = match_age_max;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }
    /**
     * MyProfileEditBean has a relationship_status of its own. The two are separate, and nothing
     * here copies one into the other.
     */
    private String relationship_status;
    /**
     * A distance also lives in UserProfileDetailBean.Personalinfo. Each holder keeps its own
     * value.
     */
    private String distance;
    private String positive_for;
    private String m_type;
    private String disability;
    private String passenger_type;

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPositive_for() {
        return positive_for;
    }

    public void setPositive_for(String positive_for) {
        this.positive_for = positive_for;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public String getPassenger_type() {
        return passenger_type;
    }

    public void setPassenger_type(String passenger_type) {
        this.passenger_type = passenger_type;
    }
}
