/*
 * Resolves host names through the system resolver: lookup returns every address
 * InetAddress.getAllByName gives, and qyLookup wraps that same list in a DnsResult marked
 * TYPE_LOCAL, letting any UnknownHostException pass through.
 */
package data.task.base;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import dnslookup.BaseCallback;
import dnslookup.DnsResult;

/**
 * Resolves through the system resolver (InetAddress.getAllByName).
 */
public class DefaultDnsResolver implements BaseCallback {

    @Override
    public DnsResult qyLookup(String host) throws UnknownHostException {
        return new DnsResult(lookup(host), DnsResult.TYPE_LOCAL);
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        // A null or empty name is rejected with UnknownHostException before getAllByName is ever
        // called.
        if (TextUtils.isEmpty(host)) {
            throw new UnknownHostException("Empty hostname");
        }
        return Arrays.asList(InetAddress.getAllByName(host));
    }
}
