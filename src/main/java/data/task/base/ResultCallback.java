package data.task.base;

import dnslookup.DnsResult;

/**
 * Told the outcome of each host a TaskHandler resolves, on the handler's worker thread.
 */
public interface ResultCallback {

    void onSuccess(String host, DnsResult result);

    void onFailure(String host);
}
