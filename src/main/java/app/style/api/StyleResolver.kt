/*
 * A StyleProvider2 that passes each lookup to one optional backing object and returns null when
 * that object is not set.
 */
package app.style.api

import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.style.font.CssFontSizeLevelManager

// 缓存 提供key
class StyleResolver(
  // 对象缓存
  var objectCache: ObjectCache? = null,
  // 字体大小 提供key
  var fontSizeResolver: CssFontSizeResolver? = null,

  var tokenResolver: CssTokenManager? = null,

  // Token 缓存
  var tokenCache: StyleTokenCache? = null
) : StyleProvider2 {

  override fun resolveFontSize(
    fontKey: String,
    fontSizeLevel: CssFontSizeLevelManager.FontSizeLevel
  ): String? {
    return fontSizeResolver?.getFontSize(fontKey, fontSizeLevel)
  }

  /**
   * 解析tokens 提供key
   */
  override fun toCssString(tokenInfo: CssTokenManager.TokenInfo): String? {
    return tokenResolver?.resolveToken(tokenInfo)
  }

  override fun getTokens(): TokenOverrides? = tokenCache?.token


  override fun <T> getResource(key: String): T? {
    return objectCache?.get(key)
  }

  /**
   * Reads from tokenCache, not tokenResolver, so keyed values and toCssString can come from
   * different sources.
   */
  override fun resolveValue(key: String): String? {
    return tokenCache?.getValue(key)
  }

}
