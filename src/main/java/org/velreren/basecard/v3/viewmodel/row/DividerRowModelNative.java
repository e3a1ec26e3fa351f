/*
 * Divider row of a set height. onCreateView makes a plain View as wide as its parent and mHeight
 * pixels tall, and the holder only wraps that view.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 自定义高度的 Divider rowModel
 */
public class DividerRowModelNative extends AbsRowModel<DividerRowModelNative.ViewHolder> implements ICustomViewModel {
    /**
     * Height in pixels from setHeight. It is read only when the view is created, so it must be set
     * before that; 0 gives an empty row.
     */
    private int mHeight;


    public DividerRowModelNative(CardModelHolder modelHolder) {
        super(modelHolder, null, 0, RowModelType.DIVIDER_ROW);
    }

    /**
     * Every instance shares one view type, taken from the divider row type with no item class.
     */
    @Override
    public int getModelType() {
        return ViewTypeContainer.getViewType(null, RowModelType.DIVIDER_ROW, null, null);
    }


    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {

    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        return view;
    }

    @Override
    public void setHeight(int height) {
        this.mHeight = height;
    }

    static class ViewHolder extends RowViewHolder {
        public View view;

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }
}
