/*
 * Keeps one shared object, created when the class loads and handed out by getInstance, whose id,
 * token, email and avatar are read and written through plain getters and setters.
 */
package app.velvoria.hookup.lib.bean.facebook;

import java.io.Serializable;

/**
 * The result of a Facebook sign-in. Facebook sign-in is not joined to the app, so it stays empty.
 */
public class FacebookBean implements Serializable {
    private String facebook_id;
    private String facebook_token;
    private String email;
    private String avator;

    /**
     * Created eagerly and never reassigned, so every getInstance caller sees the same fields and a
     * write by one is seen by all. Fields stay null until a setter runs.
     */
    private static FacebookBean instance = new FacebookBean();

    public static FacebookBean getInstance() {
        return instance;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getFacebook_token() {
        return facebook_token;
    }

    public void setFacebook_token(String facebook_token) {
        this.facebook_token = facebook_token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }
}
