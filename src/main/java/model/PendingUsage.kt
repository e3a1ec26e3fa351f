package model

/**
 * The page stay being timed for one package: which activity, the package's channel and app key,
 * and when the stay started (elapsed realtime in ms; 0 before it starts).
 */
data class PendingUsage(
    val activityName: String,
    val packageName: String,
    val channel: String,
    val key: String,
    val startTime: Long = 0L
){
    /** The session id a finished stay is reported under: the stored channel value. */
    val sessionId: String get() = channel

    /** The session time a finished stay is reported with: the stored key value. */
    val extra: String get() = key

    /** When the stay started, sent as the report's time. */
    val duration: Long get() = startTime
}
