package app.velvoria.hookup.lib.service;

/**
 * How RestClient.login(String) is asked to start the session: LOGIN right after an HTTP login or
 * registration, RESTART when a stored session has to be logged in again.
 */
public class StartServiceType {
    public enum TYPE {
        LOGIN, RESTART
    }
}
