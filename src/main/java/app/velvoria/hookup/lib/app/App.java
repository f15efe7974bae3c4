package app.velvoria.hookup.lib.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.am.utility.cache.ACache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.util.ArrayList;
import java.util.List;

import app.velvoria.hookup.lib.bean.NoticeBean;
import app.velvoria.hookup.lib.bean.message.MyNotification;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.db.UniversalDao;

/**
 * The Application: holds its instance, the signed-in user (kept in the ACache as an object, so
 * it survives a restart) and what every screen needs from the start: the image pipeline.
 */
public class App extends Application {
    /** The ACache key of the stored user. */
    public static final String KEY_USER = "current_user";
    public static boolean IS_DEBUG = false;

    private static App instance;
    private static UserBean user;
    private static Handler handler;
    /** The notifications this app has on screen (NotifyUtil.cancelNotification takes them off). */
    public static List<MyNotification> myNoticationList = new ArrayList<MyNotification>();
    /** The last unread counts from the server, which the menu badges show. */
    public NoticeBean cache_noticeBean = new NoticeBean();
    public List<String> winkMessageList = new ArrayList<String>();

    public static App getInstance() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        user = new UniversalDao(this).queryUser();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .setDownsampleEnabled(true).build(), null, false);
    }

    /** The signed-in user, or null for a guest. */
    public static UserBean getSignedInUser() {
        return user;
    }

    /** Stores the user as the signed-in one; null signs out. */
    public static void saveUser(UserBean bean) {
        user = bean;
        saveUser();
    }

    /** Writes the current user back after its fields were changed in place. */
    public static void saveUser() {
        ACache cache = ACache.get(instance);
        if (user == null) {
            cache.remove(KEY_USER);
        } else {
            cache.put(KEY_USER, user);
        }
    }

    public static void clearUser() {
        saveUser(null);
    }
}
