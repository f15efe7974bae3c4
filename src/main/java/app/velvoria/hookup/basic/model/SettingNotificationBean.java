/*
 * A bean extending BaseBean that carries the message-notification switch as a raw string, set and
 * read unchanged through its accessor pair.
 */
package app.velvoria.hookup.basic.model;

import app.velvoria.hookup.lib.bean.BaseBean;

/**
 * Whether message notifications are on ("1") or off.
 */
public class SettingNotificationBean extends BaseBean {
    private String message_notice_on;

    public String getMessage_notice_on() {
        return message_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }
}
