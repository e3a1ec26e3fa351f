/*
 * Holds the report mode, the debug flag and the delivery configs, along with optional suppliers of
 * device values and the per-package device ids and keys. init opens the event database, stores the
 * context and loads configs on the background thread. The saved remote config text is parsed when
 * setConfigs is called. Configs are chosen in order: cached, then set, then the built-in default.
 * Ids are kept in IdentifierStore under each package name, and the empty package name holds the
 * default id, which is generated on first need.
 */
package statistics2

import analytics.AnalyticsDbHelper
import android.content.Context
import app.callback4.Supplier2
import app.device3.AndroidContextHelper
import app.device3.FileStorage
import app.device3.IdentifierStore
import app.device3.ReportPolicyParser
import app.device3.SettingsStore
import app.device3.TimeUtil
import app.statistics.model.DeliveryConfig
import location.GpsInfo

/**
 * 统计设置管理器 - 负责上报配置和设备信息的管理
 */
object StatsSettings {
    /**
     * Name of the file that saveReportConfigs writes and setConfigs reads back.
     */
    private const val KEY_REPORT_CONFIG = "report_config"

    // 配置缓存
    @Volatile
    private var reportConfigs: List<DeliveryConfig>? = null

    /**
     * Takes priority over reportConfigs in getConfigs. It is written from the background thread,
     * so it is volatile.
     */
    @Volatile
    private var cachedConfigs: List<DeliveryConfig>? = null

    // 提供者集合
    private var macProvider: Supplier2<String>? = null

    /**
     * This provider and the other getters backed by suppliers return null while their supplier is
     * unset.
     */
    private var userIdProvider: Supplier2<String>? = null

    private var oaidProvider: Supplier2<String>? = null

    private var deviceIdProvider: Supplier2<String>? = null

    private var gpsProvider: Supplier2<GpsInfo>? = null

    private var channelKeyProvider: Supplier2<String>? = null

    private var appKeyProvider: Supplier2<String>? = null

    private var imeiProvider: Supplier2<String>? = null

    @Volatile
    private var customId: String? = null

    // 配置值
    private var reportMode: Int = 0

    /**
     * Kept in memory here and also written to SettingsStore by setDebugEnabled.
     */
    private var debugEnabled: Boolean = false

    // ================== 初始化方法 ==================

    fun init(context: Context) {
        // The event tables must be open before anything is recorded or uploaded.
        AnalyticsDbHelper.init(context)
        // The application context is used when there is one, otherwise the given context.
        AndroidContextHelper.initContext(context.applicationContext ?: context)
        TaskExecutor.postToBackground {
            // Runs on the background handler. An empty result, including one returned when the
            // network is unusable, leaves the cache as it is.
            val configs = StatsUploader.loadDeliverConfigs(context)
            if (configs.isNotEmpty()) {
                // This write replaces any cached value, unlike cacheConfigs, which fills the cache
                // only while it is null.
                synchronized(StatsSettings::class.java) {
                    cachedConfigs = configs
                }
            }
        }
    }

    // ================== 配置管理方法 ==================

    fun setReportMode(context: Context, mode: Int) {
        // The mode is both persisted and kept in memory. getReportMode prefers the stored value
        // and uses the in-memory one as the default.
        SettingsStore.putInt(context, mode)
        reportMode = mode
    }

    /**
     * These values are held only in memory, unlike setReportMode and setDebugEnabled, which also
     * persist.
     */
    fun setConfigs(context: Context, mode: Int, debug: Boolean, configs: List<DeliveryConfig>?) {
        this.reportMode = mode
        this.debugEnabled = debug
        this.reportConfigs = configs
        // The saved remote config is parsed off the calling thread. A non-empty result is cached
        // only if nothing is cached yet.
        TaskExecutor.postToBackground(
                    Runnable {
                        val data = FileStorage.readFile(context, KEY_REPORT_CONFIG)
                        if (data.isEmpty()) return@Runnable
                        val parsed: List<DeliveryConfig> = ReportPolicyParser.parseRemotePolicies(data)
                        if (parsed.isEmpty()) return@Runnable
                        cacheConfigs(parsed)
                    })
    }

    fun setDebugEnabled(context: Context, enabled: Boolean) {
        SettingsStore.putBoolean(context, enabled)
        this.debugEnabled = enabled
    }

    /** Whether uploads wait for Wi-Fi, as the remote config's only_wifi asks. */
    fun isReportEnabled(context: Context): Boolean =
        SettingsStore.isOnlyWifi(context, false)

    /**
     * The mode is in seconds: PageDurationTracker multiplies it by 1000 to compare against gaps in
     * milliseconds.
     */
    fun getReportMode(context: Context): Int =
        SettingsStore.getInt(context, reportMode)

    fun saveReportConfigs(context: Context, configInfo: String) {
        FileStorage.writeFile(context, KEY_REPORT_CONFIG, configInfo)
    }

    /**
     * The order is cached configs from file or network, then those passed to setConfigs, then the
     * built-in default.
     */
    fun getConfigs(): List<DeliveryConfig> =
        cachedConfigs ?: reportConfigs ?: defaultConfigs

    fun getDefaultConfigs(): List<DeliveryConfig> = defaultConfigs

    // ================== 提供者管理方法 ==================

    fun setMacProvider(provider: Supplier2<String>) {
        macProvider = provider
    }

    fun setOaidProvider(provider: Supplier2<String>) {
        oaidProvider = provider
    }

    fun setGpsProvider(provider: Supplier2<GpsInfo>) {
        gpsProvider = provider
    }

    fun setDeviceIdProvider(provider: Supplier2<String>) {
        deviceIdProvider = provider
    }

    fun setChannelKeyProvider(provider: Supplier2<String>) {
        channelKeyProvider = provider
    }

    fun getUserId(): String? = userIdProvider?.get()

    fun getOaid(): String? = oaidProvider?.get()

    fun getDeviceId(): String? = deviceIdProvider?.get()

    fun getChannelKey(): String? = channelKeyProvider?.get()

    fun getAppKey(): String? = appKeyProvider?.get()

    fun getImei(): String? = imeiProvider?.get()

    /** A custom id the host may set in place of the device's; null when none was set. */
    fun getCustomId(): String? = customId

    fun setCustomId(id: String?) {
        customId = id
    }

    /** The label of the app the module runs in; empty when it cannot be read. */
    fun getAppName(context: Context): String = try {
        // Any failure while reading the label yields an empty string.
        context.applicationInfo.loadLabel(context.packageManager).toString()
    } catch (e: Exception) {
        ""
    }

    // ================== 设备ID生成与管理 ==================

    /**
     * 获取外部应用（包名）的设备标识，并用默认标识和时间覆盖该包名保存的值。
     */
    fun getDeviceIdFor(context: Context, pkg: String): String {
        // 包名为空时重新生成默认标识
        if (pkg.isEmpty()) {
            // For the empty package a new default id is generated on every call, replacing the
            // stored one.
            return generateDeviceId(context)
        }
        // The package's id is overwritten with the default id, and its timestamp slot with the
        // default key string.
        val deviceId: String = getChannel(context)
        val updateTime: String = getDefaultKey(context)
        this.saveDeviceId(context, pkg, deviceId)
        this.saveIdTimestamp(context, pkg, updateTime)
        return deviceId
    }

    /**
     * 获取包名对应的标识，没有时使用默认标识，并保存。
     */
    fun getChannelFor(context: Context, pkg: String): String {
        // 包名为空时直接使用默认标识
        if (pkg.isEmpty()) {
            return getChannel(context)
        }
        // Falls back to the default id (created if needed), and the result is always written back
        // under the package.
        var channel: String = IdentifierStore.load(context, pkg)
        if (channel.isEmpty()) {
            channel = getChannel(context)
        }
        this.saveDeviceId(context, pkg, channel)
        return channel
    }
    /**
     * 获取包名对应的key，没有时使用默认key，并保存。
     */
    fun getKeyFor(context: Context, pkg: String): String {
        // 包名为空时直接使用默认key
        if (pkg.isEmpty()) {
            return getDefaultKey(context)
        }
        // Falls back to the default key. The result is written through the timestamp slot, and
        // loadKey reads that slot back.
        var key: String = IdentifierStore.loadKey(context, pkg)
        if (key.isEmpty()) {
            key = getDefaultKey(context)
        }
        this.saveIdTimestamp(context, pkg, key)
        return key
    }

    fun getChannel(context: Context): String {
        val channel: String = IdentifierStore.load(context, "")
        // The default id is created and saved on first use, and read from storage after that.
        return if(channel.isEmpty()) generateDeviceId(context) else channel
    }

    fun getDefaultKey(context: Context): String =
        IdentifierStore.loadKey(context, "")

    private fun generateDeviceId(context: Context): String {
        // The id is (random + now) in base 36 followed by random in base 36. With random 1 and now
        // 35, that gives "10" + "1" = "101".
        val t0: Long = TimeUtil.INSTANCE.generateRandomDigits(12)
        val t1: Long = System.currentTimeMillis()
        val s0: String = (t0 + t1).toString(36) + t0.toString(36)
        this.saveDeviceId(context, "", s0)
        // The generation time is stored as a decimal millisecond string in the default timestamp
        // slot.
        this.saveIdTimestamp(context, "", t1.toString())
        return s0
    }

    /**
     * 保存设备标识
     *
     * @param pkg      包名
     * @param deviceId 设备标识
     */
    private fun saveDeviceId(context: Context?, pkg: String, deviceId: String) {
        IdentifierStore.save(context, deviceId, pkg)
    }

    /**
     * 保存标识对应的修改时间
     *
     * @param pkg  包名
     * @param time 保存时间
     */
    private fun saveIdTimestamp(context: Context?, pkg: String, time: String) {
        IdentifierStore.saveTime(context, time, pkg)
    }

    private fun cacheConfigs(configs: List<DeliveryConfig>?) {
        // Double-checked fill: the volatile field makes the unlocked first read see writes from
        // other threads, and the second check under the lock stops two fills.
        if (cachedConfigs == null) {
            synchronized(StatsSettings::class.java) {
                if (cachedConfigs == null) {
                    cachedConfigs = configs
                }
            }
        }
    }

    /** 默认配置 */
    private val defaultConfigs: List<DeliveryConfig> = listOf(
        DeliveryConfig(
            "mojing",
            true,
            "https://stats.example/v5/bi/opendata",
            emptySet(),
            emptySet(),
            emptySet()
        )
    )

}
