/*
 * Single-line bottom banner mark built from a plain TextView. It shows the mark's t text
 * left-aligned in the mark's text colour, or hides the view when that text is empty.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import card.viewholder.BaseCardViewHolder;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

public class BottomBanner1MarkViewModel extends BaseBottomBannerMarkViewModel<BottomBanner1MarkViewModel.ViewHolder> {

    static class ViewHolder extends BaseBottomBannerMarkViewModel.ViewHolder {
        protected TextView mMarkView;
        public ViewHolder(View v) {
            super(v);
            // The root is the TextView created by onCreateMarkView, so this cast relies on that
            // pairing.
            mMarkView = (TextView) mRootView;
        }
    }

    public BottomBanner1MarkViewModel(int type, boolean stay, Mark markData) {
        super(type, stay, markData);
    }

    @Override
    protected View onCreateMarkView(Context context) {
        return new TextView(context);
    }

    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, ViewHolder holder, BaseCardViewHolder cardViewHolder, ICardHelper helper) {
        if (!TextUtils.isEmpty(mMarkData.t)) {
            // Falls back to sDefaultTextColor when t_color is empty.
            int color = getColor(mMarkData.t_color, sDefaultTextColor);
            setMarkText(holder.mMarkView, mMarkData.t, color, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            // Hiding here matters because a recycled view may still be visible from an earlier
            // bind.
            holder.mMarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }
}
