/*
 * Holds one instance of each style renderer and picks the one for a view. The typed getters ignore
 * their argument and return a fixed renderer by the caller's static type. getRenderFor instead
 * looks up the view's exact runtime class in a map and falls back to the generic View renderer.
 * For example, a class extending TextView with no entry of its own gets the View renderer from
 * getRenderFor but the text renderer from getTextRender.
 */
package com.velreren.qyui.style.render.manager

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.render.CombineTextViewStyleSetRender
import com.velreren.qyui.style.render.ImageViewStyleRender
import com.velreren.qyui.style.render.LinearLayoutAlignRender
import com.velreren.qyui.style.render.StyleRenderer
import com.velreren.qyui.style.render.TextViewStyleRender
import com.velreren.qyui.style.render.ViewStyleSetRender
import com.velreren.qyui.style.render.YogaStyleRender
import com.velreren.qyui.view.CombinedTextView
import java.util.concurrent.ConcurrentHashMap

class ViewRenderRegistry {
    private val viewRender = ViewStyleSetRender<View>()
    private val imageRender = ImageViewStyleRender<ImageView>()
    private val textRender = TextViewStyleRender<TextView>()
    private val linearRender = LinearLayoutAlignRender<LinearLayout>()
    private val combinedRender = CombineTextViewStyleSetRender<CombinedTextView>()
    private val yogaRender = YogaStyleRender<AbsYogaLayout>()

    /**
     * Keyed by exact class; only the six types registered in init are present, and nothing in this
     * class adds more.
     */
    private val rendersByClass = ConcurrentHashMap<Class<*>,StyleRenderer<*>>()

    init {
        rendersByClass[View::class.java] = viewRender
        rendersByClass[ImageView::class.java] = imageRender
        rendersByClass[TextView::class.java] = textRender
        rendersByClass[LinearLayout::class.java] = linearRender
        rendersByClass[CombinedTextView::class.java] = combinedRender
        rendersByClass[AbsYogaLayout::class.java] = yogaRender
    }


    fun <V : ImageView> getImageRender(v: V): ImageViewStyleRender<in V> {
        return imageRender
    }

    fun <V : LinearLayout> getLinearRender(v: V): LinearLayoutAlignRender<in V> {
        return linearRender
    }

    fun <V : TextView> getTextRender(v: V): TextViewStyleRender<in V> {
        return textRender
    }

    fun <V : AbsYogaLayout> getYogaRender(v: V): YogaStyleRender<in V> {
        return yogaRender
    }

    fun <V : CombinedTextView> getCombinedRender(v: V): CombineTextViewStyleSetRender<in V> {
        return combinedRender
    }

    fun <V : View> getRenderFor(v: V): StyleRenderer<in V> {
        val cls = v.javaClass
        // No superclass walk: only a direct match on the runtime class counts.
        var result = rendersByClass[cls]
        if (result == null) {
            result = viewRender
        }
        // Unchecked cast. It holds because each entry is stored under the class its renderer
        // accepts, and the View fallback accepts any view.
        return result as StyleRenderer<in V>
    }

}
