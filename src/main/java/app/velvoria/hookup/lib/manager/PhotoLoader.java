package app.velvoria.hookup.lib.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.PictureBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads member photos and avatars into SimpleDraweeViews. A member without a photo gets the
 * default avatar of their gender, which also shows while a photo loads and when it fails.
 */
public class PhotoLoader {
    /** The edge in pixels that avatars and small pictures are decoded to. */
    private static final int SMALL_SIZE = 200;

    /** The signed-in user's avatar: the photo of their profile, else their first picture. */
    public static void setMyAvatar(SimpleDraweeView view) {
        UserBean user = App.getSignedInUser();
        if (user == null) {
            setDefaultAvatar(view, null);
            return;
        }
        PictureBean photo = null;
        UserProfileBean profile = user.getComplete_profile_info();
        if (profile != null) {
            photo = profile.getPhoto();
            if (photo == null && profile.getPictures() != null && !profile.getPictures().isEmpty()) {
                photo = profile.getPictures().get(0);
            }
        }
        setUserAvatar(view, user.getGender(), photo);
    }

    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picture) {
        setUserAvatar(view, gender, picture, SMALL_SIZE, false, false);
    }

    /**
     * The avatar of a member, decoded to size pixels; a hidden profile shows the default avatar,
     * and blackWhite draws the photo in grey.
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picture, int size,
                                     boolean hidden, boolean blackWhite) {
        String url = picture == null ? null : (TextUtils.isEmpty(picture.getIcon()) ? picture.getPicture() : picture.getIcon());
        if (hidden || TextUtils.isEmpty(url)) {
            setDefaultAvatar(view, gender);
            return;
        }
        int placeholder = defaultAvatar(gender);
        view.getHierarchy().setPlaceholderImage(placeholder);
        view.getHierarchy().setFailureImage(placeholder);
        load(view, url, size, blackWhite);
    }

    /** The default avatar of the gender (a neutral one when the gender is unknown). */
    public static void setDefaultAvatar(SimpleDraweeView view, String gender) {
        view.setController(null);
        view.getHierarchy().setPlaceholderImage(defaultAvatar(gender));
    }

    /** A picture by its address, small, with placeholder while it loads (none if null). */
    public static void setCropPictureSmall(SimpleDraweeView view, String url, Drawable placeholder) {
        view.getHierarchy().setPlaceholderImage(placeholder);
        if (TextUtils.isEmpty(url)) {
            view.setController(null);
            return;
        }
        load(view, url, SMALL_SIZE, false);
    }

    private static void load(SimpleDraweeView view, String url, int size, boolean blackWhite) {
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (size > 0) {
            request.setResizeOptions(new ResizeOptions(size, size));
        }
        if (blackWhite) {
            request.setPostprocessor(new BasePostprocessor() {
                @Override
                public void process(Bitmap dest, Bitmap source) {
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    Paint paint = new Paint();
                    paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                    new Canvas(dest).drawBitmap(source, 0, 0, paint);
                }
            });
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .build());
    }

    private static int defaultAvatar(String gender) {
        if (!TextUtils.isEmpty(gender)) {
            MustacheManager.MustacheGender genders = MustacheManager.getInstance().getGender();
            if (genders.isMale(gender)) {
                return R.drawable.main_avartar_male;
            } else if (genders.isFemale(gender)) {
                return R.drawable.main_avartar_female;
            } else if (genders.isCouple(gender)) {
                return R.drawable.main_avartar_couple;
            }
        }
        return R.drawable.main_avartar_failed;
    }
    /** The avatar of a member by its address; the gender's default avatar while it loads or when there is none. */
    public static void setUserAvatar(SimpleDraweeView view, String gender, String url) {
        PictureBean picture = new PictureBean();
        picture.setIcon(url);
        setUserAvatar(view, gender, picture);
    }

    /** A picture by its address at its full size, with placeholder while it loads (none if null). */
    public static void setOriginPicture(SimpleDraweeView view, String url, Drawable placeholder) {
        view.getHierarchy().setPlaceholderImage(placeholder);
        if (TextUtils.isEmpty(url)) {
            view.setController(null);
            return;
        }
        load(view, url, 0, false);
    }

    /** The avatar of a member by its address; hidden shows the gender's default avatar. */
    public static void setUserAvatar(SimpleDraweeView view, String gender, String url, boolean hidden) {
        PictureBean picture = new PictureBean();
        picture.setIcon(url);
        setUserAvatar(view, gender, picture, SMALL_SIZE, hidden, false);
    }

    /** As setUserAvatar(view, gender, url, hidden); the user name names no other picture. */
    public static void setUserAvatar(SimpleDraweeView view, String gender, String url, String username, boolean hidden) {
        setUserAvatar(view, gender, url, hidden);
    }

    /** A picture of the app's own resources. */
    public static void setImage(SimpleDraweeView view, int resId) {
        view.setController(null);
        view.getHierarchy().setPlaceholderImage(resId);
    }

    /** A member's photo by its address at width x height pixels; the default avatar without one. */
    public static void setSparkUserAvatar(SimpleDraweeView view, String gender, String url, int width, int height) {
        int placeholder = defaultAvatar(gender);
        view.getHierarchy().setPlaceholderImage(placeholder);
        view.getHierarchy().setFailureImage(placeholder);
        if (TextUtils.isEmpty(url)) {
            view.setController(null);
            return;
        }
        load(view, url, Math.max(width, height), false);
    }

    /** The default avatar of the gender, for a view size pixels wide. */
    public static void setDefaultAvatar(SimpleDraweeView view, String gender, boolean hidden, boolean blackWhite, int size) {
        setDefaultAvatar(view, gender);
    }

    // Moments area.
    /** The avatar of a member; a hidden profile shows the gender's default avatar. */
    public static void setUserAvatar(SimpleDraweeView view, String gender, boolean hidden, PictureBean picture) {
        setUserAvatar(view, gender, picture, SMALL_SIZE, hidden, false);
    }

    /** The default avatar of the gender (hidden: of a hidden profile, the same one). */
    public static void setDefaultAvatar(SimpleDraweeView view, String gender, boolean hidden) {
        setDefaultAvatar(view, gender);
    }

    /** A picture of a moment at a medium size, with placeholder while it loads (none if null). */
    public static void setCropPictureMedium(SimpleDraweeView view, PictureBean picture, Drawable placeholder) {
        view.getHierarchy().setPlaceholderImage(placeholder);
        if (picture == null || TextUtils.isEmpty(picture.getPicture())) {
            view.setController(null);
            return;
        }
        load(view, picture.getPicture(), 2 * SMALL_SIZE, false);
    }

    // Let's meet (spark area).
    /** The signed-in user's avatar; blackWhite draws it in grey. */
    public static void setMyAvatar(SimpleDraweeView view, boolean blackWhite) {
        UserBean user = App.getSignedInUser();
        PictureBean photo = null;
        UserProfileBean profile = user == null ? null : user.getComplete_profile_info();
        if (profile != null) {
            photo = profile.getPhoto();
            if (photo == null && profile.getPictures() != null && !profile.getPictures().isEmpty()) {
                photo = profile.getPictures().get(0);
            }
        }
        setUserAvatar(view, user == null ? null : user.getGender(), photo, SMALL_SIZE, false, blackWhite);
    }
}
