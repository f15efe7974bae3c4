package app.velvoria.hookup.lib.utils;

import java.net.NetworkInterface;
import java.util.Collections;

/** Network state checks. */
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
}
