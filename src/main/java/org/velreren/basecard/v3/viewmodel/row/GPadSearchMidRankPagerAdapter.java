/*
 * RecyclerView adapter that shows one vertical card per tab: a title TextView at child 0, then one
 * block view for each of that tab's blocks. The constructor slices the shared block model list
 * into each TabInfo by its start and end index. onBindViewHolder reuses or creates the block
 * views, sets each block's width from the screen type, and binds it through bindView, which
 * records the model-to-holder pair in blockModelMap. It then removes extra views and sends show
 * pingbacks. rebindBlockListData later applies the current width again to every recorded pair.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.mixui.screeninfo.ScreenType;
import com.velreren.qyui.component.token.TokenHolder;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.context.QyContext;

import res.DrawableRes;


import org.velreren.basecard.common.utils.CardLogger;

public class GPadSearchMidRankPagerAdapter
        extends RecyclerView.Adapter<GPadSearchMidRankPagerAdapter.GPadSearchMidViewHolder> {
    private static final String TAG = "SearchMidRankPagerAdapter-->";

    private List<TabInfo> pageList;
    private List<AbsBlockModel> blockModelList;
    private ICardHelper helper;
    private Map<AbsBlockModel, BlockViewHolder> blockModelMap;
    /**
     * 16dp in pixels, computed once from the app context; it is used as the card padding and twice
     * in the block width.
     */
    private static final int DEFAULT_MARGIN = DensityUtils.dip2px(QyContext.getAppContext(), 16);
    /**
     * Supplies the adapter and the parent holder for every block holder.
     */
    private GPadSearchMidRankRowModel.MidRankViewHolder parentHolder;

    @Override
    public GPadSearchMidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = new LinearLayout(parent.getContext());
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(layoutParams);
        view.setOrientation(LinearLayout.VERTICAL);
        // An 8dp gap between cards; the same 8dp is subtracted in getBlockWidthFromBlockCount.
        layoutParams.rightMargin = DensityUtils.dip2px(null, 8);
        // The bottom padding of 19 is raw pixels, unlike the dp-based values around it.
        view.setPadding(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, 19);
        view.setBackgroundResource(DrawableRes.page_item_bg);
        return new GPadSearchMidViewHolder(view);
    }

    public GPadSearchMidRankPagerAdapter(List<TabInfo> pageList,
                                         List<AbsBlockModel> blockModelList,
                                         GPadSearchMidRankRowModel.MidRankViewHolder parentHolder,
                                         ICardHelper helper) {
        this.pageList = pageList;
        this.blockModelList = blockModelList;
        this.parentHolder = parentHolder;
        this.helper = helper;
        this.blockModelMap = new HashMap<>();
        // Slices the blocks into the tabs at once, so pageList and blockModelList must be non-null
        // when this is constructed.
        initPageData();
    }

    @Override
    public void onBindViewHolder(GPadSearchMidViewHolder holder, int position) {
        LinearLayout ll = (LinearLayout) holder.itemView;
        TextView tv = null;
        // Child 0 is kept for the title, so a recycled card reuses its existing title view.
        if (ll.getChildCount() > 0 && ll.getChildAt(0) instanceof TextView) {
            tv = (TextView) ll.getChildAt(0);
        }
        if (null == tv) {
            tv = new TextView(ll.getContext());
            ViewGroup.MarginLayoutParams tvParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT
            );
            tvParams.bottomMargin = DensityUtils.dip2px(null, 10);
            tvParams.leftMargin = DensityUtils.dip2px(null, 4);
            tv.setTextSize(17);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // Weight 700 gives bold text; this overload of Typeface.create needs API 28.
            tv.setTypeface(Typeface.create(Typeface.DEFAULT, 700, false));
            tv.setTextColor(TokenHolder.INSTANCE.getTitleColorToken().getColor());
            tv.setLayoutParams(tvParams);
            ll.addView(tv);
        }
        TabInfo tabInfo = pageList.get(position);
        tv.setText(tabInfo.tabName);
        // Block i is kept at child index i + 1, after the title.
        for (int i = 0; i < tabInfo.blockModelList.size(); i++) {
            AbsBlockModel blockModel = tabInfo.blockModelList.get(i);
            if (null == blockModel) {
                continue;
            }
            // The width is computed again for each block, from the current screen type and width.
            int blockWidth = getBlockWidthFromBlockCount();
            blockModel.setBlockWidth(blockWidth);
            View view = null;
            BlockViewHolder blockHolder = null;
            // Recycling follows the view type, which getItemViewType takes from the tab's first
            // block, so a reused view is assumed to carry a BlockViewHolder tag.
            if (ll.getChildCount() > i + 1) {
                view = ll.getChildAt(i + 1);
                blockHolder = (BlockViewHolder) view.getTag();
            }
            if (null == view) {
                view = blockModel.createView(ll);
                blockHolder = blockModel.createViewHolder(view);
                view.setTag(blockHolder);
                LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) view.getLayoutParams();
                rlp.topMargin = DensityUtils.dip2px(null, 6);
                rlp.bottomMargin = DensityUtils.dip2px(null, 6);
                rlp.leftMargin = 0;
                ll.addView(view, rlp);
            }
            bindView(i, blockModel, blockHolder);
            // The search module is notified once for each block that is bound.
            ModuleFetcher.getSearchModule().notifyMidRankShow();
        }
        // Keeps the title plus one view per block; for example, 3 blocks keep 4 children, and a
        // recycled card with 6 children loses indices 4 and 5.
        int keepCount = tabInfo.blockModelList.size() + 1;
        if (ll.getChildCount() > keepCount) {
            ll.removeViews(keepCount, ll.getChildCount() - keepCount);
        }
        triggerSendBlockShow(tabInfo, position);
        CardLogger.logDebug(TAG, "createView end " + position);
    }

    private void bindView(int position, AbsBlockModel blockModel, BlockViewHolder blockHolder) {
        if (null != blockModelMap) {
            // Removes the first entry that points to this holder, so a recycled holder maps only
            // to the model it is now showing.
            blockModelMap.values().remove(blockHolder);
            blockModelMap.put(blockModel, blockHolder);
        }
        blockHolder.setParentHolder(this.parentHolder);
        // The adapter comes from the parent holder, and the event bus register is then read from
        // that adapter.
        blockHolder.setAdapter(this.parentHolder.getAdapter());
        ICardEventBusRegister eventBusRegister = blockHolder.getAdapter().getCardEventBusRegister();
        boolean registerEventBus = blockHolder.shouldRegisterCardEventBus();
        if (null != eventBusRegister && registerEventBus) {
            eventBusRegister.registerYoungGen(blockHolder);
        }
        // The id is derived from the block's index and set only when the view has no positive id
        // yet.
        if (blockHolder.itemView.getId() <= 0) {
            blockHolder.itemView.setId(ViewIdUtils.createBlockId(position));
        }
        blockHolder.show();
        blockModel.bindViewData(parentHolder, blockHolder, helper);
    }

    private void initPageData() {
        new ArrayList<TabInfo>();
        for (TabInfo tabInfo : pageList) {
            // Each tab takes blocks from startIndex inclusive to endIndex exclusive; for example,
            // 2 to 5 over 6 models gives models 2, 3 and 4, and a start index greater than the end
            // index would throw.
            if (tabInfo.startIndex >= 0 && tabInfo.endIndex <= blockModelList.size()) {
                tabInfo.addBlockList(blockModelList.subList(tabInfo.startIndex, tabInfo.endIndex));
            }
        }
    }

    private void triggerSendBlockShow(TabInfo tabInfo, int pos) {
        CardLogger.logDebug(TAG, "triggerSendBlockShow");
        // Every block in the tab is sent with the tab's single "block" pingback value and the card
        // position.
        String block = tabInfo.pingbacks.get("block");
        Bundle params = new Bundle();
        params.putString("block", block);
        for (AbsBlockModel model : tabInfo.blockModelList) {
            CardV3PingbackHelper.sendBlockSectionShowPingback(model.getBlock(), params, pos);
        }

    }

    /**
     * 获取block宽度。
     * 按屏幕类型决定一屏容纳的block个数：
     *               1.5 - SMALL / NORMAL；
     *               2 - LARGE；
     *               3.5 - LARGE_XX；
     *               4.5 - LARGE_XXX；
     *               其余为3。
     */
    public int getBlockWidthFromBlockCount() {
        // The screen type comes from the wrapped width, while the divisor below uses the app
        // screen width from a different helper.
        ScreenType screenType = app.screen.ScreenUtils2.toScreenType(app.screen.ScreenUtils2.getWrappedWidth(QyContext.getAppContext()));
        float blockCount = 3;
        switch (screenType) {
            case SMALL:
            case NORMAL:
                blockCount = 1.5f;
                break;
            case LARGE:
                blockCount = 2f;
                break;
            case LARGE_XX:
                blockCount = 3.5f;
                break;
            case LARGE_XXX:
                blockCount = 4.5f;
                break;
            default:
                break;
        }
        // Subtracts the left and right card padding plus the 8dp card gap; at density 2 this is 32
        // + 32 + 16 = 80px.
        float allDefaultWeight = DEFAULT_MARGIN * 2 + DensityUtils.dip2px(null, 8);
        float screenUW = ScreenUtils2.getAppScreenWidth() / blockCount;
        // For example, at density 2 on a LARGE screen 1600px wide, 1600 / 2 = 800, minus 80 gives
        // 720px, with the fraction truncated.
        return (int) (screenUW - allDefaultWeight);
    }

    public void release() {
    }

    @Override
    public int getItemCount() {
        if (null != pageList) {
            return pageList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        int res = 0;
        // Uses the tab's block type, or 0 when the list is null or the position is past its end.
        if (null != pageList && pageList.size() > position) {
            res = pageList.get(position).blockType;
        }
        return res;
    }

    /**
     * 按当前宽度重新绑定已创建的block
     */
    public void rebindBlockListData() {
        // Only holders bound so far are in the map; each one gets the current width and is bound
        // again.
        if (!CollectionUtils.isMapEmpty(blockModelMap)) {
            for (Map.Entry<AbsBlockModel, BlockViewHolder> entry : blockModelMap.entrySet()) {
                AbsBlockModel blockModel = entry.getKey();
                BlockViewHolder blockHolder = entry.getValue();
                int blockWidth = getBlockWidthFromBlockCount();
                blockModel.setBlockWidth(blockWidth);
                blockModel.bindViewData(this.parentHolder, blockHolder, this.helper);

            }
        }
    }

    public static class GPadSearchMidViewHolder extends RecyclerView.ViewHolder {
        public GPadSearchMidViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Plain data for one tab: its title, pingbacks and the slice of blocks taken from the shared
     * list.
     */
    public static class TabInfo {
        public String tabName;
        public String tabId;
        public Map<String, String> pingbacks;
        public int blockType;
        public int startIndex;
        public int endIndex;
        public List<AbsBlockModel> blockModelList;

        public String tabShowIcon;
        public String tabClickIcon;
        public String tabShowIconDark;
        public String tabClickIconDark;

        public TabInfo() {
            pingbacks = new HashMap<>();
            blockModelList = new ArrayList<>();
        }

        /**
         * The tab's type becomes the first block's block type; an empty slice leaves it at its
         * default of 0.
         */
        public void addBlockList(List<AbsBlockModel> blockModels) {
            blockModelList.addAll(blockModels);
            if (!blockModels.isEmpty()) {
                blockType = blockModels.get(0).getBlock().block_type;
            }
        }
    }
}
