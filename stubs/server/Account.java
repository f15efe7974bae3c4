package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (see ApiServer): one member account, kept in memory.
 */
public class Account {
    /** The countries the app lists (its res/values/regions.xml) by id: the region edit sends the id only. */
    private static final Map<String, String> COUNTRIES = new HashMap<String, String>();

    static {
        String[] countries = {"0", "United States", "31", "Canada", "180", "United Kingdom", "10", "Australia",
                "60", "France", "65", "Germany", "84", "Ireland", "128", "New Zealand", "157", "Singapore"};
        for (int i = 0; i < countries.length; i += 2) {
            COUNTRIES.put(countries[i], countries[i + 1]);
        }
    }

    public final String id;
    public String username;
    public String email;
    public String password;
    /** Deactivated by its owner: login answers 107 until enable_account. */
    public boolean disabled;
    /** A paying member (isGuest 0). */
    public boolean golden;
    /** Everything else the member registered with, as the client sent it. */
    public final Map<String, String> fields = new LinkedHashMap<String, String>();
    public final List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();

    Account(String id) {
        this.id = id;
    }

    /**
     * One place per member, as registration and the region edit send it: the state (r_state_id) is
     * kept as r_state and the country's name follows its id (r_country), as everyone reads them.
     */
    void keepPlace() {
        if (fields.containsKey("r_state_id")) {
            fields.put("r_state", fields.remove("r_state_id"));
        }
        if (COUNTRIES.containsKey(fields.get("r_country"))) {
            fields.put("r_country_name", COUNTRIES.get(fields.get("r_country")));
        }
    }

    /** Adds a photo (approved at once: nobody reviews here) and answers it as the app reads it. */
    synchronized Map<String, Object> addPicture(String url) {
        Map<String, Object> picture = new LinkedHashMap<String, Object>();
        picture.put("item_id", id + "-" + (pictures.size() + 1));
        picture.put("picture", url);
        picture.put("icon", url);
        picture.put("active", 1);
        pictures.add(picture);
        return picture;
    }

    /** The user as login, register and enable_account answer it. */
    Map<String, Object> toUser(String session, String chatHost) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("session_id", session);
        user.put("usr_id", id);
        user.put("username", username);
        user.put("email", email);
        user.put("jid", username.toLowerCase() + "@" + chatHost);
        user.put("isGuest", golden ? 0 : 1);
        user.put("gender", fields.get("gender"));
        user.put("age", fields.get("age"));
        user.put("age_day", fields.get("age_day"));
        user.put("age_month", fields.get("age_month"));
        user.put("age_year", fields.get("age_year"));
        user.put("match_gender", fields.get("match_gender"));
        user.put("match_age_min", toInt(fields.get("match_age_min")));
        user.put("match_age_max", toInt(fields.get("match_age_max")));
        user.put("city", fields.get("r_city"));
        user.put("state", fields.get("r_state"));
        user.put("state_name", fields.get("r_state"));
        user.put("country", fields.get("r_country"));
        user.put("country_name", fields.get("r_country_name"));
        user.put("zip", fields.get("r_zip"));
        user.put("message_notice_on", "1");
        user.put("user_suspended", 0);
        Map<String, Object> profile = new LinkedHashMap<String, Object>();
        profile.put("pictures", pictures);
        profile.put("coins", 0);
        // Let's meet (spark area): whom the member looks for, as the spark filter edits it.
        Map<String, Object> about = new LinkedHashMap<String, Object>();
        about.put("match_gender", fields.get("match_gender"));
        about.put("match_age_min", fields.get("match_age_min"));
        about.put("match_age_max", fields.get("match_age_max"));
        profile.put("about", about);
        user.put("complete_profile_info", profile);
        return user;
    }

    static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
