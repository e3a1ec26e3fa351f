package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;

import card.viewholder.BaseCardViewHolder;
import holder.ViewBindData;

import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

import res.LayoutIds;

/**
 * Footer row with a fixed layout. Binding does nothing, and no model holder is returned.
 */
public class ElreLioFootRowModel extends AbsViewModel {
    @Override
    protected int getViewLayoutId() {
        return LayoutIds.cloud_cinema_foot_row;
    }

    @Override
    public BaseCardViewHolder createViewHolder(Object o, View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindViewData(Object o, BaseCardViewHolder baseCardViewHolder, ViewBindData viewBindData) {

    }

    @Override
    public void onBindViewData(BaseCardViewHolder baseCardViewHolder, ViewBindData viewBindData) {

    }

    @Override
    public ViewModelHolder getModelHolder() {
        // Callers receive null here, not a holder.
        return null;
    }

    public static class ViewHolder extends AbsViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
