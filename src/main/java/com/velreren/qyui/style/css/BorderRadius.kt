/*
 * Parses border-radius text into a Cornering built from Sizing corners and registers the style
 * with a resolver. parse goes straight to parseCompletely. The private nested resolver serves
 * BORDERRADIUSPOOL as its style map, builds new instances through createStyle and stores them on a
 * StyleSet as borderRadius.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.unit.Cornering
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.CollectionUtils
import com.velreren.qyui.utils.ParseUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

open class BorderRadius(name: String, cssValueText: String, provider: StyleProvider2?) :
  AbsStyle<Cornering>(name, cssValueText, provider) {

  companion object {
    private const val serialVersionUID: Long = 1L
    /**
     * One map shared by every lookup through the resolver. ConcurrentHashMap allows concurrent
     * reads and inserts without outside locking.
     */
    private val BORDERRADIUSPOOL = ConcurrentHashMap<String, BorderRadius>(64)

    @JvmStatic
    fun obtainParser(): StyleResolver<*> = BorderRadiusParser.instance

    protected fun getPool(): ConcurrentHashMap<String, BorderRadius> {
      return BORDERRADIUSPOOL
    }
  }

  val radii: FloatArray?
    get() = attribute.radii

  val radius: Float?
    get() = attribute.radius

  override fun parse(cssValueText: String): Cornering? {
    return parseCompletely(cssValueText)
  }

  /**
   * 解析以空格分隔的圆角尺寸
   * @param cssValueText cssValueText
   * @return
   */
  protected fun parseCompletely(cssValueText: String): Cornering? {
    if (ParseUtils.isCharSequenceEmpty(cssValueText)) return null
    // Kotlin's split keeps trailing empty strings, so dropLastWhile removes them. Text made only
    // of spaces, if it gets this far, ends as an empty array and returns null below.
    val originsplit: Array<String> = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    if (CollectionUtils.isArrayEmpty(originsplit)) return null

    // 如果填一个，那就是都填
    if (originsplit.size == 1) {
      return Cornering(Sizing.parse(originsplit[0]))
    }
    // Tokens fill lt, rt, rb and lb in that order. For example, "4px 8px" sets lt and rt and
    // leaves rb and lb at Sizing.UNSUPPORT. A fifth token is counted but dropped.
    var lt = Sizing.UNSUPPORT
    var rt = lt
    var rb = rt
    var lb = rb
    var ci = 0
    for (value in originsplit) {
      val trimmed = value.trim { it <= ' ' }
      // Doubled spaces leave empty tokens in the middle of the array. Skipping them before ci
      // advances makes "4px  8px" parse the same as "4px 8px".
      if (ParseUtils.isCharSequenceEmpty(trimmed)) continue
      val sizing = Sizing.parse(trimmed)
      if (ci == 0) {
        lt = sizing
      } else if (ci == 1) {
        rt = sizing
      } else if (ci == 2) {
        rb = sizing
      } else if (ci == 3) {
        lb = sizing
      }
      ci++
    }
    return Cornering(lt, rt, rb, lb)
  }

  private class BorderRadiusParser : StyleResolver<BorderRadius>() {
    override fun getStyleMap(): Map<String, BorderRadius> {
      return getPool()
    }

    override fun bindStyle(styleSet: StyleSet, attribute: BorderRadius) {
      styleSet.borderRadius = attribute
    }

    protected override fun createStyle(name: String, content: String, styleProvider: StyleProvider2?): BorderRadius {
      return BorderRadius(name, content, styleProvider)
    }

    companion object {
      @JvmStatic
      val instance = BorderRadiusParser()
    }
  }
}
