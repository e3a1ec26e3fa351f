/*
 * Resolves host names through InetAddress.getAllByName and returns its addresses in the platform's
 * order, as a fixed-size list. A null host and a NullPointerException thrown by the platform both
 * come out as UnknownHostException, so callers catch one type.
 */
package dnsbase;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * The system resolver: InetAddress.getAllByName, in the order the system returns.
 */
public class DefaultLocalDns implements LocalDnsSource {

    protected final Context context;

    public DefaultLocalDns(Context context) {
        // Only the application context is kept, and a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if (host == null) {
            throw new UnknownHostException("hostname == null");
        }
        try {
            return Arrays.asList(InetAddress.getAllByName(host));
        } catch (NullPointerException e) {
            // Some platform versions throw this instead of UnknownHostException.
            UnknownHostException unknown = new UnknownHostException("Broken system behaviour for dns lookup of " + host);
            // The original NullPointerException is kept as the cause.
            unknown.initCause(e);
            throw unknown;
        }
    }
}
