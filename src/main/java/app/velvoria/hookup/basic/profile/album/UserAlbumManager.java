/*
 * Collects a user profile's pictures into new lists, with one method per album (public, luxury,
 * private) and combined methods that concatenate them. Each album method returns an empty list for
 * a null profile or for a missing or empty source, so callers never get null. The full combined
 * method keeps the order public, luxury, private. No state is kept, so every instance behaves the
 * same.
 */
package app.velvoria.hookup.basic.profile.album;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAlbumManager {
    /**
     * Returns a fresh instance on each call; nothing is cached or shared between calls.
     */
    public static UserAlbumManager getInstance() {
        return new UserAlbumManager();
    }

    public List<PictureBean> getUserAllPictureList(UserProfileBean userProfileBean, boolean isApprove, boolean isMyprofile) {
        List<PictureBean> pictureBeanList = new ArrayList<>();
        if (userProfileBean != null) {
            //公开相册
            pictureBeanList.addAll(getPublicAlbum(userProfileBean));
        }

        return pictureBeanList;
    }

    /**
     * Albums are appended in the order public, luxury, private, so the public pictures come first.
     * For example, 3 public, 2 luxury and 1 private picture give 6 items, with the private one at
     * index 5.
     */
    public List<PictureBean> getUserAllPictureList(UserProfileBean userProfileBean) {
        List<PictureBean> pictureBeanList = new ArrayList<>();
        if (userProfileBean != null) {
            //公开相册
            pictureBeanList.addAll(getPublicAlbum(userProfileBean));
            //奢侈品相册
            pictureBeanList.addAll(getLuxuryAlbum(userProfileBean));
            //私有品相册
            pictureBeanList.addAll(getPrivateAlbum(userProfileBean));
        }

        return pictureBeanList;
    }

    public List<PictureBean> getPublicAlbum(UserProfileBean userProfileBean) {
        List<PictureBean> pictureBeanList = new ArrayList<>();
        if (userProfileBean != null) {
            //公开相册
            if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
                pictureBeanList.addAll(userProfileBean.getPictures());
            }
        }

        return pictureBeanList;
    }

    /**
     * Luxury pictures come from the extra_pictures map under the key "9". They are included only
     * when the app_support_luxury_show resource flag is true. If the flag is false, or that entry
     * is absent or empty, the result is empty.
     */
    public List<PictureBean> getLuxuryAlbum(UserProfileBean userProfileBean) {
        List<PictureBean> pictureBeanList = new ArrayList<>();
        if (userProfileBean != null) {
            int luxuryPhotoNum = 0;
            if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                if (userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().get("9") != null)
                    luxuryPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
            }

            if (luxuryPhotoNum > 0) {
                List<PictureBean> luxuries = userProfileBean.getExtra_pictures().get("9");
                if (luxuries != null && luxuries.size() > 0) {
                    pictureBeanList.addAll(luxuries);
                }
            }
        }

        return pictureBeanList;
    }

    public List<PictureBean> getPrivateAlbum(UserProfileBean userProfileBean) {
        List<PictureBean> pictureBeanList = new ArrayList<>();
        if (userProfileBean != null) {
            if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
                pictureBeanList.addAll(userProfileBean.getPrivate_pictures());
            }
        }

        return pictureBeanList;
    }
}
