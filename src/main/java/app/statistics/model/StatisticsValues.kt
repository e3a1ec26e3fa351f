package app.statistics.model

/**
 * The fields of one statistics event, each already URL-encoded by the builder. A value not set is
 * empty. The JSON writer reads some fields under their report names (version, uaModel, pkg, key,
 * network, tvid, subtype, actName, startTime, duration), which name the same values.
 */
data class StatisticsValues(
    var type: String = "",
    var subType: String = "",
    var aid: String = "",
    var tvId: String = "",
    var cid: String = "",
    var pid: String = "",
    var vid: String = "",
    var sid: String = "",
    var sidTime: String = "",
    var sendTime: String = "",
    var activityName: String = "",
    var packageName: String = "",
    var appVersion: String = "",
    var hostVersion: String = "",
    var appKey: String = "",
    var deviceId: String = "",
    var uniqueId: String = "",
    var oaid: String = "",
    var networkType: String = "",
    var timestamp: String = "",
    var osVersion: String = "",
    var osType: String = "",
    var model: String = "",
    var brand: String = "",
    var channel: String = "",
    var platform: String = "",
    var resolution: String = "",
    var lang: String = "",
    var ipi: String = ""
) {
    val version: String get() = appVersion
    val uaModel: String get() = model
    val pkg: String get() = packageName
    val key: String get() = appKey
    val network: String get() = networkType
    val tvid: String get() = tvId
    val subtype: String get() = subType
    val actName: String get() = activityName
    val startTime: String get() = timestamp

    /** The time the event reports: a page stay, a session's or a play's length (ms). */
    val duration: String get() = sendTime
}
