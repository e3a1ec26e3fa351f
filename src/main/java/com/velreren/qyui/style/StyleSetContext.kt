/*
 * Holds one css property map for a theme and style set and applies it once, feeding each non-null
 * entry to CssStyleParser, which writes into the StyleSet.
 */
package com.velreren.qyui.style

import app.config5.AppEnv
import app.clinic.ClinicReporter
import app.theme.Theme2
import com.velreren.qyui.style.parser.CssStyleParser
import org.json.JSONObject

/**
 * 常量集合,某个css文件,属性的数据集合
 */

class StyleSetContext(
    private val styleSet: StyleSet,
    private val theme: Theme2,
    private val styleSetJMap: MutableMap<String, *>,
    private val styleParser: CssStyleParser,
    val timestamp: Long
) {


    private var initialized = false

    val size = styleSetJMap.size

    fun getStyleSetMap() = styleSetJMap as MutableMap<String, Any?>


    fun toJsonString() = JSONObject(styleSetJMap).toString()

    //解析+设置Style
    fun applyStyles() {
        // Later calls return at once, so entries are parsed a single time per context.
        if (initialized) {
            return
        }
        for ((key, value) in styleSetJMap) {
            try {
                if (value == null) continue
                // Each value is cast to String; a failing entry is reported and skipped so the
                // rest still apply.
                styleParser.parseStyle(theme, styleSet, key, value as String, styleSetJMap)
            } catch (e: Exception) {
                ClinicReporter.reportException(TAG,e)
            }
        }

        // On low-memory devices the map is emptied after parsing, so size keeps the count taken at
        // construction while getStyleSetMap and toJsonString then see an empty map.
        if (AppEnv.getCssConfig().deviceConfig("memory", "low-device", false)) {
            styleSetJMap.clear()
        }

        initialized = true
    }

    companion object {

        private val TAG: String = "StyleSetContext"

    }

}
