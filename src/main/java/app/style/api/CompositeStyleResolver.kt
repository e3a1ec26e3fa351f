/*
 * A StyleProvider2 that asks each added provider in the order they were added and returns the
 * first non-null answer. Each lookup is answered independently, so font sizes may come from one
 * provider and tokens from another. If no provider gives an answer, or none was added, the result
 * is null.
 */
package app.style.api

import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.style.font.CssFontSizeLevelManager

/**
 * StyleProvider 聚合类
 */
class CompositeStyleResolver : StyleProvider2 {
  /**
   * 多个实现
   */
  private val resolvers: MutableList<StyleProvider2> = ArrayList()

  override fun resolveFontSize(
    fontKey: String,
    fontSizeLevel: CssFontSizeLevelManager.FontSizeLevel
  ): String? {
    for (r in resolvers) {
      val result: String? = r.resolveFontSize(fontKey, fontSizeLevel)
      if (result != null) {
        return result
      }
    }
    return null
  }

  override fun toCssString(tokenInfo: CssTokenManager.TokenInfo): String? {
    for (r in resolvers) {
      val result: String? = r.toCssString(tokenInfo)
      if (result != null) {
        return result
      }
    }
    return null
  }

  override fun getTokens(): TokenOverrides? {
    for (r in resolvers) {
      val result = r.tokens
      if (result != null) {
        return result
      }
    }
    return null
  }

  /**
   * The type T is not checked here; the first non-null resource is cast to whatever type the
   * caller asks for.
   */
  override fun <T> getResource(key: String): T? {
    for (r in resolvers) {
      val result = r.getResource<T>(key)
      if (result != null) {
        return result
      }
    }
    return null
  }

  override fun resolveValue(key: String): String? {
    for (r in resolvers) {
      val result: String? = r.resolveValue(key)
      if (result != null) {
        return result
      }
    }
    return null
  }

  /**
   * Adding order sets priority, because earlier providers are asked first. A null argument is
   * ignored, and the same provider can be added more than once.
   */
  fun addResolver(resolver: StyleProvider2?) {
    if (resolver != null) {
      resolvers.add(resolver)
    }
  }

}
