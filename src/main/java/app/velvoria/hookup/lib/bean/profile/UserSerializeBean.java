/*
 * Holds a user name, password and user id with plain getters and setters, and is Serializable so
 * it can be written out whole. The static userBean gives one shared instance that callers fill and
 * read.
 */
package app.velvoria.hookup.lib.bean.profile;

import java.io.Serializable;

/**
 * The credentials of the last login, kept for logging in again.
 */
public class UserSerializeBean implements Serializable {
    private String userName;
    private String password;
    private String userID;

    /**
     * Created when the class loads, so it is never null until some code assigns null; being public
     * and non-final, any caller may replace it.
     */
    public static UserSerializeBean userBean = new UserSerializeBean();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
