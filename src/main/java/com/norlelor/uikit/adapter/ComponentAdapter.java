/*
 * Nothing is cached: count, types and items are read from the ItemDataSource on each call, so
 * changes show once notifyDataSetChanged runs. The item's getType selects the view type.
 * holder.data is set in onBindViewHolder and cleared in onViewRecycled, and tells both methods
 * which item a view is bound to.
 */
package com.norlelor.uikit.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.norlelor.uikit.datasource.ItemDataSource;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.utils.FocusConfig;
import com.norlelor.uikit.view.LoadingView;
import com.norlelor.uikit.viewholder.ViewHolder;
import com.norlelor.video.component.widget.BlocksView;

import org.json.JSONException;

import lifecycle.ItemLifecycle;

/**
 * Shows the items of an ItemDataSource in a BlocksView. Each item type gets the view the source
 * makes for it (the loading item, type 2004, a LoadingView); with hover support the view is
 * wrapped so touch presses reach the list as hover. Views that own a lifecycle follow the page's
 * lifecycle while they are attached. Binding and recycling go to the view's ItemLifecycle.
 */
public class ComponentAdapter extends BlocksView.Adapter<ViewHolder<Item, ? extends View>> {
    private static final String TAG = "ComponentAdapter";
    /**
     * A view type equal to this always gets a LoadingView, before the data source is asked.
     */
    public static final int TYPE_LOADING = 2004;

    private final Context mContext;
    private final ItemDataSource mSource;
    private final Lifecycle mLifecycle;

    public ComponentAdapter(Context context, ItemDataSource source, Lifecycle lifecycle) {
        mContext = context;
        mSource = source;
        mLifecycle = lifecycle;
    }

    public Context getContext() {
        return mContext;
    }

    public ItemDataSource getDataSource() {
        return mSource;
    }

    public Item getComponent(int position) {
        // Out-of-range positions give null instead of reaching the source; getItemViewType turns
        // that into type 0.
        if (mSource == null || position < 0 || position >= mSource.getCount()) {
            return null;
        }
        return mSource.getComponent(position);
    }

    @Override
    public int getCount() {
        return mSource == null ? 0 : mSource.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getComponent(position);
        return item == null ? 0 : item.getType();
    }

    @Override
    public ViewHolder<Item, ? extends View> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_LOADING) {
            view = new LoadingView(mContext);
        } else if (mSource != null) {
            view = mSource.createView(mContext, viewType);
        }
        // A plain empty View keeps the holder non-null when the source has no view for the type;
        // such items show nothing.
        if (view == null) {
            Log.w(TAG, "no view for item type " + viewType);
            view = new View(mContext);
        }
        // The view's lifecycle is tied to the page's only when it is a LifecycleRegistry, since
        // only a registry can have its state moved from outside.
        if (mLifecycle != null && view instanceof LifecycleOwner
                && ((LifecycleOwner) view).getLifecycle() instanceof LifecycleRegistry) {
            LifecycleBinder.adapt(mLifecycle, (LifecycleRegistry) ((LifecycleOwner) view).getLifecycle(), view);
        }
        View itemView = FocusConfig.SUPPORT_HOVER ? new HoverTouchAdapterView<Item>(view) : view;
        return new ViewHolder<>(itemView, view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder<Item, ? extends View> holder, int position) {
        Item item = getComponent(position);
        // The previous item is unbound only when the holder is rebound to a different one.
        // Example: a holder bound to A whose position now holds B gets onUnbind(A), onBind(B),
        // onShow(B); rebound to A again, it gets onBind(A) and onShow(A) with no unbind.
        if (holder.data != null && holder.data != item && holder.itemView instanceof ItemLifecycle) {
            ((ItemLifecycle<Item>) holder.itemView).onUnbind(holder.data);
        }
        // Stored even when null, so a later recycle or rebind of this holder finds nothing to
        // unbind.
        holder.data = item;
        if (item == null || !(holder.itemView instanceof ItemLifecycle)) {
            return;
        }
        ItemLifecycle<Item> lifecycle = (ItemLifecycle<Item>) holder.itemView;
        // A JSONException from onBind is only logged; onShow still runs for the item.
        try {
            lifecycle.onBind(item);
        } catch (JSONException e) {
            Log.e(TAG, "bind " + position, e);
        }
        lifecycle.onShow(item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(ViewHolder<Item, ? extends View> holder) {
        if (holder.data != null && holder.itemView instanceof ItemLifecycle) {
            ItemLifecycle<Item> lifecycle = (ItemLifecycle<Item>) holder.itemView;
            // Hide comes before unbind, the reverse of bind then show.
            lifecycle.onHide(holder.data);
            lifecycle.onUnbind(holder.data);
        }
        holder.data = null;
    }
}
