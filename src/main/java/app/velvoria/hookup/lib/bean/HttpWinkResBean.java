package app.velvoria.hookup.lib.bean;

/**
 * An answer that the app asks for but reads nothing of.
 */
public class HttpWinkResBean extends BaseBean {
}
