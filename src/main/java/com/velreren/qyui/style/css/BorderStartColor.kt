/*
 * Color style stored on a StyleSet as borderStartColor. It inherits Color's parsing and adds only
 * a validity rule and its own pool. The private resolver singleton returned by obtainParser serves
 * COLORPOOL as its style map and creates instances from the given name, text and provider.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class BorderStartColor(name: String, cssValueText: String, provider: StyleProvider2?) :
  Color(name, cssValueText, provider) {

  companion object {
    private const val serialVersionUID: Long = 1L

    /**
     * Separate from Color's private POOL, so the two maps never share entries.
     */
    private val COLORPOOL = ConcurrentHashMap<String, BorderStartColor>(32)

    @JvmStatic
    fun obtainParser(): StyleResolver<*> = BorderStartColorParser.instance
  }

  /**
   * Valid only when the parsed int is nonzero, so text that parses to exactly 0 makes this style
   * invalid.
   */
  override fun valid(): Boolean {
    return attribute != 0
  }

  private class BorderStartColorParser : StyleResolver<BorderStartColor>() {
    override fun getStyleMap(): Map<String, BorderStartColor> {
      return COLORPOOL
    }

    override fun bindStyle(styleSet: StyleSet, attribute: BorderStartColor) {
      styleSet.borderStartColor = attribute
    }

    override fun createStyle(name: String, content: String, styleProvider: StyleProvider2?): BorderStartColor {
      return BorderStartColor(name, content, styleProvider)
    }

    companion object {
      @JvmStatic
      val instance = BorderStartColorParser()
    }
  }
}
