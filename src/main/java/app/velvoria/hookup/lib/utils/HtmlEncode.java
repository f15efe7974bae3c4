package app.velvoria.hookup.lib.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text that came over the wire with numeric character references (&#123; or &#x7b;). */
public class HtmlEncode {
    private static final Pattern REFERENCE = Pattern.compile("&#(x?)([0-9a-fA-F]+);");

    /** The text with each numeric reference turned back into its character; null gives "". */
    public static CharSequence EncodeCesToChars(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = REFERENCE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String replacement = matcher.group();
            try {
                int code = Integer.parseInt(matcher.group(2), matcher.group(1).isEmpty() ? 10 : 16);
                replacement = new String(Character.toChars(code));
            } catch (IllegalArgumentException e) {
                // Not a valid character reference; keep it as written.
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
