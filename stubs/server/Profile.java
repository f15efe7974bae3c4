package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server replacement (see ApiServer): the signed-in member's own profile. It keeps,
 * by account id, the profile fields (in Account.fields, as update_profile sends them), the public
 * photos (Account.pictures, in their order, with caption and approval state), the private and the
 * denied photos (their files served by ApiServer.putFile), and the partner
 * invitations: each member's code, the pending requests and who is bound with whom.
 */
public class Profile {
    private static final Map<ApiServer, Profile> DATA = new ConcurrentHashMap<ApiServer, Profile>();

    public final Map<String, List<Map<String, Object>>> privatePictures = new ConcurrentHashMap<String, List<Map<String, Object>>>();
    /** Photos the review refused; the member sees them marked until deleted. */
    public final Map<String, List<Map<String, Object>>> deniedPictures = new ConcurrentHashMap<String, List<Map<String, Object>>>();
    /** Pending bind requests: receiver id to sender id, and sender id to receiver id. */
    public final Map<String, String> requestTo = new ConcurrentHashMap<String, String>();
    /** Who each member is bound with. */
    public final Map<String, String> partner = new ConcurrentHashMap<String, String>();
    private final ApiServer server;
    private int nextPhoto = 1;

    private Profile(ApiServer server) {
        this.server = server;
    }

    public static Profile of(ApiServer server) {
        return DATA.get(server);
    }

    static void register(final ApiServer server) {
        final Profile data = new Profile(server);
        DATA.put(server, data);
        server.sessionEndpoint("update_profile", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Account me = request.account;
                if (request.params.containsKey("about") && request.get("about").length() > 2000) {
                    return ApiServer.error("110", "\"About me\" is too long");
                }
                synchronized (me) {
                    for (Map.Entry<String, String> field : request.params.entrySet()) {
                        me.fields.put(field.getKey(), field.getValue());
                    }
                    me.keepPlace();
                }
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("can_upload_photo", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                boolean isPrivate = "1".equals(request.get("album_type"));
                int count = isPrivate ? data.list(data.privatePictures, request.account.id).size() : request.account.pictures.size();
                Map<String, Object> answer = ApiServer.ok();
                answer.put("result", count < 12 ? "1" : "0");
                return answer;
            }
        });
        server.sessionEndpoint("delete_photo", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                List<Map<String, Object>> album = "1".equals(request.get("private"))
                        ? data.list(data.privatePictures, request.account.id) : request.account.pictures;
                return remove(album, request.get("item_id")) == null ? ApiServer.error("109", "No such photo") : ApiServer.ok();
            }
        });
        server.sessionEndpoint("delete_deleted_photo", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                return remove(data.list(data.deniedPictures, request.account.id), request.get("item_id")) == null
                        ? ApiServer.error("109", "No such photo") : ApiServer.ok();
            }
        });
        server.sessionEndpoint("set_album_order", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                String[] order = new Gson().fromJson(request.get("order").isEmpty() ? "[]" : request.get("order"), String[].class);
                List<Map<String, Object>> album = request.account.pictures;
                synchronized (album) {
                    List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>();
                    for (String id : order) {
                        Map<String, Object> picture = find(album, id);
                        if (picture == null) {
                            return ApiServer.error("109", "No such photo");
                        }
                        sorted.add(picture);
                    }
                    album.removeAll(sorted);
                    sorted.addAll(album);
                    album.clear();
                    album.addAll(sorted);
                }
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("set_photo_order", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Map<String, Object> picture = find(request.account.pictures, request.get("from_id"));
                if (picture == null) {
                    return ApiServer.error("109", "No such photo");
                }
                // the old main photo takes the chosen one's place, as the app shows it
                Collections.swap(request.account.pictures, 0, request.account.pictures.indexOf(picture));
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("update_picture_desc", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Map<String, Object> picture = find(request.account.pictures, request.get("photo_id"));
                if (picture == null) {
                    picture = find(data.list(data.privatePictures, request.account.id), request.get("photo_id"));
                }
                if (picture == null) {
                    return ApiServer.error("109", "No such photo");
                }
                picture.put("desc", request.get("desc"));
                // a new caption waits for the review
                picture.put("active", 0);
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("move_photo", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                boolean toPrivate = "to_extra".equals(request.get("action"));
                List<Map<String, Object>> privateAlbum = data.list(data.privatePictures, request.account.id);
                List<Map<String, Object>> from = toPrivate ? request.account.pictures : privateAlbum;
                List<Map<String, Object>> to = toPrivate ? privateAlbum : request.account.pictures;
                if (to.size() >= 12) {
                    return ApiServer.error("111", "The album is full");
                }
                Map<String, Object> picture = remove(from, request.get("item_id"));
                if (picture == null) {
                    return ApiServer.error("109", "No such photo");
                }
                picture.put("isPrivate", toPrivate ? "1" : "0");
                to.add(picture);
                return ApiServer.ok();
            }
        });
        registerInvitations(server, data);
    }

    private static void registerInvitations(final ApiServer server, final Profile data) {
        server.sessionEndpoint("invitation_my_code", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Map<String, Object> answer = ApiServer.ok();
                answer.put("res", code(request.account));
                return answer;
            }
        });
        server.sessionEndpoint("invitation_send_bind_request", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    Account me = request.account;
                    Account to = null;
                    for (Account account : server.accounts.values()) {
                        if (code(account).equalsIgnoreCase(request.get("invitation_code"))) {
                            to = account;
                        }
                    }
                    if (to == null) {
                        return ApiServer.error("130", "This invitation code is not valid");
                    }
                    if (to == me) {
                        return ApiServer.error("131", "That is your own code");
                    }
                    if (data.partner.containsKey(me.id) || data.partner.containsKey(to.id)) {
                        return ApiServer.error("132", "Already bound with a partner");
                    }
                    data.requestTo.put(me.id, to.id);
                    return ApiServer.ok();
                }
            }
        });
        server.sessionEndpoint("invitation_cancel_bind_request", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                data.requestTo.remove(request.account.id);
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("invitation_notice", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                List<Map<String, Object>> senders = new ArrayList<Map<String, Object>>();
                for (Map.Entry<String, String> pending : data.requestTo.entrySet()) {
                    Account sender = server.accounts.get(pending.getKey());
                    if (pending.getValue().equals(request.account.id) && sender != null) {
                        senders.add(data.shortUser(sender));
                    }
                }
                Map<String, Object> res = new LinkedHashMap<String, Object>();
                res.put("request", senders);
                Map<String, Object> answer = ApiServer.ok();
                answer.put("res", res);
                return answer;
            }
        });
        server.sessionEndpoint("invitation_accept_bind_request", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    String sender = request.get("sender_id");
                    if (!request.account.id.equals(data.requestTo.get(sender))) {
                        return ApiServer.error("133", "This request was cancelled");
                    }
                    data.requestTo.remove(sender);
                    data.partner.put(sender, request.account.id);
                    data.partner.put(request.account.id, sender);
                    return ApiServer.ok();
                }
            }
        });
        server.sessionEndpoint("invitation_reject_bind_request", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                String sender = request.get("sender_id");
                if (!request.account.id.equals(data.requestTo.get(sender))) {
                    return ApiServer.error("133", "This request was cancelled");
                }
                data.requestTo.remove(sender);
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("invitation_unbind", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    Account me = request.account;
                    if (!request.get("password").equals(me.password)) {
                        return ApiServer.error("105", "The password is not correct");
                    }
                    String other = data.partner.get(me.id);
                    if (other == null || !other.equals(request.get("about_id"))) {
                        return ApiServer.error("134", "Not bound with this member");
                    }
                    data.partner.remove(me.id);
                    data.partner.remove(other);
                    return ApiServer.ok();
                }
            }
        });
    }

    /** A member's invitation code. */
    public static String code(Account account) {
        return "VV" + account.id;
    }

    /** Adds the member's own parts to the profile that user_profile answers (see MainScreen). */
    public static void complete(ApiServer server, Account account, Map<String, Object> profile) {
        Profile data = of(server);
        Map<String, String> f = account.fields;
        Map<String, Object> about = new LinkedHashMap<String, Object>();
        about.put("match_gender", f.get("match_gender"));
        about.put("match_age_min", f.get("match_age_min"));
        about.put("match_age_max", f.get("match_age_max"));
        about.put("about_me", f.get("about"));
        profile.put("about", about);
        Map<String, Object> basics = new LinkedHashMap<String, Object>();
        basics.put("ethnicity", f.get("ethnicity"));
        basics.put("height", f.get("height"));
        Map<String, Object> personal = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"language", "religion", "education", "occupation"}) {
            personal.put(key, f.get(key));
        }
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("basics", basics);
        detail.put("personalinfo", personal);
        profile.put("detail", detail);
        Map<String, Object> accountPart = new LinkedHashMap<String, Object>();
        accountPart.put("usr_id", account.id);
        accountPart.put("gender", f.get("gender"));
        accountPart.put("city", f.get("r_city"));
        profile.put("account", accountPart);
        Map<String, Object> verify = new LinkedHashMap<String, Object>();
        verify.put("photo_verify", "1".equals(f.get("photo_verify")) ? "1" : "0");
        profile.put("verify_status", verify);
        profile.put("private_pictures", data.list(data.privatePictures, account.id));
        profile.put("deleted_pictures", data.list(data.deniedPictures, account.id));
        @SuppressWarnings("unchecked")
        Map<String, Object> status = (Map<String, Object>) profile.get("status");
        String other = data.partner.get(account.id);
        Account partner = other == null ? null : server.accounts.get(other);
        status.put("usr_current_relationship", partner != null ? 2 : data.requestTo.containsKey(account.id) ? 1 : 0);
        if (partner != null) {
            status.put("bind_with_user", data.shortUser(partner));
        }
    }

    /** A member as a bind request or a partner shows it: id, name, gender, main photo. */
    Map<String, Object> shortUser(Account account) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("usr_id", account.id);
        user.put("username", account.username);
        user.put("gender", account.fields.get("gender"));
        // an empty picture for a member without photos: the app reads its icon
        user.put("picture", account.pictures.isEmpty() ? new LinkedHashMap<String, Object>() : account.pictures.get(0));
        return user;
    }

    /** A stored photo file and the picture entry that serves it (approved at once: nobody reviews here). */
    public synchronized Map<String, Object> newPicture(byte[] file) {
        String id = "p" + (nextPhoto++);
        String url = server.putFile(id + ".jpg", file);
        Map<String, Object> picture = new LinkedHashMap<String, Object>();
        picture.put("item_id", id);
        picture.put("picture", url);
        picture.put("icon", url);
        picture.put("active", 1);
        return picture;
    }

    public List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> lists, String id) {
        List<Map<String, Object>> list = lists.get(id);
        if (list == null) {
            list = new LinkedList<Map<String, Object>>();
            lists.put(id, list);
        }
        return list;
    }

    private static Map<String, Object> find(List<Map<String, Object>> album, String id) {
        for (Map<String, Object> picture : album) {
            if (id.equals(picture.get("item_id"))) {
                return picture;
            }
        }
        return null;
    }

    private static Map<String, Object> remove(List<Map<String, Object>> album, String id) {
        synchronized (album) {
            for (Iterator<Map<String, Object>> it = album.iterator(); it.hasNext(); ) {
                Map<String, Object> picture = it.next();
                if (id.equals(picture.get("item_id"))) {
                    it.remove();
                    return picture;
                }
            }
        }
        return null;
    }
}
