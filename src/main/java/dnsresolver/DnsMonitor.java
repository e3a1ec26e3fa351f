/*
 * Records the latest address list for each source name and counts each recording. For each
 * address, it tracks how many connections failed since the last success. The connection listener
 * feeds the failure map: connectFailed and both IPv6-to-IPv4 fallbacks add one to the failing
 * address, and connectEnd removes its entry. The failure events also go to the error deliverer
 * when one is set. Both maps are concurrent and the counter is atomic, so listener callbacks and
 * recordAddresses may run on different threads.
 */
package dnsresolver;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import dnsbase.ContextProvider;
import dnsbase.ErrorDeliverer;
import dnsbase.LocalDnsSource;

/**
 * Keeps what the app learns about resolved addresses: the latest list from each source, how many
 * lists came in, and which addresses failed to connect. Connection events arrive through
 * getConnectionListener; failures are passed to the error deliverer.
 */
public class DnsMonitor {

    private static final String TAG = "DnsMonitor";

    /**
     * Static, so setLogEnabled switches logging for every DnsMonitor at once; volatile, so a
     * change made on one thread is seen by the others.
     */
    private static volatile boolean logEnabled;

    private final Context context;
    private final ContextProvider provider;
    private final LocalDnsSource localDns;
    private final ErrorDeliverer deliverer;

    /**
     * Counts calls to recordAddresses, including those that removed a source's list.
     */
    private final AtomicInteger count = new AtomicInteger();
    private final Map<String, List<InetAddress>> addressesBySource = new ConcurrentHashMap<>();
    /**
     * An address has no entry before its first failure or after a successful connect, and
     * getFailureCount reports that as 0.
     */
    private final Map<InetAddress, AtomicInteger> failures = new ConcurrentHashMap<>();

    private final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connectStart(String host, InetSocketAddress address, Proxy proxy) {
            log("connectStart ", host, " ", address);
        }

        @Override
        public void connectEnd(String host, InetSocketAddress address, Proxy proxy, String result) {
            log("connectEnd ", host, " ", address, " ", result);
            // A successful connect clears the address's failures. After two connectFailed calls
            // for one address its count is 2, and a connectEnd for it brings it back to 0.
            if (address != null && address.getAddress() != null) {
                failures.remove(address.getAddress());
            }
        }

        @Override
        public void connectFailed(String host, InetSocketAddress address, Proxy proxy, String result, IOException exception) {
            log("connectFailed ", host, " ", address, " ", result);
            markFailed(address == null ? null : address.getAddress());
            deliver("connectFailed", exception, host, result);
        }

        @Override
        public void connectV6FallbackV4(String host, Inet6Address v6, Inet4Address v4, Exception exception) {
            log("connectV6FallbackV4 ", host, " ", v6, " -> ", v4);
            // Only the IPv6 address is counted as failed; the IPv4 address it fell back to is left
            // alone.
            markFailed(v6);
            deliver("connectV6FallbackV4", exception, host, exception == null ? null : exception.getClass().getName());
        }

        @Override
        public void transferV6FallbackV4(String host, Inet6Address v6, Inet4Address v4, Exception exception) {
            log("transferV6FallbackV4 ", host, " ", v6, " -> ", v4);
            markFailed(v6);
            deliver("transferV6FallbackV4", exception, host, exception == null ? null : exception.getClass().getName());
        }
    };

    public DnsMonitor(Context context, ContextProvider provider, LocalDnsSource localDns, ErrorDeliverer deliverer) {
        this.context = context;
        this.provider = provider;
        this.localDns = localDns;
        this.deliverer = deliverer;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Stores the list a source resolved, replacing that source's earlier list, and counts it.
     */
    public void recordAddresses(List<InetAddress> addresses, String source) {
        // ConcurrentHashMap rejects null keys, so a null source is stored under the empty string.
        // getAddresses maps null the same way, so both calls reach one entry.
        String key = source == null ? "" : source;
        if (addresses == null) {
            // A null list drops the source's entry, after which getAddresses answers with an empty
            // list; the call is still counted.
            addressesBySource.remove(key);
        } else {
            // A read-only copy is stored, so later changes to the caller's list do not reach what
            // getAddresses returns.
            addressesBySource.put(key, Collections.unmodifiableList(new ArrayList<>(addresses)));
        }
        count.incrementAndGet();
        log("recordAddresses ", key, " ", addresses);
    }

    /** The latest list recorded for the source, or an empty list. */
    public List<InetAddress> getAddresses(String source) {
        List<InetAddress> list = addressesBySource.get(source == null ? "" : source);
        return list == null ? Collections.<InetAddress>emptyList() : list;
    }

    /** How many failed connections the address has had since it last connected. */
    public int getFailureCount(InetAddress address) {
        AtomicInteger n = address == null ? null : failures.get(address);
        return n == null ? 0 : n.get();
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    /** How many address lists were recorded. */
    public int getCount() {
        return count.get();
    }

    private void markFailed(InetAddress address) {
        if (address == null) {
            return;
        }
        // An address without a counter gets one starting at 0, so its first failure leaves the
        // count at 1.
        AtomicInteger n = failures.get(address);
        if (n == null) {
            AtomicInteger fresh = new AtomicInteger();
            n = failures.put(address, fresh);
            if (n == null) {
                n = fresh;
            }
        }
        n.incrementAndGet();
    }

    private void deliver(String code, Throwable throwable, String message, String extraInfo) {
        // Without a deliverer the failure is only logged, not reported.
        if (deliverer != null) {
            deliverer.deliver(code, throwable, message, extraInfo);
        }
    }

    private static void log(Object... parts) {
        // With logging off the message is never built, so callers pay only for the varargs array.
        if (!logEnabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // append(Object) writes null parts as "null", so events with a missing host or address
            // still log.
            sb.append(part);
        }
        Log.d(TAG, sb.toString());
    }
}
