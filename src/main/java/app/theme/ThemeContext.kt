/*
 * Builds StyleSets for a Theme2. resolveStyleSet first gathers the CSS properties for each
 * space-separated key from the ConfigReader and overlays any inline map. It then rewrites
 * reference values in four passes, has ThemeParser turn the map into a StyleSet, and stores that
 * set in the theme's pool under the cache key. Each token lookup uses the parse info's own
 * provider when one is set, and themeTokenProvider otherwise. Theme2.parseStyle reads isReady and
 * createdAt to decide whether pooled sets can be reused without rebuilding.
 */
package app.theme

import android.text.TextUtils
import app.config2.ConfigReader
import app.style.api.StyleProvider2
import com.velreren.qyui.component.font.IFontSizeLevelProvider
import com.velreren.qyui.component.token.TokenResolver
import com.velreren.qyui.component.token.UISize
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.utils.Logger2
import theme.ThemeParser

class ThemeContext(
    val theme: Theme2,
    var cssDataProvider: ConfigReader,
    val themeParser: ThemeParser,
    val themeTokenProvider: StyleProvider2,
    val createdAt: Long
) {

    /**
     * Once set by markReady, this flag never returns to false. It is volatile so that threads
     * calling parseStyle see the change.
     */
    @Volatile
    var isReady = false
        private set

    private fun resolveTokenProvider(parseInfo: StyleParseInfo?): StyleProvider2 {
        return parseInfo?.styleProvider ?: themeTokenProvider
    }

    private fun resolveTokenMap(parseInfo: StyleParseInfo, map: HashMap<String, Any>?) {
        // Every value must be a String, because any other type makes the cast throw. Only existing
        // keys receive new values, so writing while iterating the key set does not restructure the
        // HashMap.
        map?.keys?.forEach { key ->
            map[key]?.let {
                if (AbsStyle.startsWithRef(it as String)) {
                    val value = resolveTokenProvider(parseInfo).getResource<String>(it)
                    value?.let {
                        // Only a resource of exactly two colon-separated parts is used. For
                        // example, "size:12px" becomes "12px", while "a:b:c" is left unchanged.
                        val values = value.split(":")
                        if (values != null && values.size == 2) {
                            map[key] = values[1]
                        }
                    }
                }
            }
        }

        // The shorthands are expanded after token substitution, so they combine values that are
        // already resolved.
        expandBoxShorthand(map, "margin")
        expandBoxShorthand(map, "padding")
    }

    private fun resolveFontValues(parseInfo: StyleParseInfo, map: HashMap<String, Any>?) {
        map?.keys?.forEach { key ->
            map[key]?.let {
                if (AbsStyle.startsWithRef(it as String)) {
                    // Font references are resolved at the lookup's font level, and unresolved ones
                    // are kept for the later passes.
                    val value = resolveTokenProvider(parseInfo).resolveFontSize(
                        (it as String?)!!,
                        parseInfo.fondSizeLevel
                    )
                    if (value != null) {
                        map[key] = value
                    }
                }
            }
        }
    }


    /**
     * Normalizes a box shorthand to four values in top, right, bottom, left order, with side keys
     * overriding. For example, margin "4px 8px" with margin-left "2px" becomes "4px 8px 0px 2px":
     * two values are not mirrored and missing slots become 0px. A single value fills all four
     * sides, and more than four parts would overflow the array copy.
     */
    private fun expandBoxShorthand(map: HashMap<String, Any>?, shorthandKey: String) {

        if (map != null) {

            val array = arrayOfNulls<String>(4)

            var changed = false

            // Split on single spaces; empty parts from repeated spaces are dropped.
            var parts: Array<String>? = map[shorthandKey]?.toString()?.split(" ".toRegex())?.filter { it.isNotEmpty() }?.toTypedArray()

            if (parts != null) {
                //1值
                if (parts.size == 1) {
                    array[0] = parts.get(0)
                    array[1] = parts.get(0)
                    array[2] = parts.get(0)
                    array[3] = parts.get(0)
                } else {
                    System.arraycopy(parts, 0, array, 0, parts.size)
                }
                changed = true
            }

            val top = map.get("$shorthandKey-top")
            val right = map.get("$shorthandKey-right")
            val bottom = map.get("$shorthandKey-bottom")
            val left = map.get("$shorthandKey-left")

            if (top != null) {
                array[0] = top.toString()
                changed = true
            }
            if (right != null) {
                array[1] = right.toString()
                changed = true
            }
            if (bottom != null) {
                array[2] = bottom.toString()
                changed = true
            }
            if (left != null) {
                array[3] = left.toString()
                changed = true
            }

            // Without the shorthand or any side key, the map is left untouched; the side keys
            // themselves are never removed.
            if (changed) {
                val value = StringBuilder().apply {
                    append(array[0] ?: "0px").append(" ")
                    append(array[1] ?: "0px").append(" ")
                    append(array[2] ?: "0px").append(" ")
                    append(array[3] ?: "0px")
                }

                map.put(shorthandKey, value.toString())
            }

        }
    }

    private fun resolveReferences(parseInfo: StyleParseInfo, map: HashMap<String, Any>?) {
        map?.keys?.forEach { key ->
            map[key]?.let {
                if (AbsStyle.startsWithRef(it as String)) {
                    val value = resolveTokenProvider(parseInfo).resolveValue(it)
                    if (value != null) {
                        map[key] = value
                    }
                }
            }
        }
    }

    /**
     * The order of passes matters. Each pass rewrites only values that still start with a
     * reference, so an earlier pass that resolves a value wins over later ones.
     */
    private fun resolveAll(theme: Theme2, parseInfo: StyleParseInfo, map: HashMap<String, Any>?) {

        resolveTokenMap(parseInfo, map)
        resolveFontValues(parseInfo, map)
        resolveReferences(parseInfo, map)
        resolveNumbers(parseInfo, map)
    }

    /**
     * 解析
     * 1: @fontToken @tokenFont 或者其他未解析的数字
     */
    private fun resolveNumbers(parseInfo: StyleParseInfo, map: HashMap<String, Any>?) {
        map?.keys?.forEach { key ->
            map[key]?.let {
                if (AbsStyle.startsWithRef(it as String)) {
                    // Keys containing "color" are skipped here and keep their unresolved
                    // reference.
                    if (!key.contains("color")) {
                        val newValue = TokenResolver.resolveFontSize(it)
                        // A UISize is rendered for the mapped font level. A Float is doubled and
                        // truncated to whole px, so 7.5 becomes "15px". Any other result leaves
                        // the value unchanged.
                        val result = when (newValue) {
                            is UISize -> {
                                val fontLevel = toProviderLevel(parseInfo.fondSizeLevel)
                                newValue.getStringForLevel(fontLevel)
                            }
                            is Float -> {
                                //再转回px
                                "${(newValue * 2).toInt()}px"
                            }
                            else -> {
                                null
                            }
                        }
                        result?.let {
                            map[key] = result
                        }
                    }
                }
            }
        }
    }

    /**
     * 用style 拿属性map
     */
    private fun buildStyleMap(parseInfo: StyleParseInfo): HashMap<String, Any> {

        val map = hashMapOf<String, Any>()
        //只有存在key 才走to map
        if (TextUtils.isEmpty(parseInfo.key)) {
            return map
        }
        // Keys are split on single spaces, and the empty pieces that repeated spaces create are
        // skipped. A later key overwrites an earlier one's property of the same name, so in "title
        // bold" the properties of bold win.
        val keys = parseInfo.key?.split(" ")
        keys?.forEach {
            if (!TextUtils.isEmpty(it)) {
                val m = cssDataProvider.fetchMap(it, parseInfo)
                if (m != null && !m.isEmpty()) {
                    map.putAll(m)
                }
            }
        }

        return map
    }

    fun hasStyle(style: String?): Boolean {
        if (style == null) return false
        return cssDataProvider.validate(style)
    }


    /**
     * Maps each level to the provider level with the same number, one to one.
     */
    fun toProviderLevel(level: CssFontSizeLevelManager.FontSizeLevel): IFontSizeLevelProvider.FontSizeLevel {
        return when (level) {
            CssFontSizeLevelManager.FontSizeLevel.LEVEL_0 -> IFontSizeLevelProvider.FontSizeLevel.LEVEL_0
            CssFontSizeLevelManager.FontSizeLevel.LEVEL_1 -> IFontSizeLevelProvider.FontSizeLevel.LEVEL_1
            CssFontSizeLevelManager.FontSizeLevel.LEVEL_2 -> IFontSizeLevelProvider.FontSizeLevel.LEVEL_2
            CssFontSizeLevelManager.FontSizeLevel.LEVEL_3 -> IFontSizeLevelProvider.FontSizeLevel.LEVEL_3
            CssFontSizeLevelManager.FontSizeLevel.LEVEL_4 -> IFontSizeLevelProvider.FontSizeLevel.LEVEL_4
        }
    }

    fun markReady() {
        if (isReady) {
            return
        }
        isReady = true
    }


    fun resolveStyleSet(styleParseInfo: StyleParseInfo, tmpResult: StyleSet?): StyleSet? {
        // This is the key-only path. With neither a key nor a map, nothing is built and tmpResult
        // is returned.
        if (styleParseInfo.isStyleMapEmpty()) {
            if (!styleParseInfo.isKeyEmpty()) {
                val styleMap = buildStyleMap(styleParseInfo)
                resolveAll(theme, styleParseInfo, styleMap)
                // If createStyleSet returns null, nothing is stored and tmpResult is returned.
                val styleSet = themeParser.createStyleSet(theme, styleParseInfo.namespace, styleParseInfo.fondSizeLevel, styleParseInfo.cacheKey, styleMap)
                if (styleSet != null) {
                    theme.putStyleWithKey(styleParseInfo.cacheKey, styleSet)
                    return styleSet
                }
            }
        } else {

            val styleMap = buildStyleMap(styleParseInfo)

            //把自定义的styleMap覆盖
            styleParseInfo.styleMap?.let {
                for ((k, v) in it) {
                    styleMap.put(k, v)
                }
            }

            // An empty merged map builds and stores nothing, so the caller gets its previous
            // result back.
            if (styleMap.isEmpty()) {//最终map是空的，不走这里！
                return tmpResult
            }
            resolveAll(theme, styleParseInfo, styleMap)
            val styleSet = themeParser.createStyleSet(theme, styleParseInfo.namespace, styleParseInfo.fondSizeLevel, styleParseInfo.cacheKey, styleMap)
            if (Logger2.isEnabled() && styleSet != null) {
                styleSet?.styleParseInfo = styleParseInfo
            }

            if (styleSet != null) {
                theme.putStyleWithKey(styleParseInfo.cacheKey, styleSet)
                return styleSet
            }

        }
        return tmpResult
    }

}
