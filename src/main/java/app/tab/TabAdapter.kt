/*
 * Base adapter that supplies tabs to IvEpiTabLayout and notifies registered TabObservers when its
 * data changes. Subclasses build tab instances in onCreateTab or onCreateTabWithStyle. createTab
 * and createTabWithStyle then stamp the size, position and layout onto the new tab.
 */
package app.tab

import android.database.Observable
import com.velreren.video.iv.baseui.epilayout.IvEpiTabLayout

/**
 * 适用于IvEpiTabLayout的adapter
 */
abstract class TabAdapter<Tab : TabItem> : Observable<TabAdapter.TabObserver?>() {
    abstract fun getCount(): Int
    open fun getItemSize(position: Int): Int {
        // This default is the same value a TabItem starts with as its size.
        return Int.MIN_VALUE
    }

    abstract fun bindTab(tab: Tab, position: Int)

    fun createTab(ivTabLayout: IvEpiTabLayout, position: Int, size: Int): Tab {
        val tab: Tab = onCreateTab(ivTabLayout, position, size)
        tab.setSize(size)
        tab.setPosition(position)
        tab.setTabLayout(ivTabLayout)
        return tab
    }

    fun createTabWithStyle(ivTabLayout: IvEpiTabLayout, position: Int, size: Int): Tab {
        val tab: Tab = onCreateTabWithStyle(ivTabLayout, position, size)
        tab.setSize(size)
        tab.setPosition(position)
        tab.setTabLayout(ivTabLayout)
        return tab
    }

    protected abstract fun onCreateTab(layout: IvEpiTabLayout, position: Int, size: Int): Tab
    protected abstract fun onCreateTabWithStyle(layout: IvEpiTabLayout, position: Int, size: Int): Tab

    fun notifyDataSetChanged() {
        // Locks the same list that Observable's register and unregister guard, and skips null
        // observers.
        synchronized(mObservers) {
            for (observer in mObservers) {
                observer?.onDataSetChanged()
            }
        }
    }

    interface TabObserver {
        fun onDataSetChanged()
    }
}
