package app.velvoria.hookup.lib.mustache.manager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.app.App;

/**
 * The option dictionaries of the profile fields (key to label), read from the app's resources
 * (res/values/mustache.xml).
 */
public class MustacheManager {
    private static MustacheManager instance;
    private MustacheGender gender;
    private MustacheMatchGender matchGender;

    public static synchronized MustacheManager getInstance() {
        if (instance == null) {
            instance = new MustacheManager();
        }
        return instance;
    }

    public MustacheGender getGender() {
        if (gender == null) {
            gender = new MustacheGender();
        }
        return gender;
    }

    public MustacheMatchGender getMatchGender() {
        if (matchGender == null) {
            matchGender = new MustacheMatchGender();
        }
        return matchGender;
    }

    /** One dictionary: its entries in their order. */
    public static class Mustache {
        private final Map<String, String> data = new LinkedHashMap<String, String>();

        Mustache(int arrayRes) {
            for (String item : App.getInstance().getResources().getStringArray(arrayRes)) {
                int bar = item.indexOf('|');
                data.put(item.substring(0, bar), item.substring(bar + 1));
            }
        }

        public Map<String, String> getCacheDataMap() {
            return data;
        }

        public List<Map.Entry<String, String>> getCacheDataList() {
            List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                list.add(new AbstractMap.SimpleImmutableEntry<String, String>(entry));
            }
            return list;
        }

        /** The label of a key, or "" for an unknown key. */
        public String getData(String key) {
            String label = key == null ? null : data.get(key);
            return label == null ? "" : label;
        }

        /** The label of a key, or defaultValue for an unknown key. */
        public String getData(String key, String defaultValue) {
            String label = key == null ? null : data.get(key);
            return label == null ? defaultValue : label;
        }
    }

    /**
     * Genders. The three key lists are comma lists of the same length, matched by position:
     * the n-th male key looks for the n-th female key.
     */
    public static class MustacheGender extends Mustache {
        public String keysOfMale = "1";
        public String keysOfFemale = "2";
        public String keysOfCouple = "3";

        MustacheGender() {
            super(R.array.mustache_gender);
        }

        public boolean isMale(String key) {
            return has(keysOfMale, key);
        }

        public boolean isFemale(String key) {
            return has(keysOfFemale, key);
        }

        public boolean isCouple(String key) {
            return has(keysOfCouple, key);
        }

        private static boolean has(String keys, String key) {
            return key != null && Arrays.asList(keys.split(",")).contains(key);
        }
    }

    /** The genders a member looks for. */
    public static class MustacheMatchGender extends Mustache {
        MustacheMatchGender() {
            super(R.array.mustache_match_gender);
        }

        /** Whether the sum of keys selected holds key (the keys are powers of two). */
        public boolean isContains(int selected, int key) {
            return selected > 0 && (selected & key) == key;
        }
    }
}
