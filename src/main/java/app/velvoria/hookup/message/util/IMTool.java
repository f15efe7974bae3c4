package app.velvoria.hookup.message.util;

/** Helpers on chat message bodies. */
public class IMTool {
    /** Whether the body is an HTML image from the website (an <img> tag). */
    public static boolean isMessageImg(String body) {
        return body != null && body.toLowerCase().contains("<img");
    }
}
