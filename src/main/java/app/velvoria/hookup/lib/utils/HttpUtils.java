package app.velvoria.hookup.lib.utils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.velvoria.hookup.lib.app.App;

/** Network state checks and the headers of web pages. */
public class HttpUtils {

    /** True when a VPN tunnel interface (tun/ppp) is up. */
    public static boolean isVpnConnected() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * The headers the app's web pages are asked with: the reader's language and the app's
     * version, so that the server answers the page in that language.
     */
    public static Map<String, String> makeHead(String url) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Language", Locale.getDefault().toLanguageTag());
        headers.put("X-App-Version", PackageUtils.getVersionName(App.getInstance()));
        return headers;
    }
}
