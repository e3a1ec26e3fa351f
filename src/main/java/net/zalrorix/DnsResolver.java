/*
 * OkHttp Dns backed by two resolvers that share one wrapped error deliverer. lookup is answered by
 * the DnsLookup, while resolved addresses and the connection listener go to or come from the
 * DnsMonitor. getEventListener builds a fresh listener that joins the monitor's ConnectionListener
 * with the lookup's EventListener.
 */
package net.zalrorix;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import dnsbase.ContextProvider;
import dnsbase.ErrorDeliverer;
import dnsbase.LocalDnsSource;
import dnsresolver.DnsLookup;
import dnsresolver.DnsMonitor;

import app.logging.Logger2;

import net.AddressCallback;

import okhttp3.Dns;

public class DnsResolver implements Dns, AddressCallback {

    private DnsMonitor primaryResolver;
    private DnsLookup fallbackResolver;

    /**
     * Convenience form: builds the context provider and the local DNS source from the context, and
     * takes logging from Logger2's debug flag.
     */
    public DnsResolver(Context context, ErrorDeliverer callback) {
        this(context, new AndroidContextProvider(context), new LocalDns(context), callback,
                Logger2.isDebugEnabled());
    }

    public DnsResolver(Context context, ContextProvider provider, LocalDnsSource localDns, ErrorDeliverer callback, boolean enableLog) {
        DnsMonitor.setLogEnabled(enableLog);
        ErrorDeliverer balLog = DnsListenerFactory.wrapLogger(callback);
        primaryResolver = new DnsMonitor(context, provider, localDns, balLog);
        fallbackResolver = new DnsLookup(context, provider, localDns, balLog);
    }

    @Override
    public void onAddressesResolved(List<InetAddress> addresses, String source) {
        primaryResolver.recordAddresses(addresses, source);
    }

    public DnsEventListener getEventListener() {
        return DnsListenerFactory.createEventListener(primaryResolver.getConnectionListener(), fallbackResolver.getEventListener());
    }

    public int getCount() {
        return primaryResolver.getCount();
    }


    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        return fallbackResolver.lookup(host);
    }
}
