package app.velvoria.hookup.message.manager;

import app.velvoria.hookup.message.im.IMManager;

/**
 * The message module's entry that lib reaches by reflection (ClazzConfig.CLAZZ_MESSAGE_MANAGER):
 * RestClient.login(StartServiceType) logs in to the chat server through it, Utils.logout out.
 */
public class MessageManagerImp {
    public static void login() {
        IMManager.getInstance().login();
    }

    public static void logout() {
        IMManager.getInstance().logout();
    }
}
