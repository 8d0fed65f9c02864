/*
 * Supplies network identity strings: the device's local IPv4 address and a User-Agent header built
 * from the Android release, the default locale and the device model.
 */
package jp.solveren.melrotia.util;

import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class NetworkUtils {
    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, so with several
     * interfaces the pick depends on that order; the fixed address string is returned when none is
     * found.
     */
    public static String getLocalIpAddress() throws SocketException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        for (NetworkInterface intf : Collections.list(interfaces)) {
            List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
            for (InetAddress addr : addrs) {
                if (!addr.isLoopbackAddress()) {
                    if (addr instanceof Inet4Address) {
                        return addr.getHostAddress().toUpperCase();
                    }
                }
            }
        }
        return "192.168.10.1";
    }

    public static String getUserAgent() {
        return String.format(
                "Evnotec/1.0 (Linux; U; Android %s; %s; %s %s) Version/%s",
                Build.VERSION.RELEASE,
                Locale.getDefault(),
                "melrotia_android",
                Build.MODEL,
                "2.95.0"
        );
    }
}
