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
 * Part of the server replacement (see ApiServer): Let's meet. It recommends members by the user's
 * looking-for fields (match_gender, a sum of match gender keys, and match_age_min/max), keeps every
 * like and pass, answers mutual likes as matches and lists who likes the user, the matches and
 * whom the user likes, and answers the privacy options (which Chat's change_profile_privacy sets;
 * the spark filter's fields are saved by Profile's update_profile).
 */
public class Spark {
    private static final Map<ApiServer, Spark> DATA = new ConcurrentHashMap<ApiServer, Spark>();
    /** Cards in one round. */
    public static int roundSize = 10;

    /** Whom each account passed (its likes are the main screen's "wants to meet", MainScreen). */
    public final Map<String, Set<String>> passes = new ConcurrentHashMap<String, Set<String>>();
    /** The likers each account has seen in its "likes me" list. */
    public final Map<String, Set<String>> seenLikers = new ConcurrentHashMap<String, Set<String>>();

    private final ApiServer server;

    private Spark(ApiServer server) {
        this.server = server;
    }

    public static Spark of(ApiServer server) {
        return DATA.get(server);
    }

    /** from likes to, as a like in the game would. */
    public synchronized void like(Account from, Account to) {
        MainScreen.of(server).wantsToMeet(from, to);
    }

    /** Whether from liked to. */
    public boolean likes(String from, String to) {
        return set(MainScreen.of(server).wantToMeet, to).contains(from);
    }

    private void unlike(String from, String to) {
        set(MainScreen.of(server).wantToMeet, to).remove(from);
    }

    static void register(final ApiServer server) {
        final Spark data = new Spark(server);
        DATA.put(server, data);
        server.sessionEndpoint("meet_recommend", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    Account me = request.account;
                    List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
                    for (Account member : data.sorted()) {
                        if (cards.size() < roundSize && !member.id.equals(me.id)
                                && !data.likes(me.id, member.id)
                                && !set(data.passes, me.id).contains(member.id)
                                && looksFor(me, member)) {
                            cards.add(data.card(member, me));
                        }
                    }
                    Map<String, Object> answer = ApiServer.ok();
                    answer.put("res", cards);
                    return answer;
                }
            }
        });
        // The app posts to "meet_" (HttpApiService), with match_id for a like and pass_id for a pass.
        server.sessionEndpoint("meet_", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    Account me = request.account;
                    String liked = request.get("match_id");
                    String passed = request.get("pass_id");
                    if (liked.isEmpty() && passed.isEmpty()) {
                        return ApiServer.error("102", "Choose a member");
                    }
                    Account target = server.accounts.get(liked.isEmpty() ? passed : liked);
                    if (target == null) {
                        return ApiServer.error("125", "This profile has been deleted");
                    }
                    Map<String, Object> answer = ApiServer.ok();
                    List<Map<String, Object>> matched = new ArrayList<Map<String, Object>>();
                    if (!liked.isEmpty()) {
                        if (me.pictures.isEmpty()) {
                            return ApiServer.error("401", "Please add a photo first");
                        }
                        set(data.passes, me.id).remove(target.id);
                        data.like(me, target);
                        if (data.likes(target.id, me.id)) {
                            matched.add(data.card(target, me));
                        }
                    } else {
                        data.unlike(me.id, target.id);
                        set(data.passes, me.id).add(target.id);
                    }
                    answer.put("api_ver", "5.0");
                    answer.put("matched_list", matched);
                    return answer;
                }
            }
        });
        server.sessionEndpoint("meet_likes_me", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    Account me = request.account;
                    List<Account> likers = new ArrayList<Account>();
                    for (Account member : data.sorted()) {
                        if (data.likes(member.id, me.id) && !data.likes(me.id, member.id)
                                && !set(data.passes, me.id).contains(member.id)) {
                            likers.add(member);
                        }
                    }
                    List<Map<String, Object>> unseen = new ArrayList<Map<String, Object>>();
                    for (Account liker : likers) {
                        if (set(data.seenLikers, me.id).add(liker.id)) {
                            Map<String, Object> id = new LinkedHashMap<String, Object>();
                            id.put("usr_id", liker.id);
                            unseen.add(id);
                        }
                    }
                    Map<String, Object> answer = data.page(likers, me, request);
                    answer.put("unsee_list", unseen);
                    answer.put("meet_likes_me_count", String.valueOf(likers.size()));
                    return answer;
                }
            }
        });
        server.sessionEndpoint("meet_you_like", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    Account me = request.account;
                    List<Account> liked = new ArrayList<Account>();
                    for (Account member : data.sorted()) {
                        if (data.likes(me.id, member.id) && !data.likes(member.id, me.id)) {
                            liked.add(member);
                        }
                    }
                    return data.page(liked, me, request);
                }
            }
        });
        server.sessionEndpoint("meet_my_matched", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    Account me = request.account;
                    List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
                    for (Account member : data.sorted()) {
                        if (data.likes(me.id, member.id) && data.likes(member.id, me.id)) {
                            matches.add(data.card(member, me));
                        }
                    }
                    int from = Account.toInt(request.get("page_num")) * roundSize * 2;
                    Map<String, Object> answer = ApiServer.ok();
                    answer.put("res", matches.subList(Math.min(from, matches.size()), Math.min(from + roundSize * 2, matches.size())));
                    return answer;
                }
            }
        });
        server.sessionEndpoint("set_meet_unmatch", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    data.unlike(request.account.id, request.get("match_id"));
                    return ApiServer.ok();
                }
            }
        });
        server.sessionEndpoint("meet_delete_match", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                synchronized (data) {
                    set(data.passes, request.account.id).add(request.get("match_id"));
                    return ApiServer.ok();
                }
            }
        });
        server.sessionEndpoint("profile_privacy", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                Account me = request.account;
                Map<String, Object> answer = ApiServer.ok();
                answer.put("hidden_from_all", Account.toInt(me.fields.get("hidden_from_all")));
                Map<String, Object> privacy = new LinkedHashMap<String, Object>();
                for (String gender : new String[]{"1", "2"}) {
                    Map<String, Object> byGender = new LinkedHashMap<String, Object>();
                    byGender.put("photo_hidden", Account.toInt(me.fields.get("photo_hidden_" + gender)));
                    privacy.put(gender, byGender);
                }
                answer.put("privacy", privacy);
                return answer;
            }
        });
    }

    /** Whether member is of a gender me looks for and of an age within me's range (when set). */
    static boolean looksFor(Account me, Account member) {
        // gender keys 1 man, 2 woman, 3 couple; match gender keys 1 men, 2 women, 4 couples
        int wanted = Account.toInt(me.fields.get("match_gender"));
        int gender = Account.toInt(member.fields.get("gender"));
        if (wanted > 0 && (gender <= 0 || (wanted & (1 << (gender - 1))) == 0)) {
            return false;
        }
        int age = Account.toInt(member.fields.get("age"));
        int min = Account.toInt(me.fields.get("match_age_min"));
        int max = Account.toInt(me.fields.get("match_age_max"));
        return (min <= 0 || age >= min) && (max <= 0 || age <= max);
    }

    /** The members in the order they joined. */
    private List<Account> sorted() {
        List<Account> members = new ArrayList<Account>(server.accounts.values());
        Collections.sort(members, new java.util.Comparator<Account>() {
            @Override
            public int compare(Account a, Account b) {
                return Account.toInt(a.id) - Account.toInt(b.id);
            }
        });
        return members;
    }

    /** from/offset page of the members as cards. */
    private Map<String, Object> page(List<Account> members, Account me, ApiServer.Request request) {
        int from = Math.min(Account.toInt(request.get("from")), members.size());
        int offset = Account.toInt(request.get("offset"));
        int to = offset <= 0 ? members.size() : Math.min(members.size(), from + offset);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Account member : members.subList(from, to)) {
            items.add(card(member, me));
        }
        Map<String, Object> answer = ApiServer.ok();
        answer.put("res", items);
        return answer;
    }

    /** A member as the game and the lists show it to me. */
    private Map<String, Object> card(Account member, Account me) {
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        card.put("usr_id", member.id);
        card.put("username", member.username);
        card.put("gender", member.fields.get("gender"));
        card.put("age", member.fields.get("age"));
        card.put("city", member.fields.get("r_city"));
        card.put("state", member.fields.get("r_state"));
        card.put("country", member.fields.get("r_country"));
        card.put("pictures", member.pictures);
        if (!member.pictures.isEmpty()) {
            card.put("picture", member.pictures.get(0));
        }
        card.put("numberofpictures", String.valueOf(member.pictures.size()));
        card.put("isGuest", member.golden ? "0" : "1");
        boolean hidden = Account.toInt(member.fields.get("hidden_from_all")) == 1;
        card.put("isProfileHidden", hidden ? "true" : "false");
        card.put("like_me", likes(member.id, me.id) ? "1" : "0");
        card.put("i_like", likes(me.id, member.id) ? 1 : 0);
        return card;
    }

    private static Set<String> set(Map<String, Set<String>> map, String id) {
        Set<String> set = map.get(id);
        if (set == null) {
            set = Collections.synchronizedSet(new LinkedHashSet<String>());
            map.put(id, set);
        }
        return set;
    }
}
