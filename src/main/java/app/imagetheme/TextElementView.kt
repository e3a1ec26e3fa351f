/*
 * Inflates a text Element into a TextView that is not clickable and draws a text shadow only when
 * the element supplies a shadow color. attach clears the shadow and the click state before the
 * base class binds the node. applyBaseAttrs applies the base attributes first, then sets a shadow
 * with radius 5 and a downward offset of 2 in the parsed color, or clears the shadow when no color
 * is given.
 */
package app.imagetheme

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView
import app.linerect.inflate.SimpleTextViewInflater
import app.tile.ViewRenderer
import app.tile.TileNode
import com.velreren.video.iv.linerect.model.Element

internal class TextElementView(context: Context, element: Element) : SimpleTextViewInflater(context, element) {
    private val logTag = "TextViewInflater"
    override fun attach(node: TileNode?) {
        node?.view?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        node?.view?.setOnClickListener(null)
        node?.view?.isClickable = false
        (node?.view as? TextView)?.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
        super.attach(node)
    }

    override fun getViewType(element: Element?): String = element!!.id + ":" + element.type

    override fun applyBaseAttrs(node: TileNode?) {
        super.applyBaseAttrs(node)
        val tv = node?.view as? TextView
        // Apply the configured shadow color, otherwise clear the shadow layer
        if (getElement().shadow_color != null && getElement().shadow_color.isNotEmpty()) {
            val color = ViewRenderer.getInstance().parseColor(getElement().shadow_color)
            Log.i(logTag, "onInflateView:shadow_color:  " + getElement().shadow_color + " color: " + color)
            tv?.setShadowLayer(5f, 0f, 2f, color)
            // This early return means the clearing call below runs only when no color is
            // configured.
            return
        }
        tv?.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
    }
}
