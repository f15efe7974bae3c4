/*
 * Keeps one instance of member-to-member state per ApiServer in a static map, and `of` gives null
 * for a server until `register` has run for it. `register` adds session endpoints that record
 * blocks, photo and private-album requests, and reports, that store uploaded photos through the
 * server's file store, and that set the photo verification mark. The relationship sets are created
 * lazily by `set`. `view_profile` answers with a hidden-profile error if either member has blocked
 * the other. Otherwise it builds a nested map from the target's fields and a status drawn from
 * MainScreen likes, blocks, album requests and the Profile partner link.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server replacement (see ApiServer): another member's profile and what a member does
 * on it: blocks, reports, photo and private-album requests, photo uploads and the photo
 * verification mark. Likes are Browse's meet_ (MainScreen.wantToMeet); a like back is a match.
 */
public class UserProfile {
    private static final Map<ApiServer, UserProfile> DATA = new ConcurrentHashMap<ApiServer, UserProfile>();

    private final ApiServer server;
    /** Who each member blocked, asked for photos, asked for the private album (likes: MainScreen). */
    public final Map<String, Set<String>> blocks = new ConcurrentHashMap<String, Set<String>>();
    public final Map<String, Set<String>> photoRequests = new ConcurrentHashMap<String, Set<String>>();
    public final Map<String, Set<String>> albumRequests = new ConcurrentHashMap<String, Set<String>>();
    /** The reports as they came: reporter, usr_id, types, reason, report_type, and the file count. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private int nextFile = 1;

    private UserProfile(ApiServer server) {
        this.server = server;
    }

    public static UserProfile of(ApiServer server) {
        return DATA.get(server);
    }

    public boolean isBlocked(Account from, Account to) {
        return set(blocks, from.id).contains(to.id);
    }

    /** Keeps an uploaded photo of the member as the first of their photos' order, served as a file. */
    public synchronized Map<String, Object> addPhoto(Account account, byte[] data) {
        String url = server.putFile(account.id + "-" + (nextFile++) + ".jpg", data);
        return account.addPicture(url);
    }

    static void register(final ApiServer server) {
        final UserProfile data = new UserProfile(server);
        DATA.put(server, data);
        server.sessionEndpoint("view_profile", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Account target = server.accounts.get(request.get("prof_id"));
                if (target == null) {
                    return ApiServer.error("125", "This profile has been deleted");
                }
                synchronized (data) {
                    if (data.isBlocked(target, request.account) || data.isBlocked(request.account, target)) {
                        Map<String, Object> hidden = ApiServer.error("121", "This profile is hidden");
                        hidden.put("status", data.status(request.account, target));
                        return hidden;
                    }
                    return data.profile(request.account, target);
                }
            }
        });
        server.sessionEndpoint("block", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Account target = server.accounts.get(request.get("usr_id"));
                if (target == null) {
                    return ApiServer.error("125", "This profile has been deleted");
                }
                synchronized (data) {
                    if ("block".equals(request.get("action"))) {
                        set(data.blocks, request.account.id).add(target.id);
                    } else if ("un_block".equals(request.get("action"))) {
                        set(data.blocks, request.account.id).remove(target.id);
                    } else {
                        return ApiServer.error("102", "Unknown action");
                    }
                    return ApiServer.ok();
                }
            }
        });
        server.sessionEndpoint("photo_request", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                return data.request(data.photoRequests, request);
            }
        });
        server.sessionEndpoint("request_private_album", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                return data.request(data.albumRequests, request);
            }
        });
        server.sessionEndpoint("report_concern", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                if (server.accounts.get(request.get("usr_id")) == null) {
                    return ApiServer.error("125", "This profile has been deleted");
                }
                if (request.get("types").isEmpty()) {
                    return ApiServer.error("102", "Please choose a reason");
                }
                Map<String, String> report = new LinkedHashMap<String, String>(request.params);
                report.put("reporter", request.account.id);
                int files = 0;
                while (request.params.containsKey("file" + files)) {
                    files++;
                }
                report.put("files", String.valueOf(files));
                for (int i = 0; i < files; i++) {
                    report.remove("file" + i);
                }
                data.reports.add(report);
                return ApiServer.ok();
            }
        });
        server.sessionEndpoint("upload_photo", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                byte[] file = request.file("file");
                if (file == null || file.length == 0) {
                    return ApiServer.error("102", "No photo was sent");
                }
                Map<String, Object> answer = ApiServer.ok();
                answer.put("picture", data.addPhoto(request.account, file));
                return answer;
            }
        });
        server.sessionEndpoint("invitation_set_verify_status", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                if (request.account.pictures.isEmpty()) {
                    return ApiServer.error("102", "Upload your verification photo first");
                }
                request.account.fields.put("photo_verify", "1");
                return ApiServer.ok();
            }
        });
    }

    private Object request(Map<String, Set<String>> requests, ApiServer.Request request) {
        Account target = server.accounts.get(request.get("usr_id"));
        if (target == null) {
            return ApiServer.error("125", "This profile has been deleted");
        }
        synchronized (this) {
            set(requests, request.account.id).add(target.id);
        }
        return ApiServer.ok();
    }

    /** What the member me and the member target are to each other, as the profile's status. */
    private Map<String, Object> status(Account me, Account target) {
        Map<String, Object> status = new LinkedHashMap<String, Object>();
        MainScreen likes = MainScreen.of(server);
        boolean like = set(likes.wantToMeet, target.id).contains(me.id);
        boolean likeMe = set(likes.wantToMeet, me.id).contains(target.id);
        status.put("isGuest", target.golden ? "0" : "1");
        status.put("like", like ? "1" : "0");
        status.put("like_me", likeMe ? "1" : "0");
        status.put("mutually_like", like && likeMe ? "1" : "0");
        status.put("isBlocked", isBlocked(me, target) ? "1" : "0");
        status.put("isFavorite", "0");
        status.put("requested_private_album_approved", "0");
        status.put("requsted_private_album", set(albumRequests, me.id).contains(target.id) ? "1" : "0");
        String other = Profile.of(server).partner.get(target.id);
        Account partner = other == null ? null : server.accounts.get(other);
        if (partner != null) {
            status.put("bind_with_user", Profile.of(server).shortUser(partner));
        }
        return status;
    }

    /** target's profile as me sees it. */
    private Map<String, Object> profile(Account me, Account target) {
        Map<String, Object> profile = ApiServer.ok();
        Map<String, Object> account = new LinkedHashMap<String, Object>();
        account.put("usr_id", target.id);
        account.put("gender", target.fields.get("gender"));
        account.put("city", target.fields.get("r_city"));
        profile.put("account", account);
        profile.put("pictures", target.pictures);
        profile.put("private_pictures", new ArrayList<Object>());
        Map<String, Object> privacy = new LinkedHashMap<String, Object>();
        privacy.put("isOpenProfile", "1".equals(target.fields.get("profile_hidden")) ? "0" : "1");
        privacy.put("isPhotoHidden", "0");
        profile.put("privacy", privacy);
        profile.put("status", status(me, target));
        Map<String, Object> about = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"match_gender", "match_age_min", "match_age_max", "looking_for", "distance", "about_me"}) {
            about.put(key, target.fields.get(key));
        }
        profile.put("about", about);
        Map<String, Object> basics = new LinkedHashMap<String, Object>();
        basics.put("height", target.fields.get("height"));
        basics.put("ethnicity", target.fields.get("ethnicity"));
        Map<String, Object> personal = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"language", "religion", "education", "occupation"}) {
            personal.put(key, target.fields.get(key));
        }
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("basics", basics);
        detail.put("personalinfo", personal);
        profile.put("detail", detail);
        Map<String, Object> verify = new LinkedHashMap<String, Object>();
        verify.put("photo_verify", "1".equals(target.fields.get("photo_verify")) ? "1" : "0");
        profile.put("verify_status", verify);
        return profile;
    }

    public static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            map.put(key, set);
        }
        return set;
    }
}
