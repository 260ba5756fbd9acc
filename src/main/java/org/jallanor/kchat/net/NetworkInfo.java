package org.jallanor.kchat.net;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's own network address.
 */
public class NetworkInfo {
    /**
     * The first IPv4 address of an interface that is up, the loopback address only when no other
     * exists; null when the device has no address at all.
     */
    public static String getLocalIpAddress() {
        String loopback = null;
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.getAddress().length != 4) continue;
                    if (address.isLoopbackAddress()) {
                        loopback = address.getHostAddress();
                    } else {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return null;
        }
        return loopback;
    }
}
