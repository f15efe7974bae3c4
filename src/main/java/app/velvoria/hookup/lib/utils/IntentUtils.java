package app.velvoria.hookup.lib.utils;

import android.content.Context;
import android.os.Bundle;

import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;

/**
 * Opens the common pages of a member.
 */
public class IntentUtils {

    /** The profile page of the member (page "UserProfile", the member under "user_profile"). */
    public static void toUserProfile(Context context, UserProfileItemBean user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", user);
        ActivityUtils.getInstance().openPage(context, "UserProfile", bundle);
    }

    /** The profile page opened from a moment (fromMoments: "profile_from" is "Moments"). */
    public static void toUserProfile(Context context, UserProfileItemBean user, boolean fromMoments) {
        toUserProfile(context, user, fromMoments, 0);
    }

    public static void toUserProfile(Context context, UserProfileItemBean user, boolean fromMoments, int flags) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", user);
        if (fromMoments) {
            bundle.putString("profile_from", "Moments");
        }
        ActivityUtils.getInstance().openPage(context, "UserProfile", bundle, flags);
    }

    // Browse area.
    /** The chat with the member (page "Chat", the member under "messageUserProfile"). */
    public static void toChat(Context context, UserProfileItemBean user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageUserProfile", user);
        ActivityUtils.getInstance().openPage(context, "Chat", bundle);
    }
}
