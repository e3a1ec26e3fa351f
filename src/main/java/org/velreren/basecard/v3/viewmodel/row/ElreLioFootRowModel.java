/*
 * Supplies a footer row for the cinema card that shows the cloud_cinema_foot_row layout and binds
 * no data.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;

import card.ChannelAdapter;

import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

import res.LayoutIds;

public class ElreLioFootRowModel extends AbsViewModel {
    @Override
    protected int getViewLayoutId() {
        return LayoutIds.cloud_cinema_foot_row;
    }

    @Override
    protected AbsViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Binding is left empty because the layout carries no per-item content.
     */
    @Override
    public void onBindViewData(AbsViewHolder baseCardViewHolder, ChannelAdapter viewBindData) {

    }

    /**
     * Returns null, so callers get no model holder from this row.
     */
    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }

    public static class ViewHolder extends AbsViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
