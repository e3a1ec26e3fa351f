/*
 * View model for an empty header of fixed height. The view is an EmptyHeaderView tagged under
 * empty_header_tag, and each bind sets the root's layout height to the value given at
 * construction.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;

import card.ChannelAdapter;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecard.v3.widget.EmptyHeaderView;

import ids.ViewIds;

/**
 * 提供一个指定高度的空header
 */
public class EmptyHeaderRowModel extends AbsViewModel {
    private final int emptyHeaderHeight;

    public EmptyHeaderRowModel(int height) {
        emptyHeaderHeight = height;
    }

    @Override
    public int getModelType() {
        return ViewTypeContainer.getViewType(null, RowModelType.EMPTY_HEADER, null, null);
    }

    @Override
    public void onBindViewData(AbsViewHolder holder, ChannelAdapter callback) {
        ViewGroup.LayoutParams params = holder.mRootView.getLayoutParams();
        // Existing layout params are kept with only their height changed. Without params, new ones
        // are made that fill the width.
        if (params != null) {
            params.height = emptyHeaderHeight;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = emptyHeaderHeight;
        }
        holder.mRootView.setLayoutParams(params);
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        View baseView = new EmptyHeaderView(parent.getContext());

        // Marks the view with a fixed tag value under empty_header_tag so it can be told apart
        // from other views.
        baseView.setTag(ViewIds.empty_header_tag, "tag_unique_emptyHeaderView");
        return baseView;
    }

    static class ViewHolder extends AbsViewHolder {
        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * No model holder backs this header.
     */
    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }

}
