package app.velvoria.hookup.lib.app;

/**
 * Whether the lock page may show when the app comes back to the foreground; screens turn it off
 * while the system picker they opened is in front.
 */
public class LifeCycleHandler {
    public static boolean allowShowLockPage = true;
}
