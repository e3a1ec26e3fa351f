/*
 * Pager adapter for tabbed ranking pages: each page is a vertical LinearLayout holding the block
 * views whose indices fall in its TabInfo range within one flat block model list. The first page
 * can be built synchronously, through a tiled async render, or block by block asynchronously, and
 * later pages always use the per-block async path. bindFlag counts bound blocks per tab; when a
 * page's count reaches its expected total, the page height is measured into TabInfo.containerH
 * and, for async builds only, the ViewBindListener is told. blockModelMap keeps each model's
 * holder so rebindBlockListData can rebind everything, and release cancels pending async work.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.os.Trace;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.context.QyContext;

import screen.size.ScreenSizes;

import app.logging.Logger2;

/**
 * 中插榜pagerAdapter
 */
public class SearchMidRankPagerAdapter extends PagerAdapter{
    private static final String TAG = "SearchMidRankPagerAdapter-->";
    /**异步创建view，同步绑定数据**/
    private final AsyncSearchMidRankBindTask bindTask;
    private List<TabInfo> tabList;
    /**
     * Shallow copy of the constructor list, indexed by TabInfo.startIndex and endIndex.
     */
    private List<AbsBlockModel<BlockViewHolder, BlockParams>> blockModelList;
    private SearchMidRankRowModel.MidRankViewHolder parentHolder;
    /**
     * 10 dp converted once to pixels; applied on both sides, so a block is the screen width minus
     * 20 dp.
     */
    private final static int DEFAULT_MARGIN = DensityUtils.dip2px(QyContext.getAppContext(),10F);
    /**
     * Last page ViewPager marked primary; only LinearLayout pages are recorded, so the placeholder
     * page never replaces it.
     */
    private LinearLayout currentView;
    private ViewBindListener asyncBindListener;
    /**
     * Grows as blocks are bound; binding the same model again replaces its holder.
     */
    private Map<AbsBlockModel,BlockViewHolder> blockModelMap;
    private ICardHelper helper;
    /**保存每个tab已绑定的view数量**/
    private final ConcurrentHashMap<String,Integer> bindFlag;
    /**第一个页卡是否是同步创建**/
    private boolean firstSyncCreate;
    /**
     * True only when the search perf switch is on and the first page is not built synchronously;
     * createView clears it after its first use.
     */
    private boolean firstTileStrategy;

    interface ViewBindListener {
        /**
         * 绑定完成
         * @param position pager position
         */
        void onBindFinish(int position);
    }

    /**
     * componentsList must not be null, since it is iterated directly.
     */
    public SearchMidRankPagerAdapter(List<TabInfo> tabList, List<AbsBlockModel> componentsList,
                                     SearchMidRankRowModel.MidRankViewHolder holder, ICardHelper helper, boolean firstSyncCreate) {
        this.tabList = tabList;
        blockModelList = new ArrayList<>();
        for (AbsBlockModel component : componentsList) {
            blockModelList.add(component);
        }
        this.parentHolder = holder;
        this.helper = helper;
        blockModelMap = new HashMap<>();
        bindTask = new AsyncSearchMidRankBindTask();
        bindFlag = new ConcurrentHashMap<>();
        this.firstSyncCreate = firstSyncCreate;
        final boolean optimization = ModuleFetcher.getSearchModule().getPerfSwitch("midAnimaOptimization");
        this.firstTileStrategy = optimization && !firstSyncCreate;
    }

    /**
     * Describes one tab: blocks from startIndex inclusive to endIndex exclusive, containerH filled
     * with the page's measured height once all its blocks are bound, and pingbacks whose "block"
     * entry is copied onto each block's statistics.
     */
    public static class TabInfo {
        public int startIndex;
        public int endIndex;
        public String tabId;
        public String tabName;
        public String tabShowIcon;
        public String tabClickIcon;
        public String tabClickIconDark;
        public String tabShowIconDark;
        public int containerH;
        public Map<String, String> pingbacks = new HashMap<>();
    }

    @Override
    public int getCount() {
        return tabList != null ? tabList.size() : 0;
    }

    public LinearLayout getCurrentView() {
        return currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, matching instantiateItem returning the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        } else {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof LinearLayout) {
            currentView = (LinearLayout) object;
        }
    }

    private View createView(ViewGroup container, int position) {
        Logger2.log(TAG, "createView " + position);
        // Positions beyond the tab list get an empty placeholder view, with no binding or
        // counting.
        if (tabList.size() <= position) {
            return new View(container.getContext());
        }
        TabInfo tabInfo = tabList.get(position);
        LinearLayout itemView = new LinearLayout(container.getContext());
        itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.setOrientation(LinearLayout.VERTICAL);
        // Example: at 3x density the margin is 30 px, so on a 1080 px screen each block is 1020 px
        // wide.
        int blockWidth = ScreenUtils2.getAppScreenWidth() - DEFAULT_MARGIN * 2;
        itemView.setPadding(DEFAULT_MARGIN, 0, DEFAULT_MARGIN, 0);
        // Resetting height and bind count means a page rebuilt after destroyItem is counted and
        // measured again from zero.
        tabInfo.containerH = 0;
        bindFlag.put(tabInfo.tabId,0);
        if (firstTileStrategy) {
            crateItemTileRender(container, position, tabInfo, blockWidth, itemView);
            // Only the first page created can use tiled rendering.
            firstTileStrategy = false;
        } else {
            crateItem(container, position, tabInfo, blockWidth, itemView);
        }
        return itemView;
    }

    private void crateItem(ViewGroup container, int position, TabInfo tabInfo, int blockWidth,  LinearLayout itemView) {
        int endPosition = Math.min(blockModelList.size(), tabInfo.endIndex);
        // Expected block count for completion, e.g. list size 8 with range 5 to 10 gives 8 - 5 =
        // 3.
        final int creatCount = endPosition - tabInfo.startIndex;
        for (int i = tabInfo.startIndex; i < blockModelList.size() && i < tabInfo.endIndex ; i++) {
            final int finalI = i;
            AbsBlockModel absBlockModel = blockModelList.get(finalI);
            if (absBlockModel == null) {
                continue;
            }
            absBlockModel.setBlockWidth(blockWidth);
            if (!firstSyncCreate) {
                // The empty wrapper is added in loop order right away, so blocks keep their list
                // order however the async creations finish.
                final FrameLayout itemViewWrap = new FrameLayout(container.getContext());
                itemView.addView(itemViewWrap);
                bindTask.createView(absBlockModel, itemView, new AsyncSearchMidRankBindTask.AsyncMidRankItemCreated() {
                    @Override
                    public void onItemCreated(View view) {
                        Trace.beginSection("onItemCreated" + finalI);
                        bindView(view, finalI, absBlockModel, tabInfo, itemViewWrap);
                        Trace.endSection();
                        calCreateFinish(creatCount, tabInfo, position, itemView, true);
                    }
                });
            } else {
                Trace.beginSection("bindView" + finalI);
                bindView(absBlockModel.createView(itemView), finalI, absBlockModel, tabInfo, itemView);
                Trace.endSection();
                // Synchronous path passes notify false, so the page is measured on completion but
                // the listener is not called; notifyMidRankShow runs once per block.
                calCreateFinish(creatCount, tabInfo, position, itemView, false);
                ModuleFetcher.getSearchModule().notifyMidRankShow();
            }
        }
        // Cleared after the first page, so every later page goes through the async branch.
        firstSyncCreate = false;
        Logger2.log(TAG, "crateItem end "  + position);
    }

    private void crateItemTileRender(ViewGroup container, int position, TabInfo tabInfo, int blockWidth,  LinearLayout itemView) {
        final int creatCount = Math.min(blockModelList.size(), tabInfo.endIndex) - tabInfo.startIndex;
        // The task walks the tab's range itself and calls back with each view, its list index, its
        // model and the container to add it to.
        bindTask.createItemView(blockModelList, itemView, blockWidth, tabInfo, (view, index, absBlockModel, tileView) -> {
            Trace.beginSection("onTileRender" + index);
            bindView(view, index, absBlockModel, tabInfo, tileView);
            Trace.endSection();
            calCreateFinish(creatCount, tabInfo, position, itemView,true);
        });
        firstSyncCreate = false;
        Logger2.log(TAG, "crateItemTileRender end "  + position);
    }

    /**
     * Builds the holder, records it for rebinding, links it to the parent holder and adapter,
     * registers it on the card event bus when it asks to be, gives it an id from the block index
     * if it has none, then binds data, sets the top margin and adds the view. A null view is
     * skipped, but the caller still counts it toward completion.
     */
    private void bindView(View view, int finalI, AbsBlockModel absBlockModel, TabInfo tabInfo, ViewGroup itemViewWrap) {
        if (view != null) {
            BlockViewHolder holder = absBlockModel.createViewHolder(view);
            if (blockModelMap != null) {
                blockModelMap.put(absBlockModel, holder);
            }
            if (holder != null) {
                view.setTag(holder);
                holder.setParentHolder(this.parentHolder);
                holder.setAdapter(this.parentHolder.getAdapter());
                // Reads the adapter set on the line above, so these two steps must stay in this
                // order.
                ICardEventBusRegister eventBusRegister = holder.getAdapter().getCardEventBusRegister();
                boolean registerCardEventBus = holder.shouldRegisterCardEventBus();
                if (eventBusRegister != null && registerCardEventBus) {
                    eventBusRegister.registerYoungGen(holder);
                }
                if (holder.itemView.getId() <= 0) {
                    int blockId = ViewIdUtils.createBlockId(finalI);
                    holder.itemView.setId(blockId);
                }
                holder.show();
                absBlockModel.bindViewData(parentHolder, holder, helper);
            }
            // 设置 tab 的间距
            seTopMargin(absBlockModel, view, tabInfo);
            itemViewWrap.addView(view);
        }
    }

    /**
     * Increments the tab's bind count; with creatCount 3, calls one and two store 1 and 2, and
     * call three reaches 3, measures the page and notifies. A tab without an entry is ignored.
     */
    private void calCreateFinish(int creatCount, TabInfo tabInfo, int position, LinearLayout itemView, boolean notify) {
        final Integer integer = bindFlag.get(tabInfo.tabId);
        if (integer == null) {
            return;
        }
        int count = integer + 1;
        if (count >= creatCount) {
            // The height is measured only once per page build, because createView resets it to 0;
            // later calls at or past the total only re-notify.
            if (tabInfo.containerH == 0) {
                // tab 内容高度
                itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                tabInfo.containerH = itemView.getMeasuredHeight();
            }
            if (asyncBindListener != null && notify) {
                asyncBindListener.onBindFinish(position);
            }
        }
       bindFlag.put(tabInfo.tabId, count);
    }

    /**
     * Copies the tab's block pingback onto the block and sets a top margin of half the block's
     * top_gap in dp: top_gap 12 gives 6 dp, 18 px at 3x density. A missing or non-numeric gap
     * parses to 0.
     */
    private void seTopMargin(AbsBlockModel absBlockModel, View view, TabInfo tabInfo) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Block block = absBlockModel.getBlock();
        if (block != null) {
            // 同步传递 pingback 中 tab 的统计值
            String blockPingback = tabInfo.pingbacks.get("block");
            if (!StringUtils2.isEmpty(blockPingback)) {
                block.statisticsMap.put("block", blockPingback);
            }
            int gap = NumberUtils.parseInt(block.getValueFromOther("top_gap"), 0);
            // Non-margin layout params get no gap but are still set back on the view.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = DensityUtils.dip2px(view.getContext(), gap / 2F);
            }
        }
        view.setLayoutParams(lp);
    }

    /**
     * 重新为block设置数据
     */
    public void rebindBlockListData() {
        if (!CollectionUtils.isMapEmpty(blockModelMap)) {
            Iterator<Map.Entry<AbsBlockModel, BlockViewHolder>> iterator = blockModelMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<AbsBlockModel, BlockViewHolder> entry = iterator.next();
                AbsBlockModel model = entry.getKey();
                BlockViewHolder holder = entry.getValue();
                // Width comes from ScreenSizes.getWidth() here, not the ScreenUtils2 width used
                // when the page was built.
                model.setBlockWidth(ScreenSizes.getWidth() - 2 * DEFAULT_MARGIN);
                model.bindViewData(parentHolder, holder, helper);
            }
        }
    }

    public void release() {
        // Only pending async work is cancelled; views already bound stay in their pages.
        bindTask.cancel();
    }

    /**
     * Called only when a block-by-block async or tiled build completes a page; synchronous builds
     * never notify.
     */
    public void setAsyncBindListener(ViewBindListener asyncBindListener) {
        this.asyncBindListener = asyncBindListener;
    }
}
