package org.velreren.basecard.v3.viewholder;

import android.view.View;

import card.viewholder.BaseCardViewHolder;

import org.velreren.basecard.v3.adapter.ICardAdapter;

/**
 * The holder of an empty item view that stands in for a row whose view or holder could not be
 * made; the adapter never binds it, so the list goes on without that row.
 */
public class ErrorRowViewHolder extends BaseCardViewHolder<ICardAdapter> {

    public ErrorRowViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public ICardAdapter getAdapter() {
        return null;
    }
}
