/*
 * Border-width style that takes all of its parsing from Size and differs only in where it is
 * pooled and bound. obtainParser returns a singleton resolver that serves POOL as its style map,
 * creates BorderWidth instances and assigns them to a StyleSet's borderWidth.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

open class BorderWidth(name: String, cssValueText: String, provider: StyleProvider2?) :
  Size(name, cssValueText, provider) {

  companion object {
    private const val serialVersionUID: Long = 1L

    private val POOL = ConcurrentHashMap<String, BorderWidth>(32)

    @JvmStatic
    fun obtainParser(): StyleResolver<*> = BorderWidthParser.instance
  }

  private class BorderWidthParser : StyleResolver<BorderWidth>() {
    override fun getStyleMap(): Map<String, BorderWidth> {
      return POOL
    }

    override fun bindStyle(styleSet: StyleSet, attribute: BorderWidth) {
      styleSet.borderWidth = attribute
    }

    /**
     * Must produce a BorderWidth and not a plain Size, because the resolver is typed
     * StyleResolver<BorderWidth> and bindStyle takes that type.
     */
    protected override fun createStyle(name: String, content: String, styleProvider: StyleProvider2?): BorderWidth {
      return BorderWidth(name, content, styleProvider)
    }

    companion object {
      @JvmStatic
      val instance = BorderWidthParser()
    }
  }
}
