package org.velreren.basecore.widget.ptr.internal;

/**
 * Marks an adapter that a pull-to-refresh layout can hold through setIAdapter/getIAdapter. The
 * layout casts it to the adapter type of its content view (ListAdapter, RecyclerView.Adapter,
 * the ViewPager2 adapter) and ignores one that is not of that type.
 */
public interface PtrAdapter {
}
