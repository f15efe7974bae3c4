package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the server replacement (see ApiServer): the browse search. The search lists the other
 * members that match the filter the app sends: lookingfor (sum of the match gender keys 1 men,
 * 2 women, 4 couples; empty for the searcher's match gender, any when that is unset too),
 * minage/maxage, location_type 1 with country and state, sort_by 0 (newest members first),
 * page_num (PAGE_SIZE a page). Likes (meet_, Spark) are kept as the main screen's "wants to meet"
 * (MainScreen).
 */
public class Browse {
    public static final int PAGE_SIZE = 10;

    static void register(final ApiServer server) {
        server.sessionEndpoint("search", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request request) {
                List<Account> found = new ArrayList<Account>();
                for (Account account : server.accounts.values()) {
                    if (!account.id.equals(request.account.id) && matches(server, account, request)) {
                        found.add(account);
                    }
                }
                Collections.sort(found, new Comparator<Account>() {
                    @Override
                    public int compare(Account a, Account b) {
                        return Account.toInt(b.id) - Account.toInt(a.id);
                    }
                });
                int from = Account.toInt(request.get("page_num")) * PAGE_SIZE;
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
                    items.add(item(server, found.get(i), request.account));
                }
                Map<String, Object> answer = ApiServer.ok();
                answer.put("res", items);
                return answer;
            }
        });
    }

    private static boolean matches(ApiServer server, Account account, ApiServer.Request request) {
        if (MainScreen.of(server).suspended.contains(account.id)) {
            return false;
        }
        // Without a gender in the filter, the searcher's own match gender.
        int lookingFor = Account.toInt(request.get("lookingfor").length() > 0
                ? request.get("lookingfor") : request.account.fields.get("match_gender"));
        int genderBit = 1 << (Account.toInt(account.fields.get("gender")) - 1);
        if (lookingFor > 0 && (lookingFor & genderBit) == 0) {
            return false;
        }
        int age = Account.toInt(account.fields.get("age"));
        if (request.get("minage").length() > 0 && age < Account.toInt(request.get("minage"))) {
            return false;
        }
        if (request.get("maxage").length() > 0 && age > Account.toInt(request.get("maxage"))) {
            return false;
        }
        if ("1".equals(request.get("location_type"))) {
            if (request.get("country").length() > 0 && !request.get("country").equals(account.fields.get("r_country"))) {
                return false;
            }
            if (request.get("state").length() > 0 && !request.get("state").equalsIgnoreCase(account.fields.get("r_state"))) {
                return false;
            }
        }
        return true;
    }

    /** A member as the browse list shows it. */
    private static Map<String, Object> item(ApiServer server, Account account, Account me) {
        Set<String> likedMe = MainScreen.of(server).wantToMeet.get(me.id);
        Set<String> likedThem = MainScreen.of(server).wantToMeet.get(account.id);
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("usr_id", account.id);
        item.put("username", account.username);
        item.put("age", account.fields.get("age"));
        item.put("gender", account.fields.get("gender"));
        if (!account.pictures.isEmpty()) {
            item.put("picture", account.pictures.get(0));
        }
        item.put("country", account.fields.get("r_country_name"));
        item.put("state", account.fields.get("r_state"));
        item.put("city", account.fields.get("r_city"));
        item.put("i_like", likedThem != null && likedThem.contains(me.id) ? 1 : 0);
        item.put("like_me", likedMe != null && likedMe.contains(account.id) ? "1" : "0");
        return item;
    }
}
