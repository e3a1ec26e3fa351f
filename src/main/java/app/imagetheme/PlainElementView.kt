/*
 * Inflates an Element as a plain view that is not clickable and has no click listener, with
 * accessibility importance set to automatic, before TileViewInflater attaches it.
 */
package app.imagetheme

import android.content.Context
import android.view.View
import app.linerect.inflate.TileViewInflater
import app.tile.TileNode
import com.velreren.video.iv.linerect.model.Element

internal class PlainElementView(context: Context, element: Element) : TileViewInflater(context, element) {
    override fun attach(node: TileNode?) {
        // These resets run before super.attach, so any value the base class sets during attach
        // takes precedence over them.
        node?.view?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        node?.view?.setOnClickListener(null)
        node?.view?.isClickable = false
        super.attach(node)
    }

    /**
     * The view type is id and type joined by ":", and a null element throws.
     */
    override fun getViewType(element: Element?): String = element!!.id + ":" + element.type
}
