/*
 * Converts a CssModel into a Theme2. It reads name, version and the increment flag, builds style
 * providers from "globalCsses", applies a per-manufacturer font value, and assembles a token
 * resolver from "font_scale", "css_token" and "tokens". It then installs a ThemeContext around the
 * "csses" data. When a base theme is given, the theme's resolver is chained before the base
 * theme's token provider, both css data providers are combined, and the two provider registries
 * are merged. createTime and eagerLoad are shared with every ThemeContext and StyleSetContext this
 * parser builds.
 */
package theme

import android.os.Build
import android.text.TextUtils
import app.config5.AppEnv
import app.clinic.ClinicReporter
import com.google.gson.Gson
import com.velreren.qyui.component.token.SkinTokens
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.StyleSetContext
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.parser.CssStyleParser
import com.velreren.qyui.style.parser.StyleProviderParser
import com.velreren.qyui.style.provider.CompositeStyleProvider
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.provider.StyleProviderRegistry
import com.velreren.qyui.style.theme.CssModel
import com.velreren.qyui.utils.ColorUtils
import com.velreren.qyui.utils.Logger2
import com.velreren.qyui.utils.ParseUtils
import app.config2.CachedCssDataProvider
import app.config2.CompositeCssDataProvider
import app.config2.LocalCssParser
import org.json.JSONException
import org.json.JSONObject
import org.velreren.basecard.core.LocalCssLayoutManager
import app.theme.Theme2
import app.theme.ThemeContext
import app.style.api.CompositeStyleResolver
import app.style.api.CssFontSizeResolver
import app.style.api.CssTokenManager
import app.style.api.ObjectCache
import app.style.api.StyleTokenCache
import app.style.api.StyleProvider2 as ThemeTokenProvider
import app.style.api.StyleResolver as TokenStyleResolver
import java.util.Locale

class ThemeParser {
    private val tag = "ThemeParser"
    private val cardFramework = "CARD_FRAMEWORK"

    /**
     * Name of the global provider that parseGlobalCsses makes current.
     */
    private val defaultThemeName = "light"

    /**
     * 是否是全css 动态模式，也就是将页面上所有的css项都加载到内存
     */
    private var eagerLoad = true
    /**
     * Captured once per parser and passed to every ThemeContext, StyleSetContext and the provider
     * parser, so all of them share one timestamp.
     */
    private val createTime = System.currentTimeMillis()
    private val cssParser = CssStyleParser()
    private val styleProviderParser = StyleProviderParser()

    /**
     * A null old registry returns the new one unchanged. Otherwise the old registry's map is
     * changed in place: a key present in both becomes Composite(old, new), a key only in new
     * becomes Composite(new), and keys only in old stay as they are. Example: old {light}, new
     * {light, dark}, default "light" gives light=Composite(old light, new light) and
     * dark=Composite(new dark). The light composite then becomes current.
     */
    private fun mergeProviders(oldProviders: StyleProviderRegistry?, newProviders: StyleProviderRegistry?): StyleProviderRegistry? {
        val defaultProviders: MutableMap<String, StyleProvider2>? = oldProviders?.providers ?: return newProviders
        var defaultProviderName = oldProviders?.defaultProviderName
        if (TextUtils.isEmpty(defaultProviderName)) {
            defaultProviderName = newProviders?.defaultProvider?.name
        }
        var defaultProvider: StyleProvider2? = null
        val newProviderMap = newProviders?.providers
        if (newProviderMap != null) {
            for ((key, newStyleProvider) in newProviderMap) {
                val oldStyleProvider: StyleProvider2? = defaultProviders?.get(key)
                if (oldStyleProvider != null && newStyleProvider != null) {
                    val compositeStyleProvider = CompositeStyleProvider(key)
                    compositeStyleProvider.addProvider(oldStyleProvider)
                    compositeStyleProvider.addProvider(newStyleProvider)
                    defaultProviders?.put(key, compositeStyleProvider)
                    if (defaultProviderName == key) {
                        defaultProvider = compositeStyleProvider
                    }
                } else if (oldStyleProvider == null) {
                    val compositeStyleProvider = CompositeStyleProvider(key)
                    compositeStyleProvider.addProvider(newStyleProvider)
                    // A composite under an empty key is not stored in the map.
                    if (!TextUtils.isEmpty(key)) {
                        defaultProviders?.put(key, compositeStyleProvider)
                    }
                    if (defaultProviderName == key) {
                        defaultProvider = compositeStyleProvider
                    }
                }
            }
        }
        if (defaultProvider != null) {
            oldProviders?.setCurrentProvider(defaultProvider)
        }
        return oldProviders
    }

    /**
     * Always returns true. A LocalCssParser is attached only for global mode with local CSS layout
     * enabled. The context is refreshed right away only when eagerLoad is false.
     */
    private fun parseCssItems(theme: Theme2, cssData: Map<String, Any?>?, tokenProvider: ThemeTokenProvider, isGlobal: Boolean): Boolean {
        if (isGlobal && AppEnv.getCssConfig().isEnableLocalCssLayout) {
            theme.themeContext = ThemeContext(theme, CachedCssDataProvider(cssData, LocalCssParser()), this, tokenProvider, createTime)
        } else {
            theme.themeContext = ThemeContext(theme, CachedCssDataProvider(cssData, null), this, tokenProvider, createTime)
        }
        if (!eagerLoad) {
            theme.refresh()

        }
        return true
    }

    /**
     * Local tokens, used in global mode with local layout enabled, are put first, and the model's
     * "css_token" entries are put after them. Malformed local JSON is only logged. A
     * ClassCastException rethrows in debug and otherwise returns null, which drops the local
     * tokens as well.
     */
    private fun parseCssTokens(theme: Theme2, cssModel: CssModel): ObjectCache? {
        try {

            val objectCache = ObjectCache()
            if(cssModel.isGlobalCssMode && AppEnv.getCssConfig().isEnableLocalCssLayout) {
                val tokenStr = LocalCssLayoutManager.getInstance().getDarkStyle("css_token")
                try {
                    if (!TextUtils.isEmpty(tokenStr)) {
                        val jsonObject = JSONObject(tokenStr)
                        val keyIterator = jsonObject.keys()
                        while (keyIterator.hasNext()) {
                            val key = keyIterator.next()
                            // optString turns non-string JSON values into their string form.
                            objectCache.put(key, jsonObject.optString(key))
                        }
                    }
                } catch (e: JSONException) {
                    Logger2.logError(tag, "init native css token error:" + e.message)
                }
            }


            @Suppress("UNCHECKED_CAST")
            val tokenMap = cssModel.data?.get("css_token") as Map<String, String>?
            if (tokenMap != null) {
                for (key in tokenMap.keys) {
                    objectCache.put(key, tokenMap[key])
                }
            }
            return objectCache
        } catch (e: ClassCastException) {
            if (AppEnv.isDebugSwitchOn()) {
                throw RuntimeException(e)
            }
        }

        return null
    }

    //设置渠道字体信息
    private fun applyDeviceFont(theme: Theme2, cssModel: CssModel) {
        // Runs only in global mode. The upper-cased manufacturer is looked up in
        // data["other"]["font"], and the value is stored on Theme2 itself rather than on the theme
        // argument. A wrongly typed "other" throws ClassCastException here, which is caught by
        // convertCssModelWithBase's RuntimeException handler.
        if (cssModel.isGlobalCssMode) {
            val manufacturer = Build.MANUFACTURER?.uppercase(Locale.getDefault())
            @Suppress("UNCHECKED_CAST")
            val fontMap = (cssModel.data?.get("other") as Map<String, Any>?)?.get("font") as Map<String?, String>?
            if (fontMap != null) {
                val fontSize = fontMap[manufacturer]
                if (fontSize != null) {
                    // Keeps the text after the first colon: "size: 18" becomes "18". Without a
                    // colon, indexOf gives -1, so the whole string is used.
                    val fontSizeStr = fontSize.substring(fontSize.indexOf(":") + 1).trim()
                    val fontSizeInt = ParseUtils.parseIntOrZero(fontSizeStr)
                    Theme2.setCurrentPhoneFont(fontSizeInt)
                }
            }
        }
    }

    /**
     * Returns null on a ClassCastException (rethrown in debug). updateFontSizes is also called
     * when "font_scale" is absent, with a null map.
     */
    private fun parseFontScale(theme: Theme2, cssModel: CssModel): CssFontSizeResolver? {
        try {
            val fontSizeResolver = CssFontSizeResolver()
            @Suppress("UNCHECKED_CAST")
            fontSizeResolver.updateFontSizes(cssModel.data?.get("font_scale") as Map<String, String>?, cssModel.isGlobalCssMode)
            return fontSizeResolver
        } catch (e: ClassCastException) {
            if (AppEnv.isDebugSwitchOn()) {
                throw RuntimeException(e)
            }
        }

        return null
    }

    /**
     * Null css gives null. The same map instance is cast to MutableMap and handed to the
     * StyleSetContext. Styles are applied here only when eagerLoad is false.
     */
    fun createStyleSet(theme: Theme2, owner: String?, fondLevel: CssFontSizeLevelManager.FontSizeLevel, cssName: String, css: Map<String, *>?): StyleSet? {
        if (css == null) {
            return null
        }
        val cardStyleSet = StyleSet(cssName, owner, fondLevel)
        // StyleSet 通用属性
        @Suppress("UNCHECKED_CAST")
        val styleSetContext = StyleSetContext(cardStyleSet, theme, css as MutableMap<String, Any?>, cssParser, createTime)
        cardStyleSet.styleSetContext = styleSetContext
        if (!eagerLoad) {
            styleSetContext.applyStyles()
        }
        return cardStyleSet
    }

    /**
     * Returns null for absent or empty skin data and on any exception (rethrown in debug). Each
     * key has its dots replaced by dashes, so "color.bg" becomes "color-bg". The raw value goes to
     * the cache, and the parsed color goes to SkinTokens.
     */
    private fun parseSkinData(theme: Theme2, cssModel: CssModel): StyleTokenCache? {
        try {
            val skinData = cssModel.skinData
            if (skinData == null || skinData.isEmpty()) {
                return null
            }
            val tokenCache = StyleTokenCache()
            val skinTokens = SkinTokens()
            for (key in skinData.keys) {
                val value = skinData[key]
                val newKey = key.replace('.', '-')
                tokenCache.putValue(newKey, value)
                skinTokens.putInteger(newKey, ColorUtils.parseColorOrBlack(value))
            }
            tokenCache.updateToken(skinTokens)
            return tokenCache
        } catch (e: Exception) {
            if (AppEnv.isDebugSwitchOn()) {
                throw RuntimeException(e)
            }
        }

        return null
    }

    /**
     * Needs theme.styleProvider to be non-null when any entry parses, or the !! throws. A non-map
     * entry value throws ClassCastException. Both are RuntimeExceptions and reach the caller's
     * handler. The "light" provider is made current as well as added.
     */
    private fun parseGlobalCsses(theme: Theme2, cssModel: CssModel) {
        @Suppress("UNCHECKED_CAST")
        val globalCsses = cssModel.data?.get("globalCsses") as Map<String, Any?>?
        if (globalCsses != null) {
            // Set before parsing so every provider carries this parser's createTime.
            styleProviderParser.setCreateTime(createTime)
            val entries = globalCsses.entries
            for ((key, value) in entries) {
                @Suppress("UNCHECKED_CAST")
                val stringStringMap = value as Map<String, String>
                val styleProvider2: StyleProvider? = styleProviderParser.parse(key, stringStringMap)
                if (styleProvider2 != null) {
                    if (key == defaultThemeName) {
                        theme.styleProvider!!.setCurrentProvider(styleProvider2)
                    }
                    theme.styleProvider!!.addProvider(styleProvider2)
                }
            }
            // 大字主题的provider以对应主题的provider作为父级
            val lightXXLStyleProvider = theme.styleProvider?.getProvider("light_xxl")
            (lightXXLStyleProvider as StyleProvider?)?.parentStyleProvider = theme.styleProvider?.getProvider("light")
            // The safe calls leave the parent link unset when either provider of a pair is absent.
            val darkXXLStyleProvider = theme.styleProvider?.getProvider("dark_xxl")
            (darkXXLStyleProvider as StyleProvider?)?.parentStyleProvider = theme.styleProvider?.getProvider("dark")
        }
    }

    /**
     * Never returns null. Local tokens go through replaceTokens first, then the model's "tokens"
     * go through updateTokens. Each stage catches and logs its own errors, so a failure in one
     * does not skip the other.
     */
    private fun parseTokens(theme: Theme2, cssModel: CssModel): CssTokenManager {
        val tokenParser = CssTokenManager()

        try {
            if (cssModel.isGlobalCssMode && AppEnv.getCssConfig().isEnableLocalCssLayout) {
                val tokenJson = LocalCssLayoutManager.getInstance().getDarkStyle("tokens")
                if (!TextUtils.isEmpty(tokenJson)) {
                    // Gson yields an untyped map, so the nested cast below is not checked element
                    // by element.
                    val tokens = Gson().fromJson<Map<String, Any>?>(tokenJson, MutableMap::class.java)
                    if (tokens != null) {
                        @Suppress("UNCHECKED_CAST")
                        tokenParser.replaceTokens(tokens as Map<String, Map<String, String>>)
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.logError(tag, "init native token error:" + e.message)
        }

        val tokens = cssModel.data?.get("tokens")
        if (null != tokens) {
            try {
                @Suppress("UNCHECKED_CAST")
                val tokens2 = tokens as Map<String, Map<String, String>>?
                tokenParser.updateTokens(tokens2)
            } catch (e: Exception) {
                Logger2.logError(tag, "init net token error:" + e.message + "\n" + tokens)
            }

        }
        return tokenParser
    }

    fun convertCssModel(theme: Theme2, cssModel: CssModel): Boolean {
        return convertCssModelWithBase(theme, cssModel, null)
    }

    /**
     * Returns true only when "csses" is present, parsing succeeds, the theme is valid and
     * cssModel.code is 0. Every other outcome reports a suspicious ThemeParserInfo and returns
     * false. Name and version keep their previous values when absent. loaded is true only for the
     * string "1", not the number 1.
     */
    fun convertCssModelWithBase(theme: Theme2, cssModel: CssModel, baseTheme: Theme2?): Boolean {
        try {
            Logger2.logError(tag, "convert cssModel to theme start")
            theme.name = cssModel.data?.get("name") as String? ?: theme.name
            theme.version = cssModel.data?.get("version") as String? ?: theme.version
            @Suppress("UNCHECKED_CAST")
            val cssData = cssModel.data?.get("csses") as Map<String, Any?>?
            theme.loaded = "1" == cssModel.data?.get("increment")
            if (cssData != null) {
                // Runs before mergeProviders so the merge sees this theme's global providers. The
                // theme is mutated even when conversion later fails.
                parseGlobalCsses(theme, cssModel)
                applyDeviceFont(theme, cssModel)
                val styleResolver = TokenStyleResolver()
                styleResolver.fontSizeResolver = parseFontScale(theme, cssModel)
                styleResolver.objectCache = parseCssTokens(theme, cssModel)
                styleResolver.tokenResolver = parseTokens(theme, cssModel)
                val cssDataParserResult: Boolean
                if (baseTheme == null) {
                    cssDataParserResult = parseCssItems(theme, cssData, styleResolver, cssModel.isGlobalCssMode)
                } else {
                    // Skin data is parsed only for themes that have a base.
                    styleResolver.tokenCache = parseSkinData(theme, cssModel)
                    // The theme's own resolver is added before the base theme's token provider.
                    val chainStyleResolver = CompositeStyleResolver()
                    chainStyleResolver.addResolver(styleResolver)
                    chainStyleResolver.addResolver(baseTheme.themeContext?.themeTokenProvider)
                    cssDataParserResult = parseCssItems(theme, cssData, chainStyleResolver, cssModel.isGlobalCssMode)
                    // The base provider is added first, then this theme's provider, and the
                    // composite replaces this theme's own provider.
                    val cachedCssDataProvider = CompositeCssDataProvider()
                    baseTheme.themeContext?.cssDataProvider?.let { cachedCssDataProvider.addProvider(it) }
                    theme.themeContext?.cssDataProvider?.let { cachedCssDataProvider.addProvider(it) }
                    theme.themeContext?.cssDataProvider = cachedCssDataProvider
                    // The theme's registry is passed as "old", so its providers come first in each
                    // composite and its default name is preferred.
                    theme.styleProvider = mergeProviders(theme.styleProvider, baseTheme.styleProvider)
                }
                // Runs after the merge, so providers taken over from the base registry also
                // receive this theme's token provider.
                theme.styleProvider?.providers?.forEach { entry ->
                    entry.value.setThemeTokenProvide(theme.themeContext?.themeTokenProvider)
                }
                if (cssDataParserResult && theme.isValid() && cssModel.code == 0) {
                    Logger2.logError(tag, "convert cssModel to theme success", " theme: ", theme)
                    return true
                } else {
                    Logger2.error(tag, "convert cssModel to theme failed theme is valid ",
                            theme.isValid(), ", cssDataParserResult ", cssDataParserResult, ", cssModel.code ",
                            cssModel.code)
                }
            }
        } catch (e: RuntimeException) {
            // In debug the exception is rethrown wrapped. Otherwise it is reported and the method
            // falls through to return false.
            if (AppEnv.isDebugSwitchOn()) {
                throw RuntimeException(e)
            }
            ClinicReporter.reportException(tag, e)
        }
        ClinicReporter.reportSuspicious(tag, ThemeParserInfo(theme))
        return false
    }

    /**
     * Wraps the theme for the suspicious-result report.
     */
    data class ThemeParserInfo(val theme: Theme2)
}
