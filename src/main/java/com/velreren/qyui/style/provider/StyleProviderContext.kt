/*
 * Turns a provider's raw key-to-string map into parsed styles. A value comes from the map, then
 * optionally from the local CSS layout, then from design tokens. Values shaped "a:b" are parsed
 * and stored in the owning provider's pool. preloadAll walks the whole map once and sets
 * hasVisitAll, which lets StyleProvider return pool hits without trying to load. Parse failures
 * are logged and reported rather than thrown.
 */
package com.velreren.qyui.style.provider

import android.text.TextUtils
import app.config5.AppEnv
import app.clinic.ClinicReporter
import com.velreren.qyui.component.token.TokenResolver
import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.CssStyleParser
import com.velreren.qyui.utils.Logger2
import org.velreren.basecard.core.LocalCssLayoutManager

class StyleProviderContext(
        private val styleProvider: StyleProvider,
        private val styleParser: CssStyleParser,
        private val styleMap: Map<String, String>,
        private val timeStamp: Long) {

    private class StyleProviderException(message: String, cause: Throwable) :
            RuntimeException(message, cause)

    companion object

    private val darkMode = "dark"

    private val lightMode = "light"

    /**
     * Volatile so that a preload finished on one thread is seen by readers on another; it is set
     * only after every entry has been processed.
     */
    @Volatile
    var hasVisitAll = false
        private set

    private fun formatKeyValue(key: String?, value: String?): String {
        return "key:$key value:$value";
    }

    private fun createStyle(key: String, value: String, provider: StyleProvider?): AbsStyle<*>? {
        var parent: AbsStyle<*>? = null
        try {
            // The value must split into exactly two parts. For example, "x:y:" gives ["x","y",""],
            // and the trailing empty part is dropped, so it is parsed as ("x","y"). "x:y:z" gives
            // three parts and goes on to the fallback.
            if (value.contains(":")) {
                val parts = value.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (2 == parts.size) {
                    val style = styleParser.parse(parts[0], parts[1])
                    if (style != null) {
                        styleProvider.putStyle(key, style)
                        return style
                    } else {
                        return null
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.errorIfEnabled("StyleProviderContext", e)
            ClinicReporter.reportException("StyleProviderContext", StyleProviderException(formatKeyValue(key, value), e))
        }
        // Reached when there is no two-part match or an exception was thrown. The owning
        // provider's pool is read without loading; preloadAll passes null, so it gets null
        // instead.
        if (parent == null && provider != null) {
            parent = provider.getStyle(key, false)
        }
        return parent
    }

    fun resolveValue(key: String): String? {
        var value = styleMap[key];
        // For an empty map value, dark mode means the provider's name equals "dark". A UIColor
        // token is converted for that mode, and any other token gives null.
        if (AppEnv.getCssConfig().isEnableLocalCssLayout() && TextUtils.isEmpty(value)) {
            val isDarkMode = darkMode == styleProvider.getName()
            value = if (isDarkMode) LocalCssLayoutManager.getInstance().getDarkStyle(key) else LocalCssLayoutManager.getInstance().getLightStyle(key)
            if (TextUtils.isEmpty(value)) {
                val result = TokenResolver.resolveToken(key)
                if (result is UIColor) {
                    return result.toCssColorStyle(isDarkMode)
                }
                return null;
            }
        } else if (TextUtils.isEmpty(value)) {
            val isDarkMode = darkMode == styleProvider.getName()
            val result = TokenResolver.resolveToken(key)
            if (result is UIColor) {
                return result.toCssColorStyle(isDarkMode)
            }
        }
        return value;
    }

    fun preloadAll() {
        if (hasVisitAll) {
            return
        }
        styleMap.entries.forEach {
            createStyle(it.key, it.value, null)
        }
        hasVisitAll = true
    }

    fun loadStyle(key: String): AbsStyle<*>? {
        val value = resolveValue(key);
        if (value != null) {
            return createStyle(key, value, styleProvider)
        }
        return null
    }

    override fun toString(): String {
        return "StyleProviderContext(styleJson=$styleMap, timeStamp=$timeStamp, hasVisitAll=$hasVisitAll)"
    }


}
