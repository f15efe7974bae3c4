package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server replacement (see ApiServer): what the main screen asks for. It keeps, by
 * account id, the moment notifications not read yet, who follows whose posts,
 * who wants to meet, favoured or visited whom, and which accounts are suspended; the answers are
 * counted and listed from these.
 */
public class MainScreen {
    private static final Map<ApiServer, MainScreen> DATA = new ConcurrentHashMap<ApiServer, MainScreen>();

    /** Ids of the members whose moment notifications (likes, comments) each account has not seen. */
    public final Map<String, List<String>> unseenMomentNotices = new ConcurrentHashMap<String, List<String>>();
    /** Whose posts each account follows. */
    public final Map<String, Set<String>> follows = new ConcurrentHashMap<String, Set<String>>();
    public final Map<String, Set<String>> wantToMeet = new ConcurrentHashMap<String, Set<String>>();
    public final Map<String, Set<String>> favouredBy = new ConcurrentHashMap<String, Set<String>>();
    public final Map<String, Set<String>> visitedBy = new ConcurrentHashMap<String, Set<String>>();
    public final Set<String> suspended = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private final ApiServer server;

    private MainScreen(ApiServer server) {
        this.server = server;
    }

    /** The main screen's data of the server. */
    public static MainScreen of(ApiServer server) {
        return DATA.get(server);
    }

    /** from liked or commented a moment of to. */
    public synchronized void momentNotice(Account from, Account to) {
        list(unseenMomentNotices, to.id).add(from.id);
    }

    /** from wants to meet to (a like in Let's meet). */
    public synchronized void wantsToMeet(Account from, Account to) {
        set(wantToMeet, to.id).add(from.id);
    }

    public synchronized void favours(Account from, Account to) {
        set(favouredBy, to.id).add(from.id);
    }

    public synchronized void visits(Account from, Account to) {
        set(visitedBy, to.id).add(from.id);
    }

    static void register(final ApiServer server) {
        final MainScreen data = new MainScreen(server);
        DATA.put(server, data);
        server.sessionEndpoint("notice_count", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    Map<String, Object> counts = ApiServer.ok();
                    counts.put("moment_new_notification_count", list(data.unseenMomentNotices, request.account.id).size());
                    return counts;
                }
            }
        });
        server.sessionEndpoint("user_profile", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Account account = server.accounts.get(request.get("prof_id"));
                if (account == null) {
                    return ApiServer.error("125", "This profile has been deleted");
                }
                return data.profile(account);
            }
        });
        server.sessionEndpoint("banner", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    String me = request.account.id;
                    List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
                    data.banner(banners, 0, set(data.wantToMeet, me), "%d members want to meet you");
                    data.banner(banners, 1, set(data.favouredBy, me), "%d members added you to their favourites");
                    data.banner(banners, 2, set(data.visitedBy, me), "%d members visited your profile");
                    Map<String, Object> answer = ApiServer.ok();
                    answer.put("res", banners);
                    return answer;
                }
            }
        });
        server.sessionEndpoint("most_blog_owners", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    final Account me = request.account;
                    List<Account> owners = new ArrayList<Account>();
                    for (Account account : server.accounts.values()) {
                        if (!account.id.equals(me.id) && !data.suspended.contains(account.id)) {
                            owners.add(account);
                        }
                    }
                    Collections.sort(owners, new Comparator<Account>() {
                        @Override
                        public int compare(Account a, Account b) {
                            int byFollowers = data.followers(b) - data.followers(a);
                            return byFollowers != 0 ? byFollowers : a.username.compareToIgnoreCase(b.username);
                        }
                    });
                    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                    for (Account owner : owners) {
                        Map<String, Object> item = data.item(owner);
                        item.put("isFollow", set(data.follows, me.id).contains(owner.id) ? 1 : 0);
                        items.add(item);
                    }
                    Map<String, Object> answer = ApiServer.ok();
                    answer.put("res", items);
                    return answer;
                }
            }
        });
        server.sessionEndpoint("blog_follow", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    Object refused = data.checkFollow(request);
                    if (refused != null) {
                        return refused;
                    }
                    set(data.follows, request.account.id).add(request.get("follow_usr_id"));
                    return ApiServer.ok();
                }
            }
        });
        server.sessionEndpoint("blog_unfollow", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    Object refused = data.checkFollow(request);
                    if (refused != null) {
                        return refused;
                    }
                    set(data.follows, request.account.id).remove(request.get("follow_usr_id"));
                    return ApiServer.ok();
                }
            }
        });
    }

    /** The profile as user_profile answers it: photos, membership, suspension. */
    private Map<String, Object> profile(Account account) {
        Map<String, Object> profile = ApiServer.ok();
        profile.put("pictures", account.pictures);
        // Moments area: whom the member looks for (the gender the moments feed shows).
        Map<String, Object> about = new LinkedHashMap<String, Object>();
        about.put("match_gender", account.fields.get("match_gender"));
        profile.put("about", about);
        // an empty photo for a member without photos, as for a bind request's sender: the app reads its icon
        profile.put("photo", account.pictures.isEmpty() ? new LinkedHashMap<String, Object>() : account.pictures.get(0));
        Map<String, Object> status = new LinkedHashMap<String, Object>();
        status.put("isGuest", account.golden ? "0" : "1");
        profile.put("status", status);
        profile.put("user_suspended", suspended.contains(account.id) ? 1 : 0);
        profile.put("coins", 0);
        Profile.complete(server, account, profile);
        return profile;
    }

    /** A member as lists show it. */
    private Map<String, Object> item(Account account) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("usr_id", account.id);
        item.put("username", account.username);
        item.put("gender", account.fields.get("gender"));
        if (!account.pictures.isEmpty()) {
            item.put("picture", account.pictures.get(0));
        }
        item.put("isGuest", account.golden ? "0" : "1");
        item.put("income_verify", "1".equals(account.fields.get("income_verify")) ? "1" : "0");
        item.put("photo_verify", "1".equals(account.fields.get("photo_verify")) ? "1" : "0");
        item.put("age", account.fields.get("age"));
        item.put("country", account.fields.containsKey("r_country_name") ? account.fields.get("r_country_name") : account.fields.get("r_country"));
        item.put("state", account.fields.get("r_state"));
        item.put("city", account.fields.get("r_city"));
        return item;
    }

    /** A banner of the type when there are members in who; its picture is the latest one's. */
    private void banner(List<Map<String, Object>> banners, int type, Set<String> who, String title) {
        if (who.isEmpty()) {
            return;
        }
        Map<String, Object> banner = new LinkedHashMap<String, Object>();
        banner.put("type", type);
        banner.put("title", String.format(title, who.size()));
        String latest = null;
        for (String id : who) {
            latest = id;
        }
        Account member = server.accounts.get(latest);
        if (member != null && !member.pictures.isEmpty()) {
            banner.put("picture", member.pictures.get(0).get("picture"));
        }
        banners.add(banner);
    }

    private int followers(Account account) {
        int count = 0;
        for (Set<String> followed : follows.values()) {
            if (followed.contains(account.id)) {
                count++;
            }
        }
        return count;
    }

    /** The follower must be the session's account and the followed another member. */
    private Object checkFollow(ApiServer.Request request) {
        String followed = request.get("follow_usr_id");
        if (!request.account.id.equals(request.get("usr_id"))) {
            return ApiServer.error("102", "You can only follow for yourself");
        }
        if (!server.accounts.containsKey(followed) || followed.equals(request.account.id)) {
            return ApiServer.error("125", "This profile has been deleted");
        }
        return null;
    }

    private static List<String> list(Map<String, List<String>> map, String id) {
        List<String> list = map.get(id);
        if (list == null) {
            list = new ArrayList<String>();
            map.put(id, list);
        }
        return list;
    }

    private static Set<String> set(Map<String, Set<String>> map, String id) {
        Set<String> set = map.get(id);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(id, set);
        }
        return set;
    }
}
