/*
 * Builds a search ranking row that shows tabbed block groups in a horizontal RecyclerView. The
 * constructor reads the card's key-value data: "total_tab_bg" decides the newTab flag, and
 * "tab_infos" is parsed as JSON into TabInfo entries, each with a name, an id, a block index
 * range, pingback pairs and icon URLs. On bind, the top background image is loaded unless newTab
 * is set. A new GPadSearchMidRankPagerAdapter is then created from the tabs, the row's block
 * models, the holder and the card helper when the holder has none or setRefresh(true) was called;
 * otherwise the existing adapter rebinds. The holder releases its adapter on the destroy lifecycle
 * event.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicecheck.DeviceChecks;
import app.screen.PopWrapLauncher;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import theme.ThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

import res.LayoutIds;
import res.ViewIds;

import app.logging.Logger2;

public class GPadSearchMidRankRowModel extends CommonRowModel<GPadSearchMidRankRowModel.MidRankViewHolder> {
    private static final String TAG = "SearchMidRankRowModel-->";
    /**
     * Kept for key-value lookups after construction, in bindBg, getRpage and needSelect.
     */
    private final Card card;
    /**
     * Parsed once in the constructor, so every adapter built for this row, including ones rebuilt
     * on refresh, gets the same tab list.
     */
    private final List<GPadSearchMidRankPagerAdapter.TabInfo> tabList;
    /**
     * True when the card's "total_tab_bg" value counts as true; it makes bindBg skip the
     * background load.
     */
    private boolean newTab = false;
    /**
     * Only changed through setRefresh; while it stays true, every bind creates a new adapter and
     * layout manager instead of rebinding.
     */
    private boolean isRefresh;

    public GPadSearchMidRankRowModel(CardModelHolder cardModelHolder, ICardMode iCardMode, final int rowPosition,
                                     RowModelType type, final Card card, List<Block> blockList,
                                     IBlockBuilderFactory blockBuilderFactory, CardLayout.CardRow row) {
        super(cardModelHolder, iCardMode, blockBuilderFactory, rowPosition, type, blockList, row);
        this.card = card;
        // The same "total_tab_bg" key is read as a flag here and as the light-mode background tag
        // in bindBg.
        newTab = StringUtils2.isTrueValue(card.getValueFromKv("total_tab_bg"));
        tabList = parseTabs(card.getValueFromKv("tab_infos"));
    }

    @Override
    protected void doSomeChangeForRow(MidRankViewHolder holder, ICardHelper cardHelper) {
        // Rebinds existing block data on foldable devices; when no adapter has been built yet
        // there is nothing to rebind.
        if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            if (holder.adapter != null) {
                holder.adapter.rebindBlockListData();
            }
        }
    }

    @Override
    protected void onBindBlocksViewData(MidRankViewHolder holder, ICardHelper cardHelper) {
        // With no block models the whole bind is skipped, so neither the background nor the
        // adapter is touched.
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            return;
        }
        bindBg(holder);
        Logger2.i(TAG, "onBindBlocksViewData isRefresh = " + isRefresh);
        // The first bind of a holder, or any bind after setRefresh(true), builds a new adapter and
        // attaches it; other binds reuse the adapter and only rebind its data.
        if (holder.adapter == null || isRefresh) {
            initAdapter(holder, cardHelper);
            initViewPager(holder);
        } else {
            holder.adapter.rebindBlockListData();
        }
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.search_mid_rank_row;
    }

    @Override
    public MidRankViewHolder onCreateViewHolder(View convertView) {
        return new MidRankViewHolder(convertView, newTab);
    }

    private boolean isNewTab() {
        return newTab;
    }

    private void bindBg(MidRankViewHolder holder) {
        if (isNewTab()) {
            return;
        }
        if (card != null) {
            // ImageLoader.loadImage receives only the view, so the URL has to be put on the view's
            // tag first, picked from the dark or light key by the current theme.
            boolean isDarkMode = ThemeHelper.isDarkMode(QyContext.getAppContext());
            String tag = isDarkMode ? card.getValueFromKv("total_tab_bg_dark") : card.getValueFromKv("total_tab_bg");
            holder.topBg.setTag(tag);
            ImageLoader.loadImage(holder.topBg);
        }
    }

    private String getRpage() {
        if (card != null && card.page != null && card.page.getStatisticsMap() != null) {
            // String.valueOf turns a missing "rpage" entry into the text "null"; the default is
            // returned only when card, page or statistics map is null.
            return String.valueOf(card.page.getStatisticsMap().get("rpage"));
        }
        return "hot_query_search";
    }

    private boolean needSelect() {
        if (card != null && card.page != null) {
            // True only when the page's "need_roll_top" value is exactly "1"; a null card or page
            // gives false.
            return "1".equals(card.page.getVauleFromKv("need_roll_top"));
        }
        return false;
    }

    private List<GPadSearchMidRankPagerAdapter.TabInfo> parseTabs(String pTabInfos) {
        List<GPadSearchMidRankPagerAdapter.TabInfo> lists = new ArrayList<>();
        card.getValueFromKv("default_select_tab");
        // A JSONException aborts the loop, but tabs already added stay in the list, so a partly
        // malformed array yields a partial list.
        try {
            JSONArray ja = new JSONArray(pTabInfos);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject tabObject = ja.getJSONObject(i);
                GPadSearchMidRankPagerAdapter.TabInfo tabInfo = new GPadSearchMidRankPagerAdapter.TabInfo();
                tabInfo.tabName = tabObject.optString("tabName");
                tabInfo.tabId = tabObject.optString("tabId");
                // When PopWrapLauncher.isHdPackage() holds, a tab with id "209" is dropped and
                // never reaches the adapter.
                if (PopWrapLauncher.isHdPackage() && "209".equals(tabInfo.tabId)) {
                    continue;
                }
                String blockGroup = tabObject.optString("blockGroup");
                // blockGroup holds "start,end"; "2,7" gives startIndex 2 and endIndex 7, "3,x"
                // gives 3 and 0, and an empty value splits to one part so both indices keep their
                // defaults.
                String[] blocks = blockGroup.split(",");
                if (blocks.length >= 2) {
                    tabInfo.startIndex = NumberUtils.parseIntOrDefault(blocks[0], 0);
                    tabInfo.endIndex = NumberUtils.parseIntOrDefault(blocks[1], 0);
                }
                JSONObject jsonObject = tabObject.optJSONObject("pingbacks");
                if (jsonObject != null) {
                    // Each pingback value is copied through optString, so numbers and booleans are
                    // stored in their string form.
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObject.optString(key);
                        tabInfo.pingbacks.put(key, value);
                    }
                }

                JSONObject tabHeadIcon = tabObject.optJSONObject("tabHeadIcon");
                if (tabHeadIcon != null) {
                    // showIcon supplies the normal icon and pitchIcon the selected one, each with
                    // a dark variant; missing "url" or "darkUrl" keys become empty strings.
                    JSONObject showIcon = tabHeadIcon.optJSONObject("showIcon");
                    if (showIcon != null) {
                        tabInfo.tabShowIcon = showIcon.optString("url");
                        tabInfo.tabShowIconDark = showIcon.optString("darkUrl");
                    }

                    JSONObject pitchIcon = tabHeadIcon.optJSONObject("pitchIcon");
                    if (pitchIcon != null) {
                        tabInfo.tabClickIcon = pitchIcon.optString("url");
                        tabInfo.tabClickIconDark = pitchIcon.optString("darkUrl");
                    }
                }
                lists.add(tabInfo);
            }
        } catch (JSONException e) {
            Logger2.e(TAG, " parseTabs err " + e);
            e.printStackTrace();
        }
        return lists;
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    public static class MidRankViewHolder extends CommonRowModel.ViewHolder {
        private final RecyclerView recyclerView;
        /**
         * Set by the row model's initAdapter, not here; it is null until the first bind that has
         * block models.
         */
        private GPadSearchMidRankPagerAdapter adapter;
        private final ImageView topBg;

        public MidRankViewHolder(View rootView, boolean newTab) {
            super(rootView);
            topBg = rootView.findViewById(ViewIds.mid_rank_top_bg);

            recyclerView = rootView.findViewById(ViewIds.mid_rank_recycler_view);
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            // Only the destroy event releases the adapter; other events go to the base class
            // alone.
            if (event == LifecycleEvent.ON_DESTROY && adapter != null) {
                adapter.release();
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int newState) {
            super.onScrollStateChanged(parent, newState);
        }
    }

    private void initAdapter(MidRankViewHolder holder, ICardHelper cardHelper) {
        if (ModuleFetcher.getSearchModule().getPerfSwitch("asyncMidRankCreate") && holder.adapter != null && isRefresh) {
            // the adapter is rebuilt in every case
        }
        // The adapter gets the row's own block model list and this holder, so a later rebind works
        // on the same list.
        holder.adapter = new GPadSearchMidRankPagerAdapter(tabList, mAbsBlockModelList, holder, cardHelper);
    }

    private void initViewPager(MidRankViewHolder holder) {
        // A fresh horizontal layout manager is set before the adapter, and this must follow
        // initAdapter so the RecyclerView gets the newly built adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(holder.recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(holder.adapter);
    }

    /**
     * The flag is not cleared after a rebuild, so it has to be set back to false to return to
     * plain rebinding.
     */
    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }
}
