/*
 * Divider row whose view is a bare View instead of an image view inside a LinearLayout. The holder
 * is still stored as the tag, because the inherited onCreateViewHolder reads it from there.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Divider;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 以普通 View 作为分割线的 RowModel
 */
public class DividerRowModelSimple extends DividerRowModel {

    public DividerRowModelSimple(CardModelHolder modelHolder, ICardMode cardMode, int i, RowModelType rowModelType, Divider divider) {
        super(modelHolder, cardMode, i, rowModelType, divider);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View baseView = new View(parent.getContext());
        ViewHolder holder = new ViewHolder(baseView);
        holder.mView = baseView;
        baseView.setTag(holder);
        return baseView;
    }

    /**
     * Under show_gradient "1" no colour is set at all, so the view keeps its existing background;
     * the parent instead sets colour 0.
     */
    @Override
    protected void setRowBackground(ViewHolder holder, int backColor) {
        if (mCard.kvPair != null && "1".equals(mCard.kvPair.get("show_gradient"))) {
            return;
        }
        super.setRowBackground(holder, backColor);
    }
}
