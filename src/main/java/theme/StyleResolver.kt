/*
 * Turns one CSS property string into a typed style object, reusing pooled instances where it can,
 * and binds each valid result to a StyleSet. resolveStyle picks a provider from the registry and
 * hands it to findOrCreateStyle. findOrCreateStyle builds a pool key and calls the subclass's
 * createStyle only on a miss. fontSizeLevel is state shared between the two: resolveStyle sets it
 * from the StyleSet, and findOrCreateStyle folds it into the key. loadStyle therefore keys on
 * whatever level the last resolveStyle call left.
 */
package theme

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.QycStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.provider.StyleProviderRegistry

/**
 * StyleResolver ：解析css样式
 */
abstract class StyleResolver<T : AbsStyle<*>> {

    var fontSizeLevel = CssFontSizeLevelManager.FontSizeLevel.LEVEL_0
        private set

    /**
     * 将一段style字符串解析成对应Css实例
     *
     * @param cssPropertyName style样式名称
     * @param styleContent    style字符串
     */
    protected abstract fun createStyle(cssPropertyName: String, styleContent: String, styleProvider: StyleProvider2?): T?

    /**
     * The pool of parsed styles for this property; most are ConcurrentHashMaps, null means no pool.
     */
    protected abstract fun getStyleMap(): Map<String, T>?

    /**
     * 判断是否开启了cache
     */
    protected open fun isCacheEnabled(): Boolean {
        // When true, findOrCreateStyle prefixes the pool key with QycStyle.getTempCss() and "&".
        return false
    }

    /**
     * 为styleSet绑定style
     */
    protected abstract fun bindStyle(styleSet: StyleSet, style: T)

    /**
     * Returns the style even when it is invalid. Token registration and binding happen only for a
     * non-null, valid style. A null styleSet means level LEVEL_0, and both flags are passed on as
     * null.
     */
    fun resolveStyle(styleSet: StyleSet?, styleProviderRegistry: StyleProviderRegistry?, name: String, content: String): T? {
        fontSizeLevel = styleSet?.fontLevel ?: CssFontSizeLevelManager.FontSizeLevel.LEVEL_0
        var style: T? = null
        if (styleProviderRegistry != null) {

            // With a fixed theme, the provider comes from the theme's own name, and a null
            // themeName gives null. Otherwise the lookup name is the default provider's name
            // followed by the level's suffix. Any null result falls back to the default provider
            // below.
            val styleProvider = if (styleSet != null && styleSet.isFixedTheme) {
                //接口返回主题css
                styleSet.themeName?.let {
                    styleProviderRegistry.getProvider(it)
                }

            } else {
                //根据styleSet查找styleProvider， 接口返回的主题
                styleProviderRegistry.getProvider(styleProviderRegistry.defaultProvider?.name + fontSizeLevel.getSuffixName())
            }
            style = findOrCreateStyle(styleProvider
                    ?: styleProviderRegistry.defaultProvider, name, content, styleSet?.isFixedTheme, styleSet?.isOpenAttributeCache)

            // Only token-bearing content from a non-fixed theme is registered, and both the style
            // and its StyleSet are added as token observers.
            if (styleSet != null && style != null && style.valid() && AbsStyle.isCssPropertyWithTokenEnabled(content) && !styleSet.isFixedTheme) {

                //css含有token且不是固定主题时，将style、styleSet注册到styleProviderRegistry
                style?.let {
                    styleProviderRegistry.addTokenObserver(it)
                }
                styleProviderRegistry.addTokenObserver(styleSet)
            }
        } else {
            // Without a registry there is no provider, so even token content is created with a
            // null provider.
            style = findOrCreateStyle(null, name, content, styleSet?.isFixedTheme, styleSet?.isOpenAttributeCache)
        }
        if (styleSet != null && style != null && style.valid()) {
            // 将style作为CssProperty绑定到styleSet
            bindStyle(styleSet, style)
        }
        return style


    }

    /**
     * 加载一条css样式
     *
     * @param styleProvider 根据当前主题获得的styleProvider
     */
    fun loadStyle(styleProvider: StyleProvider2?, name: String, content: String): T? {
        // With isOpenAttributeCache true, token content always goes through the pool. With
        // isFixedTheme false, the provider name never enters the key.
        return findOrCreateStyle(styleProvider, name, content, isFixedTheme = false, isOpenAttributeCache = true)
    }

    /**
     * 查找默认或者新建Style
     *
     * @param styleProvider        当前主题的styleProvider
     * @param content              style字符串内容
     * @param isFixedTheme：style字符串内容中的 content 是否主题对应的css
     */
    fun findOrCreateStyle(styleProvider: StyleProvider2?, name: String, content: String, isFixedTheme: Boolean?, isOpenAttributeCache: Boolean?): T? {

        // An empty name or content yields null, and nothing is created or pooled.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
            return null
        }

        // Only an explicit false disables pooling, and only for token content; null counts as
        // enabled. Such styles are built fresh on every call and never stored.
        if (isOpenAttributeCache != null && !isOpenAttributeCache && AbsStyle.isCssPropertyWithTokenEnabled(content)) {
            return createStyle(name, content, styleProvider)
        }
        val styleMap = getStyleMap()
        // Example: content "color:#fff", caching off and a non-fixed theme give "color:#fff&" plus
        // the level's name. A fixed theme with provider "dark" appends "&dark" after that.
        var key = if (isCacheEnabled()) QycStyle.getTempCss() + "&" + content else content
        key += "&" + fontSizeLevel.name
        val providerName = styleProvider?.name
        // For non-fixed themes the provider name is left out, so styles from different providers
        // with the same content and level share one entry.
        if (!TextUtils.isEmpty(providerName) && true == isFixedTheme) {
            key += "&$providerName"
        }
        var style = styleMap?.get(key)

        if (style == null) {
            // Only token content receives the provider. Plain content is built with null, so the
            // pooled instance does not depend on a provider.
            style = if (AbsStyle.isCssPropertyWithTokenEnabled(content)) {
                createStyle(name, content, styleProvider)
            } else {
                createStyle(name, content, null)
            }
            // Null or invalid results are not stored, so they are rebuilt on each call. A null
            // pool stores nothing.
            if (style != null && style.valid()) {//只缓存有效的style
                (styleMap as? MutableMap<String, T>)?.let {
                    it[key] = style
                }
            }
        } else {
            // One pooled instance can serve several property names with the same key, so the name
            // is overwritten on each reuse and the last caller's name stays.
            style.mCssPropertyName = name//复用缓存的style时重置cssPropertyName
        }

        return style
    }
}
