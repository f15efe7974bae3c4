package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (see ApiServer): the settings of a member. It keeps whether
 * message notices are on, lists the members one has blocked (UserProfile keeps the blocks),
 * changes the email, password and username, disables (login answers 107 until enable_account)
 * or deletes (gone for good) an account, ends a session, and serves the legal pages as plain
 * web pages.
 */
public class Settings {
    private static final int PAGE_SIZE = 20;

    static void register(final ApiServer server) {
        server.page("service_agreement", "<html><body><h1>Service agreement</h1>"
                + "<p>Be kind, be honest and be of age. Members who harass others are removed.</p></body></html>");
        server.page("privacy_policy", "<html><body><h1>Privacy policy</h1>"
                + "<p>We keep what you put in your profile to show it to other members, and nothing else.</p></body></html>");

        server.sessionEndpoint("notification_setting", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Account account = request.account;
                if ("1".equals(request.get("update"))) {
                    String on = request.get("message_notice_on");
                    if (!"0".equals(on) && !"1".equals(on)) {
                        return ApiServer.error("110", "Unknown notice setting");
                    }
                    account.fields.put("message_notice_on", on);
                }
                Map<String, Object> answer = ApiServer.ok();
                String on = account.fields.get("message_notice_on");
                answer.put("message_notice_on", on == null ? "1" : on);
                return answer;
            }
        });
        server.sessionEndpoint("reset_email", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                String email = request.get("email");
                if (!request.account.password.equals(request.params.get("original_password"))) {
                    return ApiServer.error("101", "The password is not correct");
                }
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return ApiServer.error("111", "This is not an email address");
                }
                synchronized (server) {
                    Account other = server.findAccount(email);
                    if (other != null && other != request.account) {
                        return ApiServer.error("104", "This email is already registered");
                    }
                    request.account.email = email;
                }
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("reset_password", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                String password = request.params.get("password");
                if (!request.account.password.equals(request.params.get("original_password"))) {
                    return ApiServer.error("101", "The password is not correct");
                }
                if (password == null || password.length() < 6 || password.length() > 30) {
                    return ApiServer.error("102", "The password must have 6 to 30 characters");
                }
                if (!password.equals(request.params.get("password_repeat"))) {
                    return ApiServer.error("102", "The two passwords are not the same");
                }
                request.account.password = password;
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("change_username", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                String username = request.get("new_username");
                if (!request.account.password.equals(request.params.get("password"))) {
                    return ApiServer.error("101", "The password is not correct");
                }
                if (username.isEmpty()) {
                    return ApiServer.error("102", "A username is required");
                }
                synchronized (server) {
                    Account other = server.findAccount(username);
                    if (other != null && other != request.account) {
                        return ApiServer.error("103", "This username is already taken");
                    }
                    request.account.username = username;
                }
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("block_list", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                int page = Math.max(1, Account.toInt(request.get("page_num")));
                List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
                // Blocks are kept with the other member's profile (UserProfile), in the order of
                // the members' ids here.
                List<String> ids = new ArrayList<String>(UserProfile.set(UserProfile.of(server).blocks, request.account.id));
                Collections.sort(ids, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return Account.toInt(a) - Account.toInt(b);
                    }
                });
                for (String id : ids) {
                    Account member = server.accounts.get(id);
                    if (member != null) {
                        members.add(item(member));
                    }
                }
                int from = Math.min(members.size(), (page - 1) * PAGE_SIZE);
                Map<String, Object> answer = ApiServer.ok();
                answer.put("res", members.subList(from, Math.min(members.size(), from + PAGE_SIZE)));
                return answer;
            }
        });
        server.sessionEndpoint("disable_account", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Account account = request.account;
                if (!account.password.equals(request.params.get("password"))) {
                    return ApiServer.error("101", "The password is not correct");
                }
                synchronized (server) {
                    if ("1".equals(request.get("delete"))) {
                        server.accounts.remove(account.id);
                        server.post("account_deleted", account, request.get("leaving_code") + "|"
                                + request.get("leaving_reason") + "|" + request.get("comment"));
                    } else {
                        account.disabled = true;
                    }
                    server.sessions.values().removeAll(Collections.singleton(account));
                }
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("logout", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                server.sessions.remove(request.session);
                return ApiServer.ok();
            }
        });
    }

    /** A member as lists show it. */
    private static Map<String, Object> item(Account member) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("usr_id", member.id);
        item.put("username", member.username);
        item.put("gender", member.fields.get("gender"));
        if (!member.pictures.isEmpty()) {
            Map<String, Object> picture = new LinkedHashMap<String, Object>();
            picture.put("picture", member.pictures.get(0).get("picture"));
            item.put("picture", picture);
        }
        return item;
    }
}
