/*
 * Holds three let's-meet flags as strings, each starting as "1" until a setter changes it; the
 * bean only stores them and has no logic linking them.
 */
package app.velvoria.hookup.spark.model;

public class LetsMeetBean {
    private String isNewComer = "1";
    private String isNewMatch = "1";
    private String isNewSliding = "1";

    public String getIsNewComer() {
        return isNewComer;
    }

    public void setIsNewComer(String isNewComer) {
        this.isNewComer = isNewComer;
    }

    public String getIsNewMatch() {
        return isNewMatch;
    }

    public void setIsNewMatch(String isNewMatch) {
        this.isNewMatch = isNewMatch;
    }

    public String getIsNewSliding() {
        return isNewSliding;
    }

    public void setIsNewSliding(String isNewSliding) {
        this.isNewSliding = isNewSliding;
    }
}
