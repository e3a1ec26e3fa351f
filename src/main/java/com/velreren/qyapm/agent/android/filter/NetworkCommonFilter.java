package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;

/**
 * The check every network collection passes first: data is dropped (filter() is true) while the
 * agent is not started or its master switch is off.
 */
public class NetworkCommonFilter {

    public boolean filter() {
        return !(QyApm.isStarted() && QyApm.isQyapmSwitch());
    }
}
