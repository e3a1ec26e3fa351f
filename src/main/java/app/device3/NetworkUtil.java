/*
 * Builds an HTTP proxy from the JVM's http.proxyHost and http.proxyPort properties. It also
 * substitutes a failure response with code -1 for a null network response.
 */
package app.device3;

import net.sydalor.NetworkResponse2;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class NetworkUtil {
    public static final NetworkUtil INSTANCE = new NetworkUtil();

    private NetworkUtil() {
    }

    public final Proxy getSystemProxy() {
        String proxyHost = System.getProperty("http.proxyHost");
        String portText = System.getProperty("http.proxyPort");
        if (proxyHost == null) {
            proxyHost = "";
        }
        int proxyPort = -1;
        try {
            // A missing or non-numeric port makes parseInt throw, leaving -1. The method then
            // returns null, as it also does for an empty host or a port of 0.
            proxyPort = Integer.parseInt(portText != null ? portText : "");
        } catch (NumberFormatException ignored) {
        }
        if (proxyHost.length() > 0 && proxyPort > 0) {
            return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
        }
        return null;
    }

    public final NetworkResponse2 orNetworkFailure(NetworkResponse2 response2) {
        return response2 == null ? new NetworkResponse2(-1, "Network Failed!") : response2;
    }
}
