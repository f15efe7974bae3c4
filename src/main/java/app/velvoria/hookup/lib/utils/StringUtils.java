package app.velvoria.hookup.lib.utils;

import java.util.regex.Pattern;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.profile.UserBean;

/** The input rules of the forms and small string helpers. */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** A username: letters and digits, starting with a letter. */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9]*$");
    /** A password: 6 to 30 characters without white space. */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,30}$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    public static boolean emailFormat(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean usernameFormat(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    public static boolean passwordFormat(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** The number in the text, or 0 when there is none. */
    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The text without white space. */
    public static String StringFilterNameSpace(String s) {
        return s.replaceAll("\\s", "");
    }

    /** The signed-in user in one line: age and place ("28, Berlin"), whichever of them is known. */
    public static String getMyBaseInfoString() {
        UserBean user = App.getSignedInUser();
        if (user == null) {
            return "";
        }
        String place = !isEmpty(user.getCity_name()) ? user.getCity_name()
                : !isEmpty(user.getState_name()) ? user.getState_name() : user.getCountry_name();
        StringBuilder info = new StringBuilder(isEmpty(user.getAge()) ? "" : user.getAge());
        if (!isEmpty(place)) {
            info.append(info.length() > 0 ? ", " : "").append(place);
        }
        return info.toString();
    }

    /** The text with letters and digits only. */
    public static String StringFilterNumAndChar(String s) {
        return s.replaceAll("[^A-Za-z0-9]", "");
    }

    // Browse area.
    /** "City, State, Country" of the parts that are not empty. */
    public static String getAddressString(String country, String state, String city) {
        StringBuilder address = new StringBuilder();
        for (String part : new String[]{city, state, country}) {
            if (part != null && part.trim().length() > 0) {
                if (address.length() > 0) {
                    address.append(", ");
                }
                address.append(part.trim());
            }
        }
        return address.toString();
    }

    // Moments area.
    /** The text with its first letter in upper case ("" for null). */
    public static String firstUpperCase(String s) {
        if (isEmpty(s)) {
            return "";
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    // Profile area.
    /** The text with runs of blank lines cut to one line break. */
    public static String deleteUselessEnter(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("(\\r?\\n\\s*){2,}", "\n");
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("-?\\d+");
    }

    /** "City, State, Country" of the parts that are not empty, as getAddressString. */
    public static String getFullAddressString(String country, String state, String city) {
        return getAddressString(country, state, city);
    }

    /** The signed-in user's region: "City, State" (the state's short name if any), or the country without a state. */
    public static String getMyBaseRegion() {
        app.velvoria.hookup.lib.bean.profile.UserBean user = app.velvoria.hookup.lib.app.App.getSignedInUser();
        if (user == null) {
            return "";
        }
        String state = isEmpty(user.getState_short_name()) ? user.getState_name() : user.getState_short_name();
        String city = user.getCity_name();
        if (isEmpty(city) && user.getComplete_profile_info() != null) {
            city = user.getComplete_profile_info().getAccount().getCity();
        }
        return getFullAddressString(isEmpty(state) ? user.getCountry_name() : "", state, city);
    }

    /** A birthday as MM/dd/yyyy; format, when given, is a SimpleDateFormat pattern used instead. */
    public static String catBirthdayText(int year, int month, int day, String format) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return new java.text.SimpleDateFormat(format == null ? "MM/dd/yyyy" : format, java.util.Locale.US).format(calendar.getTime());
    }

    /** The text without its parenthesised parts. */
    public static String liveWithNoParenthese(String text) {
        return text == null ? "" : text.replaceAll("\\s*\\([^)]*\\)", "");
    }
}
