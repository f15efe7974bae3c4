package app.velvoria.hookup.lib.mustache.manager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.mustache.MustacheBase;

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
    public static class Mustache extends MustacheBase {
        private final Map<String, String> data = new LinkedHashMap<String, String>();

        Mustache(int arrayRes) {
            for (String item : App.getInstance().getResources().getStringArray(arrayRes)) {
                int bar = item.indexOf('|');
                data.put(item.substring(0, bar), item.substring(bar + 1));
            }
        }

        @Override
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
        @Override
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
    private MustacheEthnicity ethnicity;
    private MustacheHeight height;
    private MustacheLanguage language;
    private MustacheReligion religion;
    private MustacheEducation education;
    private MustacheOccupation occupation;
    private MustacheIncome income;
    private MustacheDisability disability;

    public MustacheEthnicity getEthnicity() {
        if (ethnicity == null) {
            ethnicity = new MustacheEthnicity();
        }
        return ethnicity;
    }

    public MustacheHeight getHeight() {
        if (height == null) {
            height = new MustacheHeight();
        }
        return height;
    }

    public MustacheLanguage getLanguage() {
        if (language == null) {
            language = new MustacheLanguage();
        }
        return language;
    }

    public MustacheReligion getReligion() {
        if (religion == null) {
            religion = new MustacheReligion();
        }
        return religion;
    }

    public MustacheEducation getEducation() {
        if (education == null) {
            education = new MustacheEducation();
        }
        return education;
    }

    public MustacheOccupation getOccupation() {
        if (occupation == null) {
            occupation = new MustacheOccupation();
        }
        return occupation;
    }

    public MustacheIncome getIncome() {
        if (income == null) {
            income = new MustacheIncome();
        }
        return income;
    }

    public MustacheDisability getDisability() {
        if (disability == null) {
            disability = new MustacheDisability();
        }
        return disability;
    }

    public static class MustacheEthnicity extends Mustache {
        MustacheEthnicity() {
            super(R.array.mustache_ethnicity);
        }
    }

    public static class MustacheHeight extends Mustache {
        MustacheHeight() {
            super(R.array.mustache_height);
        }
    }

    /** Languages: a multi-choice field, its keys are powers of two. */
    public static class MustacheLanguage extends Mustache {
        MustacheLanguage() {
            super(R.array.mustache_language);
        }
    }

    public static class MustacheReligion extends Mustache {
        MustacheReligion() {
            super(R.array.mustache_religion);
        }
    }

    public static class MustacheEducation extends Mustache {
        MustacheEducation() {
            super(R.array.mustache_education);
        }
    }

    public static class MustacheOccupation extends Mustache {
        MustacheOccupation() {
            super(R.array.mustache_occupation);
        }

        /* Occupations that a profile names as they are, without "Specializes in". */
        public boolean isStudent(String key) {
            return "Student".equalsIgnoreCase(getData(key));
        }

        public boolean isModel(String key) {
            return "Model".equalsIgnoreCase(getData(key));
        }

        public boolean isRetired(String key) {
            return "Retired".equalsIgnoreCase(getData(key));
        }

        public boolean isSelfEmployed(String key) {
            return "Self employed".equalsIgnoreCase(getData(key));
        }

        public boolean isTeacher(String key) {
            return "Teacher".equalsIgnoreCase(getData(key));
        }
    }

    public static class MustacheIncome extends Mustache {
        MustacheIncome() {
            super(R.array.mustache_income);
        }
    }

    /** Who a member lives with: a multi-choice field, its keys are powers of two. */
    public static class MustacheDisability extends Mustache {
        MustacheDisability() {
            super(R.array.mustache_disability);
        }
    }

    /* Fields that the profile code tells apart by type but that no screen offers yet. */
    public abstract static class MustacheBeenPositiveFor extends MustacheBase {
    }

    public abstract static class MustacheDrinking extends MustacheBase {
    }

    public abstract static class MustacheHaveChildren extends MustacheBase {
    }

    public abstract static class MustacheHavePets extends MustacheBase {
    }

    public abstract static class MustacheHairColor extends MustacheBase {
    }

    public abstract static class MustacheEyeColor extends MustacheBase {
    }

    public abstract static class MustacheBodyType extends MustacheBase {
    }

    public abstract static class MustacheCarBrand extends MustacheBase {
    }

    public abstract static class MustacheWeight extends MustacheBase {
    }

    public abstract static class MustacheBikeType extends MustacheBase {
    }

    public abstract static class MustacheNetWorth extends MustacheBase {
    }

    public abstract static class MustachePolitical extends MustacheBase {
    }

    public abstract static class MustachePersonality extends MustacheBase {
    }


    public abstract static class MustacheSmoking extends MustacheBase {
    }

    public abstract static class MustacheWantChildren extends MustacheBase {
    }

    public abstract static class MustacheRidingHabits extends MustacheBase {
    }

    public abstract static class MustacheAstrologicalSign extends MustacheBase {
    }

    public abstract static class MustacheMusic extends MustacheBase {
    }

    private MustacheDistance distance;
    private MustacheLookingFor lookingFor;

    /** How far away a member looks for matches. */
    public MustacheDistance getDistance() {
        if (distance == null) {
            distance = new MustacheDistance();
        }
        return distance;
    }

    /** What a member looks for: a multi-choice field, its keys are powers of two. */
    public MustacheLookingFor getLookingFor() {
        if (lookingFor == null) {
            lookingFor = new MustacheLookingFor();
        }
        return lookingFor;
    }

    public static class MustacheDistance extends Mustache {
        /** The key of "any distance". */
        public String keyOfAny = "0";

        MustacheDistance() {
            super(R.array.mustache_distance);
        }

        public boolean isAnyDistance(String key) {
            return keyOfAny.equals(key);
        }
    }

    public static class MustacheLookingFor extends Mustache {
        MustacheLookingFor() {
            super(R.array.mustache_looking_for);
        }
    }

    private MustacheMomentsFilterSortBy momentsFilterSortBy;

    /** The sort orders of the moments feed. */
    public MustacheMomentsFilterSortBy getMomentsFilterSortBy() {
        if (momentsFilterSortBy == null) {
            momentsFilterSortBy = new MustacheMomentsFilterSortBy();
        }
        return momentsFilterSortBy;
    }

    public static class MustacheMomentsFilterSortBy extends Mustache {
        MustacheMomentsFilterSortBy() {
            super(R.array.mustache_moments_sort_by);
        }
    }
}
