/*
 * Inflates an Element through ParentViewInflater without changing how attach works, and reports a
 * view type built from the element's id and type.
 */
package app.imagetheme

import android.content.Context
import app.linerect.inflate.ParentViewInflater
import app.tile.TileNode
import com.velreren.video.iv.linerect.model.Element

internal class BasicElementView(context: Context, element: Element) : ParentViewInflater(context, element) {
    override fun attach(node: TileNode?) {
        super.attach(node)
    }

    /**
     * For example, id "a" and type "b" give "a:b". A null element throws because of the !!.
     */
    override fun getViewType(element: Element?): String = element!!.id + ":" + element.type
}
