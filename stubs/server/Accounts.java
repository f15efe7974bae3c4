package server;

import java.util.Map;

/**
 * Part of the server replacement (see ApiServer): registration and sign-in.
 */
class Accounts {

    static void register(final ApiServer server) {
        server.endpoint("register", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                String username = request.get("username");
                String email = request.get("email");
                String password = request.get("password");
                if (username.isEmpty() || password.length() < 6 || password.length() > 30) {
                    return ApiServer.error("102", "A username and a password of 6 to 30 characters are required");
                }
                synchronized (server) {
                    if (server.findAccount(username) != null) {
                        return ApiServer.error("103", "This username is already taken");
                    }
                    if (!email.isEmpty() && server.findAccount(email) != null) {
                        return ApiServer.error("104", "This email is already registered");
                    }
                    Account account = server.newAccount();
                    account.username = username;
                    account.email = email;
                    account.password = password;
                    for (Map.Entry<String, String> field : request.params.entrySet()) {
                        account.fields.put(field.getKey(), request.get(field.getKey()));
                    }
                    server.accounts.put(account.id, account);
                    return server.signIn(account);
                }
            }
        });
        server.endpoint("login", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Account account = server.findAccount(request.get("username"));
                if (account == null || !account.password.equals(request.params.get("password"))) {
                    return ApiServer.error("101", "Incorrect username or password");
                }
                if (account.disabled) {
                    return ApiServer.error("107", "This account has been deactivated");
                }
                return server.signIn(account);
            }
        });
    }
}
