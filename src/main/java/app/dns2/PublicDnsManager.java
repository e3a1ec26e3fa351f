/*
 * Resolves hostnames through PublicDnsResolver on a supplied executor. Each answer is stored in
 * one or two caches keyed by the current network id. resolve and resolveAll fan a list out to
 * resolveHost, which schedules one asynchronous job per non-empty host and returns at once. Each
 * job reports through the optional callback: onSuccess after caching, onFailure otherwise.
 */
package app.dns2;

import android.os.Process;
import android.text.TextUtils;

import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.velreren.net.NetLog;

import dnslookup.DnsResult;
import data.task.base.DataSource2;
import data.task.base.Repository;
import data.task.base.ResultCallback;
import data.task.base.TaskHandler;

public class PublicDnsManager implements TaskHandler {
    private Repository networkInfo;
    private Executor executor;
    private DataSource2 primaryCache;
    private DataSource2 fallbackCache;
    private PublicDnsResolver resolver;

    /**
     * A null or empty dnsServer makes the resolver fall back to its built-in default server.
     */
    public PublicDnsManager(String dnsServer, DataSource2 primaryCache, DataSource2 fallbackCache, Repository networkInfo, Executor executor) {
        this.resolver = new PublicDnsResolver(dnsServer);
        this.primaryCache = primaryCache;
        this.fallbackCache = fallbackCache;
        this.networkInfo = networkInfo;
        this.executor = executor;
    }

    public PublicDnsManager(DataSource2 primaryCache, DataSource2 fallbackCache, Repository networkInfo, Executor executor) {
        this(null, primaryCache, fallbackCache, networkInfo, executor);
    }

    @Override
    public void resolve(List<String> list, ResultCallback iResultCallback) {
        // A null or empty list schedules nothing and never touches the callback.
        if (list != null && !list.isEmpty()) {
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                resolveHost(iterator.next(), iResultCallback);
            }
        }
    }

    public void resolveHost(final String host, final ResultCallback callback) {
        if (!TextUtils.isEmpty(host)) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Lowers the worker thread's priority so lookups compete less with foreground
                    // work.
                    Process.setThreadPriority(10);
                    NetLog.debug("start to get public dns for %s", host);
                    try {
                        DnsResult dnsResult = PublicDnsManager.this.resolver.qyLookup(host);
                        // The network id is read after the lookup returns, so the answer is filed
                        // under the network active at that moment.
                        String key = PublicDnsManager.this.networkInfo.getNetworkId();
                        // Without a primary cache the answer is discarded and the callback gets
                        // onFailure. The fallback cache is written only after the primary one.
                        if (dnsResult != null && PublicDnsManager.this.primaryCache != null) {
                            PublicDnsManager.this.primaryCache.put(key, host, dnsResult);
                            if (PublicDnsManager.this.fallbackCache != null) {
                                PublicDnsManager.this.fallbackCache.put(key, host, dnsResult);
                            }
                            if (callback != null) {
                                callback.onSuccess(host, dnsResult);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(host);
                            }
                        }
                    } catch (UnknownHostException e) {
                        // After a caught lookup failure the callback gets onFailure, and the
                        // finished log line below still runs.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(host);
                        }
                    }
                    NetLog.debug("finished getting public dns for %s", host);
                }
            });
        }
    }

    /**
     * Same scheduling as resolve with no callback, so outcomes show up only in the caches.
     */
    public void resolveAll(List<String> list) {
        resolve(list, null);
    }
}
