/*
 * register builds one Chat per ApiServer, starting its ChatServer on the port given by the system
 * property hookup.chat_port or else the HTTP port + 1000, and keeps it in DATA so that of() finds
 * it; it then adds session endpoints that read the members in server.accounts. The partner info
 * combines the blocks kept by UserProfile, the per-member set that share_private_photos edits, and
 * ChatServer's stored conversation, where can_reply needs a gold partner who has sent a CHAT or
 * IMAGE message. Chat photos go into server.files under a random .jpg name, and photo() finds them
 * by the last segment of their address.
 */
package server;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.velvoria.hookup.lib.constant.HttpConstant;

/**
 * Part of the server replacement (see ApiServer): the chat's endpoints (the partner's profile as
 * the chat shows it, profiles by user name, private photo sharing, chat photos) and the
 * chat server itself (ChatServer), on the loopback port of the setting "hookup.chat_port", by
 * default the HTTP port + 1000.
 */
public class Chat {
    private static final Map<ApiServer, Chat> DATA = new ConcurrentHashMap<ApiServer, Chat>();

    public final ChatServer chatServer;
    private final ApiServer server;
    /** Member id: the ids of the members they share private photos with. */
    private final Map<String, Set<String>> shares = new ConcurrentHashMap<String, Set<String>>();

    private Chat(ApiServer server) throws IOException {
        this.server = server;
        int httpPort = URI.create(HttpConstant.BASE_URL).getPort();
        chatServer = new ChatServer(server, ApiServer.CHAT_HOST, Integer.getInteger("hookup.chat_port", httpPort + 1000));
    }

    public static Chat of(ApiServer server) {
        return DATA.get(server);
    }

    private static Set<String> set(Map<String, Set<String>> map, String id) {
        Set<String> set = map.get(id);
        if (set == null) {
            set = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            map.put(id, set);
        }
        return set;
    }

    /** Whether owner blocked member (the block endpoint of UserProfile keeps the blocks). */
    static boolean blocked(ApiServer server, Account owner, Account member) {
        Set<String> blocked = UserProfile.of(server).blocks.get(owner.id);
        return blocked != null && blocked.contains(member.id);
    }

    /** The member may answer the partner without gold once a gold partner wrote to them. */
    private boolean canReply(Account me, Account partner) {
        if (!partner.golden) {
            return false;
        }
        for (ChatServer.Stored msg : chatServer.conversation(me, partner)) {
            if (msg.from.equals(partner.id) && Arrays.asList("CHAT", "IMAGE").contains(msg.type)) {
                return true;
            }
        }
        return false;
    }

    private static String firstPicture(Account account) {
        return account.pictures.isEmpty() ? null : (String) account.pictures.get(0).get("picture");
    }

    static void register(final ApiServer server) {
        final Chat chat;
        try {
            chat = new Chat(server);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the chat server", e);
        }
        DATA.put(server, chat);
        server.sessionEndpoint("im_user_info", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Account partner = server.accounts.get(request.get("prof_id"));
                if (partner == null) {
                    return ApiServer.error("125", "This member has left");
                }
                Map<String, Object> info = ApiServer.ok();
                info.put("usr_id", Integer.parseInt(partner.id));
                info.put("username", partner.username);
                info.put("gender", partner.fields.get("gender"));
                info.put("age", partner.fields.get("age"));
                info.put("country", partner.fields.get("r_country_name"));
                info.put("city", partner.fields.get("r_city"));
                Map<String, Object> picture = new LinkedHashMap<String, Object>();
                picture.put("picture", firstPicture(partner));
                info.put("picture", picture);
                info.put("isOpenProfile", "1");
                info.put("block_by_me", blocked(server, request.account, partner) ? "1" : "0");
                info.put("hide_by_me", "0");
                info.put("hide_from_me", "0");
                info.put("isGuest", partner.golden ? "0" : "1");
                info.put("online", chat.chatServer.isOnline(partner) ? "1" : "0");
                info.put("can_reply", chat.canReply(request.account, partner) ? 1 : 0);
                info.put("user_can_access_my_private_ablum", set(chat.shares, request.account.id).contains(partner.id) ? 1 : 0);
                return info;
            }
        });
        server.sessionEndpoint("users_profile", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                for (String name : request.get("usernames").split(",")) {
                    Account account = server.findAccount(name.trim());
                    if (account != null) {
                        Map<String, Object> item = new LinkedHashMap<String, Object>();
                        item.put("usr_id", account.id);
                        item.put("username", account.username);
                        item.put("gender", account.fields.get("gender"));
                        item.put("isGuest", account.golden ? "0" : "1");
                        item.put("income_verify", "0");
                        item.put("photo_verify", "0");
                        item.put("is_favorite", 0);
                        data.add(item);
                    }
                }
                Map<String, Object> answer = ApiServer.ok();
                answer.put("data", data);
                return answer;
            }
        });
        server.sessionEndpoint("user_profile_by_name", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Account account = server.findAccount(request.get("username"));
                if (account == null) {
                    return ApiServer.error("125", "This profile has been deleted");
                }
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("usr_id", account.id);
                item.put("username", account.username);
                item.put("gender", account.fields.get("gender"));
                Map<String, Object> answer = ApiServer.ok();
                answer.put("account", item);
                return answer;
            }
        });
        server.sessionEndpoint("share_private_photos", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                if ("share".equals(request.get("action"))) {
                    set(chat.shares, request.account.id).add(request.get("prof_id"));
                } else {
                    set(chat.shares, request.account.id).remove(request.get("prof_id"));
                }
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("change_profile_privacy", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                request.account.fields.putAll(request.params);
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("reminder_of_delete_wink", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("upload_chat_photo", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                byte[] file = request.file("file");
                if (file == null) {
                    return ApiServer.error("400", "No photo");
                }
                Map<String, Object> picture = new LinkedHashMap<String, Object>();
                picture.put("picture", server.putFile(UUID.randomUUID() + ".jpg", file));
                Map<String, Object> answer = ApiServer.ok();
                answer.put("picture", picture);
                return answer;
            }
        });
    }

    /** The bytes of an uploaded chat photo, by its address. */
    public byte[] photo(String url) {
        return server.files.get(url.substring(url.lastIndexOf('/') + 1));
    }
}
