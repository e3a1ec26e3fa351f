package app.config3

/**
 * The app's runtime configuration: the channel it was built for, the device and client ids that
 * go into requests, and the numeric switches that init and the common-switch response set.
 * Java reaches the single instance as INSTANCE or getProductId, and the channel as channelInfo.
 */
object AppConfig2 {
    @JvmField
    val getProductId: AppConfig2 = this

    @JvmField
    val channelInfo: ChannelInfo2 = ChannelInfo2

    /** 0 for the app's own servers; 1 for the car maker's platform. */
    @JvmStatic
    var priority: Int = 0

    /** The client version sent as app_v and as the client version of the context. */
    @JvmStatic
    var userAgent: String = "7.0"

    @Volatile
    private var realInit: Boolean = false

    @Volatile
    private var coreInited: Boolean = false

    private var vehicleType: String = ""
    private var retryDelay: Int = 0
    private var retryLimit: Int = 0
    private var pollInterval: Int = 0
    private var pingInterval: Int = 0
    private var batchSize: Int = 0
    private var maxRetries: Int = 0
    private var flushInterval: Int = 0
    private var protocolVersion: Int = 0
    private var extraParams: Int = 0
    private var heartbeatInterval: Int = 0
    private var sampleRate: Int = 0
    private var appKey: Int = 1

    @JvmStatic
    fun getTraceId(): String = ChannelInfo2.traceId

    @JvmStatic
    fun getProductId(): String = ChannelInfo2.productId

    @JvmStatic
    fun getAgentType(): String = ChannelInfo2.agentType

    @JvmStatic
    fun getPtid(): String = ChannelInfo2.ptid

    fun getVersion(): String = userAgent

    /**
     * 0 when the player runs in this app itself, 1 when it runs as an SDK inside another app.
     * This build is the app, so 0.
     */
    fun getClientType(): Int = 0

    /** The device name set at start-up, or the build model when none was set. */
    fun getDeviceName(): String = deviceName.ifEmpty { android.os.Build.MODEL ?: "" }

    fun getModel(): String = android.os.Build.MODEL ?: ""

    fun getNdkVersion(): String = ndkVersion

    fun getBaseUrl(): String = "https://api.example"

    fun cookie(): String = ""

    fun getExtraInfo(): String = ""

    fun getPageMode(): Int = 0

    fun buildNumber(): Int = 0

    fun getConnectTimeout(): Int = 0

    fun isRealInit(): Boolean = realInit

    fun setRealInit(value: Boolean) {
        realInit = value
    }

    /** True once init has finished; set by loggingEnabled at the end of init. */
    fun isDebugEnabled(): Boolean = coreInited

    fun loggingEnabled(value: Boolean) {
        coreInited = value
    }

    fun getVehicleType(): String = vehicleType

    fun setVehicleType(value: String?) {
        vehicleType = value ?: ""
    }

    fun getRetryDelay(): Int = retryDelay

    fun retryDelay(value: Int) {
        retryDelay = value
    }

    fun retryLimit(value: Int) {
        retryLimit = value
    }

    fun getPollInterval(): Int = pollInterval

    fun pollInterval(value: Int) {
        pollInterval = value
    }

    fun pingInterval(value: Int) {
        pingInterval = value
    }

    fun batchSize(value: Int) {
        batchSize = value
    }

    fun maxRetries(value: Int) {
        maxRetries = value
    }

    fun flushInterval(value: Int) {
        flushInterval = value
    }

    fun protocolVersion(value: Int) {
        protocolVersion = value
    }

    fun extraParams(value: Int) {
        extraParams = value
    }

    fun heartbeatInterval(value: Int) {
        heartbeatInterval = value
    }

    fun sampleRate(value: Int) {
        sampleRate = value
    }

    fun appKey(value: Int) {
        appKey = value
    }

    /** Values the application sets at start-up. */
    private var ndkVersion: String = ""
    private var deviceName: String = ""
    private var requestKey: String = ""
    private var environmentType: String = ""
    private var language: String = ""
    private var maxQueueSize: Int = 0

    /** Sets the channel's trace id, as getTraceId returns it. */
    fun setTraceId(value: String?) {
        ChannelInfo2.traceId = value ?: ""
    }

    fun requestKey(value: String?) {
        requestKey = value ?: ""
    }

    fun environmentType(value: String?) {
        environmentType = value ?: ""
    }

    fun ndkVersion(value: String?) {
        ndkVersion = value ?: ""
    }

    fun maxQueueSize(value: Int) {
        maxQueueSize = value
    }

    fun setProtocolVersion(value: Int) {
        protocolVersion = value
    }

    fun deviceName(value: String?) {
        deviceName = value ?: ""
    }

    fun language(value: String?) {
        language = value ?: ""
    }

    /**
     * The channel this build belongs to. traceId is the channel's trace id, matched by
     * DeviceFeatures against the ids of vendor builds; channelCode 0 means no channel.
     */
    /** 1 masks the vehicle VIN where request URLs are logged; 0 logs them as they are. */
    private var vinLogMode: Int = 0

    @JvmStatic
    fun getVinLogMode(): Int = vinLogMode

    @JvmStatic
    fun setVinLogMode(mode: Int) {
        vinLogMode = mode
    }

    object ChannelInfo2 {
        @JvmStatic
        var traceId: String = ""

        @JvmStatic
        var channelCode: Int = 0

        @JvmStatic
        var productId: String = ""

        @JvmStatic
        var agentType: String = ""

        @JvmStatic
        var ptid: String = ""

        /** 0 for the app's own platform, in its response field names. */
        @JvmStatic
        fun getPlatformType(): Int = AppConfig2.priority

        fun getPlatformSuffix(): String = channelCode.toString()
    }
}
