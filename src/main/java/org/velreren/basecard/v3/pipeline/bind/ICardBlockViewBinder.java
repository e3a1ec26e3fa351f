package org.velreren.basecard.v3.pipeline.bind;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;

/**
 * Makes and binds the view of one block inside a row: its view, the holder for that view, and the
 * binding of the block's data to the holder under the row's holder.
 *
 * @param <VH> the block's view holder
 */
public interface ICardBlockViewBinder<VH extends BlockViewHolder> {

    View createView(ViewGroup parent);

    VH createViewHolder(View view);

    /**
     * Binds the block to its holder (the entry point rows call).
     */
    void bindViewData(RowViewHolder rowViewHolder, VH viewHolder, ICardHelper cardHelper);

    /**
     * Binds the block's data; called from bindViewData.
     */
    void onBindViewData(RowViewHolder rowViewHolder, VH viewHolder, ICardHelper cardHelper);
}
