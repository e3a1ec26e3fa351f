package com.galrivan.iv.home.widget.tablayout;

import android.database.Observable;

import java.util.ArrayList;

public abstract class TabAdapter<Tab extends Tab2> extends Observable<TabAdapter.OnDataSetChangedListener> {

    public abstract int getItemCount();

    /**
     * Returns the type of the tab at the given index. An existing tab is reused only
     * when its type matches; otherwise a new tab is created at that index.
     */
    public int getTabType(int index) {
        // By default all tabs share one type, so existing tab views are always reused.
        return 1;
    }

    public abstract Tab onCreateTab(IvTabLayout tabLayout, int index, int type);

    public final Tab createTab(IvTabLayout parent, int index, int type) {
        Tab result = onCreateTab(parent, index, type);
        // Type and index are set after onCreateTab, overriding whatever the subclass stored.
        result.setType(type);
        result.setIndex(index);

        return result;
    }

    public abstract void onBindData(Tab tab, int index);

    public interface OnDataSetChangedListener {
        void onDataSetChanged();
    }

    public final void notifyDataSetChanged() {
        // Holds the same lock Observable uses for register and unregister. Listeners run while
        // that lock is held.
        synchronized (mObservers) {
            for (OnDataSetChangedListener l : new ArrayList<>(mObservers))
                l.onDataSetChanged();
        }
    }
}
