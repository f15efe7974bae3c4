package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server replacement (see ApiServer): the settings of a member. It keeps, by account
 * id, whom each member has blocked and whether message notices are on, and changes the email,
 * password and username, disables (login answers 107 until enable_account) or deletes (gone
 * for good) an account, ends a session, and serves the legal pages as plain web pages.
 */
public class Settings {
    private static final Map<ApiServer, Settings> DATA = new ConcurrentHashMap<ApiServer, Settings>();
    private static final int PAGE_SIZE = 20;

    /** Ids of the members each account has blocked, in the order of blocking. */
    public final Map<String, Set<String>> blocked = new ConcurrentHashMap<String, Set<String>>();

    public static Settings of(ApiServer server) {
        return DATA.get(server);
    }

    public synchronized Set<String> blockedBy(Account account) {
        Set<String> ids = blocked.get(account.id);
        if (ids == null) {
            ids = Collections.synchronizedSet(new LinkedHashSet<String>());
            blocked.put(account.id, ids);
        }
        return ids;
    }

    static void register(final ApiServer server) {
        final Settings data = new Settings();
        DATA.put(server, data);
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
        server.sessionEndpoint("block", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                String profId = request.get("usr_id");
                if (!server.accounts.containsKey(profId)) {
                    return ApiServer.error("125", "This profile has been deleted");
                }
                String action = request.get("action");
                if ("block".equals(action)) {
                    data.blockedBy(request.account).add(profId);
                } else if ("un_block".equals(action)) {
                    data.blockedBy(request.account).remove(profId);
                } else {
                    return ApiServer.error("102", "Unknown action");
                }
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("block_list", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                int page = Math.max(1, Account.toInt(request.get("page_num")));
                List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
                List<String> ids;
                synchronized (data) {
                    ids = new ArrayList<String>(data.blockedBy(request.account));
                }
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
