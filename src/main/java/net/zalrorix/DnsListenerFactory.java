/*
 * Builds the DnsEventListener that sits between OkHttp and the DNS layer, and wraps error
 * deliverers. createEventListener returns a listener that sends host-level connection events to a
 * ConnectionListener and call-level OkHttp events to a second EventListener, skipping either
 * target when it is null. wrapLogger returns a forwarding ErrorDeliverer, or null for a null one.
 */
package net.zalrorix;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import dnsbase.ErrorDeliverer;
import dnsresolver.ConnectionListener;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

public class DnsListenerFactory {

    public static DnsEventListener createEventListener(final ConnectionListener dnsListener, final EventListener eventListener) {
        // Each call makes a new listener closed over the two targets. Only callStart, connectEnd
        // and connectFailed reach eventListener; other OkHttp events keep EventListener's empty
        // defaults.
        return new DnsEventListener(0f, null) {

            @Override
            public void callStart(Call call) {
                if (eventListener != null) {
                    eventListener.callStart(call);
                }
            }

            // The five on-prefixed host events map one-to-one onto the ConnectionListener method
            // without the prefix, with their arguments passed unchanged.
            @Override
            public void onConnectStart(String address, InetSocketAddress hostAddress, Proxy proxy) {
                if (dnsListener != null) {
                    dnsListener.connectStart(address, hostAddress, proxy);
                }
            }

            @Override
            public void onConnectEnd(String address, InetSocketAddress hostAddress, Proxy proxy, String result) {
                if (dnsListener != null) {
                    dnsListener.connectEnd(address, hostAddress, proxy, result);
                }
            }

            @Override
            public void onConnectFailed(String address, InetSocketAddress hostAddress, Proxy proxy, String result, IOException exceptInfo) {
                if (dnsListener != null) {
                    dnsListener.connectFailed(address, hostAddress, proxy, result, exceptInfo);
                }
            }

            @Override
            public void onConnectV6FallbackV4(String address, Inet6Address host4, Inet4Address host6, Exception exceptInfo) {
                if (dnsListener != null) {
                    dnsListener.connectV6FallbackV4(address, host4, host6, exceptInfo);
                }
            }

            @Override
            public void onTransferV6FallbackV4(String address, Inet6Address host4, Inet4Address host6, Exception exceptInfo) {
                if (dnsListener != null) {
                    dnsListener.transferV6FallbackV4(address, host4, host6, exceptInfo);
                }
            }

            @Override
            public void transferV6FallbackV4(Call call, Inet6Address inetAddress, Inet4Address inetAddress2, Exception exception) {
                // Plain OkHttp EventListeners have no fallback event, so it is forwarded only when
                // the target is itself a DnsEventListener. instanceof is false for null, so no
                // separate null check is needed.
                if (eventListener instanceof DnsEventListener) {
                    ((DnsEventListener) eventListener).transferV6FallbackV4(call, inetAddress, inetAddress2, exception);
                }
            }

            @Override
            public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                                      Protocol protocol, IOException e) {
                if (eventListener != null) {
                    eventListener.connectFailed(call, inetSocketAddress, proxy, protocol, e);
                }
            }

            @Override
            public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                                   Protocol protocol) {
                if (eventListener != null) {
                    eventListener.connectEnd(call, inetSocketAddress, proxy, protocol);
                }
            }

            @Override
            public void connectV6FallbackV4(Call call, Inet6Address inetAddress,
                                            Inet4Address inetAddress2, Exception exception) {
                // Same rule as the transfer fallback: only a DnsEventListener target receives it.
                if (eventListener instanceof DnsEventListener) {
                    ((DnsEventListener) eventListener).connectV6FallbackV4(call, inetAddress, inetAddress2, exception);
                }
            }
        };
    }

    /**
     * Returns a new wrapper for a non-null deliverer, and its deliver passes all four arguments
     * straight through. Null in gives null out, so both resolvers may receive a null deliverer.
     */
    public static ErrorDeliverer wrapLogger(final ErrorDeliverer deliverer) {
        if (deliverer != null) {
            return new ErrorDeliverer() {
                @Override
                public void deliver(String code, Throwable throwable, String message, String extraInfo) {
                    deliverer.deliver(code, throwable, message, extraInfo);
                }
            };
        }
        return null;
    }
}
