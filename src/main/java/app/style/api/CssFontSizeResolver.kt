/*
 * Keeps one map per font size level from font key to size string. updateFontSizes fills these maps
 * from space-separated values, for example "12px 14px 16px" sets LEVEL_0 to 12px, LEVEL_1 to 14px
 * and LEVEL_2 to 16px. getFontSize reads them back with a fallback to other levels. The values
 * come from the local font_scale JSON, with remote entries overriding it.
 */
package app.style.api

import android.text.TextUtils
import app.config5.AppEnv
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.utils.Logger2
import org.json.JSONObject
import org.velreren.basecard.core.LocalCssLayoutManager
import java.util.concurrent.ConcurrentHashMap

/**
 * 负责字体大小管理（提供 key 到 value 的映射）
 */
class CssFontSizeResolver {
  /**
   * 字体大小池
   */
  private val fontSizePool = ConcurrentHashMap<CssFontSizeLevelManager.FontSizeLevel, ConcurrentHashMap<String, String>>()

  // 读取本地 font_scale 配置
  private fun loadLocalFontScales(): MutableMap<String, String> {
    // Returns an empty map when local CSS layout is off or the JSON is empty. If parsing fails,
    // the error is logged and the keys read before the failure are kept.
    val scales: MutableMap<String, String> = LinkedHashMap()
    try {
      if (AppEnv.getCssConfig().isEnableLocalCssLayout) {
        val json = LocalCssLayoutManager.getInstance().getDarkStyle("font_scale")
        if (!TextUtils.isEmpty(json)) {
          val jsonObject = JSONObject(json)
          val it = jsonObject.keys()
          while (it.hasNext()) {
            val key = it.next()
            var actual: String = jsonObject.optString(key)
            scales[key] = actual
          }
        }
      }
    } catch (t: Throwable) {
      Logger2.errorIfEnabled("FontSizeLevelManager", t)
    }
    return scales
  }

  /**
   * Looks in the requested level first. For LEVEL_3 only, it then tries that level's
   * lowFontSizeLevel, and finally LEVEL_0. A request for LEVEL_1 with no entry goes straight to
   * LEVEL_0.
   */
  fun getFontSize(
      fontKey: String,
      fontSizeLevel: CssFontSizeLevelManager.FontSizeLevel
  ): String? {
    // 先图当前等级查找
    var fontSize = fontSizePool[fontSizeLevel]?.get(fontKey)
    // TextUtils.isEmpty treats both null and "" as missing, so an empty stored size also triggers
    // the fallback.
    if (TextUtils.isEmpty(fontSize)) {
      // 如果当前字体等级为LEVEL_3 , 找低一级字体的值
      if (fontSizeLevel === CssFontSizeLevelManager.FontSizeLevel.LEVEL_3) {
        fontSize = fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_3.lowFontSizeLevel]?.get(fontKey)
      }
      // 再用默认等级（LEVEL_0）查找
      if (TextUtils.isEmpty(fontSize)) {
        fontSize = fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_0]?.get(fontKey)
      }
    }
    return fontSize
  }

  /**
   * 解析字符串用来更新字体大小等级
   *
   */
  fun updateFontSizes(remote: Map<String, String>?, local: Boolean) {
    // When local is false, scales stays null and nothing is updated, even if remote is given.
    var scales: MutableMap<String, String>? = null
    if (local) {
      scales = loadLocalFontScales()
      if (remote != null) {
        // A remote key replaces the local value for the same key.
        scales.putAll(remote)
      }
    }
    if (scales != null) {
      for ((key, value) in scales) {
        val cssFontSizes: Array<String>? = if (value != null) {
          // Splits on single spaces and drops only the empty tokens at the end. "12  14" gives
          // ["12", "", "14"], so LEVEL_1 stores "" and getFontSize falls back for it.
          value.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        } else {
          null
        }
        var i = 0
        if (cssFontSizes != null) {
          for (cssFontSize in cssFontSizes) {
            if (i == 0) {
              val fontSizePoolLevel0 = fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_0]
              // A level map is replaced only when it is missing or empty, so existing entries are
              // kept and build up across keys and calls. Updates never remove a key.
              if (fontSizePoolLevel0 == null || fontSizePoolLevel0.isEmpty()) {
                fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_0] = ConcurrentHashMap()
              }
              fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_0]?.put(key, cssFontSize)
            } else if (i == 1) {
              val fontSizePoolLevel1 = fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_1]
              if (fontSizePoolLevel1 == null || fontSizePoolLevel1.isEmpty()) {
                fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_1] = ConcurrentHashMap()
              }
              fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_1]?.put(key, cssFontSize)
            } else if (i == 2) {
              val fontSizePoolLevel2 = fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_2]
              if (fontSizePoolLevel2 == null || fontSizePoolLevel2.isEmpty()) {
                fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_2] = ConcurrentHashMap()
              }
              fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_2]?.put(key, cssFontSize)
            } else if (i == 3) {
              val fontSizePoolLevel3 = fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_3]
              if (fontSizePoolLevel3 == null || fontSizePoolLevel3.isEmpty()) {
                fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_3] = ConcurrentHashMap()
              }
              fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_3]?.put(key, cssFontSize)
            } else if (i == 4) {
              val fontSizePoolLevel4 = fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_4]
              if (fontSizePoolLevel4 == null || fontSizePoolLevel4.isEmpty()) {
                fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_4] = ConcurrentHashMap()
              }
              fontSizePool[CssFontSizeLevelManager.FontSizeLevel.LEVEL_4]?.put(key, cssFontSize)
            }
            // The token index selects the level; tokens after the fifth are ignored.
            i++
          }
        }
      }
    }
  }

}
