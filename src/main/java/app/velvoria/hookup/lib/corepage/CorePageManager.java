/*
 * Keeps a fixed table from short page names to fully qualified class names, filled once in the
 * private constructor, and loads the named class only when asked. The three public lookups all go
 * through the same private find, so they share one table and differ only in what the caller
 * expects back. Callers reach the single instance through getInstance, which builds it lazily.
 */
package app.velvoria.hookup.lib.corepage;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the page names that the code opens (activity pages, fragment pages and the classes
 * that lib code reaches by reflection) to their classes. A name without a class gives null.
 */
public class CorePageManager {
    private static CorePageManager instance;
    /**
     * Values are class names as strings, not Class objects, so building the table loads none of
     * these classes.
     */
    private final Map<String, String> pages = new HashMap<String, String>();

    /**
     * Adding a page means adding one put here; a repeated key would replace the earlier class
     * name, since HashMap keeps the last put.
     */
    private CorePageManager() {
        pages.put("StartPage", "app.velvoria.hookup.basic.splash.activity.StartPageActivity");
        pages.put("Login", "app.velvoria.hookup.basic.sign.activity.LoginActivity");
        pages.put("Register", "app.velvoria.hookup.basic.sign.activity.RegisterActivity");
        pages.put("Feedback", "app.velvoria.hookup.basic.user.activity.FeedbackActivity");
        pages.put("ForgotPsw", "app.velvoria.hookup.basic.user.activity.ForgotPasswordActivity");
        pages.put("Main", "app.velvoria.hookup.basic.main.activity.MainActivity");
        pages.put("FeaturedContent", "app.velvoria.hookup.basic.main.activity.FeaturedContentActivity");
        pages.put("UserSuspended", "app.velvoria.hookup.basic.main.fragment.UserSuspendedFragment");
        // Let's meet (spark area)
        pages.put("LetsMeet", "app.velvoria.hookup.spark.fragment.SparkFragment");
        pages.put("LetsmeetMatch", "app.velvoria.hookup.spark.activity.MatchActivity");
        // settings
        pages.put("Settings", "app.velvoria.hookup.basic.settings.activity.SettingsActivity");
        pages.put("Chat", "app.velvoria.hookup.message.singlechat.activity.ChatActivity");
        pages.put("Message", "app.velvoria.hookup.message.singlechat.fragment.ConversationFragment");
        // Not a screen: entries such as this one, GooglePlayServiceImpl and ActivityAdapter are
        // here so that getClazzByName can return them for reflection.
        pages.put("MessageManagerImp", "app.velvoria.hookup.message.manager.MessageManagerImp");
        // userprofile
        pages.put("UserProfile", "app.velvoria.hookup.basic.profile.activity.UserProfileActivity");
        // Browse area.
        pages.put("Browse", "app.velvoria.hookup.browse.fragment.BrowseFragment");
        pages.put("BrowseFilter", "app.velvoria.hookup.browse.activity.FilterActivity");
        pages.put("Upgrade", "app.velvoria.hookup.payment.activity.UpgradeActivity");
        pages.put("GooglePlayServiceImpl", "app.velvoria.hookup.payment.service.GooglePlayServiceImpl");
        // Moments.
        pages.put("Moments", "app.velvoria.hookup.moments.fragment.MomentsFragment");
        pages.put("MomentDetails", "app.velvoria.hookup.moments.activity.DetailActivity");
        pages.put("MomentsActivity", "app.velvoria.hookup.moments.activity.MomentsActivity");
        pages.put("Notification", "app.velvoria.hookup.moments.activity.NotificationActivity");
        pages.put("ActivityAdapter", "app.velvoria.hookup.moments.adapter.ActivityAdapter");
        pages.put("MyProfile", "app.velvoria.hookup.basic.profile.fragment.MyProfileFragment");
        pages.put("MyProfileActivity", "app.velvoria.hookup.basic.profile.activity.MyProfileActivity");
    }

    /**
     * The synchronized keyword makes the null check and the creation one step, so two threads
     * can't each build a separate table.
     */
    public static synchronized CorePageManager getInstance() {
        if (instance == null) {
            instance = new CorePageManager();
        }
        return instance;
    }

    /** The activity class of an activity page name. */
    public Class<?> getPageByName(String name) {
        return find(name);
    }

    /** A class reached by reflection (ClazzConfig names). */
    public Class<?> getClazzByName(String name) {
        return find(name);
    }

    /** The fragment class of a fragment page name (FragmentPageConfig names). */
    public Class<?> getFragmentByName(String name) {
        return find(name);
    }

    private Class<?> find(String name) {
        // A null name and an unknown name end the same way: find("Unknown") returns null without
        // trying to load anything.
        String className = name == null ? null : pages.get(name);
        if (className == null) {
            return null;
        }
        try {
            // Class.forName also initialises the class, running its static initialisers on first
            // use; a listed name whose class can't be found gives null instead of an exception.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
