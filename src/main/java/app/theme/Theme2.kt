/*
 * A named, versioned theme that serves StyleSets. As a StyleProvider2, it forwards token,
 * font-size, CSS-string, resource and value lookups to its ThemeContext's token provider, and each
 * returns null while no context is set. Parsed styles live in a concurrent pool keyed by cache key
 * or style name. parseStyle is the lookup path: it returns a pooled set when the context is ready
 * or the set is no older than the context; otherwise it asks the context to build one, and the
 * context stores it back into the pool. refresh marks the context ready, so later lookups take
 * pooled entries directly.
 */
package app.theme

import android.text.TextUtils
import app.style.api.CssTokenManager
import app.style.api.StyleProvider2
import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.provider.StyleProviderRegistry
import com.velreren.qyui.utils.Logger2
import java.util.concurrent.ConcurrentHashMap

class Theme2(name: String) : StyleProvider2 {

    var name: String
    var version: String? = null
    var loaded = false
    var isEnabled = true

    override fun getTokens(): TokenOverrides? = themeContext?.themeTokenProvider?.tokens

    override fun resolveFontSize(
        fontKey: String,
        fontSizeLevel: CssFontSizeLevelManager.FontSizeLevel
    ): String? {
        return themeContext?.themeTokenProvider?.resolveFontSize(fontKey, fontSizeLevel)
    }

    override fun toCssString(tokenInfo: CssTokenManager.TokenInfo): String? {
        return themeContext?.themeTokenProvider?.toCssString(tokenInfo)
    }

    override fun <T : Any?> getResource(key: String): T? {
        return themeContext?.themeTokenProvider?.getResource(key)
    }

    override fun resolveValue(key: String): String? {
        return themeContext?.themeTokenProvider?.resolveValue(key)
    }

    /**
     * Replacing the context does not clear stylePool. Instead, parseStyle compares the new
     * context's createdAt with each pooled set's timeStamp to decide whether the set is still
     * current.
     */
    var themeContext: ThemeContext? = null
        set(value) {
            field = value
        }


    var styleProvider: StyleProviderRegistry? = null

    /**
     * Keys are either a StyleParseInfo cacheKey, stored by ThemeContext, or a StyleSet name when
     * putStyleWithKey gets a null key.
     */
    private val stylePool: ConcurrentHashMap<String, StyleSet> = ConcurrentHashMap()

    val styleCount: Int
        get() = stylePool.size

    /**
     * This map is created on the first putExtra, so getExtra returns null before then.
     */
    private var extraData: ConcurrentHashMap<String, Any>? = null


    fun <T> getExtra(key: String): T? {
        // The cast to T is unchecked, so a value of another type fails only where the caller uses
        // it.
        return extraData?.get(key) as T
    }

    fun putExtra(key: String, `object`: Any) {
        if (extraData == null) {
            extraData = ConcurrentHashMap<String, Any>()
        }
        extraData!![key] = `object`
    }

    init {
        this.name = name
    }

    fun isValid(): Boolean {
        val context = themeContext
        // A theme is valid only with a non-empty name and version plus either a pooled style or a
        // context. For example, "dark" at version "1" with an empty pool and no context is
        // invalid.
        return if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version) || (stylePool.size <= 0 && context == null)) {
            false
        } else true
    }

    fun putStyle(style: StyleSet): StyleSet? {
        return stylePool.put(style.name, style)
    }

    fun putStyleWithKey(key: String?, style: StyleSet): StyleSet? {
        if (key == null) {
            return putStyle(style)
        }
        return stylePool.put(key, style)
    }

    fun hasStyle(style: String?): Boolean {
        if (style == null) {
            return false
        }

        // Only the context's config reader is asked, not the pool, so a theme without a context
        // reports no styles.
        return themeContext?.hasStyle(style) == true
    }

    /**
     * 解析样式,必须通过此方法获取样式
     */
    fun parseStyle(parseInfo: StyleParseInfo?): StyleSet? {
        if (parseInfo == null) {
            return null
        }

        // An empty lookup is reported to the monitor as a miss and never reaches the pool.
        if (parseInfo.isEmpty()) {
            ThemeCssParserMonitor.INSTANCE.notifyContained(parseInfo.key, false)
            return null
        }

        val themeContext = this.themeContext

        var result = stylePool[parseInfo.cacheKey]
        // Once the context is ready, any pooled set is returned regardless of its age.
        if (result != null && themeContext?.isReady == true) {
            return result
        }

        if (themeContext != null) {

            // Before the context is ready, a pooled set is reused only if it is no older than the
            // context. With createdAt 1000, a timeStamp of 1200 is reused while 900 is rebuilt.
            if (result != null && themeContext.createdAt <= result.timeStamp) {
                return result
            }

            // resolveStyleSet hands back the stale set when it builds nothing, so an outdated
            // entry can still be returned.
            themeContext.resolveStyleSet(parseInfo, result)?.let {
                result = it
            }

        }

        // The parse info is attached only while logging is enabled, as debugging context.
        if (result != null && Logger2.isEnabled()) {
            result?.styleParseInfo = parseInfo
        }

        // A null or empty result is reported as a miss, but an empty set is still returned to the
        // caller.
        if (result == null || result!!.isEmpty) {
            ThemeCssParserMonitor.INSTANCE.notifyContained(parseInfo.key, false)
        }

        return result
    }

    fun resolveStyle(styleKey: String?): StyleSet? {
        return resolveStyleWithKey(null, styleKey)
    }

    fun resolveStyleWithKey(namespace: String?, styleKey: String?): StyleSet? {
        return resolveStyleWithMap(namespace, null, styleKey)
    }

    fun resolveStyleWithMap(
        namespace: String?,
        styleMap: Map<String, Any>?,
        styleKey: String?
    ): StyleSet? {
        // All resolve helpers look up styles at the default font size level.
        return parseStyle(
            StyleParseInfo(
                styleKey,
                styleMap,
                CssFontSizeLevelManager.INSTANCE.getDefaultLevel(),
                namespace
            )
        )
    }

    fun resolveStyleFromMap(styleMap: Map<String, Any>, styleKey: String?): StyleSet? {
        return resolveStyleWithMap(null, styleMap, styleKey)
    }

    fun refresh() {
        val themeContext = this.themeContext
        themeContext?.markReady()
    }

    override fun toString(): String {
        return "Theme{" +
                "createTimes=" + sCreateCount +
                ", name=" + name +
                ", version=" + version +
                ", stylePool size=" + stylePool.size +
                ", themeContext is not null " + (themeContext != null) +
                " }"
    }

    companion object {
        /**
         * sCreateCount is raised by the init block for each constructed theme and is shown by
         * toString as createTimes.
         */
        var sCreateCount = 0
        var sharedCount = 0

        /** The phone maker's font size from the css config ("other" -> "font"); 0 until set. */
        @Volatile
        private var phoneFontSize = 0

        fun setCurrentPhoneFont(size: Int) {
            phoneFontSize = size
        }

        fun getCurrentPhoneFont(): Int = phoneFontSize
    }

    init {
        sCreateCount++
    }
}
