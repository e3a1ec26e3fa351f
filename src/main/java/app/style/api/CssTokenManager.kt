/*
 * Looks up a style token's value by font-size level and theme in a map from token name to variant
 * key to value. replaceTokens installs that map and updateTokens merges into it. resolveToken
 * fills in a default level and theme, then expandCompositeKeys turns "theme|size" variant keys
 * into numeric bit keys. A fixed chain of lookups then picks the value. The default theme sits in
 * the companion, so every instance shares it.
 */
package app.style.api

import android.text.TextUtils
import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel
import com.velreren.qyui.utils.Logger2

class CssTokenManager {
  data class Tokens(var tokenMap: MutableMap<String, Map<String, String>>)

  companion object {
    // 默认主题，可在外部设置
    private var defaultTheme: String? = null

    private fun isSizeKey(key: String): Boolean {
      return key == "d" || key == "l" || key == "xl" || key == "xxl"
    }

    private fun isThemeKey(key: String): Boolean {
      return key == "light" || key == "dark"
    }

    /**
     * Size keys take the low values 1 to 4, and unknown keys give 1. Theme bits 8 and 16 sit above
     * them, so OR-ing a theme with a size keeps both parts distinct.
     */
    private fun sizeIndex(key: String?): Int {
      return when (key) {
        "xxl" -> 4
        "xl" -> 3
        "l" -> 2
        // "d" , 默认
        else -> 1
      }
    }

    /**
     * LEVEL_0 to LEVEL_3 line up with sizeIndex for "d" to "xxl". LEVEL_4 gives 5, which no single
     * size key produces.
     */
    private fun levelIndex(level: FontSizeLevel?): Int {
      return when (level) {
        FontSizeLevel.LEVEL_0 -> 1
        FontSizeLevel.LEVEL_1 -> 2
        FontSizeLevel.LEVEL_2 -> 3
        FontSizeLevel.LEVEL_3 -> 4
        FontSizeLevel.LEVEL_4 -> 5
        else -> 1
      }
    }

    /**
     * isSizeKey does not accept "xxxl", so LEVEL_4 only matches a plain, non-composite "xxxl" key.
     */
    private fun levelKey(level: FontSizeLevel?): String {
      return when (level) {
        FontSizeLevel.LEVEL_0 -> "d"
        FontSizeLevel.LEVEL_1 -> "l"
        FontSizeLevel.LEVEL_2 -> "xl"
        FontSizeLevel.LEVEL_3 -> "xxl"
        FontSizeLevel.LEVEL_4 -> "xxxl"
        else -> "d"
      }
    }

    /**
     * A null or unrecognised theme is treated as light.
     */
    private fun themeBit(theme: String?): Int {
      return when (theme) {
        "light" -> 8
        "dark" -> 16
        else -> 8
      }
    }

    // 检查是否为变量引用
    fun hasVariable(value: String?): Boolean {
      return value?.startsWith("$") == true
    }

    fun setDefaultTheme(defaultThemePrefix: String?) {
      defaultTheme = defaultThemePrefix
    }
  }

  data class TokenInfo(
    var bizId: String?,
    var token: String?,
    var level: FontSizeLevel?,
    var theme: String?
  ) {
    fun bitKey(): String {
      // Both halves use the same tables as expandCompositeKeys, so LEVEL_3 with "light" gives 4 or
      // 8 = "12", the key a "light|xxl" entry is stored under.
      return (CssTokenManager.levelIndex(level) or CssTokenManager.themeBit(theme)).toString()
    }

    val levelKey: String
      get() = CssTokenManager.levelKey(level)

    override fun toString(): String {
      return "{bizId:$bizId,"
    }
  }

  /**
   * Stays null until replaceTokens or updateTokens receives a non-empty map.
   */
  private var tokens: Tokens? = null
  private val tag = "CssTokenManager"

  /**
   * 单独更新变量时
   */
  fun updateTokens(tokens: Map<String, Map<String, String>>?) {
    tokens ?: return
    if (this.tokens == null) {
      replaceTokens(tokens)
    } else {
      // putAll replaces a token's whole variant map; variants of the same token are not merged.
      this.tokens?.tokenMap?.putAll(tokens)
    }
  }

  fun resolveToken(tokenInfo: TokenInfo): String? {
    try {
      if (TextUtils.isEmpty(tokenInfo.token)) {
        Logger2.debug(tag, "${tokenInfo.token} is null")
        return null
      }

      // Writes defaults into the caller's TokenInfo; bitKey and levelKey read these filled-in
      // fields.
      if (tokenInfo.level == null) {
        tokenInfo.level = FontSizeLevel.LEVEL_0
      }
      if (TextUtils.isEmpty(tokenInfo.theme)) {
        tokenInfo.theme = defaultTheme ?: "light"
      }

      if (tokens?.tokenMap.isNullOrEmpty()) return null

      val compMap = tokens?.tokenMap?.get(tokenInfo.token) ?: return null

      val compositesKeysMap = expandCompositeKeys(compMap.toMutableMap())

      // With variants {"dark|l":"#111","light":"#fff"}, LEVEL_1 and "dark" give bitKey 2 or 16 =
      // "18", which returns "#111". LEVEL_0 and "light" give "9", which is absent, so the theme
      // key returns "#fff". The last fallback is "xl" for LEVEL_3 and "d" otherwise.
      val launchUIHoldGear = if (tokenInfo.level == FontSizeLevel.LEVEL_3) {
        FontSizeLevel.LEVEL_2
      } else {
        FontSizeLevel.LEVEL_0
      }
      val invokerKey = levelKey(launchUIHoldGear)
      // 查找顺序：组合键 > 主题 > 字号 > 兜底字号
      return compositesKeysMap[tokenInfo.bitKey()]
        ?: compositesKeysMap[tokenInfo.theme]
        ?: compositesKeysMap[tokenInfo.levelKey]
        ?: compositesKeysMap[invokerKey]
    } catch (e: Exception) {
      // Any exception is logged and null is returned; TokenInfo.toString prints only bizId.
      Logger2.error(tag, "get $tokenInfo error:${e.message}")
    }
    return null
  }

  fun replaceTokens(tokens: Map<String, Map<String, String>>?) {
    if (tokens.isNullOrEmpty()) return
    // Copies the outer map so that later putAll calls do not write into the caller's map.
    val tokenMap = tokens.toMutableMap()
    this.tokens = Tokens(tokenMap = tokenMap)
  }

  fun expandCompositeKeys(token: MutableMap<String, String>): MutableMap<String, String> {
    val expanded: MutableMap<String, String> = mutableMapOf()

    for (key in token.keys) {
      if (!key.contains("|")) {
        expanded[key] = token[key] ?: continue
        continue
      }

      var weight = 0

      // Parts that are neither theme nor size are ignored. For example, "dark|xl|x" gives 16 or 3
      // = 19.
      for (k in key.split("|")) {
        if (isThemeKey(k)) {
          weight = weight or themeBit(k)
        } else if (isSizeKey(k)) {
          weight = weight or sizeIndex(k)
        }
      }

      // A weight of 0 means no part was recognised, so the key is kept as written. When two
      // composite keys share a weight, the later one in iteration order wins.
      if (weight != 0) {
        expanded[weight.toString()] = token[key] ?: continue
      } else {
        expanded[key] = token[key] ?: continue
      }
    }

    return expanded
  }
}
