/*
 * Turns the remote report-configuration JSON into a list of DeliveryConfig policies and serialises
 * StatisticsValues into a flat JSON string. parseReportConfig parses the full response and, as
 * side effects, saves the app start gap, the Wi-Fi-only flag and the raw remotes array before
 * passing the array to parsePolicies. parseRemotePolicies parses a bare array string of the same
 * shape directly. Malformed JSON, or a missing content or remotes entry, yields an empty list, and
 * every JSONException is logged rather than thrown.
 */
package app.device3

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import app.logging.Logger2
import app.statistics.model.DeliveryConfig
import app.statistics.model.StatisticsValues
import statistics2.StatsSettings

/**
 * 上报策略解析器
 *
 * 负责解析远程配置和上报策略，
 * 提供完整的策略解析和转换功能。
 */
internal object ReportPolicyParser {
    /**
     * Catches the checked JSONException declared by putOpt, so a bad field is only logged and the
     * remaining fields are still written.
     */
    private fun JSONObject.putOptSafe(key: String, value: String) {
        try {
            putOpt(key, value)
        } catch (e: JSONException) {
            StatsLogger.logException(e)
        }
    }

    /**
     * Missing and empty entries are dropped, duplicates collapse, and the result is read-only. For
     * example, ["a","","a","b"] becomes {"a","b"}, and a null array becomes an empty set.
     */
    private fun parseStringSet(jsonArray: JSONArray?): Set<String> =
        if (jsonArray == null) {
            emptySet()
        } else {
            HashSet<String>().apply {
                for (i in 0 until jsonArray.length()) {
                    jsonArray.optString(i)
                        ?.takeIf { it.isNotEmpty() }
                        ?.let(::add)
                }
            }.let(Collections::unmodifiableSet)
        }

    private fun parsePolicies(jsonArray: JSONArray): List<DeliveryConfig> = ArrayList<DeliveryConfig>().apply {
        for (i in 0 until jsonArray.length()) {
            // Entries that are not objects are skipped without logging, so the returned list can
            // be shorter than the array.
            jsonArray.optJSONObject(i)?.let { jsonObject ->
                val name = jsonObject.optString("name", "")
                // A missing enable defaults to 1, so the policy counts as enabled; only the exact
                // value 1 enables it, so 0 or 2 disables it.
                val enable = jsonObject.optInt("enable", 1)
                val url = jsonObject.optString("url", "")
                val untracked = parseStringSet(jsonObject.optJSONArray("untracked"))
                val types = parseStringSet(jsonObject.optJSONArray("type"))
                val blacklist = parseStringSet(jsonObject.optJSONArray("gphone_black_activity"))
                Logger2.logArgs("QyStatistics", name, enable, url)
                // DeliveryConfig takes the blacklist before untracked and types, which differs
                // from the order in which they are parsed above.
                add(DeliveryConfig(name, enable == 1, url, blacklist, untracked, types))
            }
        }
    }

    /**
     * 将统计值转换为 JSON 字符串
     *
     * @param value 统计值对象
     * @return JSON 字符串
     */
    fun toJsonString(value: StatisticsValues): String =
        JSONObject()
            .apply {
                putOptSafe("v", value.version)
                putOptSafe("ua_model", value.uaModel)
                putOptSafe("aid", value.aid)
                putOptSafe("type", value.type)
                putOptSafe("subtype", value.subtype)
                putOptSafe("u", value.deviceId)
                putOptSafe("oaid", value.oaid)
                putOptSafe("pkg", value.pkg)
                putOptSafe("key", value.key)
                putOptSafe("sid", value.sid)
                putOptSafe("os_v", value.osVersion)
                putOptSafe("brand", value.brand)
                putOptSafe("resolution", value.resolution)
                putOptSafe("network", value.network)
                putOptSafe("tvid", value.tvid)
                putOptSafe("cid", value.cid)
                putOptSafe("pid", value.pid)
                putOptSafe("duration", value.duration)
                putOptSafe("os_t", value.osType)
                putOptSafe("lang", value.lang)
                putOptSafe("act_name", value.actName)
                putOptSafe("ipi", value.ipi)
                putOptSafe("sttime", value.startTime)
            }.toString()

    /**
     * 解析上报配置
     *
     * @param context 上下文
     * @param config 配置字符串
     * @return 上报策略列表
     */
    fun parseReportConfig(context: Context, config: String): List<DeliveryConfig> {
        // Invalid JSON returns from the whole function before any setting is changed, and the
        // config is logged only after parsing succeeds.
        val remoteJson = try {
            JSONObject(config).also {
                Logger2.logMessage("QyStatistics", "report policy config:$config")
            }
        } catch (e: JSONException) {
            // 配置数据无效，记录异常后返回空列表
            StatsLogger.logException(e)
            return emptyList()
        }
        val contentObject = remoteJson.optJSONObject("content") ?: return emptyList()

        // Both settings are saved before remotes is checked, so a content object without remotes
        // still updates them and returns an empty list. A missing app_start_gap gives 30, and
        // only_wifi must be exactly 1 to turn on Wi-Fi-only.
        val appStartGap = contentObject.optInt("app_start_gap", 30)
        StatsSettings.setReportMode(context, appStartGap)
        val onlyWifi = contentObject.optInt("only_wifi", 0)
        SettingsStore.setOnlyWifi(context, onlyWifi == 1)
        val jsonArray = contentObject.optJSONArray("remotes") ?: return emptyList()
        // The array is saved as its compact JSON text, which is the form parseRemotePolicies
        // accepts.
        StatsSettings.saveReportConfigs(context, jsonArray.toString())
        return parsePolicies(jsonArray)
    }

    /**
     * 解析远程策略配置
     *
     * @param configString 配置字符串
     * @return 上报策略列表
     */
    fun parseRemotePolicies(configString: String): List<DeliveryConfig> =
        try {
            parsePolicies(JSONArray(configString))
        } catch (e: JSONException) {
            StatsLogger.logException(e)
            emptyList()
        }
}
