package org.velreren.basecard.v3.viewholder;

import android.view.View;

import org.velreren.basecard.common.utils.ResourceIdCache;

/**
 * Holder for the views of one card row. Row models (AbsRowModel and its subclasses) create and
 * bind it; block holders hang below it (AbsBlockRowViewHolder), and merged rows keep a list of
 * child row holders (AbsMergeRowModel.ViewHolder).
 */
public class RowViewHolder extends AbsViewHolder {

    public RowViewHolder(View rootView) {
        super(rootView);
    }

    // resourceIdCache 不使用
    public RowViewHolder(View rootView, ResourceIdCache resourceIdCache) {
        this(rootView);
    }
}
