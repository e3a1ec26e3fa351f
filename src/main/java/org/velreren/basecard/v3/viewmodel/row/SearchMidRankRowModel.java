/*
 * Renders a search ranking card as a tab strip over a ViewPager, one page per tab, where each tab
 * owns a slice of the row's block models. The constructor parses the tabs once from the card's
 * tab_infos JSON. Binding builds the pager adapter, attaches the pager and wires the tab strip, in
 * that order, and rebuilds all three whenever setRefresh(true) was called. selectIndex is shared
 * state: parsing seeds it from the default tab, page changes update it, and a refresh keeps or
 * replaces it. Show pingbacks are sent by hand when a page is shown and again when the outer list
 * stops scrolling, and each visible block child is marked so it is reported once.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.BaseCompTab;

import app.devicecheck.DeviceChecks;

import density.DensityUtils;

import theme.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.common2.GenericMarker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pingback.NativeBlockPingbackHelper;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;

import resources.LayoutIds;
import resources.ViewIds;

import pingback.PingbackSender;

import app.screen.PopWrapLauncher;

import app.logging.Logger2;

public class SearchMidRankRowModel extends CommonRowModel<SearchMidRankRowModel.MidRankViewHolder> {
    private static final String TAG = "SearchMidRankRowModel-->";
    /**
     * Set from outside through setRefresh; when true, the next bind rebuilds the adapter, pager
     * and tab strip instead of reusing the holder's adapter.
     */
    private boolean isRefresh;
    private GenericMarker<String> firstShowCallback;
    /**
     * Page to show: parseTabs seeds it from default_select_tab, each page selection updates it,
     * and the pager, tab strip and async bind callback read it.
     */
    private int selectIndex = 0;
    private final Card card;
    /**
     * Holds only the tabs parsed before any JSON error, so it may be empty but is never null.
     */
    private final List<SearchMidRankPagerAdapter.TabInfo> tabList;
    /**
     * Scratch rectangle reused by every visibility check in triggerSendBlockShow.
     */
    private final Rect rect = new Rect();
    /**
     * True when the card has no total_tab_bg value; this selects the newer tab style, skips the
     * top background image and changes the tab heights in the view holder.
     */
    private boolean newTab = false;

    public SearchMidRankRowModel(CardModelHolder modelHolder,
                                 ICardMode iCardMode,
                                 int belongType,
                                 RowModelType rowModelType,
                                 Card card,
                                 List<Block> blocks,
                                 IBlockBuilderFactory iBlockBuilderFactory, CardLayout.CardRow row) {
        super(modelHolder, iCardMode, iBlockBuilderFactory, belongType, rowModelType, blocks, row);
        this.card = card;
        // parseTabs reads the card field and may overwrite selectIndex, so card has to be assigned
        // before this call.
        this.tabList = parseTabs(card.getValueFromKv("tab_infos"));
        this.newTab = StringUtils2.isEmpty(card.getValueFromKv("total_tab_bg"));
    }

    private boolean isNewTab() {
        return newTab;
    }

    @Override
    protected void onBindBlocksViewData(final MidRankViewHolder viewHolder, final ICardHelper cardHelper) {
        // With no block models there is nothing to page through, so neither the background nor the
        // pager is touched.
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            return;
        }
        bindBg(viewHolder);
        Logger2.debug(TAG, "onBindBlocksViewData isRefresh = " + isRefresh);
        // On refresh the page the user is on is kept, unless the page sets need_roll_top to 1;
        // then selectIndex keeps its earlier value.
        if (isRefresh && viewHolder.viewPager != null && viewHolder.adapter != null && !needSelect()) {
            selectIndex = viewHolder.viewPager.getCurrentItem();
        }
        // The adapter lives in the holder, so a holder bound again without refresh keeps its
        // pages. The adapter must exist before the pager takes it, and the tab strip comes last
        // because its provider hands out the pager.
        if (viewHolder.adapter == null || isRefresh) {
            initAdapter(viewHolder, cardHelper);
            initViewPager(viewHolder);
            initTabStrip(viewHolder);
        }
    }

    /**
     * Only the older style shows a top image; the URL is chosen by dark mode and reaches
     * ImageLoader through the view's tag.
     */
    private void bindBg(MidRankViewHolder viewHolder) {
        if (isNewTab()) {
            return;
        }
        if (card != null) {
            String bg;
            if (ThemeHelper.isDarkMode(QyContext.getAppContext())) {
                bg = card.getValueFromKv("total_tab_bg_dark");
            } else {
                bg = card.getValueFromKv("total_tab_bg");
            }
            viewHolder.topBg.setTag(bg);
            ImageLoader.loadImage(viewHolder.topBg);
        }
    }

    /**
     * 确定刷新时是否保留当前选中的tab
     *
     * @return true 不保留当前选中tab，false 选中用户上次选中tab
     */
    private boolean needSelect() {
        if (card != null && card.page != null) {
            return "1".equals(card.page.getVauleFromKv("need_roll_top"));
        }
        return false;
    }

    /**
     * Copies the tab's pingback entries into a new map before merging card data, so repeated calls
     * leave the tab's own map unchanged.
     */
    private Map<String, String> getPbMap(SearchMidRankPagerAdapter.TabInfo tabInfo) {
        Map<String, String> block = new HashMap<>(tabInfo.pingbacks);
        NativeBlockPingbackHelper.getPbDataFromCard(card, block);
        return block;
    }

    /**
     * Falls back to hot_query_search when the card has no page or no statistics map.
     */
    private String getRpage() {
        if (card != null && card.page != null && card.page.getStatisticsMap() != null) {
            return String.valueOf(card.page.getStatisticsMap().get("rpage"));
        }
        return "hot_query_search";
    }

    private void sendTabClick(int i) {
        // Indexes past the parsed list send nothing; the tab index goes out as text right after
        // the block value.
        if (tabList != null && i < tabList.size()) {
            SearchMidRankPagerAdapter.TabInfo tabInfo = tabList.get(i);
            String block = tabInfo.pingbacks.get("block");
            PingbackSender.build("20", getRpage(), block, "" + i, getPbMap(tabInfo)).send();
        }
    }

    private void initAdapter(final MidRankViewHolder viewHolder, final ICardHelper cardHelper) {
        // Views are created synchronously when the asyncMidRankCreate switch is off, or when a
        // refresh replaces an existing adapter; only a first bind with the switch on creates them
        // asynchronously.
        boolean asyncBindEnabled = ModuleFetcher.getSearchModule().getPerfSwitch("asyncMidRankCreate");
        //如果是刷新，则使用同步创建view
        boolean syncCreate = !asyncBindEnabled || (viewHolder.adapter != null && isRefresh);
        viewHolder.adapter = new SearchMidRankPagerAdapter(tabList, mAbsBlockModelList, viewHolder, cardHelper, syncCreate);
        // When async binding finishes for the page meant to be on screen, that page is shown and
        // the offscreen limit goes to 1, which the holder may have set to 0.
        viewHolder.adapter.setAsyncBindListener(position -> {
            if (selectIndex == position) {
                Logger2.debug(TAG, "onBindFinish position is ");
                show(viewHolder, selectIndex);
                viewHolder.viewPager.setOffscreenPageLimit(1);
            }
        });
    }

    private void initTabStrip(MidRankViewHolder viewHolder) {
        viewHolder.tabStrip.setTabEventChangeListener(new BaseCompTab.TabEventAdapter() {
            @Override
            public void onTabClick(BaseCompTab BaseCompTab, boolean b, int index) {
                sendTabClick(index);
            }
        });
        // The newer style switches the strip to type 2 and variant 1; the older style keeps the
        // strip's own settings.
        if (isNewTab()) {
            viewHolder.tabStrip.setQyType(2);
            viewHolder.tabStrip.setQyVariant(1);
        }
        viewHolder.tabStrip.setTabProvider(new BaseCompTab.TabProviderBase() {
            @Override
            public List<BaseCompTab.TabItem> getBaseTabItems() {
                final List<BaseCompTab.TabItem> items = new ArrayList<>();
                // One tab item per parsed tab, in list order; a null name shows as empty text.
                for (SearchMidRankPagerAdapter.TabInfo tabInfo : tabList) {
                    String name = tabInfo.tabName;
                    if (name == null) {
                        name = "";
                    }
                    BaseCompTab.TabItem tabItem = new BaseCompTab.TabItem(name, tabInfo.tabClickIcon, tabInfo.tabShowIcon, tabInfo.tabClickIconDark, tabInfo.tabShowIconDark);
                    items.add(tabItem);
                }
                return items;
            }

            @Override
            public ViewPager getViewPager() {
                return viewHolder.viewPager;
            }
        });
        // Highlights the same saved index that initViewPager shows.
        viewHolder.tabStrip.setCurrentItem(selectIndex);
    }

    private void initViewPager(final MidRankViewHolder viewHolder) {
        viewHolder.viewPager.setAdapter(viewHolder.adapter);
        // show is posted so it runs on a later pass of the main thread's queue, after this bind
        // returns, and it shows selectIndex rather than position 0.
        viewHolder.viewPager.post(() -> show(viewHolder, selectIndex));
        // Without clearing, each rebind would stack another listener, and every page change would
        // call show once per listener.
        viewHolder.viewPager.clearOnPageChangeListeners();
        viewHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Recording the position keeps selectIndex in step with the pager, so the async
                // bind callback and later refreshes use the page now on screen.
                selectIndex = position;
                show(viewHolder, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Returns tabs in JSON order and skips the tab with id 209 on the HD package. Invalid JSON
     * stops parsing at the bad entry and returns the tabs read so far, possibly none.
     */
    private List<SearchMidRankPagerAdapter.TabInfo> parseTabs(String tabInfos) {
        List<SearchMidRankPagerAdapter.TabInfo> list = new ArrayList<>();
        String firstTabId = card.getValueFromKv("default_select_tab");
        try {
            JSONArray jsonArray = new JSONArray(tabInfos);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SearchMidRankPagerAdapter.TabInfo tabInfo = new SearchMidRankPagerAdapter.TabInfo();
                tabInfo.tabName = jsonObject.optString("tabName");
                tabInfo.tabId = jsonObject.optString("tabId");
                // The skip comes before the default-tab check, so selectIndex counts only kept
                // tabs: with tabs A, 209 and C on the HD package and default C, selectIndex is 1.
                if (PopWrapLauncher.isHdPackage() && "209".equals(tabInfo.tabId)) {
                    continue;
                }
                String blockGroup = jsonObject.optString("blockGroup");
                String[] indexGroups = blockGroup.split(",");
                if (!StringUtils2.isEmpty(firstTabId) && firstTabId.equals(tabInfo.tabId)) {
                    // index of this tab in the parsed list, skipped tabs excluded
                    selectIndex = list.size();
                }
                // blockGroup gives the tab's first and last block index: "3,7" sets startIndex 3
                // and endIndex 7. A part that is not a number becomes 0, and a value without a
                // comma leaves both indexes as they were.
                if (indexGroups.length >= 2) {
                    tabInfo.startIndex = NumberUtils.parseInt(indexGroups[0], 0);
                    tabInfo.endIndex = NumberUtils.parseInt(indexGroups[1], 0);
                }
                // Every pingback value is stored as a string, so a number in the JSON arrives as
                // its text form.
                JSONObject pingbackJson = jsonObject.optJSONObject("pingbacks");
                if (pingbackJson != null) {
                    Iterator<String> keys = pingbackJson.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        String value = pingbackJson.optString(next);
                        tabInfo.pingbacks.put(next, value);
                    }
                }
                // pitchIcon fills the click icons and showIcon fills the show icons, each with a
                // light url and a darkUrl.
                JSONObject iconJson = jsonObject.optJSONObject("tabHeadIcon");
                if (iconJson != null) {
                    JSONObject showJson = iconJson.optJSONObject("showIcon");
                    if (showJson != null) {
                        tabInfo.tabShowIcon = showJson.optString("url");
                        tabInfo.tabShowIconDark = showJson.optString("darkUrl");
                    }
                    JSONObject clickJson = iconJson.optJSONObject("pitchIcon");
                    if (clickJson != null) {
                        tabInfo.tabClickIcon = clickJson.optString("url");
                        tabInfo.tabClickIconDark = clickJson.optString("darkUrl");
                    }
                }
                list.add(tabInfo);
            }
        } catch (JSONException e) {
            Logger2.error(TAG, " parseTabs err " + e);
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public MidRankViewHolder onCreateViewHolder(View itemView) {
        // Passes the style flag so the holder sizes the tab strip and placeholder for that style.
        return new MidRankViewHolder(itemView, newTab);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.search_mid_rank_row;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    @Override
    protected void doSomeChangeForRow(MidRankViewHolder viewHolder, ICardHelper helper) {
        // Only foldable devices with an adapter rebind the block data on each call; all other
        // cases skip it.
        boolean isFold = DeviceChecks.isFoldableDevice(QyContext.getAppContext());
        if (isFold && viewHolder.adapter != null)
            viewHolder.adapter.rebindBlockListData();
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    public void setFirstShowCallback(GenericMarker<String> firstshowCallback) {
    }

    private void sendBlockShow(int tabIndex, String block) {
        // tabIndex here is a block index into the row's model list, not a tab index; values out of
        // range send nothing.
        if (mAbsBlockModelList != null && tabIndex < mAbsBlockModelList.size()) {
            AbsBlockModel absBlockModel = mAbsBlockModelList.get(tabIndex);
            Bundle bundle = new Bundle();
            bundle.putString("block", block);

            CardV3PingbackHelper.sendBlockSectionShowPingback(absBlockModel.getBlock(),
                    bundle,
                    tabIndex);
        }
    }


    /**
     * 展示某个sub模块
     *
     * @param holder   baseViewHolder
     * @param position 当前位置
     */
    private void show(MidRankViewHolder holder, int position) {
        // Positions past the tab list are ignored. While the tab's containerH is 0 or less,
        // nothing is resized or sent. Otherwise the pager takes that height, a tab show pingback
        // goes out, and block shows follow on a posted pass.
        if (tabList != null && position < tabList.size()) {
            SearchMidRankPagerAdapter.TabInfo tabInfo = tabList.get(position);
            int height = tabInfo.containerH;
            Logger2.debug(TAG, "show " + position + " height = " + height);
            if (height > 0) {
                holder.viewPager.getLayoutParams().height = height;
                String block = tabInfo.pingbacks.get("block");
                PingbackSender.build("21", getRpage(), block, "", getPbMap(tabInfo)).send();
                holder.viewPager.post(() -> triggerSendBlockShow(holder));
            }
        }
    }

    /**
     * Reports blocks of the current page that are at least partly on screen. Each child index is
     * offset by the tab's startIndex, so with startIndex 3 a visible second child (i = 1) reports
     * block model 4. The block_show_sent tag marks a child once it is reported, so repeated calls
     * from page changes and scroll idle do not send it again.
     */
    private void triggerSendBlockShow(MidRankViewHolder holder) {
        Logger2.debug(TAG, "triggerSendBlockShow");
        if (holder.adapter == null) {
            return;
        }
        ViewGroup currentView = holder.adapter.getCurrentView();
        if (currentView != null && tabList != null && holder.viewPager.getCurrentItem() < tabList.size()) {
            int startIndex = tabList.get(holder.viewPager.getCurrentItem()).startIndex;
            String block = tabList.get(holder.viewPager.getCurrentItem()).pingbacks.get("block");
            for (int i = 0; i < currentView.getChildCount(); i++) {
                View child = currentView.getChildAt(i);
                if (child.getGlobalVisibleRect(rect)) {
                    Object sendEvent = child.getTag(ViewIds.block_show_sent);
                    if (!"1".equals(String.valueOf(sendEvent))) {
                        if (Logger2.isDebugEnabled()) {
                            Logger2.debug(TAG, "sendBlockShow position is " + (startIndex + i) + " rseat is " + i);
                        }
                        sendBlockShow(startIndex + i, block);
                        child.setTag(ViewIds.block_show_sent, "1");
                    }
                }
            }
        }
    }

    /**
     * The adapter field stays null until the row model's first bind sets it.
     */
    public static class MidRankViewHolder extends ViewHolder {
        private final ViewPager viewPager;
        private final ImageView topBg;
        private final BaseCompTab tabStrip;
        private SearchMidRankPagerAdapter adapter;

        public MidRankViewHolder(View itemView, boolean newTab) {
            super(itemView);
            topBg = itemView.findViewById(ViewIds.top_bg);
            viewPager = itemView.findViewById(ViewIds.view_pager);
            // With midAnimaOptimization on, the pager starts with no pages kept off screen; the
            // async bind callback later raises this to 1.
            if (ModuleFetcher.getSearchModule().getPerfSwitch("midAnimaOptimization")) {
                viewPager.setOffscreenPageLimit(0);
            } else {
                viewPager.setOffscreenPageLimit(1);
            }
            tabStrip = itemView.findViewById(ViewIds.tab_strip);
            View emptyView = itemView.findViewById(ViewIds.tab_placeholder);
            // Tab height in dp follows the font size setting: 40, 42 or 44. The newer style adds
            // 4, so 42 becomes 46 dp, and sets the strip to that height. The placeholder always
            // gets the same height.
            int height = (int) FontUtils.selectByFontSizeLegacy(40, 42, 44);
            if (newTab) {
                height = height + 4;
                tabStrip.getLayoutParams().height = DensityUtils.dipToPx(QyContext.getAppContext(), height);
            }
            emptyView.getLayoutParams().height = DensityUtils.dipToPx(QyContext.getAppContext(), height);
            if (newTab && emptyView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) emptyView.getLayoutParams()).topMargin = 0;
            }
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            // A holder that was never bound has no adapter, so there is nothing to release.
            if (event == LifecycleEvent.ON_DESTROY && adapter != null) {
                adapter.release();
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int newState) {
            super.onScrollStateChanged(parent, newState);
            // When the outer list settles, blocks scrolled into view are reported, but only while
            // the holder is bound to this row type.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (getCurrentModel() instanceof SearchMidRankRowModel) {
                    ((SearchMidRankRowModel) getCurrentModel()).triggerSendBlockShow(this);
                }
            }
        }
    }
}
