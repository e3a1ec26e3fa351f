/*
 * Builds a fixed placeholder row: full-width text, 50dp tall, centered grey 14dp type on white,
 * with no model holder and a view type keyed on RowModelType.LIVE_CARD.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

import p50.BaseUtils;

/**
 * 无卡状态下的展示内容
 */
public class LiveNoCardRowModel extends AbsViewModel implements ICustomViewModel {
    @Override
    public ViewModelHolder getModelHolder() {
        return null;
    }

    @Override
    public int getModelType() {
        // All other view-type inputs are null, so the type is derived from LIVE_CARD alone.
        return ViewTypeContainer.getViewType(null, RowModelType.LIVE_CARD, null, null);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        TextView textView = new TextView(context);
        // Uses LinearLayout params with the width matching the parent and the height fixed at 50dp
        // converted to pixels.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.dipToPx(50));
        textView.setLayoutParams(param);
        textView.setTextColor(0xFF999999);
        textView.setText(BaseUtils.noCardText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setBackgroundColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(View view) {
        return new LiveNoCardRowModel.ViewHolder(view);
    }

    /**
     * Adds no fields; the text and its style are fixed in onCreateView.
     */
    static class ViewHolder extends AbsViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
