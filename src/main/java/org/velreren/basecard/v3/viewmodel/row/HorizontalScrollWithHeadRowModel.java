/*
 * Shows a horizontal scroll row with a header image and an optional background image, both taken
 * from the card. onCreateView inflates the row layout only when blocks exist. onCreateViewHolder
 * wraps that view in a holder that sets a horizontal linear layout and finds both image views.
 * Binding loads the header from the card's oper_image_url entry and the background from
 * show_control. setBackground sets the row color to 0 whenever a background image URL is present,
 * using the same check as the bind step.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import cardres.LayoutIds;
import cardres.ViewIds;

/******
 * 橫滑 + 頭部效果 row
 *****/
public class HorizontalScrollWithHeadRowModel extends HorizontalScrollRowModel<HorizontalScrollWithHeadRowModel.ViewHolder>{

    @Override
    protected void onBindBlocksViewData(HorizontalScrollWithHeadRowModel.ViewHolder viewHolder, ICardHelper helper) {
        super.onBindBlocksViewData(viewHolder, helper);
        // When the key is missing or empty, the header view is not touched, so a reused holder
        // keeps the image it showed before.
        if (mCard != null && mCard.kvPair != null && !TextUtils.isEmpty(mCard.kvPair.get("oper_image_url"))) {
            viewHolder.mGifHeader.setTag(mCard.kvPair.get("oper_image_url"));
            ImageLoader.loadImage(viewHolder.mGifHeader);
        }

        // Without show_control, the background view is not touched at all.
        if (mCard != null && mCard.show_control != null) {
            if (mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
                String bgUrl = mCard.show_control.background.getUrl();
                viewHolder.mBackground.setTag(bgUrl);
                ImageLoader.loadImage(viewHolder.mBackground);
            } else {
                // Clearing both the tag and the drawable keeps a reused holder from showing the
                // previous card's background.
                viewHolder.mBackground.setTag(null);
                viewHolder.mBackground.setImageDrawable(null);
            }
        }
    }

    @Override
    protected void setBackground(HorizontalScrollWithHeadRowModel.ViewHolder holder) {
        int createColor = mBackColor;
        if (mCard != null && mCard.show_control != null) {
            if (mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
                // Color 0 replaces mBackColor whenever a background URL exists, under the same
                // condition that loads the background image in onBindBlocksViewData.
                createColor = 0;
            }
        }
        setRowBackground(holder, createColor);
    }

    public HorizontalScrollWithHeadRowModel(CardModelHolder cardModelHolder, ICardMode iBusinessMode, IBlockBuilderFactory iBlockBuilderFactory, int layoutId, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, iBusinessMode, iBlockBuilderFactory, layoutId, rowModelType, blockList, cardRow);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.horizontal_scroll_with_head_row;
    }

    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {

        QiyiDraweeView mGifHeader;
        QiyiDraweeView mBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            // Replaces the parent holder's layout manager with a non-reversed horizontal
            // LinearLayoutManager before the image views are looked up.
            layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            mGifHeader = (QiyiDraweeView) findViewById(ViewIds.gif_header);
            mBackground = (QiyiDraweeView) findViewById(ViewIds.row_background);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // An empty block list yields no view at all.
        if(CollectionUtils.isCollectionEmpty(mBlockList))
            return null;

        return createViewFromLayoutFile(parent, getViewLayoutId());
    }

    @Override
    public HorizontalScrollWithHeadRowModel.ViewHolder onCreateViewHolder(View convertView) {
        return new HorizontalScrollWithHeadRowModel.ViewHolder(convertView);
    }
}
