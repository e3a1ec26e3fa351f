/*
 * Binds page items into a BlocksView. Before the base bind it sets the view id and margins from
 * the item's model. After the base bind it writes the item's width and height into the same layout
 * params and marks the view for hover handling.
 */
package com.norlelor.uikit.adapter;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.utils.FocusConfig;
import com.norlelor.uikit.utils.ViewUtil;
import com.norlelor.video.component.widget.BlocksView;

import com.norlelor.uikit.viewholder.ViewHolder;
import com.norlelor.uikit.datasource.ItemDataSource;

public class PageAdapter extends ComponentAdapter {
    public static final String TAG = "PageAdapter";

    public PageAdapter (Context context, ItemDataSource source, Lifecycle lifecycle) {
        super(context, source, lifecycle);
    }

    @Override
    public void onBindViewHolder(ViewHolder<Item, ? extends View> holder, int position) {
        Item component = getComponent(position);
        // The cast requires the item view to sit in a BlocksView. lp is read once and changed both
        // before and after the base bind.
        BlocksView.LayoutParams lp = (BlocksView.LayoutParams) holder.itemView.getLayoutParams();
        ItemInfoModel model = component.getModel();
        // With no model, the id and margins keep whatever the view had from earlier binds.
        if (model != null) {
            holder.itemView.setId(model.getId());
            setItemMargin(lp, model);
        }
        super.onBindViewHolder(holder, position);

        // 修改 lp 宽/高
        lp.width = component.getWidth();
        lp.height = component.getHeight();

        holder.itemView.setFocusableInTouchMode(false);
        ViewUtil.setTag(holder.itemView, FocusConfig.TAG_ON_HOVER, true);
    }

    @Override
    public boolean isFocusable(int position) {
        Item item = getComponent(position);
        // A position with no item is not focusable.
        return item != null && item.getType() != 2004;
    }

    private void setItemMargin(BlocksView.LayoutParams lp, ItemInfoModel model) {
        // 1.set item margin
        ItemStyle style = model.getStyle();
        if (style == null) {
            return;
        }

        lp.leftMargin = style.getMg_l();
        lp.topMargin = style.getMg_t();
        lp.rightMargin = style.getMg_r();
        lp.bottomMargin = style.getMg_b();
    }
}
