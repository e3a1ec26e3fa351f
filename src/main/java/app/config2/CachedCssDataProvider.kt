/*
 * Turns a CSS class name into a flat style map for one font size level, taken from a preloaded
 * source map when it holds the class and from a parser otherwise. Each result is memoized in an
 * LRU cache keyed by class and level. Layers are applied base first, then the LEVEL_2 overrides
 * for LEVEL_3 and LEVEL_4, then the level's own overrides, so later layers win on shared keys.
 */
package app.config2

import android.util.LruCache
import app.theme.StyleParseInfo
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.utils.Logger2
import java.util.Locale

class CachedCssDataProvider(
  private val sourceMap: Map<String, *>?,
  private val dataSource: LocalCssParser?
) : ConfigReader {
  /**
   * Stays null when the source map is null or empty and there is no parser; fetchMap then neither
   * reads nor stores cached results.
   */
  private var styleCache: LruCache<String, MutableMap<String, Any?>>? = null

  /**
   * With only the map, capacity is the map size capped at 200: 50 entries give 50 and 500 give
   * 200. Any parser sets it to 200, since parsed classes are not counted by the map.
   */
  init {
    (sourceMap?.size ?: 0).let {
      if (it > 0) {
        styleCache = if (dataSource == null) {
          if (it < 200) LruCache(it) else LruCache(200)
        } else {
          LruCache(200)
        }
      } else if (dataSource != null) {
        styleCache = LruCache(200)
      }
    }
  }

  private fun applyLevelStyles(
    cssClassName: String,
    info: StyleParseInfo,
    currentLevel: CssFontSizeLevelManager.FontSizeLevel
  ) {
    // Runs only with logging on and a parser present. It skips LEVEL_0 and the current level, and
    // a null extraStyles makes every put do nothing.
    if (Logger2.isEnabled() && dataSource != null) {
      CssFontSizeLevelManager.FontSizeLevel.values().filter {
        it != currentLevel && it != CssFontSizeLevelManager.FontSizeLevel.LEVEL_0
      }.forEach { other ->
        dataSource.parseClassStyles("$cssClassName&${other.suffixName}")?.let { styles ->
          if (styles.isNotEmpty()) {
            styles.forEach { (key, value) ->
              if (value != null) info.extraStyles?.put("$key${other.suffixName.uppercase(Locale.getDefault())}", value)
            }
          }
        }
      }
    }
  }

  override fun fetchMap(cssClassName: String, styleParseInfo: StyleParseInfo): Map<String, Any?> {
    val hashKey = "$cssClassName&${styleParseInfo.fontSizeLevel}"
    // A hit returns the stored mutable map itself and skips the extraStyles copying below, so
    // extras are filled only on the first lookup of a key.
    styleCache?.get(hashKey)?.let {
      return it
    }
    val result = mutableMapOf<String, Any?>()
    // A key that is present with a null entry still takes this branch and yields an empty result
    // without consulting the parser.
    if (sourceMap?.containsKey(cssClassName) == true) {
      @Suppress("UNCHECKED_CAST")
      val sourceClassPayload = sourceMap[cssClassName] as Map<String, Any?>?
      if (sourceClassPayload != null) {
        val baseValues = sourceClassPayload["value"] as Map<String, Any?>?
        if (baseValues != null) {
          for ((key, value) in baseValues) {
            result[key] = value
          }
        }
        // For example, LEVEL_3 yields the base values, then value plus LEVEL_2's suffix, then
        // value plus LEVEL_3's suffix; LEVEL_0 keeps only the base values.
        if (styleParseInfo.fontSizeLevel !== CssFontSizeLevelManager.FontSizeLevel.LEVEL_0) {
          if (styleParseInfo.fontSizeLevel === CssFontSizeLevelManager.FontSizeLevel.LEVEL_3 || styleParseInfo.fontSizeLevel === CssFontSizeLevelManager.FontSizeLevel.LEVEL_4) {
            val levelValues = sourceClassPayload["value" + CssFontSizeLevelManager.FontSizeLevel.LEVEL_2.suffixName] as Map<String, Any?>?
            if (levelValues != null) {
              for ((key, value) in levelValues) {
                result[key] = value
              }
            }
          }
          val levelValues = sourceClassPayload["value" + styleParseInfo.fontSizeLevel.suffixName] as Map<String, Any?>?
          if (levelValues != null) {
            for ((key, value) in levelValues) {
              result[key] = value
            }
          }
        }
        // Unlike applyLevelStyles, this loop copies every level, including LEVEL_0 and the
        // requested one.
        if (Logger2.isEnabled()) {
          for (fl in CssFontSizeLevelManager.FontSizeLevel.values()) {
            val levelValues = sourceClassPayload["value" + fl.suffixName] as Map<String, Any?>?
            if (levelValues != null) {
              for ((key, value) in levelValues) {
                if (Logger2.isEnabled() && value != null) styleParseInfo.extraStyles?.put("$key${fl.suffixName.uppercase(Locale.getDefault())}", value)
              }
            }
          }
        }
      }
    } else {
      if (dataSource != null) {
        val classStyles: Map<String, Any?>? = dataSource.parseClassStyles(cssClassName)
        if (classStyles != null) {
          result.putAll(classStyles)
        }
        if (styleParseInfo.fontSizeLevel !== CssFontSizeLevelManager.FontSizeLevel.LEVEL_0) {
          if (styleParseInfo.fontSizeLevel === CssFontSizeLevelManager.FontSizeLevel.LEVEL_3 || styleParseInfo.fontSizeLevel === CssFontSizeLevelManager.FontSizeLevel.LEVEL_4) {
            val styles = dataSource.parseClassStyles(cssClassName + "&" + CssFontSizeLevelManager.FontSizeLevel.LEVEL_2.suffixName)
            if (styles != null) {
              result.putAll(styles)
            }
          }
          val styles = dataSource.parseClassStyles(cssClassName + "&" + styleParseInfo.fontSizeLevel.suffixName)
          if (styles != null) {
            result.putAll(styles)
          }
        }
        if (Logger2.isEnabled()) {
          applyLevelStyles(cssClassName, styleParseInfo, styleParseInfo.fontSizeLevel)
        }
      }
    }
    // Empty results are cached too, so a class unknown to both sources is not looked up again
    // until it is evicted.
    styleCache?.put(hashKey, result)
    return result
  }

  /**
   * Returns true on the first space-separated token known to the map or the parser; a null token
   * or no match gives false.
   */
  override fun validate(token: String?): Boolean {
    if (token != null) {
      token.split(" ").forEach { t ->
        if (sourceMap?.containsKey(t) == true) {
          return true
        } else if (dataSource?.hasCssClass(t) == true) {
          return true
        }
      }
    }
    return false
  }
}
