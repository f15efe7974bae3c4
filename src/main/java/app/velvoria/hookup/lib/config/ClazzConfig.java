/*
 * Simple class names, with no package, for three implementations that are looked up at runtime.
 */
package app.velvoria.hookup.lib.config;

/**
 * 配置反射用到的类名
 */
public interface ClazzConfig {
    String CLAZZ_MESSAGE_MANAGER = "MessageManagerImp";
    String CLAZZ_GOOGLE_PLAY_SERVICE="GooglePlayServiceImpl";
    String CLAZZ_ACTIVITY_ADAPTER="ActivityAdapter";
}
