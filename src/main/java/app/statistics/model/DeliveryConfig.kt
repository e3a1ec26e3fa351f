package app.statistics.model

/**
 * Where and what to report: one delivery policy, from the remote config or the built-in
 * default. An empty types set accepts every event type; excludedActivities lists activities whose
 * page events are not reported; untracked names keys the policy leaves out of its events.
 */
class DeliveryConfig(
    val name: String,
    val enabled: Boolean,
    val url: String,
    val excludedActivities: Set<String>,
    val untracked: Set<String>,
    val types: Set<String>
) {

    /** The policy name, stored with each record as its remote. */
    val type: String
        get() = name

    /** The rule keys applied to each event copy: the untracked keys. */
    val ruleKeys: Set<String>
        get() = untracked

    override fun toString(): String = "DeliveryConfig(name=$name, enabled=$enabled, url=$url, types=$types)"
}
