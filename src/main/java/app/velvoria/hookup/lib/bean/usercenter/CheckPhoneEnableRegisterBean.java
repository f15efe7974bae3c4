package app.velvoria.hookup.lib.bean.usercenter;

import app.velvoria.hookup.lib.bean.BaseBean;

/**
 * An answer that the app asks for but reads nothing of.
 */
public class CheckPhoneEnableRegisterBean extends BaseBean {
}
