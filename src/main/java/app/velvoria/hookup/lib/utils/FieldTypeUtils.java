package app.velvoria.hookup.lib.utils;

/**
 * Field names the server knows, as typed values.
 */
public class FieldTypeUtils {

    /**
     * The profile's privacy options. toString() is the field name sent to change_profile_privacy
     * and read back from profile_privacy.
     */
    public enum ProfilePrivacyType {
        HideFromAll("hidden_from_all"),
        OnlyFavoriteCanSee("show_to_favorite_only");

        private final String field;

        ProfilePrivacyType(String field) {
            this.field = field;
        }

        @Override
        public String toString() {
            return field;
        }
    }
}
