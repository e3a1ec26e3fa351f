package org.velreren.basecore.widget.ptr.internal;

import android.view.ViewGroup;

/**
 * An adapter shown in a pull-to-refresh layout that knows the list view group it fills (null
 * before it is attached).
 */
public interface PtrViewHost {

    ViewGroup getPtrViewGroup();

    /**
     * Whether items of this view type stay pinned at the top while the list scrolls (section
     * headers); none by default.
     */
    default boolean isItemTypePinned(int viewType) {
        return false;
    }

    /**
     * Whether the list has any pinned item at all; none by default.
     */
    default boolean hasPinnedItem() {
        return false;
    }
}
