package dnsresolver;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.List;

import dnsbase.ContextProvider;
import dnsbase.ErrorDeliverer;
import dnsbase.LocalDnsSource;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

/**
 * Resolves host names for the HTTP client through the local resolver. A failed lookup is passed
 * to the error deliverer and then thrown, so the caller sees the system's own exception.
 */
public class DnsLookup {

    private final Context context;
    private final ContextProvider provider;
    private final LocalDnsSource localDns;
    private final ErrorDeliverer deliverer;

    private final EventListener eventListener = new EventListener() {
        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                                  Protocol protocol, IOException ioe) {
            if (deliverer != null) {
                String host = call == null ? null : call.request().url().host();
                deliverer.deliver("DnsLookup.connectFailed", ioe, host,
                        ioe == null ? null : ioe.getClass().getName());
            }
        }
    };

    public DnsLookup(Context context, ContextProvider provider, LocalDnsSource localDns, ErrorDeliverer deliverer) {
        this.context = context;
        this.provider = provider;
        this.localDns = localDns;
        this.deliverer = deliverer;
    }

    public List<InetAddress> lookup(String host) throws UnknownHostException {
        try {
            return localDns.lookup(host);
        } catch (UnknownHostException e) {
            if (deliverer != null) {
                boolean online = provider == null || provider.isNetworkAvailable();
                deliverer.deliver("DnsLookup.lookup", e, host, online ? "UnknownHostException" : "offline");
            }
            throw e;
        }
    }

    /** Reports failed connections of calls to the error deliverer. */
    public EventListener getEventListener() {
        return eventListener;
    }
}
