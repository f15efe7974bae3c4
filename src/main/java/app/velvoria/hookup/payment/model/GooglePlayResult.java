package app.velvoria.hookup.payment.model;

import app.velvoria.hookup.lib.bean.BaseBean;

/**
 * The server's answer to a reported store purchase: only its success or error is read.
 */
public class GooglePlayResult extends BaseBean {
}
