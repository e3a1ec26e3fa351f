/*
 * Wraps a tab's view together with the size, position and owning layout that TabAdapter assigns on
 * creation. Only the size and view are read back here, and measureView lets subclasses change how
 * the view is measured.
 */
package app.tab

import android.view.View
import com.velreren.video.iv.baseui.epilayout.IvEpiTabLayout

open class TabItem(
    private val tabView: View,
) {

    private var position = 0
    private var size = Int.MIN_VALUE
    private var tabLayout: IvEpiTabLayout? = null

    fun getSize(): Int {
        return size
    }

    fun getView(): View {
        return tabView
    }

    open fun measureView(view: View, widthSpec: Int, heightSpec: Int) {
        view.measure(widthSpec, heightSpec)
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun setTabLayout(layout: IvEpiTabLayout?) {
        tabLayout = layout
    }

    fun setSize(size: Int) {
        this.size = size
    }

    companion object
}
