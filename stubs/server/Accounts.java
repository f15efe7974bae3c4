/*
 * Each endpoint checks its input in a fixed order and answers either an error code with a message
 * or a signed-in account. register holds the server lock while it checks the username and email
 * and stores the new account, so those checks and the insert happen under one lock.
 */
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
                if (username.isEmpty()) {
                    return ApiServer.error("102", "A username is required");
                }
                if (password.length() < 6 || password.length() > 30) {
                    return ApiServer.error("102", "The password must have 6 to 30 characters");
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
                    account.keepPlace();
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
        server.endpoint("enable_account", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Account account = server.findAccount(request.get("username"));
                if (account == null || !account.password.equals(request.params.get("password"))) {
                    return ApiServer.error("101", "Incorrect username or password");
                }
                account.disabled = false;
                return server.signIn(account);
            }
        });
        server.endpoint("check_account", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                if (!request.get("username").isEmpty() && server.findAccount(request.get("username")) != null) {
                    return ApiServer.error("103", "This username is already taken");
                }
                if (!request.get("email").isEmpty() && server.findAccount(request.get("email")) != null) {
                    return ApiServer.error("104", "This email is already registered");
                }
                return ApiServer.ok();
            }
        });
        server.endpoint("forgot_password", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Account account = server.findAccount(request.get("email"));
                if (account == null) {
                    return ApiServer.error("105", "No member has this username or email");
                }
                server.post("password_reset", account, account.email);
                return ApiServer.ok();
            }
        });
        server.anySessionEndpoint("feedback", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                if (request.get("content").isEmpty()) {
                    return ApiServer.error("106", "Please write your feedback");
                }
                if (request.account == null && request.get("email").isEmpty()) {
                    return ApiServer.error("106", "Please give your email");
                }
                server.post("feedback", request.account, request.get("email") + "\n" + request.get("content"));
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("upload_photo_from_url", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                if (request.get("url").isEmpty()) {
                    return ApiServer.error("108", "No photo address");
                }
                Map<String, Object> picture = request.account.addPicture(request.get("url"));
                Map<String, Object> answer = ApiServer.ok();
                answer.put("picture", java.util.Collections.singletonList(picture));
                return answer;
            }
        });
    }
}
