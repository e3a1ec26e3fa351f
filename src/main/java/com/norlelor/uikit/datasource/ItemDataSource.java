package com.norlelor.uikit.datasource;

import android.content.Context;
import android.view.View;

import com.norlelor.uikit.item.Item;

/**
 * The flat list of items an adapter shows, and the views for their types.
 */
public interface ItemDataSource {
    int getCount();

    Item getComponent(int position);

    /**
     * A new view for an item type, or null when the type has none.
     */
    View createView(Context context, int type);
}
