package app.config

/**
 * Settings above can only be changed inside this object. The session fields below can be written
 * from anywhere.
 */
object AppConfig2 {
    var appKey: String = "qc_100001_101077"
        private set
    var appVersion: String = ""
        private set
    var timeout: Int = 0
        private set
    private var maxRetries: Int = 1
    var defaultMode: Int = 1
        private set
    var pageSize: Int = 1
        private set
    var bizType: Int = 0
        private set
    var clientType: Int = 0
        private set

    var sessionToken: String = ""
    var loggedIn: Boolean = false
    var loginType: Int = 0
    var retryCount: Int = 0

    /** Rate switches sent with every movie request (the "np" extra parameter). */
    object PlayerRateSwitch {
        /** Sent as np; 0 until the rate settings say otherwise. */
        @JvmStatic
        var npValue: Int = 0
    }
}
