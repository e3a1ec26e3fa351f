/*
 * Shows a horizontal strip of album-group tabs as one row of a card list, and rebuilds the card's
 * content row when the selected tab changes. The selected tab position and index live in
 * AlbumGroupUtils, so the tab adapter, the bind code and the event handler all read and write the
 * same selection. A tap on a tab updates that selection, redraws and scrolls the strip, sends a
 * click pingback, and posts an AlbumGroupMessageEvent with action "ALBUM_GROUP_SWITCH_TAB_CONTENT"
 * on the card event bus. The row's view holder receives the event, swaps the card's blocks and
 * top-banner buttons for the group's own, removes the old content row (and top banner) from the
 * list adapter, rebuilds the card, and inserts the new models at the same places. The strip's
 * scroll position is saved in mFirstPosition/mFirstLeftOffset whenever scrolling stops, and
 * restored on each bind.
 */
package org.velreren.basecard.v3.viewmodel.row.albumgroup;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;
import app.screen.ScreenUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NumberParser;
import org.velreren.basecard.common.utils.RecyclerViewUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Banner;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.eventbus.AlbumGroupMessageEvent;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ModuleFetcher;
import org.velreren.basecard.v3.utils.SkinUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;
import org.velreren.video.module.api.player.IPlayerMMCardAdapter;
import org.velreren.video.module.player.exbean.AlbumGroupModel;
import org.velreren.video.module.player.exbean.PlayerSkinBean;

import app.screen.PopWrapLauncher;

import app.elder.ElderModeChecker;

import app.error.ErrorReporter;

import card.viewholder.CardModelHolder2;

import com.velreren.qyui.component.token.TokenHolder;
import com.velreren.qyui.widget.BubbleBuilder;

import recycler.RecyclerPositionUtils;

import res.LayoutIds;
import res.ViewIds;

import pingback.PingbackSender;

import app.logging.Logger2;

/**
 * 分集列表：便于切换到对应专辑
 */

public class AlbumGroupTabRowModel extends AbsRowModel  {

    /**
     * Subtracted from the first child's left edge when the scroll state is saved, so the stored
     * offset does not include the strip's leading margin.
     */
    private final int RECYCLER_VIEW_MARGIN_LEFT = DensityUtils.dipToPx(12f);
    /**
     * Offset passed to onScrollWhileBind when a tab is tapped, used in place of the saved offset
     * for that scroll.
     */
    private final int RECYCLER_VIEW_CENTER_OFFSET = DensityUtils.dipToPx(130f);
    /**
     * A new adapter is created on every bind; the field only holds the most recent one.
     */
    private AlbumGroupRecyclerAdapter mRecyclerAdapter;
    /**
     * Filled from AlbumGroupUtils in initData; the same list reference is handed to the view
     * holder on bind, which uses it to look up the tapped group by position.
     */
    private List<AlbumGroupModel>  mAlbumGroupTabList = new ArrayList<>();
    private Card mCard;
    /**
     * Scroll state of the strip: the first visible tab and its left offset in pixels. initData
     * seeds them with the current tab and a centring offset, an idle scroll overwrites them, and
     * each bind scrolls back to them.
     */
    protected int mFirstPosition = 0, mFirstLeftOffset = 0;
    /**
     * Tab indices that have already sent a show pingback; it lives as long as the row model, so
     * each index is reported at most once per model even across rebinds and scrolls.
     */
    private HashSet<Integer> mHasSendShowPingbackTab = new HashSet<>();
    public AlbumGroupTabRowModel(CardModelHolder modelHolder,
                                 ICardMode cardMode,
                                 int parentPosition,
                                 RowModelType type, Card card) {
        // The card is only stored after super returns, so anything in the super constructor sees
        // mCard as null.
        super(modelHolder, cardMode, parentPosition, type);
        mCard = card;
        initData();
    }

    /**
     * Seeds the saved scroll state and loads the tab list; with a null card it returns early,
     * leaving the list empty and both scroll values at 0.
     */
    private void initData() {

        if (mCard == null) {
            return;
        }

        // Starts the strip at the tab currently selected in the shared AlbumGroupUtils state.
        setFirstPosition(AlbumGroupUtils.getCurTabPosition());

        // The pad package measures against the card's page width, other builds against the full
        // screen width.
        int width = PopWrapLauncher.isQiyiHdPackage() ? mCard.getCardPageWidth() : ScreenUtils2.getScreenWidth(QyContext.getAppContext());
        int itemWidth = DensityUtils.dipToPx(120f);
        // Offset that centres a 120dp item: with a 1080px width and density 3, itemWidth is 360px,
        // so the offset is 540 - 180 = 360px.
        setFirstLeftOffset(width / 2 - itemWidth / 2);

        mAlbumGroupTabList = AlbumGroupUtils.getAlbumGroupTabData();
        Logger2.log("AlbumGroupUtils", "AlbumGroupTabRowModel#initData: mAlbumGroupTabList=" + mAlbumGroupTabList.size() + " contextHashCode=" + AlbumGroupUtils.getInstance().hashCode);
    }




    /**
     * Binds the tab strip: sizes the root view, installs a fresh adapter and layout manager, hooks
     * the scroll listeners, restores the saved scroll, and queues the first show pingback.
     */
    @Override
    public void dispatchOnBindViewData(RowViewHolder holder, ICardHelper helper) {
        Logger2.log("AlbumGroupUtils", "AlbumGroupTabRowModel#dispatchOnBindViewData");
        super.dispatchOnBindViewData(holder, helper);

        // Holders of any other type are left with only the base binding.
        if(!(holder instanceof AlbumGroupRowViewHolder)){
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(QyContext.getAppContext(), RecyclerView.HORIZONTAL, false);
        AlbumGroupRowViewHolder mViewHolder = (AlbumGroupRowViewHolder)holder;
        // Shares this model's list with the holder so the event handler can map a tab position to
        // its group.
        mViewHolder.mAlbumGroupTabList = mAlbumGroupTabList;

        boolean isDark = getTheme().isDarkModel();

        if(mViewHolder.mRootView != null){
            // With kv "collection_show_float_more" equal to "1" the row wraps its content;
            // otherwise it is fixed at 48dp. Layout params are only reassigned when the height
            // differs, which avoids a layout request on every bind.
            if(mCard != null && TextUtils.equals(mCard.getValueFromKv("collection_show_float_more"), "1")){
                ViewGroup.LayoutParams rootViewLayoutParams = mViewHolder.mRootView.getLayoutParams();
                if (null != rootViewLayoutParams && rootViewLayoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    rootViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mViewHolder.mRootView.setLayoutParams(rootViewLayoutParams);
                }
            } else {
                ViewGroup.LayoutParams rootViewLayoutParams = mViewHolder.mRootView.getLayoutParams();
                int rightAlbumGroupHeight = DensityUtils.dipToPxByContext(mViewHolder.mRootView.getContext(), 48F);
                if (null != rootViewLayoutParams && rootViewLayoutParams.height != rightAlbumGroupHeight) {
                    rootViewLayoutParams.height = rightAlbumGroupHeight;
                    mViewHolder.mRootView.setLayoutParams(rootViewLayoutParams);
                }
            }
        }

        // The tap callback posts the scroll to the UI queue, so it runs after the tap handler has
        // returned and the adapter has been told to redraw.
        mRecyclerAdapter = new AlbumGroupRecyclerAdapter(mCard, isDark, new Callback() {
            @Override
            public void onTabSelected(final int position) {
                if(mViewHolder.mRecyclerView != null){
                    TaskManager.postUi(new Runnable() {
                        @Override
                        public void run() {
                            onScrollWhileBind(mViewHolder.mRecyclerView, position, RECYCLER_VIEW_CENTER_OFFSET);
                        }
                    });
                }
            }
        });
        mRecyclerAdapter.setDataList(mAlbumGroupTabList);
        // Holders are reused across binds, so old listeners are removed first; without this each
        // bind would add another pair of listeners to the same RecyclerView.
        mViewHolder.mRecyclerView.clearOnScrollListeners();
        mViewHolder.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                onRecyclerViewScrollStateChanged(recyclerView, newState);
            }
        });
        mViewHolder.mRecyclerView.setLayoutManager(layoutManager);
        mViewHolder.mRecyclerView.setAdapter(mRecyclerAdapter);
        // Second listener, added after the clear so both stay: the first saves the scroll state,
        // this one sends show pingbacks for tabs that became visible once scrolling stops.
        mViewHolder.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    sendTabShowPingback(mViewHolder.mRecyclerView);
                }
            }
        });

        // Restores the saved position; onScrollWhileBind skips this when nothing has been saved
        // and the strip is unscrolled.
        onScrollWhileBind(mViewHolder.mRecyclerView, mFirstPosition, mFirstLeftOffset);
        // Posted rather than run directly, so the visible range is read after the new adapter has
        // laid out its children.
        TaskManager.postUi(new Runnable() {
            @Override
            public void run() {
                sendTabShowPingback(mViewHolder.mRecyclerView);
            }
        });
    }




    @Override
    protected AbsViewHolder onCreateViewHolder(View view) {
        return new AlbumGroupRowViewHolder(view);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return createViewFromLayoutFile(parent, getViewLayoutId());
    }

    /**
     * In player skin mode with a card kv map, the root takes kv "change_start_color" when it is
     * non-empty; if it is empty the background is left as it was, because useSkinBg is still set
     * and the default background is skipped. Without a card or kv map, or outside skin mode, the
     * base background applies.
     */
    @Override
    protected void setBackground(RowViewHolder holder) {
        if (ModuleFetcher.getPlayerModule().isPlayerHitSkinMode()) {
            boolean useSkinBg = false;
            if (mCard != null && mCard.kvPair != null) {
                String startColor = mCard.kvPair.get("change_start_color");
                if (!TextUtils.isEmpty(startColor)) {
                    holder.mRootView.setBackgroundColor(NumberParser.parseInteger(startColor));
                }
                useSkinBg = true;
            }

            if (!useSkinBg) {
                super.setBackground(holder);
            }
        } else {
            super.setBackground(holder);
        }
    }

    @Override
    public int getModelType() {
        // Zero means the view type has not been resolved yet; the value from ViewTypeContainer is
        // cached in mModelType, so later calls go straight to super.
        if (mModelType == 0) {
            ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, getCardHolder().getCard().blockList, null, getCardHolder().getCard().card_Type);
            mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, null);
        }
        return super.getModelType();
    }




    @Override
    protected int getViewLayoutId() {

        // The pad package has its own row layout; every other build uses the phone layout.
        if (PopWrapLauncher.isQiyiHdPackage()) {
            return LayoutIds.album_group_tab_row_pad;
        }

        return LayoutIds.album_group_tab_row;
    }

    /**
     * Ignores the flag, since this row never holds video.
     */
    @Override
    public void setHasVideo(boolean hasVideo) {
    }
    @Override
    public boolean hasVideo() {
        return false;
    }
    /**
     * Returns true; the row reports visibility itself through per-tab show pingbacks in
     * sendTabShowPingback.
     */
    @Override
    public boolean manualCardShowPingback() {
        return true;
    }



    /**
     * Saves the scroll state only when scrolling stops. Example: at density 3 the margin is 36px;
     * if the first child's left edge is at -40px, the stored offset is -76px with the first
     * visible adapter position.
     */
    private void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState){
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            // Child 0 is the first laid-out view; with no children nothing is saved.
            View firstView = recyclerView.getChildAt(0);
            if (firstView != null) {
                int distanceFromFirst = firstView.getLeft();
                mFirstPosition = RecyclerPositionUtils.findFirstVisiblePosition(recyclerView);
                mFirstLeftOffset = distanceFromFirst - RECYCLER_VIEW_MARGIN_LEFT;
            }
        }
    }



    /**
     * The early return checks the saved fields, not the arguments: when both saved values are 0
     * and the strip shows no scroll, the scroll is skipped even if firstPos or fromLeft is
     * non-zero. This also applies to the tap callback.
     */
    private void onScrollWhileBind(RecyclerView recyclerView, int firstPos, int fromLeft) {
        if (mFirstPosition == 0 && mFirstLeftOffset == 0 && !onRecyclerViewScrolled(recyclerView)) {
            return;
        }
        RecyclerViewUtils.scrollToPositionWithOffset2(recyclerView, firstPos, fromLeft);
    }

    /**
     * True when the RecyclerView exists and either its horizontal or its vertical scroll offset is
     * non-zero.
     */
    private boolean onRecyclerViewScrolled(RecyclerView recyclerView){
        return recyclerView != null && !(recyclerView.computeHorizontalScrollOffset() == 0 && recyclerView.computeVerticalScrollOffset() == 0);
    }

    /**
     * Sends one show pingback of type "36" for each visible tab not yet reported. Positions that
     * are negative (no visible item) or past the list end, null models, and models without a
     * "block" entry are skipped without being recorded, so they can be reported on a later pass.
     */
    private void sendTabShowPingback(RecyclerView recyclerView) {

        int firstVisiblePos = RecyclerPositionUtils.findFirstVisiblePosition(recyclerView);
        int lastVisiblePos = RecyclerPositionUtils.findLastVisiblePosition(recyclerView);
        for (int i = firstVisiblePos; i <=lastVisiblePos ; i++) {
            if (mHasSendShowPingbackTab.contains(i) || CollectionUtils.isCollectionEmpty(mAlbumGroupTabList) || i >= mAlbumGroupTabList.size() || i < 0) {
                continue;
            }
            AlbumGroupModel tabGroupModel = mAlbumGroupTabList.get(i);
            if (null == tabGroupModel) {
                continue;
            }
            Block block = (Block) tabGroupModel.get("block");
            if (block == null) {
                continue;
            }
            // Recorded before the map is built, so this index is never reported again by this
            // model.
            mHasSendShowPingbackTab.add(i);
            Map<String, String> eventStatistics = new HashMap<>();
            eventStatistics.put("rpage", "half_ply");
            // Fields come from the tab's block, its card and page: "block" from the card
            // statistics, "rseat" from the tab event, "sc1" and "c1" parsed out of the "pb_str"
            // strings, and "r" from extractRValue.
            if (block.card.getStatistics() != null) {
                eventStatistics.put("block", block.card.getStatistics().getBlock());
            }
            if (tabGroupModel.getEvent() != null && tabGroupModel.getEvent().getStatistics() != null) {
                eventStatistics.put("rseat", tabGroupModel.getEvent().getStatistics().getRseat());
            }
            if (block.getStatisticsMap() != null && block.getStatisticsMap().get("pb_str") instanceof String ) {
                eventStatistics.put("sc1", StringUtils2.getParamValue( (String)block.getStatisticsMap().get("pb_str"), "sc1"));
            }
            if (block.card.page.pageBase != null && block.card.page.pageBase.getStatisticsMap() != null && block.card.page.pageBase.getStatisticsMap().get("pb_str") instanceof String) {
                eventStatistics.put("c1", StringUtils2.getParamValue((String)block.card.page.pageBase.getStatisticsMap().get("pb_str"), "c1"));
            }
            String r = AlbumGroupTabRowModel.extractRValue(tabGroupModel.getEvent());
            if (!TextUtils.isEmpty(r)) {
                eventStatistics.put("r", r);
            }
            // "sqpid" carries the value stored in AlbumGroupUtils under "CUR_TV_ID".
            eventStatistics.put("sqpid", AlbumGroupUtils.getData("CUR_TV_ID"));
            PingbackSender.create("36", eventStatistics).send();
        }
    }


    /**
     * Adds a left-icon button to the block and sends a type "36" pingback with seat "broadcast".
     * The button goes in at index 0 of buttonItemList and buttonItemArray and under its id in
     * buttonItemMap. Index 0 matters: the rebuild code treats a first button with id
     * "episode_left_icon" as the existing left icon.
     */
    public static void updateLeftIconButtonIntoBlock(Block itemBlock, String episode_left_icon) {
        Button groupButton = new Button();
        groupButton.id = "episode_left_icon";
        groupButton.item_class= "base_block_cardtitle_4_btn";
        groupButton.icon_class = "player_episode_left_icon";
        groupButton.icon_n = episode_left_icon;
        groupButton.icon_pos = 1;
        itemBlock.buttonItemList.add(0, groupButton);
        List<Button> groupButtonList = new ArrayList<>();
        groupButtonList.add(groupButton);
        itemBlock.buttonItemMap.put("episode_left_icon", groupButtonList);
        itemBlock.buttonItemArray.add(0, groupButtonList);

        Map<String, String> pingbackMap = new HashMap<>();
        pingbackMap.put("rpage", CardDataUtils.getRpage(itemBlock, "half_ply"));
        // CardDataUtils supplies "half_ply" and this block value as defaults when the block has
        // none of its own.
        pingbackMap.put("block", CardDataUtils.getBlock(itemBlock, "P:0300710"));
        pingbackMap.put("rseat", "broadcast");
        PingbackSender.create("36", pingbackMap).send();
    }

    /**
     * Row holder that also listens on the card event bus (isRegisterCardEventBus returns true) and
     * performs the content rebuild when a tab switch event arrives.
     */
    public static class AlbumGroupRowViewHolder extends AbsBlockRowViewHolder {

        RecyclerView mRecyclerView;

        List<AlbumGroupModel> mAlbumGroupTabList;

        public AlbumGroupRowViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(ViewIds.recycler_view);
        }

        /**
         * Looks up the group's content blocks by index id in the AlbumGroupUtils map; a missing
         * map or an empty list for that id leaves the list unchanged.
         */
        private void doActionSwitchTab(int position, String indexId) {

            Map<String, List<Block>> data = AlbumGroupUtils.getAlbumGroupContentData();
            if (CollectionUtils.isMapEmpty(data)) {
                return;
            }
            List<Block> blockList = data.get(indexId);
            if (CollectionUtils.isCollectionEmpty(blockList)) {
                return;
            }

            rebuildAlbumGroupContentRowModel(blockList, position, getAdapter());
        }

        /**
         * True only for the pad package when elder mode is off.
         */
        private boolean padNewStyle(){
            return PopWrapLauncher.isQiyiHdPackage() && !ElderModeChecker.isElderModeEnabled();
        }

        /**
         * Puts the right-hand text into a meta with id "custom" at the end of the block's metas.
         * The last meta is reused when it already has that id, so repeated calls do not keep
         * appending. The text is cleared when metaStr is empty or equals the fixed escaped
         * literal, and the meta always takes over the button's actions. A block with no metas is
         * left unchanged.
         */
        private void addCustomMeta(Block block, String metaStr, Button button) {

            if (block.metaItemList == null || block.metaItemList.size() == 0) {
                return;
            }

            Meta customMeta = block.metaItemList.get(block.metaItemList.size() - 1);
            if (!"custom".equals(customMeta.id)) {
                customMeta = new Meta();
                customMeta.item_class = "base_block_cardtitle_4_btn";
                customMeta.id = "custom";
                block.metaItemList.add(customMeta);
            }
            if (StringUtils2.isNotEmpty(metaStr) && !"\u67e5\u770b\u66f4\u591a".equals(metaStr)) {
                customMeta.text = metaStr;
            } else {
                customMeta.text = "";
            }
            customMeta.actions = button.actions;
        }

        /**
         * 重构当前分组内容对应的card
         * @param blockList 分组对应内容的所有Block
         * @param tabPosition Tab的位置标定
         */
        private void rebuildAlbumGroupContentRowModel(List<Block> blockList, int tabPosition, ICardAdapter adapter) {

            if (adapter == null) {
                return;
            }

            // The card here belongs to this row's model holder, so the changes below modify the
            // shared card in place.
            CardModelHolder cardModelHolder = (CardModelHolder) getCurrentModel().getModelHolder();
            Card mCard = cardModelHolder.getCard();

            // Position of the tab row in the outer adapter; the content row is expected right
            // after it and the top banner just before it.
            int position = adapter.indexOf(getCurrentModel());
            if (position < 0) {

                // 当前模型不在列表中时，从合集卡片的位置开始查找 Tab 行
                int startPos = adapter.getViewModelPosition("play_series_collection");
                // Fallback scan from the collection card's position to the first
                // AlbumGroupTabRowModel; position stays negative if none is found.
                int listSize = adapter.getDataCount();
                for (int i = startPos; i < listSize; i++) {
                    if(!(adapter.getItemAt(i) instanceof AlbumGroupTabRowModel)) {
                        continue;
                    }
                    position = i;
                    break;
                }
            }

            if (position < 0) {

                if (Logger2.isDebug()) {
                    ToastUtils.defaultToast(QyContext.getAppContext(), "tabModelPosition error !!! " + position);
                }
                return;
            }

            // 获取当前的分组对应的卡片样式
            if(CollectionUtils.isCollectionEmpty(mAlbumGroupTabList) || tabPosition < 0 || tabPosition >= mAlbumGroupTabList.size()){
                Logger2.log("AlbumGroup", "rebuildAlbumGroupContentRowModel : return !!!");
                return;
            }
            AlbumGroupModel tabGroupModel = mAlbumGroupTabList.get(tabPosition);
            // Replaces the card's blocks in place with the group's blocks and sets its class from
            // the group's cardType, clearing card_layout, before the card is rebuilt further
            // below.
            mCard.blockList.clear();
            mCard.blockList.addAll(blockList);
            if(tabGroupModel != null) {
                mCard.card_layout = null;
                mCard.card_Class = tabGroupModel.cardType;
            }

            // 替换topBanner内容
            if (mCard.topBanner != null && !CollectionUtils.isCollectionEmpty(mCard.topBanner.leftBlockList)) {
                // Only the first left block of the top banner is edited, and only when it has at
                // least one button.
                Block itemBlock = mCard.topBanner.leftBlockList.get(0);
                if (tabGroupModel != null && itemBlock != null && !CollectionUtils.isCollectionEmpty(itemBlock.buttonItemList)) {

                    // tempButton is the first button. leftEnable is true when it is already the
                    // left-icon button.
                    Button tempButton = itemBlock.buttonItemList.get(0);
                    tempButton.setValue("episode_left_icon", "");
                    String leftIconUrl = (String) tabGroupModel.get("episode_left_icon");
                    String rightText = (String) tabGroupModel.get("top_banner_text");
                    String rightTitle = (String) tabGroupModel.get("top_banner_title");
                    String bgColor = (String) tabGroupModel.get("float_more_background_color");
                    boolean leftEnable = TextUtils.equals(tempButton.id, "episode_left_icon");
                    // A non-empty group title replaces the text of the banner block's first meta.
                    if (!TextUtils.isEmpty(rightTitle)) {
                        if(!CollectionUtils.isCollectionEmpty(itemBlock.metaItemList)) {
                            Meta mMeta = itemBlock.metaItemList.get(0);
                            if(mMeta != null){
                                mMeta.text = rightTitle;
                                Logger2.log("AlbumGroup", "rebuildAlbumGroupContentRowModel : reset topBannerTitle " + rightTitle);
                            }
                        }
                    }
                    //更新顶部按钮字段内容
                    if (!TextUtils.isEmpty(leftIconUrl)) {
                        if(leftEnable){
                            tempButton.icon_n = leftIconUrl;
                        } else {
                            AlbumGroupTabRowModel.updateLeftIconButtonIntoBlock(itemBlock, leftIconUrl);
                        }
                        if (!TextUtils.isEmpty(rightText) && itemBlock.buttonItemList.size() > 1) {
                            Button tempButton1 = itemBlock.buttonItemList.get(1);
                            tempButton1.setValue("episode_left_icon", "");
                            tempButton1.setValue("float_more_background_color", bgColor);
                            if (padNewStyle()) {
                                //大屏样式
                                addCustomMeta(itemBlock, rightText, tempButton1);
                                tempButton1.text = "\u5168\u90e8";
                            } else {
                                tempButton1.text = rightText;
                            }
                        }
                    } else {
                        if (leftEnable) {
                            itemBlock.buttonItemList.remove(tempButton);
                            itemBlock.buttonItemMap.remove(tempButton.id);
                            itemBlock.buttonItemArray.remove(0);
                        }
                        if (!TextUtils.isEmpty(rightText)) {
                            itemBlock.buttonItemList.get(0).setValue("episode_left_icon", "");
                            itemBlock.buttonItemList.get(0).setValue("float_more_background_color", bgColor);
                            if (padNewStyle()) {
                                //大屏样式
                                addCustomMeta(itemBlock, rightText, itemBlock.buttonItemList.get(0));
                                itemBlock.buttonItemList.get(0).text = "\u5168\u90e8";
                            } else {
                                itemBlock.buttonItemList.get(0).text = rightText;
                            }
                        }
                    }
                }
            }


            // The content row must sit right after the tab row; if it does not, the method returns
            // with the card's blocks already replaced but the list untouched.
            int rowModePositionInList = position + 1;
            if(!(adapter.getItemAt(rowModePositionInList) instanceof AlbumGroupContentRowModel)){
                if (Logger2.isDebug()) {
                    ToastUtils.defaultToast(QyContext.getAppContext(), "AlbumGroupContentRowModel not find AlbumGroupContentRowModel !!!");
                }
                return;
            }
            // 删除原来的内容card，然后替换重置
            adapter.removeModel(rowModePositionInList);

            Logger2.log("AlbumGroup", "rebuildAlbumGroupContentRowModel : remove AlbumGroupContentRowModel contentModelPosition=" + rowModePositionInList);

            // 执行刷新
            final Card card = mCard;
            // -99 marks "no banner removed"; the callback only re-adds a banner when the value is
            // above -1.
            int topBannerPosition = -99;
            Banner banner = card.topBanner;
            // Only a banner with effective == 1 is replaced; with a separator_class, a divider row
            // sits between the banner and the tab row, so the banner is two rows up.
            if (banner != null && banner.effective == 1) {
                if (!TextUtils.isEmpty(banner.separator_class)) {
                    topBannerPosition = position - 2;
                } else {
                    topBannerPosition = position - 1;
                }
                if(adapter.getItemAt(topBannerPosition) instanceof TopBannerRowModel){
                    adapter.removeModel(topBannerPosition);
                    Logger2.log("AlbumGroup", "rebuildAlbumGroupContentRowModel : remove TopBannerRowModel topBannerPosition=" + topBannerPosition);
                    if (!TextUtils.isEmpty(banner.separator_class) && adapter.getItemAt(topBannerPosition) instanceof DividerRowModel) {
                        adapter.removeModel(topBannerPosition);
                    }
                } else {
                    if (Logger2.isDebug()) {
                        ToastUtils.defaultToast(QyContext.getAppContext(), "AlbumGroupContentRowModel not find topBannerPosition !!!");
                    }
                }
            }

            final int finalTopBannerPosition = topBannerPosition;
            // Rebuilds row models from the modified card. Each rebuilt banner, divider or content
            // model replaces the entry at the same index in the existing holder's model list, is
            // attached to that holder, and is inserted into the outer adapter at the slot its
            // predecessor held.
            new CardBuilder().build(card, true, new ICardBuilder.ICardBuildCallback() {
                @Override
                public void onBuildResult(List<CardModelHolder> holderList) {

                    if (!CollectionUtils.isNotEmpty(holderList))
                        return;
                    CardModelHolder holder = holderList.get(0);
                    List<AbsRowModel> models = holder.getModelList();
                    if (CollectionUtils.isCollectionEmpty(models))
                        return;

                    // The loop stops at the first content model, so later models from the rebuild
                    // are dropped.
                    for (int modelIndex = 0; modelIndex < models.size(); modelIndex++) {
                        AbsRowModel model = models.get(modelIndex);
                        if (finalTopBannerPosition > -1 && model instanceof TopBannerRowModel) {
                            if(!CollectionUtils.isCollectionEmpty(cardModelHolder.getModelList()) && modelIndex < cardModelHolder.getModelList().size()) {
                                cardModelHolder.getModelList().set(modelIndex, model);
                                model.setCardHolder(cardModelHolder);
                            }

                            adapter.addModel(finalTopBannerPosition, model, false);
                            Logger2.log("AlbumGroup", "rebuildAlbumGroupContentRowModel : add TopBannerRowModel topBannerPosition=" + finalTopBannerPosition);

                            if (!TextUtils.isEmpty(card.topBanner.separator_class)) {
                                if ((modelIndex + 1) < models.size()) {
                                    AbsRowModel dividerModel = models.get(modelIndex +1);
                                    if (dividerModel instanceof DividerRowModel) {
                                        if(!CollectionUtils.isCollectionEmpty(cardModelHolder.getModelList()) && modelIndex < cardModelHolder.getModelList().size()) {
                                            cardModelHolder.getModelList().set(modelIndex + 1, dividerModel);
                                            dividerModel.setCardHolder(cardModelHolder);
                                        }
                                        adapter.addModel(finalTopBannerPosition + 1, dividerModel, false);
                                        Logger2.log("AlbumGroup", "rebuildAlbumGroupContentRowModel : add DividerRowModel position=" + (finalTopBannerPosition + 1));
                                    }
                                }

                            }
                        }

                        if (model instanceof AlbumGroupContentRowModel) {
                            if(!CollectionUtils.isCollectionEmpty(cardModelHolder.getModelList()) && modelIndex < cardModelHolder.getModelList().size()) {
                                Logger2.log("AlbumGroup", "rebuildAlbumGroupContentRowModel : " + model.hashCode());
                                cardModelHolder.getModelList().set(modelIndex, model);
                                model.setCardHolder(cardModelHolder);
                            }
                            // Keeps the player adapter's own holder list in step with the outer
                            // list.
                            processPlayerAdapterData(adapter, model);
                            adapter.addModel(rowModePositionInList, model, false);
                            Logger2.log("AlbumGroup", "rebuildAlbumGroupContentRowModel : add AlbumGroupContentRowModel contentModelPosition=" + rowModePositionInList);
                            HorizontalScrollRowModel rowModel = (HorizontalScrollRowModel) model;
                            // Restores the content row's saved scroll position and offset for the
                            // current tab index.
                            rowModel.setFirstPosition(AlbumGroupUtils.getContentPosition(AlbumGroupUtils.getCurTabIndex()));
                            rowModel.setFirstLeftOffset(AlbumGroupUtils.getContentOffset(AlbumGroupUtils.getCurTabIndex()));
                            Logger2.log("AlbumGroup_POSITION", "rebuildAlbumGroupContentRowModel : tabIndex -> " + AlbumGroupUtils.getCurTabIndex() + " | setFirstPosition -> " + AlbumGroupUtils.getContentPosition(AlbumGroupUtils.getCurTabIndex()));
                            break;
                        }
                    }
                }
            });
            // A single refresh after all removals and the build call, with the inserts made using
            // false.
            adapter.notifyDataChanged();
        }

        /**
         * Applies only to IPlayerMMCardAdapter: finds the first holder whose card alias is
         * "play_series_collection" and replaces the first AlbumGroupContentRowModel in its model
         * list with the new model. Any exception is reported and swallowed, so the outer rebuild
         * continues.
         */
        @SuppressWarnings("unchecked")
        private void processPlayerAdapterData(ICardAdapter adapter, AbsRowModel newAlbumContentRowModel) {

            try {
                if (!(adapter instanceof IPlayerMMCardAdapter)) {
                    return;
                }

                List<CardModelHolder2> playerCardModelHolders = ((IPlayerMMCardAdapter) adapter).getViewModelHolderList();
                if (CollectionUtils.isCollectionEmpty(playerCardModelHolders)) {
                    return;
                }

                CardModelHolder2 modelHolder2 = null;
                for (int i = 0; i < playerCardModelHolders.size(); i++) {
                    CardModelHolder2 temp = playerCardModelHolders.get(i);
                    if (temp == null || temp.getCard() == null ) {
                        continue;
                    }
                    Card card = getCard(temp);
                    if ("play_series_collection".equals(card.alias_name)) {
                        modelHolder2 = temp;
                        break;
                    }
                }

                if (modelHolder2 == null) {
                    return;
                }

                List models = modelHolder2.getModelList();
                if(CollectionUtils.isCollectionEmpty(models)) {
                    return;
                }

                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i) instanceof AlbumGroupContentRowModel) {
                        models.set(i, newAlbumContentRowModel);
                        break;
                    }
                }


            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        /**
         * Holders that are not a CardModelHolder yield an empty Card, so the alias comparison
         * fails instead of reading from null.
         */
        protected Card getCard(CardModelHolder2 temp) {
            if (temp instanceof CardModelHolder) {
                return ((CardModelHolder) temp).getCard();
            }
            return new Card();
        }

        /**
         * "ALBUM_GROUP_SWITCH_TAB" updates the shared selection, redraws and scrolls the strip,
         * then falls through to the content rebuild. It is ignored when the position is already
         * selected. "ALBUM_GROUP_SWITCH_TAB_CONTENT" only rebuilds, and any other action is
         * ignored. A tap updates AlbumGroupUtils before posting the content action, so that path
         * has no same-position check here.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleMessageEvent(final AlbumGroupMessageEvent event) {
            if (event == null) return;

            if (TextUtils.equals(event.getAction(), "ALBUM_GROUP_SWITCH_TAB")) {

                if(AlbumGroupUtils.getCurTabPosition() == event.getPosition()) {
                    return;
                }

                AlbumGroupUtils.setCurTabPositionAndIndex(event.getPosition(), event.getIndexId());

                if (mRecyclerView.getAdapter() != null) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
                mRecyclerView.scrollToPosition(event.getPosition());
            }
            else if (!TextUtils.equals(event.getAction(), "ALBUM_GROUP_SWITCH_TAB_CONTENT")) {
                return;
            }

            // 重构分组内容对应的card
            doActionSwitchTab(event.getPosition(), event.getIndexId());
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }
    }

    /**
     * Tab adapter: each tab's style reflects the player skin and night mode, the bold or selected
     * state follows the shared current tab index, and a tap drives the selection change.
     */
    private static class AlbumGroupRecyclerAdapter extends RecyclerView.Adapter<AlbumGroupTabViewHolder> {

        /**
         * Holds its own copy of the items; setDataList copies the contents rather than keeping the
         * caller's list.
         */
        private List<AlbumGroupModel> mDataList = new ArrayList<>();
        /**
         * May be null; the tap handler checks it before calling.
         */
        private final Callback mCallback;
        private final boolean mIsDark;
        private final Card mCard;
        public AlbumGroupRecyclerAdapter(Card card, boolean isDark, Callback callback){
            mCallback = callback;
            mCard = card;
            mIsDark = isDark;
        }

        @Override
        public AlbumGroupTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Logger2.log("AlbumGroupUtils", "AlbumGroupRecyclerAdapter#onCreateViewHolder: hash=" + this.hashCode() + " contextHashCode=" + AlbumGroupUtils.getInstance().hashCode);

            View itemView = LayoutInflater.from(QyContext.getAppContext()).inflate(LayoutIds.album_group_tab_item, parent, false);
            AlbumGroupTabViewHolder holder = new AlbumGroupTabViewHolder(itemView);

            // init item view margin
            FontUtils.FontSizeType fontSizeType = FontUtils.getFontSizeType();
            int itemHeight, topMargin;
            if (fontSizeType != FontUtils.FontSizeType.LARGE) {
                if (fontSizeType == FontUtils.FontSizeType.EXTRALARGE) {
                    itemHeight = DensityUtils.dipToPx(34f);
                    topMargin = DensityUtils.dipToPx(5f);
                } else if (fontSizeType != FontUtils.FontSizeType.SUPERLARGE) {
                    itemHeight = DensityUtils.dipToPx(28f);
                    topMargin = DensityUtils.dipToPx(8f);
                } else {
                    itemHeight = DensityUtils.dipToPx(37f);
                    topMargin = DensityUtils.dipToPx(5f);
                }
            } else {
                itemHeight = DensityUtils.dipToPx(31f);
                topMargin = DensityUtils.dipToPx(6.5f);
            }
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);

            if (mCard != null && TextUtils.equals(mCard.getValueFromKv("collection_show_float_more"), "1")) {
                // collection_show_float_more 为 1 时顶部不留间距
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = topMargin;
            }

            layoutParams.bottomMargin = DensityUtils.dipToPx(12f);
            holder.itemView.setLayoutParams(layoutParams);
            return holder;
        }

        /**
         * Styles one tab. Skin colors are used when skin mode is on and they are non-empty;
         * otherwise night-mode token colors apply. Empty skin strings are normalised to "" so
         * every later check is a plain emptiness test.
         */
        @Override
        public void onBindViewHolder(final AlbumGroupTabViewHolder holder, final int position) {
            AlbumGroupModel model = mDataList.get(position);
            if (null == model) {
                return;
            }

            boolean isNightMode = ModuleFetcher.getPlayerModule().isPlayerNightMode();
            String tabTextColor = "";
            String tabLanguageTextColor = "";
            String tabBgColor = "";
            String strokeColor = "";
            if (ModuleFetcher.getPlayerModule().isPlayerHitSkinMode()) {
                PlayerSkinBean playerSkinBean = ModuleFetcher.getPlayerModule().fetchPlayerSkinBean();
                tabTextColor = playerSkinBean.getIpFontColor();
                if (TextUtils.isEmpty(tabTextColor)) {
                    tabTextColor = "";
                }
                tabLanguageTextColor = playerSkinBean.getCharacter();
                if (TextUtils.isEmpty(tabLanguageTextColor)) {
                    tabLanguageTextColor = "";
                }
                tabBgColor = playerSkinBean.getReservationClick();
                if (TextUtils.isEmpty(tabBgColor)) {
                    tabBgColor = "";
                }

                strokeColor = playerSkinBean.getEdgingColor();
                if (TextUtils.isEmpty(strokeColor)) {
                    strokeColor = "";
                }
            }

            final int textTabBgSelect;
            final int textTabBgUnSelect;
            // A skin edging color fills both the selected and unselected backgrounds; without one,
            // the token's select and unselect colors are used.
            if (!TextUtils.isEmpty(strokeColor)) {
                textTabBgSelect = NumberParser.parseInteger(strokeColor);
                textTabBgUnSelect = NumberParser.parseInteger(strokeColor);
            } else {
                textTabBgSelect = TokenHolder.TokenManager.tabSelectBgColor().getColor(isNightMode);
                textTabBgUnSelect = TokenHolder.TokenManager.tabUnselectBgColor().getColor(isNightMode);
            }

            int bgColor = !TextUtils.isEmpty(tabBgColor) ? NumberParser.parseInteger(tabBgColor) : TokenHolder.TokenManager.tabBorderColor().getColor(isNightMode);
            // Bubble shape by position: the first item is "left", the last is "right", and the
            // rest are "middle". A single item is position 0, so it gets "left".
            String direction = "middle";
            if(position == 0) {
                direction = "left";
            } else if(position == getItemCount() - 1) {
                direction = "right";
            }

            // The first drawable has the select fill, no border and no shadow; the second has the
            // unselect fill, a border in bgColor and a shadow. SkinUtils combines them into one
            // state list.
            StateListDrawable mStateDrawable = SkinUtils.createStateListDrawable(
                new BubbleBuilder(direction).setToken(TokenHolder.TokenManager.tabBubbleToken()).setFillColor(textTabBgSelect).setBorderColor(0).setOffsetX(0).setOffsetY(0).setCornerRadius(4f).setShadowColor(0).setBorderEnabled(false).setPaddingVertical(DensityUtils.dipToPx(4f)).setPaddingHorizontal(DensityUtils.dipToPx(10f)).build(),
                    new BubbleBuilder(direction).setToken(TokenHolder.TokenManager.tabBubbleToken()).setOffsetX(0).setOffsetY(0).setCornerRadius(4f).setShadowColor(168561935).setFillColor(textTabBgUnSelect).setBorderColor(bgColor).setBorderEnabled(true).setPaddingVertical(DensityUtils.dipToPx(4f)).setPaddingHorizontal(DensityUtils.dipToPx(10f)).build());

            holder.itemView.setBackground(mStateDrawable);
            // Horizontal padding: the first item 12/15dp, the last 18/12dp, the others 18/15dp.
            // Only the last item gets a 12dp right margin; a single item gets the first-item
            // padding plus that margin.
            if(position == 0){
                holder.itemView.setPadding(DensityUtils.dipToPx(12f), 0, DensityUtils.dipToPx(15f), 0);
            } else {
                if(position == getItemCount() - 1){
                    holder.itemView.setPadding(DensityUtils.dipToPx(18f), 0, DensityUtils.dipToPx(12f), 0);
                } else {
                    holder.itemView.setPadding(DensityUtils.dipToPx(18f), 0, DensityUtils.dipToPx(15f), 0);
                }
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if(layoutParams != null){
                layoutParams.rightMargin = DensityUtils.dipToPx(position == getItemCount() - 1 ? 12f : 0);
            }

            int itemNumberColorText;
            if (!TextUtils.isEmpty(tabTextColor)) {
                itemNumberColorText = Color.parseColor(tabTextColor);
            } else {
                itemNumberColorText = TokenHolder.TokenManager.tabTextColor().getColor(isNightMode);
            }

            int itemLanguageColorText;
            if (!TextUtils.isEmpty(tabLanguageTextColor)) {
                itemLanguageColorText = Color.parseColor(tabLanguageTextColor);
            } else {
                itemLanguageColorText = TokenHolder.TokenManager.tabLanguageTextColor().getColor(isNightMode);
            }
            holder.itemTextView.setTextColor(SkinUtils.createColorStateList(itemLanguageColorText, itemNumberColorText));

            // 设置文案
            if (TextUtils.isEmpty(model.text)) {
                holder.itemTextView.setText(model.language);
            } else {
                holder.itemTextView.setText(model.text);
                if (TextUtils.isDigitsOnly(model.text)) {
                    holder.itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TokenHolder.TokenManager.digitTextSize().getSize());
                } else {
                    holder.itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TokenHolder.TokenManager.normalTextSize().getSize());
                }
            }

            holder.languageTextView.setTextColor(SkinUtils.createColorStateList(itemLanguageColorText, itemNumberColorText));
            // The secondary view shows the language only when both text and language exist, so the
            // language is never shown twice.
            if (!TextUtils.isEmpty(model.language) && !TextUtils.isEmpty(model.text)) {
                holder.languageTextView.setText(model.language);
            } else {
                holder.languageTextView.setText("");
            }

            int textStyle = Typeface.BOLD;
            // 当前是选中tab则bold,否则用常规字重
            if (TextUtils.equals(AlbumGroupUtils.getCurTabIndex(), model.index)) {
                holder.itemTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                holder.itemTextView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                textStyle = Typeface.NORMAL;
            }

            holder.itemTextView.setSelected(textStyle != Typeface.NORMAL);
            holder.languageTextView.setTypeface(Typeface.DEFAULT, textStyle);
            holder.languageTextView.setSelected(textStyle != Typeface.NORMAL);
            holder.itemView.setSelected(textStyle != Typeface.NORMAL);
            // The position is the one captured at bind; notifyDataSetChanged rebinds every item,
            // so the captured values are refreshed after each switch.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected position does nothing: no redraw, pingback or
                    // event.
                    if(AlbumGroupUtils.getCurTabPosition() == position) {
                        return;
                    }
                    AlbumGroupUtils.setCurTabPositionAndIndex(position, model.index);
                    notifyDataSetChanged();

                    if(mCallback != null) {
                        mCallback.onTabSelected(position);
                    }

                    sendTabClickPingback(position, model);
                    // The card id travels with the event; handleMessageEvent does not filter on
                    // it.
                    CardEventBusManager.getInstance().post(new AlbumGroupMessageEvent().setAction("ALBUM_GROUP_SWITCH_TAB_CONTENT").setPosition(position).setIndexId(model.index).setCardId(mCard.id));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Sends a click pingback of type "20" with the same fields as the show pingback. Unlike
         * the show pingback it is not deduplicated, and a tab without a "block" entry sends
         * nothing.
         */
        public void sendTabClickPingback(int position, AlbumGroupModel tabModel) {
            Block mBlock = (Block) tabModel.get("block");
            if (null == mBlock) {
                return;
            }
            Map<String, String> eventStatistics = new HashMap<>();
            eventStatistics.put("rpage", "half_ply");
            if (mBlock.card.getStatistics() != null) {
                eventStatistics.put("block", mBlock.card.getStatistics().getBlock());
            }
            if (tabModel.getEvent() != null && tabModel.getEvent().getStatistics() != null) {
                eventStatistics.put("rseat", tabModel.getEvent().getStatistics().getRseat());
            }
            if (mBlock.getStatisticsMap() != null && mBlock.getStatisticsMap().get("pb_str") instanceof String ) {
                eventStatistics.put("sc1", StringUtils2.getParamValue( (String)mBlock.getStatisticsMap().get("pb_str"), "sc1"));
            }
            if (mBlock.card.page.pageBase != null && mBlock.card.page.pageBase.getStatisticsMap() != null && mBlock.card.page.pageBase.getStatisticsMap().get("pb_str") instanceof String) {
                eventStatistics.put("c1", StringUtils2.getParamValue((String)mBlock.card.page.pageBase.getStatisticsMap().get("pb_str"), "c1"));
            }
            eventStatistics.put("sqpid", AlbumGroupUtils.getData("CUR_TV_ID"));
            String r = AlbumGroupTabRowModel.extractRValue(tabModel.getEvent());
            if (!TextUtils.isEmpty(r)) {
                eventStatistics.put("r", r);
            }

            PingbackSender.create("20", eventStatistics).send();

            Logger2.log("AlbumGroup", "sendTabClickPingback : position -> " + position);
        }

        /**
         * Clears and refills the internal list, then redraws every item.
         */
        public void setDataList(List<AlbumGroupModel> dataList) {
            mDataList.clear();
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }


    }

    public int getFirstPosition() {
        return mFirstPosition;
    }
    /**
     * Also used by initData to seed the position from the current tab.
     */
    public void setFirstPosition(int mFirstPosition) {
        this.mFirstPosition = mFirstPosition;
    }

    public int getFirstLeftOffset() {
        return mFirstLeftOffset;
    }

    public void setFirstLeftOffset(int mFirstLeftOffset) {
        this.mFirstLeftOffset = mFirstLeftOffset;
    }

    /**
     * Holds the tab's main text view and its language text view.
     */
    private static class AlbumGroupTabViewHolder extends RecyclerView.ViewHolder {

        TextView itemTextView;
        TextView languageTextView;

        public AlbumGroupTabViewHolder(View itemView) {
            super(itemView);
            itemTextView = itemView.findViewById(ViewIds.tab_text);
            languageTextView = itemView.findViewById(ViewIds.tab_language);
        }
    }

    /**
     * Lets the adapter report a tab tap back to the row model, which scrolls the strip.
     */
    public interface Callback {
        void onTabSelected(int position);
    }

    /**
     * Reads "r" from the event statistics: pb_ovr first, then pb_str, then the statistics' own r
     * value. Returns "" when the event or its statistics are null or all three are empty, and
     * never null.
     */
    private static String extractRValue(Event event) {
        String ret = "";
        if (event != null && event.getStatistics() != null) {
            String r = event.getStatistics().getParamFromPbOvr("r");
            if (TextUtils.isEmpty(r)) {
                r = event.getStatistics().getParamFromPbStr("r");
            }
            if (TextUtils.isEmpty(r)) {
                r = event.getStatistics().getR();
            }
            ret = r != null ? r : "";
        }
        return ret;
    }

}
