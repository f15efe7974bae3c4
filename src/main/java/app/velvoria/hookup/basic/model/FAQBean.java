package app.velvoria.hookup.basic.model;

import app.velvoria.hookup.lib.bean.BaseBean;

/**
 * An answer that the app asks for but reads nothing of.
 */
public class FAQBean extends BaseBean {
}
