package app.velvoria.hookup.lib.bean.profile;

import java.io.Serializable;

/**
 * The verification part of a profile (verify_status): photo_verify is "1" once the member's photo
 * was verified against a selfie.
 */
public class VerifyStatus implements Serializable {
    private String photo_verify;

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
    }
}
