/*
 * Builds the form fields for the WeChat code login request, while WeixinLoginParser supplies the
 * URL and the reply parsing.
 */
package player.control2

import app.account.AccountEnv
import app.config3.AppConfig2
import statistics.StatisticsManager
import passport2.WeixinLoginParser

class WeChatParams : WeixinLoginParser() {
    fun buildParams(code: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["type"] = "29"
        params["isapp"] = "1"
        params["code"] = code
        params["envinfo"] = AccountEnv.getEnvinfo()
        params["union_app"] = "102"
        params["fromSDK"] = "816"
        params["agenttype"] = AppConfig2.getAgentType()
        // The request URL from buildUrl is passed so that StatisticsManager.appendParams can add
        // fields to the same map.
        StatisticsManager.appendParams(params, buildUrl())
        return params
    }
}
