/*
 * Groups a profile's detail answers into five nested holders (Basics, Personalinfo, Lifestyle,
 * Other and Worth), each a Serializable class of String properties. The outer class builds one of
 * each at construction and offers getters but no setters. Callers change values through the nested
 * setters on the object they get back. No lookup or check happens anywhere in the file.
 */
package app.velvoria.hookup.lib.bean.profile;

import java.io.Serializable;

/** The detail part of a profile: each field holds the key of its option dictionary (MustacheManager). */
public class UserProfileDetailBean implements Serializable {
    /**
     * Built once here and never reassigned by the outer class, so the five getters return non-null
     * objects and repeated calls return the same one. An edit made through one reference is seen
     * through every other.
     */
    private Basics basics = new Basics();
    private Personalinfo personalinfo = new Personalinfo();
    private Lifestyle lifestyle = new Lifestyle();
    private Other other = new Other();
    private Worth worth = new Worth();

    public Basics getBasics() {
        return basics;
    }

    public Personalinfo getPersonalinfo() {
        return personalinfo;
    }

    public Lifestyle getLifestyle() {
        return lifestyle;
    }

    public Other getOther() {
        return other;
    }

    public Worth getWorth() {
        return worth;
    }

    /**
     * Static nested, so a Basics needs no outer instance and holds no hidden link to one. It must
     * stay Serializable for the outer object to serialise.
     */
    public static class Basics implements Serializable {
        private String ethnicity;
        /**
         * Height, like weight below, is a String. Any numeric use needs parsing, and no unit is
         * recorded here.
         */
        private String height;
        private String hair_color;
        private String eyes_color;
        private String body_type;
        private String weight;

        public String getEthnicity() {
            return ethnicity;
        }

        public void setEthnicity(String ethnicity) {
            this.ethnicity = ethnicity;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getHair_color() {
            return hair_color;
        }

        public void setHair_color(String hair_color) {
            this.hair_color = hair_color;
        }

        public String getEyes_color() {
            return eyes_color;
        }

        public void setEyes_color(String eyes_color) {
            this.eyes_color = eyes_color;
        }

        public String getBody_type() {
            return body_type;
        }

        public void setBody_type(String body_type) {
            this.body_type = body_type;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }

    /**
     * Static and Serializable like the other four holders, so it is saved and restored together
     * with the outer profile.
     */
    public static class Personalinfo implements Serializable {
        private String language;
        private String religion;
        private String education;
        private String occupation;
        private String political;
        private String personality;
        /**
         * UserProfileAboutBean also has a distance. The two are separate, and nothing here keeps
         * them equal.
         */
        private String distance;
        private String astrological_sign;
        /**
         * Public and without accessors, so it is read and written directly. It defaults to null,
         * unlike the eight private fields, which go through getters and setters.
         */
        public String enjoy_music;

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getReligion() {
            return religion;
        }

        public void setReligion(String religion) {
            this.religion = religion;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getOccupation() {
            return occupation;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public String getPolitical() {
            return political;
        }

        public void setPolitical(String political) {
            this.political = political;
        }

        public String getPersonality() {
            return personality;
        }

        public void setPersonality(String personality) {
            this.personality = personality;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getAstrological_sign() {
            return astrological_sign;
        }

        public void setAstrological_sign(String astrological_sign) {
            this.astrological_sign = astrological_sign;
        }
    }

    /**
     * have_children and want_children are independent Strings, and nothing ties one to the other.
     */
    public static class Lifestyle implements Serializable {
        private String drinking;
        private String have_children;
        private String have_pets;
        private String smoking;
        private String want_children;

        public String getDrinking() {
            return drinking;
        }

        public void setDrinking(String drinking) {
            this.drinking = drinking;
        }

        public String getHave_children() {
            return have_children;
        }

        public void setHave_children(String have_children) {
            this.have_children = have_children;
        }

        public String getHave_pets() {
            return have_pets;
        }

        public void setHave_pets(String have_pets) {
            this.have_pets = have_pets;
        }

        public String getSmoking() {
            return smoking;
        }

        public void setSmoking(String smoking) {
            this.smoking = smoking;
        }

        public String getWant_children() {
            return want_children;
        }

        public void setWant_children(String want_children) {
            this.want_children = want_children;
        }
    }

    /**
     * Holds one field. The outer class still builds it up front, so getOther().getCar_owner() does
     * not throw for a null Other.
     */
    public static class Other implements Serializable {
        private String car_owner;

        public String getCar_owner() {
            return car_owner;
        }

        public void setCar_owner(String car_owner) {
            this.car_owner = car_owner;
        }
    }

    /**
     * Net worth and income are separate String values. No arithmetic or range check happens here,
     * so callers format and compare them themselves.
     */
    public static class Worth implements Serializable {
        private String net_worth;
        private String income;

        public String getNet_worth() {
            return net_worth;
        }

        public void setNet_worth(String net_worth) {
            this.net_worth = net_worth;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }
    }
}
