package com.iqiyi.fastdns;

import com.iqiyi.fastdns.vo.AddrInfo;

/**
 * Receives the answers of an asynchronous lookup (com.iqiyi.fastdns.action.Lookup).
 */
public interface LookupHandler {

    /** The answer for the domain; null when the lookup failed. */
    void onLookupResult(String domain, AddrInfo info);
}
