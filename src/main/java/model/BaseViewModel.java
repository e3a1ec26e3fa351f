package model;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.screentools.WindowSizeType;

/**
 * A view model of a list: it makes its item view and the holder for it, and binds its data to
 * that holder.
 *
 * @param <VH>      the view holder type
 * @param <H>       the helper handed to binding
 * @param <Adapter> the adapter that shows the model
 */
public interface BaseViewModel<VH, H, Adapter> {

    /**
     * Makes the item view inside parent (not attached to it).
     */
    View createView(ViewGroup parent);

    /**
     * Makes the holder for a view that createView made.
     */
    VH createViewHolder(Adapter adapter, View view);

    /**
     * Binds the adapter to the holder, then the model's data.
     */
    void bindViewData(Adapter adapter, VH holder, H helper);

    /**
     * Binds the model's data to the holder.
     */
    void onBindViewData(VH holder, H helper);

    /**
     * Told when the configuration or the window size class changed.
     */
    void onConfigOrWindowChange(Configuration configuration, WindowSizeType windowSizeType);
}
