/*
 * Holds an Android Context as the ContextProvider that DnsResolver passes to its resolvers.
 */
package net.zalrorix;

import android.content.Context;

import dnsbase.ContextProvider;

public class AndroidContextProvider implements ContextProvider {

    private Context context;

    public AndroidContextProvider(Context context) {
        this.context = context;
    }

}
