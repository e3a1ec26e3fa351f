/*
 * Opens connections ahead of use and places them in the backup pool of a QYConnectionPool. Hosts
 * come from explicit calls, from a host-to-https map, or from the pool's host whitelist, and for
 * each host the first address in its DnsCache record is used. The asynchronous paths run on the
 * executor and skip work when a healthy connection to that host name already exists. They then
 * build an address, proxy and route, connect with the client's timeouts, and hand the result to
 * addBackupConnection, closing the socket if the pool rejects it. The constructor needs a non-null
 * pool, because the default executor is sized from the pool's maximum idle connection count.
 */
package okhttp3;

import android.os.Process;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.internal.Util;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteException;

import org.velreren.net.NetLog;

import qiyi.extension.QYInetSocketAddress;

import dnscache.DnsCache;

import dnsrecord.DnsRecord;

/**
 * description: 长连预加载机制
 */
public class ConnectionPreCreator {

    /**
     * Read on every precreate call, so setDnsCache affects only later calls. While it is null,
     * every precreate path finds no record and does nothing.
     */
    DnsCache dnsCache;
    final QYConnectionPool connectionPool;
    OkHttpClient okHttpClient;
    /**
     * Either the caller's executor or, when null was given, the bounded pool built by
     * createDefaultExecutor. Only the constructor path assigns it.
     */
    private Executor threadPoolExecutor;


    /**
     * ConnectionPreCreator constructor
     *
     * @param dnsCache           Dns cache
     * @param connectionPool     Connection pool
     * @param threadPoolExecutor 线程池，若不设置，则默认会新建
     */
    public ConnectionPreCreator(OkHttpClient okHttpClient,
                                QYConnectionPool connectionPool,
                                DnsCache dnsCache,
                                Executor threadPoolExecutor) {
        this.okHttpClient = okHttpClient;
        this.dnsCache = dnsCache;
        this.connectionPool = connectionPool;
        this.threadPoolExecutor = threadPoolExecutor;

        // Runs last because it reads connectionPool and the executor argument assigned above.
        createDefaultExecutor();
    }

    /**
     * Create a tcp connection.
     *
     * @param hostname 连接的host，如果为空，则使用ip的主机名
     * @param ip       目标IP地址
     */
    private RealConnection createAndConnectConnection(String hostname,
                                                      InetAddress ip,
                                                      int familyType,
                                                      boolean https,
                                                      boolean enableHttpV2,
                                                      int retryTimes,
                                                      boolean bApmDns,
                                                      boolean bPriorityFlag) {
        // Example: with a null hostname, getHostName on an address created from a literal IP
        // either returns a resolved name or the IP text, and that value becomes the Address host.
        if (TextUtils.isEmpty(hostname)) {
            hostname = ip.getHostName();
        }

        // Example: https true gives port 443 and false gives 80. The same port is used for the
        // socket address below.
        int port = this.getDefaultPort(https);
        Address address = createAddress(hostname, port, https, enableHttpV2);
        QYInetSocketAddress inetSocketAddress = new QYInetSocketAddress(ip, port, familyType, bApmDns, bPriorityFlag);
        Proxy proxy = createProxy(address);

        // Returns null when connecting fails with a route or state error.
        return createAndConnectConnection(address, proxy, inetSocketAddress, retryTimes);
    }

    /**
     * Async create a tcp connection.
     *
     * @param hostName    连接的host，如果为空，则使用ip的主机名
     * @param inetAddress 目标IP地址
     */
    public void createAndConnectConnectionAsync(final String hostName,
                                                final InetAddress inetAddress,
                                                final int dnsType,
                                                final boolean https,
                                                final boolean enableH2,
                                                final boolean isbFirst,
                                                final boolean isbAddress) {
        // With the default executor, a task can be dropped silently when the queue is full,
        // because the oldest waiting task is discarded.
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Lowers the worker's priority so that building connections ahead of time competes
                // less with foreground work.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                // Checks only the main pool, comparing the address's host name with each
                // connection's URL host. The backup pool is not consulted here.
                if (!isContainHealthyConnection(inetAddress)) {
                    // 若长连接池中已存在可用的连接，则无需再创建连接。
                    // 若不存在稳定的连接，则创建预连接。
                    RealConnection realConnection = createAndConnectConnection(hostName, inetAddress, dnsType, https, enableH2, 8, isbFirst, isbAddress);
                    if (realConnection != null) {
                        // A rejected connection would otherwise keep an open socket that nothing
                        // owns.
                        if (!connectionPool.addBackupConnection(realConnection)) {
                            Util.closeQuietly(realConnection.socket());
                        }
                    } else {
                        NetLog.logf("failed to create connection for %s", inetAddress.getHostName());
                    }
                } else {
                    NetLog.logf("already contains connection for %s, not create connection", inetAddress.getHostName());
                }
            }
        });
    }

    /**
     * Blocks the caller for the whole connect. Unlike the asynchronous path, it does not first
     * look for an existing healthy connection.
     */
    public void createAndConnectConnectionSync(String hostname,
                                               InetAddress ip,
                                               int familyType,
                                               boolean https,
                                               boolean enableHttpV2,
                                               int retryTimes,
                                               boolean bApmDns,
                                               boolean doAfterConnect) {
        RealConnection realConnection = createAndConnectConnection(hostname, ip, familyType, https, enableHttpV2, retryTimes, bApmDns, doAfterConnect);

        if (realConnection != null) {

            if (!connectionPool.addBackupConnection(realConnection)) {
                Util.closeQuietly(realConnection.socket());
                NetLog.logf("failed to add connection for %s", ip.getHostName());
            }
        } else {
            NetLog.logf("failed to create connection for %s", ip.getHostName());
        }
    }

    /**
     * 对连接池中属于白名单host的连接，以及白名单中未在连接池中的host，异步创建备用连接。
     */
    public void preCreateConnection() {
        // Works on snapshots, so connections added or removed while this runs are not seen.
        Object[] connections = connectionPool.copyConnectionPool();
        List<String> remoteLongLiveConn;
        if (connectionPool.getHostWhiteList() != null) {
            // Copies the list because hosts are removed from it below, and the pool's own
            // whitelist must stay intact.
            remoteLongLiveConn = new ArrayList<String>(connectionPool.getHostWhiteList());
        } else {
            remoteLongLiveConn = new ArrayList<String>();
        }

        // 连接池中属于白名单host的连接，按dns缓存中的IP重新创建备用连接
        for (Object connection : connections) {
            if (connection == null) continue;
            RealConnection cn = (RealConnection) connection;
            String host = ConnUtils.getHostName(cn);
            // remove returns true only while the host is still in the list. So only the first
            // pooled connection of a host is handled, and that host is then kept out of the second
            // loop. Example: whitelist [a, b] with a pooled connection to a rebuilds a from its
            // old connection and creates b from scratch.
            if (remoteLongLiveConn.remove(host)) {
                DnsRecord dns = dnsCache == null ? null : dnsCache.get(host);
                if (dns != null && dns.getAddressList() != null && dns.getAddressList().size() > 0) {
                    // Goes through the old-connection path, which reuses that connection's address
                    // and proxy and does nothing while the old connection is still healthy.
                    createAndConnectConnectionAsync(cn, dns.getAddressList().get(0), dns.getDnsType(), dns.isbFirst(), dns.isbAddress());
                }
            }
        }

        // 长连接白名单有未在长连接中的，直接取dns缓存列表中解析IP，建立新连接，并存入备用连接池。
        for (String host : remoteLongLiveConn) {
            if (TextUtils.isEmpty(host)) continue;

            DnsRecord dns = dnsCache == null ? null : dnsCache.get(host);
            if (dns != null && dns.getAddressList() != null && dns.getAddressList().size() > 0) {
                // Hosts with no pooled connection are always created as HTTPS with HTTP/2 enabled,
                // since the whitelist carries no scheme.
                createAndConnectConnectionAsync(host, dns.getAddressList().get(0), dns.getDnsType(), true, true, dns.isbFirst(), dns.isbAddress());
            }
        }
    }

    public ConnectionPreCreator(OkHttpClient okHttpClient,
                                DnsCache dnsCache,
                                Executor threadPoolExecutor) {
        // The client's pool must be a QYConnectionPool, otherwise this cast throws
        // ClassCastException.
        this(okHttpClient, (QYConnectionPool) okHttpClient.connectionPool, dnsCache, threadPoolExecutor);
    }

    private RealConnection createAndConnectConnection(RealConnection connection,
                                                      InetAddress ip,
                                                      int familyType,
                                                      int retryTimes,
                                                      boolean bApmDns,
                                                      boolean bPriorityFlag) {

        // A null route, address or URL yields null, which the asynchronous caller treats as
        // nothing to add.
        Route route = connection.route();

        if (route == null) {
            return null;
        }

        // reuse the address of the old connection
        Address address = route.address();

        if (address != null && address.url() != null) {
            // Takes the port from the old URL, so only the IP differs from the old connection.
            int port = address.url().port();
            QYInetSocketAddress inetSocketAddress = new QYInetSocketAddress(ip, port, familyType, bApmDns, bPriorityFlag);
            return createAndConnectConnection(address, route.proxy(), inetSocketAddress, retryTimes);
        }

        return null;
    }

    private RealConnection createAndConnectConnection(Address address,
                                                      Proxy proxy,
                                                      InetSocketAddress inetSocketAddress,
                                                      int retryTimes) {
        NetLog.logf("create connection for %s", address.url.host());
        // The route carries the explicit socket address, so the connection goes to the given IP
        // without a DNS lookup of its own.
        Route route = new Route(address, proxy, inetSocketAddress);

        RealConnection newConnection = new RealConnection(connectionPool, route);

        try {
            // Uses the client's current timeouts and ping interval, so setOkHttpClient affects
            // connections made afterwards. No call object is passed, and events go to
            // EventListener.NONE.
            newConnection.connect(
                    okHttpClient.connectTimeout,
                    okHttpClient.readTimeout,
                    okHttpClient.writeTimeout,
                    okHttpClient.pingInterval,
                    retryTimes,
                    false,
                    null,
                    EventListener.NONE);

        } catch (IllegalStateException e) {
            // Only these two exceptions become null. Any other runtime exception propagates to the
            // caller, which on the asynchronous paths is the executor thread.
            e.printStackTrace();
            return null;
        } catch (RouteException e) {
            e.printStackTrace();
            return null;
        }

        // Marks the connection as idle from now, so the pool's idle-time eviction counts from its
        // creation.
        newConnection.idleAtNanos = System.nanoTime();

        return newConnection;
    }

    public void createAndConnectConnectionAsync(final RealConnection oldConnection,
                                                final InetAddress inetAddress,
                                                final int dnsType,
                                                final boolean isbFirst,
                                                final boolean isbAddress) {
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                // A healthy old connection means no backup is needed, so the task ends before any
                // network work.
                if (oldConnection.isHealthy(false)) {
                    // 旧连接仍可用时，不创建备用连接。
                    return;
                }

                // Unlike the host-based asynchronous path, this checks the backup pool rather than
                // the main pool. A failed connect here is not logged.
                if (!isBackupContainHealthyConnection(inetAddress)) {
                    // 若备用连接池中已存在可用的连接，则无需再创建连接。
                    // 若不存在稳定的连接，则创建预连接。
                    RealConnection realConnection = createAndConnectConnection(oldConnection, inetAddress, dnsType, 8, isbFirst, isbAddress);

                    if (realConnection != null) {
                        if (!connectionPool.addBackupConnection(realConnection)) {
                            Util.closeQuietly(realConnection.socket());
                        }
                    }
                }
            }
        });
    }

    /**
     * 以默认重试次数 8 同步创建连接
     *
     * @param hostname 指定连接的host
     * @param ip       指定ip
     */
    public void createAndConnectConnectionSync(String hostname,
                                               InetAddress ip,
                                               int familyType,
                                               boolean https,
                                               boolean enableHttpV2,
                                               boolean bApmDns,
                                               boolean bPriorityFlag) {
        // Same as the overload that takes a retry count, with retries fixed at 8.
        createAndConnectConnectionSync(hostname, ip, familyType, https, enableHttpV2, 8, bApmDns, bPriorityFlag);
    }

    /**
     * 指定创建一条连接，默认开启h2协议
     *
     * @param host  连接的host
     * @param https 是否使用https
     */
    public void preCreateConnection(String host, Boolean https) {
        preCreateConnection(host, https, true);
    }

    public void preCreateConnection(String host, Boolean https, boolean enableHttp2) {
        // A null https flag skips the host; this is also how the map overload drops entries with
        // null values.
        if (TextUtils.isEmpty(host) || https == null) {
            return;
        }

        DnsRecord dns = dnsCache == null ? null : dnsCache.get(host);

        // Needs at least one resolved address, and only the first one is used.
        if (dns == null || dns.getAddressList() == null || dns.getAddressList().size() <= 0) {
            return;
        }

        createAndConnectConnectionAsync(host, dns.getAddressList().get(0), dns.getDnsType(), https, enableHttp2,
                dns.isbFirst(), dns.isbAddress());

    }

    /**
     * 根据host的集合一次异步创建多条连接，默认支持h2.
     */
    public void preCreateConnection(Map<String, Boolean> list) {
        // Each key is a host and each value is its https flag. Every entry goes through the
        // two-argument overload, so every connection made here enables HTTP/2.
        if (list == null || list.isEmpty()) {
            NetLog.log("connection map is empty, ignore.");
            return;
        }
        for (String host : list.keySet()) {
            preCreateConnection(host, list.get(host));
        }
    }

    private Address createAddress(String hostname,
                                  int port,
                                  boolean useHttps,
                                  boolean enableHttpV2) {
        SSLSocketFactory sslSocketFactory = null;
        HostnameVerifier hostnameVerifier = null;
        CertificatePinner certificatePinner = null;

        // In OkHttp, an Address with a null SSL socket factory is plain HTTP. Leaving these null
        // when useHttps is false is what makes the connection cleartext.
        if (useHttps) {
            sslSocketFactory = okHttpClient.sslSocketFactory;
            hostnameVerifier = okHttpClient.hostnameVerifier;
            certificatePinner = okHttpClient.certificatePinner;
        }

        List<Protocol> protocols;

        // HTTP/2 is listed first so it is preferred during protocol negotiation. When it is
        // disabled, only HTTP/1.1 is offered.
        if (enableHttpV2) {
            protocols = Util.immutableList(Protocol.HTTP_2, Protocol.HTTP_1_1);
        } else {
            protocols = Util.immutableList(Protocol.HTTP_1_1);
        }

        return new Address(
                /* String uriHost = */ hostname,
                /* int uriPort = */ port,
                /* Dns dns = */ okHttpClient.dns,
                /* SocketFactory socketFactory = */ okHttpClient.socketFactory,
                /* SSLSocketFactory sslSocketFactory = */ sslSocketFactory,
                /* HostnameVerifier hostnameVerifier = */ hostnameVerifier,
                /* CertificatePinner certificatePinner = */ certificatePinner,
                /* Authenticator proxyAuthenticator = */ okHttpClient.proxyAuthenticator,
                /* Proxy proxy = */ okHttpClient.proxy,
                /* List<Protocol> protocols = */ protocols,
                /* List<ConnectionSpec> connectionSpecs = */ okHttpClient.connectionSpecs,
                /* ProxySelector proxySelector = */ okHttpClient.proxySelector);
    }

    private void createDefaultExecutor() {
        // Runs only when no executor was supplied. Example: a pool allowing 5 idle connections
        // gives 5 threads, a queue of 20 tasks and a 30-second keep-alive. A maximum of 0 makes
        // construction throw IllegalArgumentException.
        if (threadPoolExecutor == null) {
            int maxIdleConnections = connectionPool.getMaxIdleConnections();
            // When every thread is busy and the queue is full, DiscardOldestPolicy drops the
            // longest-waiting task, so a burst of requests favours the newest ones.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(maxIdleConnections, maxIdleConnections,
                    30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(maxIdleConnections * 4),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "ConnectionPreCreator");
                        }
                    }, new ThreadPoolExecutor.DiscardOldestPolicy());
            // Lets even core threads exit after 30 idle seconds, so an unused pre-creator holds no
            // threads.
            executor.allowCoreThreadTimeOut(true);
            threadPoolExecutor = executor;
        }
    }

    private Proxy createProxy(Address address) {
        // An explicit proxy on the client wins. Otherwise the selector's first choice is used, and
        // a null or empty list falls back to a direct connection.
        if (address.proxy() != null) {
            return address.proxy();
        }

        List<Proxy> proxyList = address.proxySelector().select(address.url().uri());
        return proxyList != null && !proxyList.isEmpty() ? proxyList.get(0) : Proxy.NO_PROXY;
    }

    private int getDefaultPort(boolean useHttps) {
        return useHttps ? 443 : 80;
    }

    /**
     * 判断备用连接池中是否已有该host的可用连接
     */
    private boolean isBackupContainHealthyConnection(InetAddress newConnectIP) {
        // Matches by host name only, not by IP, so a healthy backup to the same host at another
        // address still counts. isHealthy(false) skips OkHttp's extensive socket check.
        Object[] connections = connectionPool.copyBackupConnectionPool();
        for (Object connection : connections) {
            if (connection != null) {
                RealConnection realConnection = (RealConnection) connection;
                String currentHost = realConnection.route().address().url().host();
                if (newConnectIP.getHostName().equals(currentHost)) {
                    if (realConnection.isHealthy(false)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 判断连接池中是否已有该host的可用连接
     */
    private boolean isContainHealthyConnection(InetAddress newConnectIP) {
        // Uses the same host-name matching as the backup check, applied to the main pool.
        Object[] connections = connectionPool.copyConnectionPool();
        for (Object connection : connections) {
            if (connection != null) {
                RealConnection realConnection = (RealConnection) connection;
                String currentHost = realConnection.route().address().url().host();
                if (newConnectIP.getHostName().equals(currentHost)) {
                    if (realConnection.isHealthy(false)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void evictAllBackupConnections() {
        connectionPool.evictAllBackupConnections();
    }

    public QYConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public DnsCache getDnsCache() {
        return dnsCache;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Executor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    public void setDnsCache(DnsCache dnsCache) {
        this.dnsCache = dnsCache;
    }

    public void setOkHttpClient(OkHttpClient okHttp) {
        this.okHttpClient = okHttp;
    }
}
