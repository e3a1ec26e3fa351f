/*
 * Lets IvTabLayout obtain tab count, view types and tab objects, and register as an observer for
 * data changes. Subclasses make and bind tabs, while createTab stamps each one with its view type
 * and position for reuse decisions.
 */
package com.velreren.video.iv.baseui.tablayout;

import android.database.Observable;

public abstract class TabAdapter<Tab extends Tab2> extends Observable<TabAdapter.AdapterObserver> {
    public abstract Tab newTab(IvTabLayout tabLayout, int position, int viewType);

    public abstract int getCount();

    public interface AdapterObserver {
        public void onDataSetChanged();
    }

    public final Tab createTab(IvTabLayout tabLayout, int position, int viewType) {
        // View type and position are stamped after construction so populateTabs can compare types
        // when deciding whether to reuse a view.
        Tab tab = newTab(tabLayout, position, viewType);
        tab.setViewType(viewType);
        tab.setPosition(position);
        return tab;
    }

    public int getTabViewType(int pos) {
        // A single type by default, so existing tabs are always reused when data changes.
        return 1;
    }

    public abstract void bindTab(Tab tab, int position);
}
