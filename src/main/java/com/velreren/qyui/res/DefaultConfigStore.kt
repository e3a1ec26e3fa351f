/*
 * Turns a saved JSON result into a line-based text file, "<id>_ext", next to the cached data under
 * filesDir/ResResult/<id>. The file starts with four count lines: csses, layouts, light styles,
 * and one sum of dark styles, font_scale, css_token and tokens. A body of sections follows, built
 * up in a ConvertState by the append steps in a fixed order. Responses whose "code" is not 0
 * produce no file. Any failure is logged and swallowed, so callers are never interrupted.
 */
package com.velreren.qyui.res

import android.os.SystemClock
import app.config5.AppEnv
import com.velreren.qyui.utils.Logger2
import org.json.JSONObject
import java.io.File

object DefaultConfigStore {

    /**
     * Collects per-section counts for the header, and the body text that follows it.
     */
    class ConvertState {
        var cssCount: Int = 0
        var layoutCount: Int = 0
        var lightCount: Int = 0
        var darkCount: Int = 0
        var fontScaleCount: Int = 0
        var cssTokenCount: Int = 0
        var tokenCount: Int = 0
        val builder: StringBuilder = StringBuilder()
    }

    fun <V> convertToLocalConfig(res: Res<V>, result: ByteArray) {
        try {
            Logger2.logError(
                "JSONToLocalConfigUtils",
                "start convert css to local config"
            )
            val startTime = SystemClock.elapsedRealtime();
            val jsonString = String(result)
            val root = JSONObject(jsonString)
            // A missing "code" reads as 0, so such a response is still converted.
            if (root.optInt("code") != 0) {
                return
            }

            val state = ConvertState()
            val dataJson = root.optJSONObject("data")
            // This call order fixes the section order in the file: CSS, LAYOUT, LIGHT_STYLE,
            // DARK_STYLE, then font_scale, css_token and tokens.
            appendCssEntries(dataJson, state)
            appendLayouts(dataJson, state)
            appendGlobalStyles(dataJson, state)
            appendFontScale(dataJson, state)
            appendCssToken(dataJson, state)
            appendTokens(dataJson, state)
            writeStatsFile(res, state)
            Logger2.logError(
                "JSONToLocalConfigUtils",
                "convert css end, duration is ${SystemClock.elapsedRealtime() - startTime}"
            )
        } catch (e: Throwable) {
            Logger2.errorIfEnabled("JSONToLocalConfigUtils", e)
            deleteQuietly(null)
        }
        return
    }

    private fun appendCssEntries(
        dataJson: JSONObject?,
        state: ConvertState
    ) {
        val cssListJson = dataJson?.optJSONObject("csses")
        if (cssListJson == null) return
        state.builder.append("[CSS]\n")
        // Each css key can yield up to five entries, one for "value" and one for each size suffix
        // that is present. For example, "btn" with value and value_l produces entries for "btn"
        // and "btn&_l".
        for (key in cssListJson.keys()) {
            val itemObject = cssListJson.optJSONObject(key)
            appendCssValues(key, itemObject?.optJSONObject("value"), state)
            appendCssValues(key + "&_l", itemObject?.optJSONObject("value_l"), state)
            appendCssValues(key + "&_xl", itemObject?.optJSONObject("value_xl"), state)
            appendCssValues(key + "&_xxl", itemObject?.optJSONObject("value_xxl"), state)
            appendCssValues(key + "&_xxxl", itemObject?.optJSONObject("value_xxxl"), state)
        }
    }

    /**
     * Writes the hashCode of path on one line, then the pairs as "k^v^k2^v2" on the next. The
     * trailing "^" is dropped, and an empty object writes "[EMPTY]". Each call counts one css
     * entry.
     */
    private fun appendCssValues(path: String, cssJson: JSONObject?, state: ConvertState) {
        if (cssJson == null) return
        val sb = StringBuilder()
        for (key in cssJson.keys()) {
            sb.append(key).append("^").append(cssJson.optString(key)).append("^")
        }
        val str = sb.toString()
        if (str != "") {
            var substring = str.substring(0, str.length - 1)
            state.builder.append(path.hashCode()).append('\n').append(substring).append('\n')
        } else {
            state.builder.append(path.hashCode()).append('\n').append("[EMPTY]").append('\n')
        }
        state.cssCount++
    }

    private fun appendLayouts(dataJson: JSONObject?, state: ConvertState) {
        val layoutsListJson = dataJson?.optJSONObject("layouts")
        if (layoutsListJson == null) return
        state.builder.append("[LAYOUT]\n")
        for (key in layoutsListJson.keys()) {
            val str = layoutsListJson.optJSONObject(key).toString()
            if (str != "") {
                // Each layout is stored as its compact JSON text under the hashCode of its key.
                state.builder.append(key.hashCode()).append('\n').append(str).append('\n')
            } else {
                state.builder.append(key.hashCode()).append('\n').append("[EMPTY]")
                    .append('\n')
            }
            state.layoutCount++
        }
    }

    /**
     * Light and dark entries keep their plain keys, not hashes, with each value on the line after
     * its key.
     */
    private fun appendGlobalStyles(dataJson: JSONObject?, state: ConvertState) {
        val globalCssesJson = dataJson?.optJSONObject("globalCsses")
        if (globalCssesJson == null) return

        // LIGHT_STYLE
        val globalCsses = globalCssesJson.optJSONObject("light")
        if (globalCsses != null) {
            state.builder.append("[LIGHT_STYLE]\n")
            val globalCssesKeys = globalCsses.keys()
            if (globalCssesKeys != null) {
                for (key in globalCssesKeys) {
                    state.builder.append(key).append('\n').append(globalCsses.optString(key))
                        .append('\n')
                    state.lightCount++
                }
            }
        }

        // DARK_STYLE
        val globalDarkCsses = globalCssesJson.optJSONObject("dark")
        if (globalDarkCsses != null) {
            state.builder.append("[DARK_STYLE]\n")
            val globalCssesKeys = globalDarkCsses.keys()
            if (globalCssesKeys != null) {
                for (key in globalCssesKeys) {
                    state.builder.append(key).append('\n').append(globalDarkCsses.optString(key))
                        .append('\n')
                    state.darkCount++
                }
            }
        }
    }

    private fun appendFontScale(dataJson: JSONObject?, state: ConvertState) {
        val fontScaleJson = dataJson?.optJSONObject("font_scale") ?: return
        // FONT_SCALE
        state.builder.append("font_scale").append('\n').append(fontScaleJson).append('\n')
        state.fontScaleCount++
    }

    private fun appendCssToken(dataJson: JSONObject?, state: ConvertState) {
        val css_token = dataJson?.optJSONObject("css_token") ?: return
        // css_token
        state.builder.append("css_token").append('\n').append(css_token).append('\n')
        state.cssTokenCount++
    }

    private fun appendTokens(dataJson: JSONObject?, state: ConvertState) {
        val tokensJson = dataJson?.optJSONObject("tokens") ?: return
        // tokens
        state.builder.append("tokens").append('\n').append(tokensJson).append('\n')
        state.tokenCount++
    }

    /**
     * Overwrites the ext file with the four count lines followed by the collected body.
     */
    private fun <V> writeStatsFile(res: Res<V>, state: ConvertState) {
        val data = StringBuilder()
            .append(state.cssCount)
            .append('\n')
            .append(state.layoutCount)
            .append('\n')
            .append(state.lightCount)
            .append('\n')
            .append(state.darkCount + state.fontScaleCount + state.cssTokenCount + state.tokenCount)
            .append('\n')
            .append(state.builder)
            .toString()
        getExtConfigFile(res).writeText(data)
    }

    private fun <V> getCacheDir(volleyRes: Res<V>): File {
        return File(AppEnv.getAppContext().filesDir, "${AbsResRequest.rootDir}${File.separator}${volleyRes.id}")
    }

    /**
     * Shares its directory with the cache data, for example filesDir/ResResult/home/home_ext for
     * id "home".
     */
    fun <V> getExtConfigFile(res: Res<V>): File {
        return File(getCacheDir(res), "${res.id}_ext")
    }

    private fun deleteQuietly(file: File?) {
        try {
            if (file != null && file.exists()) file.delete()
        } catch (e: Exception) {
            Logger2.errorIfEnabled("JSONToLocalConfigUtils", e)
        }
    }
}
