package com.norlelor.uikit.viewholder;

import android.view.View;

import com.norlelor.video.component.widget.BlocksView;

/**
 * A BlocksView holder that also keeps the data its view is bound to.
 */
public class DataViewHolder<D> extends BlocksView.ItemViewHolder {
    public D data;

    public DataViewHolder(View itemView) {
        super(itemView);
    }
}
