package com.norlelor.uikit.viewholder;

import android.view.View;

/**
 * A holder for one component: itemView is what the list lays out, view the component's own view
 * inside it (the same view when it is not wrapped), data the component bound to it.
 */
public class ViewHolder<D, V extends View> extends DataViewHolder<D> {
    public final V view;

    public ViewHolder(View itemView, V view) {
        super(itemView);
        this.view = view;
    }
}
