package com.facebook.login;

/**
 * Stand-in for the Facebook sign-in SDK, a sign-in service that is not rebuilt: nobody is ever
 * signed in with Facebook here, so logging out has nothing to end.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
