/*
 * Shows the "no more" footer inflated from a layout and tints its tip text for a dark or light
 * theme. bindData stores the theme flag and onBindViewData reads it when the row is bound, so
 * bindData has to be called before binding for the color to follow it.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import card.ChannelAdapter;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

import p50.ColorRes;
import p50.LayoutIds;
import p50.ViewIds;

public class NoMoreFootRowModel extends AbsViewModel {

    /**
     * Defaults to false, so without a call to bindData the light tip color is used.
     */
    private boolean mIsDark = false;

    static class ViewHolder extends  AbsViewHolder{

        private final TextView mTipTxt;

        public ViewHolder(View view) {
            super(view);
            // May be null if the layout has no tip_text view; binding checks for that.
            mTipTxt = (TextView) view.findViewById(ViewIds.tip_text);
        }
    }

    public void bindData(boolean isDark){
        mIsDark = isDark;
    }

    @Override
    public int getModelType() {
        return ViewTypeContainer.getViewType(null, RowModelType.NO_MORE, null, null);
    }

    @Override
    public void onBindViewData(AbsViewHolder viewHolder, ChannelAdapter helper) {
        super.onBindViewData(viewHolder, helper);

        // Holders of any other type are left as the parent bound them.
        if(viewHolder instanceof ViewHolder){
            ViewHolder holder = (ViewHolder) viewHolder;
            if(holder.mTipTxt != null){
                holder.mTipTxt.setTextColor(holder.mTipTxt.getResources().getColor(mIsDark ? ColorRes.no_more_tip_dark : ColorRes.no_more_tip_light));
            }

        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Inflated without a parent, so the layout's root gets no layout params from a parent
        // here.
        return  LayoutInflater.from(parent.getContext()).inflate(LayoutIds.no_more_footer, null);
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }
}
