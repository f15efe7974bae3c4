package app.velvoria.hookup.lib.bean.profile;

import app.velvoria.hookup.lib.bean.BaseBean;

/**
 * An answer that the app asks for but reads nothing of.
 */
public class ProfileCommentPostResultBean extends BaseBean {
}
