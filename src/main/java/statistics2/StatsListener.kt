package statistics2

/**
 * Receives the statistics module's log lines and caught errors. StatsLogger is the module's own;
 * the host may hand it another to route them into the app's logs.
 */
interface StatsListener {

    fun logError(tag: String, e: Throwable)

    fun log(tag: String, vararg logs: Any)
}
