/*
 * Wraps a native DNS lookup engine in a Java API. startThread loads the native library and starts
 * a NetMonitor. It then pushes the store path, the public-DoH flag and the system DNS servers to
 * native code, and creates a native handle kept in obj, which every query method checks against
 * INVALID_OBJECT. Queries build LookupRequest lists (plain A/AAAA, or racing requests carrying a
 * URI and RacingConfig) and all end in doFind. doFind issues one native request, drains the
 * results in batches, can fall back to the system resolver, and groups answers per domain into
 * AddrInfoHolder slots. NetMonitor events reach onNetChanged, which refreshes the DNS servers and
 * network id in native code.
 */
package com.iqiyi.fastdns;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import net.zalrorix.info.AddrInfoHolder;
import net.zalrorix.info.RacingConfig;

import veyron.PlaylistCountCallback;
import veyron.PlaylistCountTask;
import vtrain.VtrainCheckCallback;
import vtrain.VtrainCheckTask;

import com.iqiyi.fastdns.common.DnsUtil;
import com.iqiyi.fastdns.common.NativeHandle;
import com.iqiyi.fastdns.common.NativeLoader2;
import com.iqiyi.fastdns.common.NetMonitor;
import com.iqiyi.fastdns.common.WifiState;
import com.iqiyi.fastdns.vo.AddrInfo;
import com.iqiyi.fastdns.vo.DomainsInfo;
import com.iqiyi.fastdns.vo.IPAddr;
import com.iqiyi.fastdns.vo.LookupConf;
import com.iqiyi.fastdns.vo.LookupRequest;
import com.iqiyi.fastdns.vo.RacingInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dnsupdate.DnsUpdateListener;

/**
 * 快速查询线程类。 通过同步方式发起本地域名查询接口。
 */
public final class LookupThread extends NativeHandle {

    /**
     * Log tag used by getApplicationContext and onNetChanged; startThread logs under the same text
     * written as a literal.
     */
    private static final String TAG = "LookupThread";
    /**
     * DNS服务器地址。
     */
    private ArrayList<String> nsAddrs = new ArrayList<String>();

    /**
     * 域名。
     */
    private String hdAddr = "doh.dns-provider.example";
    /**
     * 序列ID。
     */
    private String serialID = "android-unknown";
    /**
     * 最大版本号。
     */
    private int maxVersion = -1;
    /**
     * 最小版本号。
     */
    private int minVersion = -1;
    /**
     * 是否使用本地解析。 默认值：false；true：使用；false：不使用。
     */
    private boolean useLocal = false;
    /**
     * 网络ID。
     */
    private String networkId = null;
    /**
     * 启用缓存。 默认值：true；true：启用；false：禁用。
     */
    private boolean enableCache = true;

    /**
     * 存储路径。
     */
    private String storePath = null;
    /**
     * 每次读取结果的最大个数。
     */
    private int peekMax = 5;
    /**
     * 最大读取超时。
     */
    private int readTimeout = 5000;
    /**
     * 使用公共doh开关。 默认值：false；true：使用；false：不使用。
     */
    private boolean usePubDoh = false;
    /**
     * 应用程序上下文。
     */
    private Context context = null;
    /**
     * 网络监听器。
     */
    private NetMonitor netMonitor;
    /**
     * 网络标识。
     */
    private static final String netUnknown = "__unknown__";
    /**
     * 网络查询回调。
     */
    DnsUpdateListener dnsUpdate;
    /**
     * 网络监听是否已启动。
     */
    private boolean netMonitorStarted = false;
    /**
     * veyron域名。
     */
    private String veyronDomain = "api.status-service.example";
    /**
     * veyron端口。
     */
    private int veyronPort = 80;
    /**
     * veyron url。
     */
    private String veyronUrl = "/api/playbook_status";
    /**
     * 快速查询配置。
     */
    private LookupConf lookupConf;
    /**
     * 内部网络状态。
     */
    private WifiState netWifi;

    /**
     * 构造函数。
     */
    public LookupThread() {
        // With no context given, the application context is looked up by reflection and may come
        // back null. NetMonitor still receives it, and startThread then skips pushing system DNS
        // servers.
        context = getApplicationContext();
        netMonitor = new NetMonitor(this, context);
    }

    /**
     * 构造函数。
     *
     * @param context
     *            应用程序上下文, 如果为null则自动通过反射获取。
     */
    public LookupThread(final Context context) {
        // An explicit context wins; only a null argument triggers the reflective lookup.
        this.context = context != null ? context : getApplicationContext();
        netMonitor = new NetMonitor(this, this.context);
    }

    /**
     * 设置LookupConf。
     *
     * @param lookupConf
     *            快速配置。
     */
    public void setLookupConf(final LookupConf lookupConf) {
    }

    /**
     * 设置DnsUpdate。
     *
     * @param dnsUpdate
     *            回调对象。
     */
    public void setDnsUpdate(final DnsUpdateListener dnsUpdate) {
    }

    /**
     * 设置网络检查间隔。
     *
     * @param periods
     *            间隔时间。
     */
    public void setNetCheckPeriod(final int periods) {
        // The value goes to NetMonitor unchanged, with no range check here.
        this.netMonitor.setIntervalMillis(periods);
    }

    /**
     * 设置NetWifi。
     *
     * @param wifiState
     *            wifi网络状态。
     */
    public void setNetWifi(final WifiState wifiState) {
    }

    /**
     * 获取NetWifi。
     *
     * @return 始终为null。
     */
    public WifiState getNetWifi() {
        return null;
    }

    /**
     * 设置网络ID号。
     *
     * @param netId
     *            网络ID。
     */
    public void setNetwork(final String netId) {
    }

    /**
     * 显示是否ipv6可用。
     *
     * @return 是否ipv6可用。
     */
    public boolean isIP6Available() {
        // Before startThread or after stop there is no handle, so this answers false without
        // calling into native code.
        if (this.obj != INVALID_OBJECT) {
            return IP6Available();
        }
        return false;
    }

    /**
     * 获取RacingInfo。
     *
     * @param business
     *            业务。
     * @param domain
     *            域名。
     * @return RacingInfo
     */
    public RacingInfo getRacingInfo4a(final String business,
            final String domain) {
        // The version string also serves as a loaded-library check: getSdkVersion returns null
        // only when the native call throws UnsatisfiedLinkError, and then no racing info can be
        // built.
        String sdk_version = getSdkVersion();
        if (sdk_version == null) {
            return null;
        }

        List<String> domains = new ArrayList<String>();
        domains.add(domain);

        // Asks only for the A record of this one domain, with recordResult true and QUIC off. A
        // null map means there is no handle, or the native request yielded nothing and no local
        // fallback applied.
        Map<String, AddrInfoHolder> responses = this.find4a4aaaa(domains, null,
                business, true, false);
        if (responses == null) {
            System.out.println("response null");
            return null;
        }
        AddrInfoHolder info_holder = responses.get(domain);
        if (info_holder == null) {
            return null;
        }
        // The first slot is where doFind puts the type A answer, so this is the A result for the
        // domain.
        AddrInfo r = info_holder.getFirst();

        if (r == null) {
            return null;
        }
        // Racing info is only built from cached answers; a fresh, uncached answer returns null.
        if (!r.isCached()) {
            return null;
        }

        String racingUri = r.getRacingUri();
        if (racingUri == null) {
            return null;
        }

        ArrayList<IPAddr> ipAddrList = r.getIPAddrs();
        if (ipAddrList == null) {
            return null;
        }

        // Counts addresses with a positive summed cost. For example, three addresses with costs 0,
        // 12 and 0 give speedCount 1, which is enough to build the result; if all are 0 the method
        // returns null.
        int speedCount = 0;
        for (IPAddr ipAddr : ipAddrList) {
            if (ipAddr.getSumCost() > 0) {
                speedCount++;
            }
        }
        if (speedCount == 0) {
            return null;
        }

        // The result bundles the native SDK version, racing URI, requested domain and the address
        // list taken from the A answer.
        RacingInfo ri = new RacingInfo();
        ri.setSdkVersion(sdk_version);
        ri.setRacingUri(racingUri);
        ri.setDomain(domain);
        ri.setIpAddrs(ipAddrList);
        return ri;
    }

    /**
     * 设置是否开启缓存。
     *
     * @param enableCache
     *            是否缓存。
     */
    public void setEnableCache(final boolean enableCache) {
        // Read only by startThread when it chooses between the cached and no-cache native create
        // calls, so changing it after start does not affect the existing handle.
        this.enableCache = enableCache;
    }

    /**
     * 设置域名。
     *
     * @param hdAddr
     *            域名地址。
     */
    public void setHdAddr(final String hdAddr) {
        // Passed as the third argument to whichever native create call startThread uses.
        this.hdAddr = hdAddr;
    }

    /**
     * 添加DNS服务器地址。
     *
     * @param addr
     *            服务器地址。
     */
    public void addNsAddr(final String addr) {
        // Duplicates are kept. startThread copies the list into an array, and stop clears it, so
        // addresses must be added again before a restart.
        this.nsAddrs.add(addr);
    }

    /**
     * 设置存储路径。
     *
     * @param storePath
     *            存储路径。
     */
    public void setStorePath(final String storePath) {
        // Sent to native code only if non-null, and only during startThread, before the handle is
        // created.
        this.storePath = storePath;
    }

    /**
     * 设置序列号。
     *
     * @param serialID
     *            序列号。
     */
    public void setSerialID(final String serialID) {
        // Passed as the first argument to the native create call in startThread.
        this.serialID = serialID;
    }

    /**
     * 设置每次读取结果的最大个数。
     *
     * @param peekMax
     *            最大个数。
     */
    public void setPeekMax(final int peekMax) {
        // Zero or negative values are ignored and the previous batch size (default 5) stays.
        // doFind passes it on each LookupThreadPeekResults call.
        if (peekMax > 0) {
            this.peekMax = peekMax;
        }
    }

    /**
     * 设置超时时间。
     *
     * @param readTimeout
     *            超时时间。
     */
    public void setReadTimeout(final int readTimeout) {
        // Values below 10 are ignored; otherwise the value replaces the default of 5000 and is
        // sent with every native request doFind makes.
        if (readTimeout >= 10) {
            this.readTimeout = readTimeout;
        }
    }

    /**
     * 获取sdk版本。
     *
     * @return 版本号。
     */
    public String getSdkVersion() {
        // An UnsatisfiedLinkError here means the native library is not loaded; it is printed and
        // turned into a null result.
        try {
            return this.GetSdkVersion();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取VtrainCheckWithTimeout。
     *
     * @param connectTimeout
     *            连接超时。
     * @param tryMax
     *            尝试最大次数。
     * @param timeout
     *            超时时间。
     * @return 1或2为检查结果，其它情况返回0。
     */
    public int vtrainCheckWithTimeout(final String domain,
            final int connectTimeout, final int tryMax, final int timeout) {
        try {
            // Only native results 1 and 2 pass through; any other value, such as 3 or -1,
            // collapses to 0, the same as a link failure.
            int ret = VtrainCheckWithTimeout(domain, connectTimeout, tryMax,
                    timeout);
            switch (ret) {
            case 1:
                return 1;
            case 2:
                return 2;
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取VeyronPlaylistCountWithTimeout。
     *
     * @param connectTimeout
     *            连接超时。
     * @param tryMax
     *            尝试最大次数。
     * @param timeout
     *            超时时间。
     * @return 计数，出错时返回-1。
     */
    public int veyronPlaylistCountWithTimeout(final int connectTimeout,
            final int tryMax, final int timeout) {
        try {
            // Uses the veyronDomain, veyronPort and veyronUrl fields, so a prior
            // initVeryonForBaseline call changes the endpoint that is queried.
            return VeyronPlaylistCount(veyronDomain, veyronPort, veyronUrl,
                    connectTimeout, tryMax, timeout);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取VeyronPlayListCount。
     *
     * @return 计数，出错时返回-1。
     */
    public int veyronPlaylistCount() {
        // Fixed defaults: connect timeout 200, 5 tries, timeout 5. A link failure still yields -1.
        return this.veyronPlaylistCountWithTimeout(200, 5, 5);
    }

    /**
     * 获取vtrainCheck。
     *
     * @param domain
     *            域名地址。
     * @return 1或2为检查结果，其它情况返回0。
     */
    public int vtrainCheck(final String domain) {
        // Same fixed defaults as veyronPlaylistCount: 200, 5 and 5. Results other than 1 or 2
        // become 0.
        return this.vtrainCheckWithTimeout(domain, 200, 5, 5);
    }

    /**
     * 获取GetMessageStatus。
     *
     * @return 返回消息。
     */
    public String getMessageStatus() {
        try {
            // When the native call is not linked, this fixed message is returned instead of a
            // status string.
            return this.GetMessageStatus();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return "FastDNS not loaded yet!";
    }

    /**
     * 获取MecId。
     *
     * @param domain
     *            域名。
     * @return MecID。
     */
    public String getMecID(final String domain) {
        try {
            // Returns null both when the native code returns null and when the library is not
            // linked.
            return this.GetMecID(domain);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取缓存大小。
     *
     * @return 缓存大小。
     */
    public long getCachesSize() {
        // Returns 0 both when no handle exists and when the native call is not linked, so 0 does
        // not by itself mean an empty cache.
        if (this.obj != INVALID_OBJECT) {
            try {
                return this.GetCachesSize();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 设置是否使用公共DOH。
     *
     * @param usePubDoh
     *            使用公共DOH。
     */
    public void setUsePubDoh(final boolean usePubDoh) {
        // Read by startThread and pushed with SetUsePubDoh before the handle is created; later
        // changes need another start.
        this.usePubDoh = usePubDoh;
    }

    /**
     * 获取最大版本号。
     *
     * @return 最大版本号。
     */
    public int getMaxVersion() {
        // Stays -1 until startThread reaches the native version calls, and keeps its last value
        // after stop.
        return this.maxVersion;
    }

    /**
     * 获取最小版本号。
     *
     * @return 最小版本号。
     */
    public int getMinVersion() {
        return this.minVersion;
    }

    /**
     * 是否在无结果时使用本地解析。
     *
     * @param useLocal
     *            使用否。
     */
    public void setUseLocal(final boolean useLocal) {
        // Consulted by doFind only when the native lookup produced no results at all.
        this.useLocal = useLocal;
    }

    /**
     * 初始化VeryonForBaseline。
     */
    public void initVeryonForBaseline() {
        // Keeps the default domain and port and switches only the URL path used by the veyron
        // count calls.
        this.veyronDomain = "api.status-service.example";
        this.veyronPort = 80;
        this.veyronUrl = "/api/v2/playbook_status";
    }

    /**
     * 开启线程。 加载动态库，启动网络监听，设置存储路径、DNS服务器后创建查询线程，
     * 并获取版本号。
     *
     * @param so
     *            动态库路径，为null时按名称加载。
     * @return 是否开启成功。
     */
    public boolean startThread(final String so) {
        // Loading the library comes before the already-started check, so a bad path or a missing
        // library fails first, whatever the handle state.
        if (so != null) {
            // Load path
            if (!NativeLoader2.loadFromPath(so)) {
                Log.i("LookupThread", "load library error, filename=" + so);
                return false;
            }
        } else {
            try {
                NativeLoader2.loadByName("fastdns");
            } catch (java.lang.UnsatisfiedLinkError e) {
                Log.i("LookupThread", "loadLibray fastdns error");
                e.printStackTrace();
                return false;
            }
        }

        // Each instance holds one native handle; a second start returns false and leaves the
        // existing handle and settings untouched.
        if (this.obj != INVALID_OBJECT) {
            Log.i("LookupThread", "lookup thread has been started!");
            return false;
        }

        String netTypeName = null;
        // A failed monitor start is not fatal. netTypeName stays null, so the netId has no type
        // suffix, and netMonitorStarted stays false, so onNetChanged ignores later events.
        if (this.netMonitor.start()) {
            this.netMonitorStarted = true;
            netTypeName = this.netMonitor.getNetTypeName();
            if (netTypeName != null) {
                Log.i("LookupThread", "startThread, got the netType="
                        + netTypeName);
            } else {
                Log.i("LookupThread", "startThread, didn't get the netType");
            }
        } else {
            Log.i("LookupThread", "startThread, netMonitor start failed");
        }

        // The native create calls take a String array, so the configured servers are copied in
        // insertion order.
        String[] nsAddArray = new String[this.nsAddrs.size()];
        int idx = 0;
        for (String addr : this.nsAddrs) {
            nsAddArray[idx] = addr;
            idx++;
        }

        try {
            // Store path, public-DoH flag and system DNS servers are all pushed before the handle
            // is created. These are the only points where the stored fields reach native code.
            if (this.storePath != null) {
                this.LookupSetStorePath(this.storePath);
            }

            this.SetUsePubDoh(this.usePubDoh);
            if (context != null) {
                // Without a context there is no way to read the system DNS servers, so this step
                // is skipped.
                this.SetDnsServers(DnsUtil.getDnsServerArray(context));
            }

            // The network id has the same form onNetChanged later sends. For example, with a type
            // name of WIFI the id is "__unknown__|WIFI"; with no type name it is just
            // "__unknown__".
            if (this.enableCache) {
                String netId = netUnknown;
                if (netTypeName != null) {
                    netId += "|" + netTypeName;
                }
                Log.i("LookupThread", "startThread, LookupThreadCreate, netId="
                        + netId);
                this.obj = this.LookupThreadCreate(this.serialID, nsAddArray,
                        this.hdAddr, netId);
            } else {
                // The no-cache variant takes a fixed 0 in place of the network id string.
                this.obj = this.LookupThreadCreateNoCache(this.serialID,
                        nsAddArray, this.hdAddr, 0);
            }

            // The versions are read once, right after creation; any link error in this block makes
            // startThread return false.
            this.maxVersion = this.LookupThreadMaxVersion();
            this.minVersion = this.LookupThreadMinVersion();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 结束线程函数。
     */
    public void stop() {
        // Without a handle this does nothing. Otherwise it clears the DNS server list and resets
        // obj, so queries return null until startThread runs again.
        try {
            if (this.obj != INVALID_OBJECT) {
                this.LookupThreadStop(this.obj);
                this.nsAddrs.clear();

                this.obj = INVALID_OBJECT;
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭指定域名的racing。
     *
     * @param business
     *            商业信息。
     * @param domain
     *            域名信息。
     */
    public void disableRacing(final String business, final String domain) {
        // Sends the literal racing URI "off" for the domain's A record, with the check flag false
        // in the RacingConfig.
        find4racing4a(business, domain, "off", false);
    }

    /**
     * 获取4a。
     *
     * @param domains
     *            域名列表。
     * @param business
     *            商业信息。
     * @return 域名映射数据。
     */
    public Map<String, AddrInfoHolder> find4a(final List<String> domains,
            final String business) {
        // With no handle, every query entry point returns null before building any request.
        if (this.obj == INVALID_OBJECT) {
            return null;
        }
        return this.find(domains, business, "A");
    }

    /**
     * 获取4aaaa。
     *
     * @param domains
     *            域名列表。
     * @param business
     *            商业信息。
     * @return 域名映射数据。
     */
    public Map<String, AddrInfoHolder> find4aaaa(final List<String> domains,
            final String business) {
        if (this.obj == INVALID_OBJECT) {
            return null;
        }
        return this.find(domains, business, "AAAA");
    }

    /**
     * 获取4a,4aaaa。
     *
     * @param domains4a
     *            域名列表。
     * @param domains4aaaa
     *            域名列表。
     * @param business
     *            商业信息。
     * @return 域名映射数据。
     */
    public Map<String, AddrInfoHolder> find4a4aaaa(
            final List<String> domains4a, final List<String> domains4aaaa,
            final String business) {
        // Shorthand for the five-argument form, with recordResult true and QUIC off.
        return this.find4a4aaaa(domains4a, domains4aaaa, business, true, false);
    }

    /**
     * 对每个域名同时查询4a和4aaaa。
     *
     * @param domains
     *            域名列表。
     * @param business
     *            商业信息。
     * @return 域名映射数据。
     */
    public Map<String, AddrInfoHolder> find4a4aaaa(final List<String> domains,
            final String business) {
        // Shorthand for the four-argument form, with recordResult true and QUIC off.
        return this.find4a4aaaa(domains, business, true, false);
    }

    /**
     * 对每个域名同时查询4a和4aaaa。
     *
     * @param domains
     *            域名列表。
     * @param business
     *            商业信息。
     * @param recordResult
     *            是否使用。
     * @param enableQuic
     *            是否使用。
     * @return 域名映射数据。
     */
    public Map<String, AddrInfoHolder> find4a4aaaa(final List<String> domains,
            final String business, final boolean recordResult,
            final boolean enableQuic) {
        // Each domain adds two requests, A then AAAA. For example, domains d1 and d2 give d1 A, d1
        // AAAA, d2 A, d2 AAAA; an empty list gives no requests, and doFind returns null.
        if (this.obj == INVALID_OBJECT) {
            return null;
        }

        List<LookupRequest> requests = new ArrayList<LookupRequest>();
        for (String domain : domains) {
            LookupRequest request4a = new LookupRequest();
            request4a.setDomain(domain);
            request4a.setBusiness(business);
            request4a.setType("A");
            requests.add(request4a);
            LookupRequest request4aaaa = new LookupRequest();
            request4aaaa.setDomain(domain);
            request4aaaa.setBusiness(business);
            request4aaaa.setType("AAAA");
            requests.add(request4aaaa);
        }
        return doFind(requests, business, null, recordResult, enableQuic);
    }

    /**
     * 获取4a。
     *
     * @param domain
     *            域名。
     * @param business
     *            商业信息。
     * @return 地址信息。
     */
    public AddrInfo find(final String domain, final String business) {
        // Single-domain A lookup; the answer is the first slot of that domain's holder, or null at
        // any missing step.
        if (this.obj == INVALID_OBJECT) {
            return null;
        }

        List<String> request = new ArrayList<String>();
        request.add(domain);

        // Goes through find4a, so only an A request is made and the recordResult and QUIC defaults
        // of find apply.
        Map<String, AddrInfoHolder> holderMap = this.find4a(request, business);
        if (holderMap == null) {
            return null;
        }

        AddrInfoHolder infoHolder = holderMap.get(domain);
        if (infoHolder == null) {
            return null;
        }

        return infoHolder.getFirst();
    }

    /**
     * 获取racing4a。
     *
     * @param domains
     *            域名到racing uri的映射。
     * @param business
     *            商业信息。
     * @return 域名映射数据。
     */
    public Map<String, AddrInfoHolder> find4racing4a(final String business,
            final Map<String, String> domains) {
        // Racing lookups default the check flag to true.
        return this.find4racing4a(business, domains, true);
    }

    /**
     * 获取racing4aaaa。
     *
     * @param domains
     *            域名到racing uri的映射。
     * @param business
     *            商业信息。
     * @return 域名映射数据。
     */
    public Map<String, AddrInfoHolder> find4racing4aaaa(final String business,
            final Map<String, String> domains) {
        // Racing AAAA lookups also default the check flag to true.
        return this.find4racing4aaaa(business, domains, true);
    }

    /**
     * 获取4a。
     *
     * @param infos
     *            域名列表。
     * @param business
     *            商业信息。
     * @return 域名映射数据。
     */
    public Map<String, AddrInfoHolder> find(final List<String> infos,
            final String business) {
        // Same as find4a: type A with the default recordResult and QUIC flags.
        if (this.obj == INVALID_OBJECT) {
            return null;
        }
        return this.find(infos, business, "A");
    }

    /**
     * 按指定类型查询。
     *
     * @param business
     *            商业信息。
     * @param infos
     *            域名列表。
     * @param _type
     *            记录类型。
     * @return 域名映射数据。
     */
    public Map<String, AddrInfoHolder> find(final List<String> infos,
            final String business, final String _type) {
        // Defaults: recordResult true and QUIC off.
        return this.find(infos, business, _type, true, false);
    }

    /**
     * 按指定类型查询。
     *
     * @param infos
     *            域名列表。
     * @param business
     *            商业信息。
     * @param _type
     *            记录类型。
     * @param recordResult
     *            是否使用。
     * @param enableQuic
     *            是否使用。
     * @return 域名映射数据。
     */
    public Map<String, AddrInfoHolder> find(final List<String> infos,
            final String business, final String _type,
            final boolean recordResult, final boolean enableQuic) {
        if (this.obj == INVALID_OBJECT) {
            return null;
        }

        // One request per domain, all of the given type; doFind receives a null interface string.
        ArrayList<LookupRequest> requests = new ArrayList<LookupRequest>();
        buildRequest(business, infos, _type, requests);
        return doFind(requests, business, null, recordResult, enableQuic);
    }

    /**
     * 构造请求。
     *
     * @param business
     *            标识商家。
     * @param domains
     *            域名。
     * @param requests
     *            请求数据。
     * @param type
     *            记录类型。
     */
    private void buildRequest(final String business,
            final List<String> domains, final String type,
            final List<LookupRequest> requests) {
        // Duplicate domains make duplicate requests; in doFind a later answer of the same type
        // overwrites the earlier one in that domain's holder.
        for (String domain : domains) {
            LookupRequest request = new LookupRequest();
            request.setDomain(domain);
            request.setBusiness(business);
            request.setType(type);
            requests.add(request);
        }
    }

    /**
     * 构造racing请求。
     *
     * @param business
     *            标识商家。
     * @param domains
     *            域名到racing uri的映射。
     * @param type
     *            记录类型。
     * @param config
     *            racing配置。
     * @param requests
     *            请求数据。
     */
    private void buildRequest(final String business,
            final Map<String, String> domains, final String type,
            final RacingConfig config, final List<LookupRequest> requests) {
        // Requests follow the map's own iteration order. An entry with a null URI becomes a plain
        // lookup, and the config's port, protocol, random id and check flag are copied only when a
        // URI is present and the config is non-null.
        for (Map.Entry<String, String> entry : domains.entrySet()) {
            LookupRequest request = new LookupRequest();
            request.setDomain(entry.getKey());
            request.setBusiness(business);
            request.setType(type);
            String racingUri = entry.getValue();
            if (racingUri != null) {
                request.setRacingUri(racingUri);
                if (config != null) {
                    request.setRacingPort(config.getPort());
                    request.setRacingProto(config.getProto());
                    request.setRacingRandID(config.getRandID());
                    request.setRacingCheck(config.getCheck());
                }
            }
            requests.add(request);
        }
    }

    /**
     * Shared engine behind every list query. It sends all requests in one native call, drains the
     * results, optionally falls back to the system resolver, and returns domain-to-holder data, or
     * null when nothing was found or the library is not linked.
     */
    private Map<String, AddrInfoHolder> doFind(final List<LookupRequest> request, final String business,
                                               final String interfaceStr, final boolean recordResult, final boolean enableQuic) {
        // Checked again here because findMore reaches doFind without its own handle check.
        if (this.obj == INVALID_OBJECT) {
            return null;
        }

        // A null or empty list returns null before any native call is made.
        if (request == null || request.isEmpty()) {
            return null;
        }

        // JNI takes an array, so the list is copied in order.
        int idx = 0;
        LookupRequest[] requests = new LookupRequest[request.size()];
        for (LookupRequest req : request) {
            requests[idx] = req;
            idx++;
        }

        AddrInfo[] result;
        try {
            // A single native call covers all requests and returns a result handle; 0 means the
            // request failed and the method returns null.
            long fastdns_finder = this.LookupThreadRequestWithInterface(this.obj,
                    requests, business, interfaceStr, recordResult, enableQuic,
                    this.readTimeout);

            if (fastdns_finder == 0) {
                System.out.println("fastdns_finder is null");
                return null;
            }
            List<AddrInfo> result_list = new ArrayList<AddrInfo>();
            // Results arrive in batches of at most peekMax until the native call returns null. For
            // example, 12 answers with peekMax 5 come as 5, 5 and 2, and then the loop stops.
            while (true) {
                result = this.LookupThreadPeekResults(fastdns_finder,
                        this.peekMax);
                if (result == null) {
                    break;
                }
                this.appendAddrInfo(result, result_list);
            }
            // The result handle is freed once, after the last peek; fastdns_finder is not used
            // after this call.
            this.LookupThreadFreeResults(fastdns_finder);

            // The system resolver is tried only when the native side produced nothing and useLocal
            // is set. Without useLocal, an empty native result returns null.
            if (result_list.isEmpty()) {
                if (!this.useLocal) {
                    return null;
                } else {
                    // Resolves each request's domain through InetAddress. A domain requested as
                    // both A and AAAA is resolved twice, and the duplicate answers overwrite each
                    // other in the holder map.
                    result = getFromLocal(requests);
                    if (result == null) {
                        return null;
                    } else {
                        this.appendAddrInfo(result, result_list);
                    }
                }
            }

            if (result_list.isEmpty()) {
                return null;
            }

            // Answers are keyed by their own domain, so a domain the engine never answered has no
            // entry, and callers get null from get.
            Map<String, AddrInfoHolder> data = new HashMap<String, AddrInfoHolder>();
            for (AddrInfo info : result_list) {
                AddrInfoHolder infoHolder = data.get(info.getDomain());
                if (infoHolder == null) {
                    infoHolder = new AddrInfoHolder();
                    data.put(info.getDomain(), infoHolder);
                }
                // These slots decide what every single-result caller sees. Type A goes to first,
                // AAAA to second, B to third and BBBB to fourth. getRacingInfo4a, find(String,
                // String) and find4racing4a read getFirst, and find4racing4aaaa reads getSecond,
                // so changing this mapping changes what all of them return. Any other type string
                // is dropped without a slot.
                if (info.getType().equalsIgnoreCase("A")) {
                    infoHolder.setFirst(info);
                } else if (info.getType().equalsIgnoreCase("AAAA")) {
                    infoHolder.setSecond(info);
                } else if (info.getType().equalsIgnoreCase("B")) {
                    infoHolder.setThird(info);
                } else if (info.getType().equalsIgnoreCase("BBBB")) {
                    infoHolder.setFourth(info);
                }
            }
            // Each holder has at least one slot set only if an answer had a recognized type;
            // otherwise the holder is present but empty.
            return data;
        } catch (UnsatisfiedLinkError e) {
            // A link failure anywhere in the native sequence is printed and reported as a null
            // map.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按请求列表批量查询。
     *
     * @param request
     *            请求列表。
     * @param business
     *            商家。
     * @return 数据内容。
     */
    public Map<String, AddrInfoHolder> findMore(final List<LookupRequest> request, final String business) {
        // For callers who build their own LookupRequest objects; uses a null interface,
        // recordResult true and QUIC off.
        return doFind(request, business, null, true, false);
    }

    /**
     * 对4aracing查询。
     */
    public Map<String, AddrInfoHolder> find4racing4a(final String business, final Map<String, String> domains,
                                                     final boolean recordResult) {
        // The recordResult argument becomes the RacingConfig check flag, which buildRequest
        // applies only to entries with a non-null URI.
        RacingConfig config = new RacingConfig();
        config.setCheck(recordResult);
        return this.find4racing4a4aaaa(business, domains, null, config);
    }

    /**
     * 对4a,4aaaa racing查询。
     */
    public Map<String, AddrInfoHolder> find4racing4a4aaaa(
            final String business, final Map<String, String> domain4a,
            final Map<String, String> domain4aaaa, final boolean recordResult) {
        // The same flag mapping as find4racing4a, but covering both record types in one call.
        RacingConfig config = new RacingConfig();
        config.setCheck(recordResult);
        return this.find4racing4a4aaaa(business, domain4a, domain4aaaa, config);
    }

    /**
     * 对4a,4aaaa racing查询。
     */
    public Map<String, AddrInfoHolder> find4racing4a4aaaa(
            final String business, final Map<String, String> domain4a,
            final Map<String, String> domain4aaaa, final RacingConfig config) {

        // No handle means null, even when both maps are non-empty.
        if (this.obj == INVALID_OBJECT) {
            return null;
        }

        // A requests are added before AAAA requests, and either map may be null to skip that type.
        List<LookupRequest> requests = new ArrayList<LookupRequest>();
        if (domain4a != null) {
            this.buildRequest(business, domain4a, "A", config, requests);
        }

        if (domain4aaaa != null) {
            this.buildRequest(business, domain4aaaa, "AAAA", config, requests);
        }

        // Both maps null or empty means there is nothing to send, so the method returns null
        // without a native call.
        if (requests.isEmpty()) {
            System.out.println("no requests found");
            return null;
        }

        // Racing lookups always pass a null interface and use fixed recordResult true and QUIC
        // off, whatever the check flag says.
        String interfaceStr = null;
        return doFind(requests, business, interfaceStr, true, false);
    }

    /**
     * Defaults checkCache to true, which becomes the RacingConfig check flag.
     */
    public AddrInfo find4racing4aaaa(final String business, final String domain, final String uri) {
        return this.find4racing4aaaa(business, domain, uri, true);
    }

    public AddrInfo find4racing4aaaa(final String business, final String domain, final String uri, final boolean checkCache) {
        // Wraps the single domain and URI in a one-entry map and returns the second slot, the AAAA
        // answer, from that domain's holder.
        Map<String, String> request = new HashMap<String, String>();
        request.put(domain, uri);
        Map<String, AddrInfoHolder> holderMap = this.find4racing4aaaa(business, request, checkCache);
        if (holderMap == null) {
            return null;
        }

        AddrInfoHolder infoHolder = holderMap.get(domain);
        if (infoHolder == null) {
            return null;
        }
        return infoHolder.getSecond();
    }

    /**
     * 获取racing4aaaa。
     */
    public Map<String, AddrInfoHolder> find4racing4aaaa(final String business, final Map<String, String> domains,
                                                        final boolean recordResult) {
        // Builds only AAAA racing requests by passing null for the A map.
        RacingConfig config = new RacingConfig();
        config.setCheck(recordResult);
        return this.find4racing4a4aaaa(business, null, domains, config);
    }

    /**
     * 对4a,4aaaa查询。
     */
    public Map<String, AddrInfoHolder> find4a4aaaa(List<String> domain4a,
                                                   List<String> domain4aaaa, final String business,
                                                   final boolean recordResult, final boolean enableQuic) {

        // Same handle guard as the other entry points: no handle means null.
        if (this.obj == INVALID_OBJECT) {
            return null;
        }

        // A list comes before AAAA; either list may be null, but at least one request must result.
        List<LookupRequest> requests = new ArrayList<LookupRequest>();
        if (domain4a != null) {
            buildRequest(business, domain4a, "A", requests);
        }

        if (domain4aaaa != null) {
            buildRequest(business, domain4aaaa, "AAAA", requests);
        }

        // Both lists null or empty gives no requests and a null result before doFind.
        if (requests.isEmpty()) {
            System.out.println("no requests were built!");
            return null;
        }

        return doFind(requests, business, null, recordResult, enableQuic);
    }

    /**
     * Defaults checkCache to true.
     */
    public AddrInfo find4racing4a(final String business, final String domain, final String uri) {
        return this.find4racing4a(business, domain, uri, true);
    }

    /**
     * 获取racing等操作。
     */
    public AddrInfo find4racing4a(final String business, final String domain, final String uri, final boolean checkCache) {
        // Single-entry map for an A racing lookup; the first slot of the domain's holder is the A
        // answer.
        Map<String, String> request = new HashMap<String, String>();
        request.put(domain, uri);
        Map<String, AddrInfoHolder> holderMap = this.find4racing4a(business, request, checkCache);
        if (holderMap == null) {
            return null;
        }

        AddrInfoHolder infoHolder = holderMap.get(domain);
        if (infoHolder == null) {
            return null;
        }
        return infoHolder.getFirst();
    }

    /**
     * HttpDNS查询。
     */
    public AddrInfo httpDNSGet(final String domain, final String param, final String md, final boolean forceUpdate) {
        // Needs a started handle even though the native call does not take obj.
        if (this.obj == INVALID_OBJECT) {
            return null;
        }

        try {
            // The arguments go to native code unchanged; a link failure gives null.
            return this.HttpDNSGet(domain, param, md, forceUpdate);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清除缓存。
     */
    public void clearCaches() {
        // Without a handle, or without the linked native call, nothing is cleared and no error is
        // raised.
        if (this.obj != INVALID_OBJECT) {
            try {
                this.ClearAllCaches(this.obj);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过系统解析获取域名地址。
     *
     * @param domain
     *            域名。
     * @return 结果。
     */
    public static AddrInfoHolder getFromLocal(final String domain) {
        // Static and independent of the native handle; InetAddress.getAllByName blocks while the
        // system resolver answers.
        InetAddress[] ipAddress = null;
        try {
            // An unknown host is printed and reported as null, so the caller skips the domain.
            ipAddress = InetAddress.getAllByName(domain);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }

        if (ipAddress == null || ipAddress.length == 0) {
            return null;
        }

        AddrInfoHolder infoHolder = new AddrInfoHolder();
        ArrayList<String> ipv4List = new ArrayList<String>();
        ArrayList<String> ipv6List = new ArrayList<String>();
        // Only IPv4 and IPv6 addresses are sorted into lists; any other InetAddress subtype is
        // ignored.
        for (InetAddress r : ipAddress) {
            if (r instanceof Inet4Address) {
                ipv4List.add(r.getHostAddress());
            } else if (r instanceof Inet6Address) {
                ipv6List.add(r.getHostAddress());
            }
        }

        // Local answers get a fixed TTL of 600 (10 * 60). IPv4 answers go to the first slot and
        // IPv6 answers to the second, the same slots doFind uses for A and AAAA. Addresses keep
        // the order the resolver returned them in.
        if (!ipv4List.isEmpty()) {
            AddrInfo info = new AddrInfo();
            info.setDomain(domain);
            info.setTtl(10 * 60);
            info.setType("A");
            String[] addrs = new String[ipv4List.size()];
            ipv4List.toArray(addrs);
            info.setAddrs(addrs);

            infoHolder.setFirst(info);
        }

        if (!ipv6List.isEmpty()) {
            AddrInfo info = new AddrInfo();
            info.setDomain(domain);
            info.setTtl(10 * 60);
            info.setType("AAAA");
            String[] addrs = new String[ipv6List.size()];
            ipv6List.toArray(addrs);
            info.setAddrs(addrs);

            infoHolder.setSecond(info);
        }

        // The holder can have one slot empty when the resolver returned only one address family.
        return infoHolder;
    }

    /**
     * 获取FromLocal。
     *
     * @param requests
     *            请求数据。
     * @return AddrInfo[]
     */
    public static AddrInfo[] getFromLocal(final LookupRequest[] requests) {
        // The request type is ignored. An A-only request still yields an AAAA entry when the
        // resolver returns IPv6, and the output lists each domain's A entry before its AAAA entry.
        List<AddrInfo> ret = new ArrayList<AddrInfo>();
        for (LookupRequest request : requests) {
            AddrInfoHolder holder = getFromLocal(request.getDomain());
            if (holder == null) {
                continue;
            }

            AddrInfo info;
            info = holder.getFirst();
            if (info != null) {
                ret.add(info);
            }
            info = holder.getSecond();
            if (info != null) {
                ret.add(info);
            }
        }

        // Null, not an empty array, when no domain resolved; doFind then returns null.
        if (ret.isEmpty()) {
            return null;
        } else {
            AddrInfo[] addrInfoArray = new AddrInfo[ret.size()];
            ret.toArray(addrInfoArray);
            return addrInfoArray;
        }
    }

    /**
     * 获取applicationContext。
     *
     * @return 返回上下文。
     */
    private static Context getApplicationContext() {
        // Reflects on a framework class that is not part of the public API. Any failure is printed
        // and logged and yields null, which the constructors accept.
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.app.AppGlobals");
            Method m = c.getMethod("getInitialApplication");
            // The method is static, so it is invoked with a null receiver and no arguments.
            Application app = (Application) m.invoke(null, new Object[]{});
            if (app == null) {
                Log.i(TAG, "can't get Application");
                return null;
            }
            return app.getApplicationContext();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG, "CLASS NOT FOUND");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.i(TAG, "METHOD NOT FOUND");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.i(TAG, "INVALID ARGUMENT");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.i(TAG, "INVOCATION TARGET");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Got Java Exception");
        }
        return null;
    }

    /**
     * 获取getSdkVersion。
     *
     * @return 返回字符串。
     */
    private native String GetSdkVersion();

    /**
     * 获取LookupThreadCreate。
     *
     * @param serialID
     *            序列号。
     * @param nsAddrs
     *            服务器地址。
     * @param hdAddr
     *            域名。
     * @param stringBuffer
     *            网络ID。
     * @return 返回long.
     */
    private native long LookupThreadCreate(final String serialID,
            final String[] nsAddrs, final String hdAddr,
            final String stringBuffer);

    /**
     * 获取LookupThreadRequest。
     *
     * @param object
     *            加入对象。
     * @param requests
     *            请求数据。
     * @param stringBuffer
     *            字符串参数。
     * @param b
     *            是否使用。
     * @param b2
     *            是否使用。
     * @param readTimeout
     *            读取超时。
     * @return 返回long.
     */
    private native long LookupThreadRequest(final long object,
            final LookupRequest[] requests, final String stringBuffer,
            final boolean b, final boolean b2, final int readTimeout);

    /**
     * 获取addrinfo。
     *
     * @param object
     *            加入对象。
     * @param requests
     *            请求数据。
     * @param stringBuffer
     *            字符串参数。
     * @param b
     *            是否使用。
     * @param b2
     *            是否使用。
     * @param readTimeout
     *            读取超时。
     * @return 地址信息数组。
     */
    private native AddrInfo[] LookupThreadFind(final long object,
            final LookupRequest[] requests, final String stringBuffer,
            final boolean b, final boolean b2, final int readTimeout);

    /**
     * 获取LookupThreadPeekResults。
     *
     * @param hnd
     *            hnd。
     * @param s
     *            最大个数。
     * @return 地址信息数组，没有更多结果时为null。
     */
    private native AddrInfo[] LookupThreadPeekResults(final long hnd,
            final int s);

    /**
     * 获取LookupThreadFreeResults。
     *
     * @param object
     *            加入对象。
     */
    private native void LookupThreadFreeResults(final long object);

    /**
     * 获取LookupThreadMaxVersion。
     *
     * @return 返回最大版本号。
     */
    private native int LookupThreadMaxVersion();

    /**
     * 获取LookupThreadMinVersion。
     *
     * @return 返回最小版本号。
     */
    private native int LookupThreadMinVersion();

    /**
     * 获取LookupThreadStop。
     *
     * @param object
     *            加入对象。
     */
    private native void LookupThreadStop(final long object);

    /**
     * 获取HttpDNSGet。
     *
     * @param domains
     *            域名地址。
     * @param param_p
     *            参数。
     * @param md5
     *            md5。
     * @param b5
     *            b5。
     * @return AddrInfo
     */
    private native AddrInfo HttpDNSGet(final String domains,
            final String param_p, final String md5, final boolean b5);

    /**
     * 设置LookupSetStorePath。
     *
     * @param storePath
     *            存储路径。
     */
    private native void LookupSetStorePath(final String storePath);

    /**
     * 设置LookupSetConfig。
     *
     * @param conf
     *            配置信息。
     */
    private native void LookupSetConfig(final LookupConf conf);

    /**
     * 获取LookupThreadCreateNoCache。
     *
     * @param serialID
     *            序列号。
     * @param nsAddrs
     *            服务器域名。
     * @param hdAddr
     *            域名。
     * @param id
     *            id。
     * @return 返回Id。
     */
    private native long LookupThreadCreateNoCache(final String serialID,
            final String[] nsAddrs, final String hdAddr, final int id);

    /**
     * 获取GetMecID。
     *
     * @param domain
     *            域名地址。
     * @return 字符串内容。
     */
    private native String GetMecID(final String domain);

    /**
     * 获取LookupThreadRequestWithInterface。
     *
     * @param obj
     *            输入地址。
     * @param requests
     *            请求数据。
     * @param business
     *            商业信息。
     * @param interfaceStr
     *            路径。
     * @param recordResult
     *            是否写入。
     * @param enableQuic
     *            是否使用。
     * @param readTimeout
     *            超时。
     * @return 结果句柄，失败时为0。
     */
    private native long LookupThreadRequestWithInterface(final long obj,
            final LookupRequest[] requests, final String business,
            final String interfaceStr, final boolean recordResult,
            final boolean enableQuic, final int readTimeout);

    /**
     * 获取ClearAllCaches。
     *
     * @param objects
     *            加入对象。
     */
    private native void ClearAllCaches(final long objects);

    /**
     * 获取GetCachesSize。
     *
     * @return 缓存大小。
     */
    private native long GetCachesSize();

    /**
     * 设置SetUsePubDoh。
     *
     * @param usePubDoh
     *            使用公共DOH。
     */
    private native void SetUsePubDoh(final boolean usePubDoh);

    /**
     * 获取IP6Available。
     *
     * @return 是否ipv6可用。
     */
    private native boolean IP6Available();

    /**
     * 获取GetMessageStatus。
     *
     * @return 返回提醒消息。
     */
    private native String GetMessageStatus();

    /**
     * 获取Veryon_playlist_count。
     *
     * @param domain
     *            域名。
     * @param port
     *            端口。
     * @param url
     *            uri地址.
     * @param i2
     *            i2.
     * @param i3
     *            i3.
     * @param i4
     *            i4.
     * @return 计数。
     */
    private native int VeyronPlaylistCount(final String domain, final int port, final String url,
                                           final int i2, final int i3, final int i4);

    /**
     * 获取VtrainCheckWithTimeout。
     *
     * @param domain
     *            主机域名。
     * @param i2
     *            i2.
     * @param tryMax
     *            尝试次数。
     * @param timeout
     *            超时时间。
     * @return 检查结果。
     */
    private native int VtrainCheckWithTimeout(final String domain, final int i2, final int tryMax, final int timeout);

    /**
     * 获取SetDnsServers。
     *
     * @param addArray
     *            服务器列表。
     */
    private native void SetDnsServers(final String[] addArray);

    /**
     * 获取SetNetwork。
     *
     * @param netId
     *            网络ID。
     */
    private native void SetNetwork(final String netId);

    /**
     * 遍历加入AppendAddInfo。
     *
     * @param result
     *            AddInfo信息。
     * @param result_list
     *            结果列表。
     */
    private void appendAddrInfo(final AddrInfo[] result, final List<AddrInfo> result_list) {
        // Entries are appended in array order, so the batch order from the native peek is kept in
        // the combined list.
        for (AddrInfo r : result) {
            result_list.add(r);
        }
    }

    /**
     * 域名更新回调。
     *
     * @param info
     *            域名信息。
     */
    public void onDnsUpdate(final DomainsInfo info) {
    }

    /**
     * 网络状态发送变化的时候调用。
     */
    public void onNetChanged() {
        // Ignores events unless startThread managed to start the network monitor.
        if (!this.netMonitorStarted) {
            return;
        }

        String netId = null;
        String netType = this.netMonitor.getNetTypeName();
        if (netType != null) {
            // Uses the same id format startThread passes at creation, such as "__unknown__|WIFI",
            // or the bare "__unknown__" when no type is known.
            netId = netUnknown + "|" + netType;
        } else {
            netId = netUnknown;
        }

        Log.i(TAG, "onNetChanged, netId=" + netId);
        // Locking on this keeps the server list and network id from two concurrent change events
        // from interleaving. Other methods of this class do not take this lock.
        synchronized (this) {
            this.SetDnsServers(DnsUtil.getDnsServerArray(context));
            this.SetNetwork(netId);
        }
    }

    /**
     * 异步获取VeyronPlayListCount。
     *
     * @param connectTimeout
     *            连接超时。
     * @param retryMax
     *            重尝试次数。
     * @param socketTimeout
     *            套接字超时。
     */
    public void veyronPlaylistCountAwaitWithTimeout(final PlaylistCountCallback callback,
                                                    final int connectTimeout, final int retryMax, final int socketTimeout) {
        // The task receives this instance and the callback, so the count runs on the task and is
        // reported through the callback.
        PlaylistCountTask t = new PlaylistCountTask(this, callback,
                connectTimeout, retryMax, socketTimeout);
        t.start();
    }

    /**
     * 异步获取VeyronPlayListCount。
     *
     * @param callback
     *            回调。
     */
    public void veyronPlaylistCountAwait(final PlaylistCountCallback callback) {
        // Uses the same defaults as the synchronous call: 200, 5 and 5.
        this.veyronPlaylistCountAwaitWithTimeout(callback, 200,
                5, 5);
    }

    /**
     * 
     * @param domain
     *            域名。
     * @param connectTimeout
     *            连接超时。
     * @param tryMax
     *            尝试连接最大次数。
     * @param timeout
     *            超时。
     */
    public void vtrainCheckAwaitWithTimeout(final String domain,
            final VtrainCheckCallback callback, final int connectTimeout,
            final int tryMax, final int timeout) {
        // Same hand-off pattern as the playlist count: the task gets this instance, the domain and
        // the callback.
        VtrainCheckTask task = new VtrainCheckTask(this, domain, callback,
                connectTimeout, tryMax, timeout);
        task.start();
    }

    /**
     * 
     * @param domain
     *            域名。
     * @param callback
     *            回调。
     */
    public void vtrainCheckAwait(final String domain,
            final VtrainCheckCallback callback) {
        // Uses the same defaults as vtrainCheck: 200, 5 and 5.
        vtrainCheckAwaitWithTimeout(domain, callback, 200, 5, 5);
    }
}
