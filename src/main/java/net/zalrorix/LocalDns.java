/*
 * DefaultLocalDns built from an Android Context, adding nothing else.
 */
package net.zalrorix;

import android.content.Context;

import dnsbase.DefaultLocalDns;

public class LocalDns extends DefaultLocalDns {

    public LocalDns(Context context) {
        super(context);
    }
}
