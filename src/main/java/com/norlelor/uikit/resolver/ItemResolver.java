package com.norlelor.uikit.resolver;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.norlelor.uikit.item.Item;

import java.lang.reflect.Constructor;

/**
 * Maps an item type (ItemInfoModel.getType) to the Item class that holds its data and the view
 * class that shows it. The page's host registers the types it knows; a card creates its items
 * through create, and the page's adapter their views through createView. Views need a
 * constructor that takes a Context.
 */
public class ItemResolver {
    private static final String TAG = "ItemResolver";

    private final SparseArray<Class<? extends Item>> mItems = new SparseArray<>();
    private final SparseArray<Class<? extends View>> mViews = new SparseArray<>();

    public void register(int type, Class<? extends Item> itemClass, Class<? extends View> viewClass) {
        if (itemClass != null) {
            mItems.put(type, itemClass);
        }
        if (viewClass != null) {
            mViews.put(type, viewClass);
        }
    }

    public void unregister(int type) {
        mItems.remove(type);
        mViews.remove(type);
    }

    public boolean isRegistered(int type) {
        return mItems.get(type) != null;
    }

    /**
     * A new item of the type, or null when the type is unknown.
     */
    public Item create(int type) {
        Class<? extends Item> clazz = mItems.get(type);
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "create item " + type, e);
            return null;
        }
    }

    /**
     * A new view for the type, or null when the type is unknown.
     */
    public View createView(Context context, int type) {
        Class<? extends View> clazz = mViews.get(type);
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<? extends View> constructor = clazz.getConstructor(Context.class);
            return constructor.newInstance(context);
        } catch (Exception e) {
            Log.e(TAG, "create view " + type, e);
            return null;
        }
    }
}
