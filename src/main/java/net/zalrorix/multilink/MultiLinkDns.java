/*
 * An OkHttp Dns that holds a settable delegate; lookup throws UnknownHostException for every
 * hostname without consulting the delegate.
 */
package net.zalrorix.multilink;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class MultiLinkDns implements Dns {
    Dns delegate;

    public void setDelegate(Dns delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException
    {
        throw new UnknownHostException("MultiLinkNetwork is null");
    }
}
