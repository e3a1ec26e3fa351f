/*
 * OkHttp EventListener that also receives host-level connection events and IPv6-to-IPv4 fallback
 * reports through ConnectionEventCallback. The base class ignores all of these. DnsListenerFactory
 * subclasses it to forward them, and NOOP overrides the listed call and host events with empty
 * bodies. Each instance carries a sample rate and an error deliverer chosen at construction.
 */
package net.zalrorix;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.ConcurrentHashMap;

import dnsbase.ErrorDeliverer;
import dnsevent.ConnectionEventCallback;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

public class DnsEventListener extends EventListener implements ConnectionEventCallback {

    /**
     * Shared instance built with sample rate 0 and no deliverer; OkHttp events it does not
     * override keep EventListener's empty defaults.
     */
    public static DnsEventListener NOOP = new DnsEventListener(0f) {

        @Override
        public void callStart(Call call) {
        }

        @Override
        public void onConnectV6FallbackV4(String address, Inet6Address host4, Inet4Address host6, Exception e) {
        }

        @Override
        public void onTransferV6FallbackV4(String address, Inet6Address host4, Inet4Address host6, Exception e) {
        }

        @Override
        public void transferV6FallbackV4(Call call, Inet6Address inetAddress, Inet4Address inetAddress2, Exception exception) {
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException e) {
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        }

        @Override
        public void connectV6FallbackV4(Call call, Inet6Address inetAddress,
                                        Inet4Address inetAddress2, Exception exception) {
        }

        @Override
        public void onConnectStart(String host, InetSocketAddress address, Proxy proxy) {

        }

        @Override
        public void onConnectFailed(String host, InetSocketAddress address, Proxy proxy, String result, IOException exception) {
        }

        @Override
        public void onConnectEnd(String result, InetSocketAddress hostAddress, Proxy proxy, String via) {
        }
    };

    /**
     * Stays within 0 to 1: the constructor leaves it at 0 for an out-of-range argument.
     */
    private float sampleRate;
    private ErrorDeliverer callback;
    private ConcurrentHashMap<String, Object> tags;

    /**
     * Same as the two-argument form with no error deliverer.
     */
    public DnsEventListener(float sampleRate) {
        this(sampleRate, null);
    }

    /**
     * Only values from 0 to 1 inclusive are kept: 0.5 is stored, while 1.5 or -0.1 leaves the rate
     * at 0. myCallback is stored as given, null included.
     */
    public DnsEventListener(float sampleRate, ErrorDeliverer myCallback) {
        this.tags = new ConcurrentHashMap<String, Object>();
        this.sampleRate = 0.0f;
        this.callback = null;
        // NaN fails both comparisons, so it also leaves 0.
        if (sampleRate >= 0.0f && sampleRate <= 1.0f) {
            this.sampleRate = sampleRate;
        }
        this.callback = myCallback;
    }

    /**
     * An IPv6 connect of the call failed and IPv4 was tried. OkHttp's EventListener has no such
     * event, so the client reports it here; ignored by default.
     */
    public void connectV6FallbackV4(Call call, Inet6Address inetAddress, Inet4Address inetAddress2, Exception exception) {
    }

    /**
     * A transfer of the call failed over IPv6 and was retried over IPv4; ignored by default.
     */
    public void transferV6FallbackV4(Call call, Inet6Address inetAddress, Inet4Address inetAddress2, Exception exception) {
    }

    // Host-level events are ignored by default; the listeners built in DnsListenerFactory pass
    // them on.

    @Override
    public void onConnectStart(String host, InetSocketAddress address, Proxy proxy) {
    }

    @Override
    public void onConnectEnd(String host, InetSocketAddress address, Proxy proxy, String result) {
    }

    @Override
    public void onConnectFailed(String host, InetSocketAddress address, Proxy proxy, String result, IOException exception) {
    }

    @Override
    public void onConnectV6FallbackV4(String host, Inet6Address v6, Inet4Address v4, Exception exception) {
    }

    @Override
    public void onTransferV6FallbackV4(String host, Inet6Address v6, Inet4Address v4, Exception exception) {
    }
}
