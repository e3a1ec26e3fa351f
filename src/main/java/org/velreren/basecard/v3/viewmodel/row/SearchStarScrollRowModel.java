/*
 * Lays out star blocks in a horizontal list whose item widths and scrolling depend on one flag.
 * Each row message sets the flag from its group, and an aggregate block forces it off. Binding can
 * also turn it on from the card's short_video value, then passes it to the layout manager. The
 * adapter sizes each item from the same flag.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.SearchStarLinearLayoutManager;
import org.velreren.context.QyContext;

public class SearchStarScrollRowModel extends HorizontalScrollRowModel {
    /**
     * Per instance, so each star row keeps its own value.
     */
    private boolean canScroll = false;
    /**
     * Only while this is default can the card's short_video value enable scrolling during bind; a
     * message without a group sets it to null.
     */
    private String groupName = "default";
    private SearchStarLinearLayoutManager searchStarLinearLayoutManager;

    class StarAdapter extends BaseAdapter {

        public StarAdapter(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper cardHelper, ViewGroup parentView, CardLayout.CardRow row) {
            super(viewHolder, cardHelper, parentView, row);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Scrollable items take 37.3% of the row, e.g. 402 px of 1080, so part of a fourth
            // item shows. Otherwise non-aggregate items split the row minus two margins into
            // thirds, e.g. (1080 - 2*30)/3 = 340. An aggregate first block makes every item full
            // width. Scrollable and full-width items get a 15 dp bottom margin, thirds get none.
            boolean addMarginBottom = false;
            if (canScroll) {
                viewHolder.itemView.getLayoutParams().width = (int) (0.373 * getRowWidth(QyContext.getAppContext()));
                addMarginBottom = true;
            } else {
                if (!"1".equals(absBlockModelList.get(0).getBlock().getValueFromOther("is_aggregate_block"))) {
                    viewHolder.itemView.getLayoutParams().width = (getRowWidth(QyContext.getAppContext()) - mBlockMargin * 2)/3;
                    addMarginBottom = false;
                } else {
                    viewHolder.itemView.getLayoutParams().width = getRowWidth(QyContext.getAppContext());
                    addMarginBottom = true;
                }
            }
            if (viewHolder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams lp;
                int actualMarginBottom;
                if (addMarginBottom) {
                    lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                    actualMarginBottom = ScreenUtils2.dipToPx(15);
                } else {
                    lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                    actualMarginBottom = 0;
                }
                lp.bottomMargin = actualMarginBottom;
            }
            super.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    protected HorizontalScrollRowModel.BaseAdapter createBaseAdapter(HorizontalScrollRowModel.ViewHolder viewHolder, ICardHelper cardHelper) {
        return new StarAdapter(viewHolder, cardHelper, viewHolder.recyclerView, mRow);
    }


    public SearchStarScrollRowModel(CardModelHolder modelHolder, ICardMode iCardMode, IBlockBuilderFactory iBlockBuilderFactory, int belongType, RowModelType rowModelType, List list, CardLayout.CardRow row) {
        super(modelHolder, iCardMode, iBlockBuilderFactory, belongType, rowModelType, list, row);
    }

    @Override
    protected void onBindBlocksViewData(HorizontalScrollRowModel.ViewHolder viewHolder, ICardHelper helper) {
        super.onBindBlocksViewData(viewHolder, helper);
        // Binding only turns scrolling on, and only for the default group, short_video value 1 and
        // a non-aggregate first block; it never turns it off.
        if ("default".equals(groupName) && "1".equals(mCard.kvPair.get("short_video")) && !"1".equals(((AbsBlockModel) mAbsBlockModelList.get(0)).getBlock().getValueFromOther("is_aggregate_block"))) {
            canScroll = true;
        }
        // The layout manager made in onCreateLayoutManager is given the result, so scrolling
        // follows the same flag as the widths.
        if (viewHolder.getRecyclerView().getLayoutManager() instanceof SearchStarLinearLayoutManager) {
            ((SearchStarLinearLayoutManager) viewHolder.getRecyclerView().getLayoutManager()).setCanScroll(canScroll);
        }
    }

    @Override
    protected RecyclerView.LayoutManager onCreateLayoutManager(Context context) {
        searchStarLinearLayoutManager = new SearchStarLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        return searchStarLinearLayoutManager;
    }

    @Override
    public void afterHandleMassage(CardModelHolder cardModelHolder, CardRowModelMessageEvent cardRowModelMessageEvent, HashMap hashMap) {
        super.afterHandleMassage(cardModelHolder, cardRowModelMessageEvent, hashMap);
        if (hashMap != null) {
            // The group decides scrolling: short_video scrolls and any other group does not, and
            // an aggregate block turns it off in either case.
            canScroll = "short_video".equals(hashMap.get("group"));
            groupName = (String) hashMap.get("group");
            if ("1".equals(hashMap.get("is_aggregate_block"))) {
                canScroll = false;
            }
        }
    }
}
