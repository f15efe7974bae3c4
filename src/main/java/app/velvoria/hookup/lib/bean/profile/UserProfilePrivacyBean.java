package app.velvoria.hookup.lib.bean.profile;

import java.io.Serializable;

/** The privacy part of a profile: "1" when the profile is open, or its photos hidden. */
public class UserProfilePrivacyBean implements Serializable {
    private String isOpenProfile;
    private String isPhotoHidden;

    public String getIsOpenProfile() {
        return isOpenProfile;
    }

    public void setIsOpenProfile(String isOpenProfile) {
        this.isOpenProfile = isOpenProfile;
    }

    public String getIsPhotoHidden() {
        return isPhotoHidden;
    }

    public void setIsPhotoHidden(String isPhotoHidden) {
        this.isPhotoHidden = isPhotoHidden;
    }
}
