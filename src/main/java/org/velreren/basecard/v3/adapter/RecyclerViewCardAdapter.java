/*
 * Shows card view models in a RecyclerView. The data and the helpers live in a
 * CardAdapterInternal; this class turns each change to that data into the matching RecyclerView
 * notify call. When the notify flag is set, a mutation is wrapped in a SafeRunnable and passed
 * through runNotifyDataThread. That method runs it at once on the main thread when the
 * RecyclerView is not computing a layout, and posts it to the UI handler otherwise. A registered
 * AdapterDataObserver reacts to every notify by growing the view-type table, posting an event to
 * the outer listener, telling legacy DataSetObservers and clearing the cached video flag.
 * getItemViewType records one model per view type so onCreateViewHolder can ask that model to
 * build the view.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardModelHolder2;
import card.viewholder.CardViewModel;
import card.viewholder.ViewAttachListener;
import card.viewholder.ViewDetachListener;

import app.devicecheck.DeviceChecks;
import app.lifecycle.LegacyLifecycleMarker;
import card.broadcast.CardBroadcastManager;
import cache.CardCache;
import cardpage.CardPageRef;
import res.ViewIds;
import pingback.PingbackExtras;
import tracker.ObjTracker;
import transmitter.PingbackTransmitter;
import app.logging.Logger2;
import executor.Executor2;
import task.SafeRunnable;
import trace.PageTraceData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.ajax.AjaxHost;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.ajax.CardV3Ajax;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsBaseModel;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsBlockModel;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.foldUtils.CardFoldAdjustToFeedHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.init.CardPageContext;
import org.velreren.basecard.v3.init.CardPageTraceController;
import org.velreren.basecard.v3.light.manager.PreDrawViewManager;
import org.velreren.basecard.v3.light.manager.PreDrawViewManagerForFilm;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardExceptionReporter;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.ErrorRowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsMergeRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecard.v3.waterfall.WaterFallUtils;
import org.velreren.basecore.widget.ptr.internal.PtrViewHost;
import org.velreren.context.QyContext;
import org.velreren.screentools.WindowSizeType;

public class RecyclerViewCardAdapter extends RecyclerView.Adapter<BaseCardViewHolder>
        implements ICardAdapter, PtrViewHost {

    private static final String TAG = "RecyclerViewCardAdapter";
    /**
     * Shared by every instance: it sizes each new type table, and checkTypeCount raises it
     * whenever one table has to grow, so adapters created later start at the larger size.
     */
    private static int sTypeMax = 512;

    /**
     * Stays 0 until createEmptyItemView first runs, then holds ViewIds.cardEmptyView.
     * onBindViewHolderInternal compares item view ids against it to skip placeholder views.
     */
    private int ID_CARD_VIEW_EMPTY;

    /**
     * Assigned in the constructor and replaceable only with a non-null instance through
     * setInternalAdapter. Almost every public method forwards to it and falls back to a no-op,
     * null, false or an empty list when it is missing.
     */
    private CardAdapterInternal mInternal;
    /**
     * Indexed by view type. getItemViewType stores here the last model it saw for each type, and
     * getAbsViewHolderInternal asks that stored model to create views and holders of the type. Any
     * type written here must be below the array length, which checkTypeCount keeps raised to the
     * registered type count.
     */
    protected CardViewModel[] mItemViewTypeMap;
    /**
     * Created lazily by addOnViewDetachedListener and null before the first registration;
     * onViewDetachedFromWindow returns early while it is null.
     */
    private List<ViewDetachListener> mDetachedFromWindowListeners;

    /**
     * Turns true the first time getItemViewType meets the pinned head type and is not cleared
     * anywhere in this class, so hasPinnedItem keeps reporting true after such a row is removed.
     */
    private boolean mHasPinnedItem;

    /**
     * Created only for a FragmentActivity context while WaterFallUtils.isWaterfallPreDaw is set;
     * otherwise getPreDrawViewManager returns null.
     */
    private PreDrawViewManager preDrawViewManager;

    /**
     * Created for any FragmentActivity context, whatever the waterfall flag; null for other
     * contexts.
     */
    private PreDrawViewManagerForFilm preDrawViewManagerForFilm;

    //this just check if we have video
    private int hasVideoFlag = -1;
    /**
     * Cached answer of mInternal.hasVideo(). hasVideoFlag at -1 marks the cache as stale, hasVideo
     * recomputes it and sets the flag to 1, and onDataChange puts the flag back to -1 after every
     * adapter notify.
     */
    private boolean hasVideo;
    /**
     * 是否启用新的notify策略
     */
    public static boolean OPEN_NEW_NOTIFY_STRATEGY = false;

    /**
     * Kept here for getCurrentCardPageWidth and pushed into mInternal by updateCardWidth; nothing
     * else in this class reads it.
     */
    private int currentCardPageWidth;

    public int getCurrentCardPageWidth() {
        return currentCardPageWidth;
    }

    /**
     * The width is stored even when there is no internal adapter, so the getter still reports it.
     */
    public void updateCardWidth(int currentCardPageWidth) {
        this.currentCardPageWidth = currentCardPageWidth;
        if (mInternal != null) {
            mInternal.updateCardWidth(currentCardPageWidth);
        }
    }

    /**
     * mCardPageTrace is a field initializer, so it already exists when the first statement stamps
     * the page-init start time, even though it is declared further down. The type table is sized
     * from the current shared sTypeMax, and the ajax helper is built around this adapter before it
     * is handed to mInternal.
     */
    public RecyclerViewCardAdapter(Context context, ICardHelper cardHelper) {
        mCardPageTrace.setPageInitStartTime(System.currentTimeMillis());

        mInternal = new CardAdapterInternal(context, this, cardHelper);
        mItemViewTypeMap = new CardViewModel[sTypeMax];
        mInternal.initAjax(new CardV3Ajax(context, this));
        if (context instanceof FragmentActivity) {
            if (WaterFallUtils.isWaterfallPreDaw) {
                preDrawViewManager = new PreDrawViewManager((FragmentActivity) context);
            }
            preDrawViewManagerForFilm = new PreDrawViewManagerForFilm((FragmentActivity) context);
        }

        // Every notify variant, including the full refresh from notifyMe, ends in onDataChange.
        // This is how the type table, the outer listener, the legacy observers and the video cache
        // stay in step with each change, whichever notify method produced it. Each override first
        // calls super, which keeps the base behaviour.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                onDataChange();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onDataChange();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onDataChange();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                onDataChange();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                onDataChange();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                onDataChange();
            }
        });
    }

    /**
     * Acts only when waterfall alignment is switched on, the device is not foldable, and the first
     * holder's card belongs to a Page whose kv value "waterfall_align" is "1". findForFillPosition
     * looks for a gap before startPosition, and a result of 0 or below returns startPosition
     * unchanged. Otherwise recursiveAlignWaterfall moves one item into a gap and returns the index
     * that item came from. The loop restarts from that index until -1 comes back. The method
     * returns the first gap index, which addCards compares with the old item count.
     */
    private int alignWaterfallLayout(List<? extends CardModelHolder2> modelHolders, int startPosition) {
        if (WaterFallUtils.isEnableWaterfallAlign
            && !DeviceChecks.isFoldableDevice(QyContext.getAppContext())
            && !CollectionUtils.isCollectionEmpty(modelHolders)
            && modelHolders.get(0) != null
            && modelHolders.get(0).getCard() != null
            && modelHolders.get(0).getCard().getPage() instanceof Page
            && "1".equals(((Page) modelHolders.get(0).getCard().getPage()).getVauleFromKv("waterfall_align"))) {
            // The gap is searched only in the range before startPosition, which callers pass as
            // the item count before the append, so only old rows can hold the gap.
            int fillPosition = findForFillPosition(startPosition);
            if (fillPosition > 0) {
                startPosition = fillPosition;
            } else {
                Logger2.log(TAG, "没有空缺不需要填充");
                return startPosition;
            }
            int resultIndex = recursiveAlignWaterfall(this, startPosition);
            while (resultIndex > 0) {
                resultIndex = recursiveAlignWaterfall(this, resultIndex);
            }
            Logger2.logValues(TAG, "空缺的位置=", startPosition);

            return startPosition;
        }

        return startPosition;
    }

    /**
     * Same steps as alignWaterfallLayout, except the page is reached through the first view
     * model's holder and must only be non-null before it is cast to Page.
     */
    private int alignWaterfallLayoutForModel(List<? extends CardViewModel> cardViewModels, int startPosition) {
        if (WaterFallUtils.isEnableWaterfallAlign
            && !DeviceChecks.isFoldableDevice(QyContext.getAppContext())
            && !CollectionUtils.isCollectionEmpty(cardViewModels)
            && cardViewModels.get(0) != null) {
            CardViewModel firstViewModel = cardViewModels.get(0);
            if (firstViewModel.getModelHolder() != null
            && firstViewModel.getModelHolder().getCard() != null
            && firstViewModel.getModelHolder().getCard().getPage() != null
            && "1".equals(((Page) firstViewModel.getModelHolder().getCard().getPage()).getVauleFromKv("waterfall_align"))) {
                int fillPosition = findForFillPosition(startPosition);
                if (fillPosition > 0) {
                    startPosition = fillPosition;
                } else {
                    Logger2.log(TAG, "没有空缺不需要填充");
                    return startPosition;
                }
                int resultIndex = recursiveAlignWaterfall(this, startPosition);
                while (resultIndex > 0) {
                    resultIndex = recursiveAlignWaterfall(this, resultIndex);
                }
                Logger2.logValues(TAG, "空缺的位置=", startPosition);

                return startPosition;
            }
        }

        return startPosition;
    }

    /**
     * Grows the table to the larger of sTypeMax and double its length once ViewTypeContainer
     * reports more types than it can hold. Example: length 512 and 600 registered types give nMax
     * = max(512, 1024) = 1024. The existing entries are copied across and sTypeMax becomes 1024
     * for adapters created later. It runs from onDataChange, that is after each notify.
     */
    private void checkTypeCount() {
        int typeCount = ViewTypeContainer.getTypeCount();
        if (typeCount > mItemViewTypeMap.length) {
            int nMax = Math.max(sTypeMax, mItemViewTypeMap.length * 2);
            CardViewModel[] array = new CardViewModel[nMax];
            System.arraycopy(mItemViewTypeMap, 0, array, 0, mItemViewTypeMap.length);
            mItemViewTypeMap = array;
            sTypeMax = nMax;
        }
    }

    /**
     * Reported once: sendPageTraceData nulls it after its first qualifying call, so later page
     * loads on the same adapter send nothing.
     */
    private CardPageTraceController.CardPageTrace mCardPageTrace = CardPageTraceController.INSTANCE.createCardPageTrace();

    /**
     * 数据变化时通知外部监听
     */
    private SafeRunnable mDataChangeTask = new SafeRunnable() {
        @Override
        public void onSafeRun() {
            // The same fixed code -100 goes out on every data change, with the view, the view
            // holder and the event arguments left null.
            IEventListener listener = getOutEventListener();
            if (listener != null) {
                listener.onEvent(null, null, "click_event", null, -100);
            }
        }
    };

    /**
     * The one shared task instance is reused for every change. Routing it through
     * runNotifyDataThread keeps the listener call on the main thread and may delay it behind a
     * post.
     */
    private void eventSectionShow() {
        runNotifyDataThread(mDataChangeTask);
    }

    /**
     * Walks positions 0 to startPosition - 1 and counts staggered-grid rows, skipping rows whose
     * first block has block_type 1169. At the first other item reached while that count is not a
     * multiple of the span count, it returns the index just before that item. The count is not
     * reset after full-width items, so it runs over the whole prefix. Example: span 2, staggered
     * rows at 0 to 4 and a full row at 5; the count at 5 is 5, 5 % 2 = 1, and 4 is returned. If no
     * such item exists it returns -1.
     */
    private int findForFillPosition(int startPosition) {
        int indexCount = 0;
        for (int i = 0; i < startPosition; i++) {
            CardViewModel viewModel = getItemAt(i);
            if (viewModel instanceof StaggeredGridRowModel) {
                AbsRowModelBlock staggeredGridRowModel = (StaggeredGridRowModel) viewModel;
                if(!CollectionUtils.isCollectionEmpty(staggeredGridRowModel.getBlockList())){
                    Block block = (Block)staggeredGridRowModel.getBlockList().get(0);
                    if(block.block_type == 1169){
                        continue;
                    }
                }
                indexCount++;
            } else {
                if (indexCount % getSpanCount() != 0) {
                    return i - 1;
                }
            }
        }
        return -1;
    }

    /**
     * Builds a holder from the model that getItemViewType recorded for viewType. A missing
     * internal adapter, a missing model, a null view or a RuntimeException all end in an
     * ErrorRowViewHolder wrapped around an empty placeholder view, which onBindViewHolder never
     * binds. A view type beyond the array raises an index exception inside the try, so it reaches
     * the generic handler, as type 0 does. Debug builds rethrow the exception instead.
     */
    private BaseCardViewHolder getAbsViewHolderInternal(ViewGroup parent, int viewType) {
        try {
            if (mInternal != null) {
                CardViewModel itemAt = mItemViewTypeMap[viewType];
                if (itemAt != null) {
                    View itemView = itemAt.createView(parent);
                    if (itemView != null) {
                        return itemAt.createViewHolder(this, itemView);
                    }
                }
            }
        } catch (RuntimeException e) {
            if (mItemViewTypeMap != null) {
                if (viewType > 0 && viewType < mItemViewTypeMap.length) {
                    onBindFailed(e, mItemViewTypeMap[viewType]);
                } else {
                    CardHome.getExceptionHandler().handleException(e);
                }
            }
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        return new ErrorRowViewHolder(createEmptyItemView(parent.getContext()));
    }

    /**
     * Returns the page of the first row-block model that resolves to one, or null. Only getPageTag
     * uses it, so that toString can name the page.
     */
    private Page getDebugPage() {
        List<CardViewModel> list = getModelList();
        int size = CollectionUtils.sizeOf(list);
        for (int i = 0; i < size; i++) {
            CardViewModel model = list.get(i);
            if (model instanceof AbsRowModelBlock) {
                Page page = CardDataUtils.getPage((AbsRowModel) model);
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Prefers the request URL of that page, then the page tag from a CardPageContext config, and
     * falls back to the class TAG.
     */
    private String getPageTag() {
        Page debugPage = getDebugPage();
        if (debugPage != null && debugPage.request_url != null) {
            return debugPage.request_url;
        } else {
            if (getCardContext() instanceof CardPageContext) {
                return ((CardPageContext) getCardContext()).getCardPageConfig().getPageTag();
            }
            return TAG;
        }
    }

    /**
     * Falls back to 2 unless the attached view is a RecyclerView driven by a
     * StaggeredGridLayoutManager that reports a positive span count. The gap checks in
     * findForFillPosition and recursiveAlignWaterfall depend on this value.
     */
    private int getSpanCount() {
        int spanCount = 2;
        if (mInternal.getRecycleViewGroup() instanceof RecyclerView
                && ((RecyclerView) mInternal.getRecycleViewGroup()).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int _span = ((StaggeredGridLayoutManager) ((RecyclerView) mInternal.getRecycleViewGroup()).getLayoutManager()).getSpanCount();
            if (_span > 0) {
                spanCount = _span;
            }
        }
        return spanCount;
    }

    /**
     * Debug builds rethrow, so the notifyMe fallback that callers place after this call only runs
     * in release builds, where the exception is reported instead.
     */
    private void handleException(IllegalStateException e) {
        if (CardContext.isDebug()) {
            throw e;
        } else {
            CardExceptionReporter.trackException(e);
        }
    }

    /**
     * An in-range position gets a targeted change notify carrying the payload. If that notify
     * throws an IllegalStateException, or the position is out of range in a release build, the
     * whole list is refreshed with notifyMe. Debug builds throw on a bad position and report the
     * item count with it.
     */
    private void notifyItemChangedInternal(int position, Object payload) {
        if (position >= 0 && position < getItemCount()) {
            try {
                notifyItemChanged(position, payload);
            } catch (IllegalStateException e) {
                handleException(e);
                notifyMe();
            }
        } else {
            if (CardContext.isDebug()) {
                throw new IllegalStateException("notifyItemChangedInternal : position=" + position + " itemCount=" + getItemCount());
            }
            notifyMe();
        }
    }

    /**
     * A negative position throws in debug and refreshes everything in release. A position past the
     * end is clamped to the item count: with 10 items, position 12 is reported as an insert at 10.
     */
    private void notifyItemInsertedInternal(int position) {
        if (position < 0) {
            if (CardContext.isDebug()) {
                throw new IllegalStateException("notifyItemInsertedInternal : position=" + position + " itemCount=" + getItemCount());
            } else {
                notifyMe();
            }
            return;
        }
        if (position > getItemCount()) {
            position = getItemCount();
        }
        try {
            notifyItemInserted(position);
        } catch (IllegalStateException e) {
            handleException(e);
            notifyMe();
        }
    }

    /**
     * Unlike the single-item insert, neither the start nor the count is clamped, so callers must
     * pass a start within the list. The debug message embeds toString, which scans the model list
     * for a page tag.
     */
    private void notifyItemRangeInsertedInternal(int positionStart, int itemCount) {
        if (positionStart < 0) {
            if (CardContext.isDebug()) {
                CardLogger.logDetail(TAG, CardDataUtils.getCard(getItemModel(positionStart)));
                throw new IllegalStateException(RecyclerViewCardAdapter.this + " " +
                        "notifyItemRangeInsertedInternal : " +
                        "positionStart=" + positionStart +
                        " itemCount=" + itemCount +
                        " realCount=" + getItemCount() + "   " + getPtrViewGroup());
            } else {
                notifyMe();
            }
        } else {
            try {
                notifyItemRangeInserted(positionStart, itemCount);
            } catch (IllegalStateException e) {
                handleException(e);
                notifyMe();
            }
        }
    }

    /**
     * For a card of card_Type 52 the range covers all of its models. For any other card with a
     * non-empty model list it covers exactly one row, which matches the fold branch of removeCard
     * removing one merged row. A holder that is not a CardModelHolder, or that has an empty list,
     * reports 0 items.
     */
    private void notifyItemRangeInsertedInternalForFold(int position, CardModelHolder2 iCardHolder) {
        int count = 0;
        if (iCardHolder instanceof CardModelHolder) {
            Card card = ((CardModelHolder) iCardHolder).getCard();
            if (card.card_Type == 52) {
                count = iCardHolder.getModelSize();
            } else if (!CollectionUtils.isCollectionEmpty(iCardHolder.getModelList())) {
                count = 1;
            }
        }
        notifyItemRangeInsertedInternal(position, count);
    }

    /**
     * In debug builds, the IllegalStateException for a negative start is thrown inside the try, so
     * it passes through the catch, where handleException throws it again. In release builds, a
     * negative start or a failed notify both end in a full refresh.
     */
    private void notifyItemRangeRemovedInternal(int positionStart, int itemCount) {
        try {
            if (positionStart < 0) {
                if (CardContext.isDebug()) {
                    CardLogger.logDetail(TAG, CardDataUtils.getCard(getItemModel(positionStart)));
                    throw new IllegalStateException(RecyclerViewCardAdapter.this + " " +
                            "notifyItemRangeRemovedInternal : " +
                            "positionStart=" + positionStart +
                            " itemCount=" + itemCount +
                            " realCount=" + getItemCount());
                } else {
                    notifyMe();
                }
            } else {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        } catch (IllegalStateException e) {
            handleException(e);
            notifyMe();
        }
    }

    /**
     * Works in two passes. The first reports the failure to CardV3ExceptionHandler, against the
     * first block of a row model, else against its card holder's card, or with a null card for
     * models whose class name contains "CardV3ModelAdapter". The second builds a stats record in
     * the same order: block_create_view_error, card_block_list_is_empty, then
     * card_bind_data_failed. A row with neither blocks nor a holder sends nothing. Any other
     * model, null included, only goes to the generic exception handler when the throwable is an
     * Exception. The record sent at the end is tagged "runerr".
     */
    private void onBindFailed(Throwable e, CardViewModel viewModel) {
        boolean isRowModelBlock = viewModel instanceof AbsRowModelBlock;
        if (isRowModelBlock) {
            AbsRowModelBlock rowModelBlock = (AbsRowModelBlock) viewModel;
            List<Block> blocks = rowModelBlock.getBlockData();
            if (CollectionUtils.sizeOf(blocks) > 0) {
                CardV3ExceptionHandler.onBindFailed(e, blocks.get(0), "onBindFailed");
            } else {
                CardModelHolder cardModelHolder = rowModelBlock.getCardHolder();
                if (cardModelHolder != null) {
                    CardV3ExceptionHandler.onBindFailed(e, cardModelHolder.getCard(), "onBindFailed");
                }
            }
        } else if (viewModel != null && viewModel.getClass().getName().contains("CardV3ModelAdapter")) {
            CardV3ExceptionHandler.onBindFailed(e, (Card) null, "CardV3ModelAdapter onBindFailed");
        }
        CardExStatsBaseModel statsBaseModel = null;
        String desc = "";
        if (isRowModelBlock) {
            AbsRowModelBlock rowModelBlock = (AbsRowModelBlock) viewModel;
            List<Block> blocks = rowModelBlock.getBlockData();
            if (CollectionUtils.sizeOf(blocks) > 0) {
                Block block = blocks.get(0);
                statsBaseModel = CardExStatsBlockModel.obtain().setBlock(block).setExType("block_create_view_error");
                desc = "block create view error in recyclerview ";
            } else {
                CardModelHolder cardModelHolder = rowModelBlock.getCardHolder();
                if (cardModelHolder != null) {
                    statsBaseModel = CardExStatsCardModel.obtain()
                            .setCard(cardModelHolder.getCard())
                            .setExType("card_block_list_is_empty");
                    desc = "block list is empty in the card";
                } else {
                    return;
                }
            }
        } else if (viewModel != null && viewModel.getClass().getName().contains("CardV3ModelAdapter")) {
            statsBaseModel = CardExStatsCardModel.obtain().setExType("card_bind_data_failed");
            desc = "CardV3ModelAdapter onBindFailed in the recyclerview";
        } else {
            if (e instanceof Exception) {
                CardHome.getExceptionHandler().handleException((Exception) e);
            }
            return;
        }
        statsBaseModel.setExDes(desc).setCt("runerr").send();
    }

    /**
     * Links each model to its neighbours on every bind, even when the view itself is not rebound.
     * Example: with 3 items, position 0 gets next = item 1 and pre = null, and position 2 gets pre
     * = item 1 and next = null.
     */
    private void onBindViewHolderInternal(BaseCardViewHolder holder, int position) {
        if (mInternal == null || holder == null) {
            return;
        }
        CardViewModel viewModel = mInternal.getItemModel(position);
        if (viewModel == null) return;
        // 因为错误页带有empty的id
        if (holder.itemView.getId() == ID_CARD_VIEW_EMPTY) {
            return;
        }
        viewModel.setPosition(position);
        int itemCount = getItemCount();
        if (position + 1 < itemCount) {
            viewModel.setNextViewModel(mInternal.getItemModel(position + 1));
        }
        if (position - 1 >= 0) {
            viewModel.setPreViewModel(mInternal.getItemModel(position - 1));
        }
        // Clears a link that the model kept from an earlier bind at another position, since the
        // step above only assigns a neighbour when one exists.
        if (position == 0) {
            viewModel.setPreViewModel(null);
        }
        if (position == itemCount - 1) {
            viewModel.setNextViewModel(null);
        }
        // Skips rebinding when the holder already belongs to this adapter and shows this same
        // unchanged model. notifyDataChanged(model) sets the changed flag so that the skip is
        // bypassed, and multi-window mode always rebinds.
        if (equals(holder.getAdapter())
                && !viewModel.isModelDataChanged()
                && viewModel.equals(holder.getViewModel())
                && !CardContext.isInMultiWindowMode()) {
            return;
        }
        holder.setViewModel(viewModel);
        viewModel.bindViewData(this, holder, mInternal.getCardHelper());
        // Clearing the flag only after bindViewData lets the next identical bind be skipped.
        viewModel.setModelDataChanged(false);

    }

    /**
     * The table grows before anything else, so types registered by the change are in range before
     * the next getItemViewType call writes into the table.
     */
    private void onDataChange() {
        checkTypeCount();
        eventSectionShow();
        if (mDataSetObservable != null) {
            mDataSetObservable.notifyChanged();
        }
        hasVideoFlag = -1;
    }

    /**
     * Empties the data and tells legacy observers that it is invalid, but sends no RecyclerView
     * notify. Every caller follows it with notifyMe, notifyDataChanged or a set call.
     */
    private void resetInternal() {
        if (mInternal != null) {
            /**
             * 清除 data和viewModel
             */
            mInternal.reset();
        }

        if (mDataSetObservable != null) {
            mDataSetObservable.notifyInvalidated();
        }

    }

    /**
     * 发送cardpagetrace数据
     */
    private void sendPageTraceData(Page page, boolean isFirstTime) {
        // Every trace step is gated on the net-page-load switch, which is checked on each call.
        if (!CardSwitch.isNetPageLoadEnabled()) {
            CardLogger.logInfo(TAG, "CardNetPageLoadEnable is false");
            return;
        }
        // Only the first load of a page that has a pageBase qualifies. A page without a
        // PageTraceData under TRACE_KEY gets a fresh object, and the trace callback fires only
        // when the trace state is 0.
        if (mCardPageTrace != null && page != null && page.pageBase != null && isFirstTime) {
            Object pageTraceData = page.getTrace(PageTraceData.TRACE_KEY);
            PageTraceData traceData = pageTraceData instanceof PageTraceData ?
                    (PageTraceData) pageTraceData : new PageTraceData();
            if (traceData.getTraceState() == 0) {
                mCardPageTrace.setPageShowEndTime(System.currentTimeMillis());
                mCardPageTrace.setPageName("card-" + page.pageBase.getPageId());
                mCardPageTrace.setPageInfo(page.pageBase.page_name);
                CardPageTraceController.INSTANCE.triggerCallBack(mCardPageTrace);
            }
            // Cleared whatever the trace state was, so a page whose state is not 0 also ends the
            // reporting for this adapter.
            mCardPageTrace = null;
        }
    }

    /**
     * Reads the page from the first holder only, and only when that holder is a CardModelHolder;
     * other holder types send no trace.
     */
    private void sendPageTraceData1(List<? extends CardModelHolder2> cardModels, boolean isFirstTime) {
        if (!CardSwitch.isNetPageLoadEnabled()){
            CardLogger.logInfo(TAG, "CardNetPageLoadEnable is false");
            return;
        }
        if (cardModels != null && cardModels.size() > 0) {
            if (cardModels.get(0) instanceof CardModelHolder) {
                CardModelHolder holder = (CardModelHolder) cardModels.get(0);
                sendPageTraceData(holder.getCard().page, isFirstTime);
            }
        }
    }

    /**
     * Same as sendPageTraceData1, but the CardModelHolder is reached through the first view
     * model's holder.
     */
    private void sendPageTraceData2(List<? extends CardViewModel> cardModels, boolean isFirstTime) {
        if (!CardSwitch.isNetPageLoadEnabled()){
            CardLogger.logInfo(TAG, "CardNetPageLoadEnable is false");
            return;
        }
        if (cardModels != null && cardModels.size() > 0) {
            if (cardModels.get(0).getModelHolder() instanceof CardModelHolder) {
                CardModelHolder holder = (CardModelHolder) cardModels.get(0).getModelHolder();
                sendPageTraceData(holder.getCard().page, isFirstTime);
            }

        }
    }

    /**
     * With notify set, the insertion and its notify run together in one task on the main thread,
     * possibly after a post. Without it, the data changes at once and the caller has to refresh
     * the view. On a foldable device, a card adapted to the feed is reported with the fold count;
     * any other card is reported with all of its models.
     */
    @Override
    public void addCard(int position, final CardModelHolder2 cardModelHolder, final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {

                @Override
                public void onSafeRun() {
                    mInternal.addCard(position, cardModelHolder, true);
                    if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())
                            && CardFoldAdjustToFeedHelper.getInstance().isNeedAdaptToFeed(cardModelHolder)) {
                        notifyItemRangeInsertedInternalForFold(position, cardModelHolder);
                    } else {
                        notifyItemRangeInsertedInternal(position, cardModelHolder.getModelSize());
                    }
                }
            });
        } else {
            mInternal.addCard(position, cardModelHolder, false);
        }
    }

    /**
     * Forwards to the CardModelHolder2 overload, so the fold handling above applies here too.
     */
    @Override
    public void addCard(int position, ViewModelHolder viewModelHolder, boolean notify) {
        addCard(position, (CardModelHolder2) viewModelHolder, notify);
    }

    /**
     * The old item count is read inside the task, just before the insert, so the reported start is
     * the list end at run time, even if the task was posted behind other changes. Example: 20
     * items and a holder of 3 models give an insert of 3 at 20.
     */
    @Override
    public void addCard(final CardModelHolder2 cardModelHolder, final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    int before = getItemCount();
                    mInternal.addCard(cardModelHolder, true);
                    notifyItemRangeInsertedInternal(before, cardModelHolder.getModelSize());
                }
            });
        } else {
            mInternal.addCard(cardModelHolder, false);
        }
    }

    /**
     * The reported insert covers the list size, starting at the list end read just before adding.
     */
    @Override
    public void addCardData(List<CardViewModel> viewModels, final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    int before = getItemCount();
                    mInternal.addCardData(viewModels, true);
                    notifyItemRangeInsertedInternal(before, viewModels.size());
                }
            });
        } else {
            mInternal.addCardData(viewModels, false);
        }
    }

    @Override
    public void addCardData(CardViewModel viewModel, boolean notify) {
        addModel(viewModel, notify);
    }

    /**
     * Alignment runs after the new holders are already in the list, so new waterfall items can be
     * moved into a gap among the old rows. The inserted count is the sum of getModelSize over the
     * holders: sizes 2 and 3 give 5.
     */
    @Override
    public void addCards(final List<? extends CardModelHolder2> viewModelHolders, final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    int before = getItemCount();
                    mInternal.addCards(viewModelHolders, true);
                    int alignPosition = alignWaterfallLayout(viewModelHolders, before);
                    int count = 0;
                    int size = CollectionUtils.sizeOf(viewModelHolders);
                    for (int i = 0; i < size; i++) {
                        count += viewModelHolders.get(i).getModelSize();
                    }
                    // When alignment moved rows, the rows from the gap up to the old end are
                    // reported as changed, and the new rows as inserted.
                    if (before != alignPosition) {
                        notifyItemRangeChanged(alignPosition, before - alignPosition);
                        notifyItemRangeInsertedInternal(before, count);
                    } else {
                        notifyItemRangeInsertedInternal(alignPosition, count);
                    }
                }
            });
        } else {
            mInternal.addCards(viewModelHolders, false);
        }
    }

    /**
     * No waterfall alignment here; the sum of the holder model sizes is reported as inserted at
     * the given position.
     */
    @Override
    public void addCards(int position, final List<? extends CardModelHolder2> viewModels, final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.addCards(position, viewModels, true);
                    int count = 0;
                    int size = CollectionUtils.sizeOf(viewModels);
                    for (int i = 0; i < size; i++) {
                        count += viewModels.get(i).getModelSize();
                    }
                    notifyItemRangeInsertedInternal(position, count);
                }
            });
        } else {
            mInternal.addCards(position, viewModels, false);
        }

    }

    /**
     * posOfModelHolder is only passed to the internal adapter; the reported insert starts at
     * position and covers the summed model sizes.
     */
    @Override
    public void addCards(final int position,
                         final int posOfModelHolder,
                         final List<? extends CardModelHolder2> viewModelHolders,
                         final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.addCards(position, posOfModelHolder, viewModelHolders, true);
                    int count = 0;
                    int size = CollectionUtils.sizeOf(viewModelHolders);
                    for (int i = 0; i < size; i++) {
                        count += viewModelHolders.get(i).getModelSize();
                    }
                    notifyItemRangeInsertedInternal(position, count);
                }
            });
        } else {
            mInternal.addCards(position, posOfModelHolder, viewModelHolders, false);
        }
    }

    /**
     * The single model is reported as inserted at the old list end, read just before the add.
     */
    @Override
    public void addModel(final CardViewModel cardModel, final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    int before = getItemCount();
                    mInternal.addModel(cardModel, true);
                    notifyItemInsertedInternal(before);
                }
            });
        } else {
            mInternal.addModel(cardModel, false);
        }

    }

    /**
     * Reported as a range insert of one item, so a negative position hits the debug and release
     * fallback of the range method.
     */
    @Override
    public void addModel(final int position, final CardViewModel cardModel, final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.addModel(position, cardModel, true);
                    notifyItemRangeInsertedInternal(position, 1);
                }
            });
        } else {
            mInternal.addModel(position, cardModel, false);
        }
    }

    /**
     * The callback runs after the data change in both paths, and after the notify in the notify
     * path. There it may run after this method returns, if the task was posted.
     */
    @Override
    public void addModels(final List<? extends CardViewModel> cardModels,
                          final boolean notify,
                          final Runnable callBack) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    int before = getItemCount();
                    mInternal.addModels(cardModels, true);
                    // Alignment is computed after the models are added and decides whether a
                    // change range has to be reported in front of the insert.
                    int alignPosotion = alignWaterfallLayoutForModel(cardModels, before);
                    if (before != alignPosotion) {
                        // For example, 15 items before the append with the gap at 12 gives a change
                        // notify for 3 items starting at 12, then the new items are inserted at 15.
                        int count = before - alignPosotion;
                        notifyItemRangeChanged(alignPosotion, count);
                        notifyItemRangeInsertedInternal(before, cardModels.size());
                    } else {
                        notifyItemRangeInsertedInternal(before, cardModels.size());
                    }
                    if (callBack != null) {
                        callBack.run();
                    }
                }
            });
        } else {
            mInternal.addModels(cardModels, false);
            if (callBack != null) {
                callBack.run();
            }
        }
    }

    @Override
    public void addModels(final List<? extends CardViewModel> cardModels, final boolean notify) {
        addModels(cardModels, notify, null);
    }

    /**
     * The reported insert starts at position and covers the list size.
     */
    @Override
    public void addModels(final int position, final List<? extends CardViewModel> cardModels, final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.addModels(position, cardModels, true);
                    notifyItemRangeInsertedInternal(position, cardModels.size());
                }
            });
        } else {
            mInternal.addModels(position, cardModels, false);
        }
    }

    /**
     * posOfModelHolder only guides the internal insertion; the notify covers the list size from
     * position.
     */
    @Override
    public void addModels(final int position, final int posOfModelHolder,
                          final List<? extends CardViewModel> cardModels, final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.addModels(position, posOfModelHolder, cardModels, true);
                    notifyItemRangeInsertedInternal(position, cardModels.size());
                }
            });
        } else {
            mInternal.addModels(position, posOfModelHolder, cardModels, false);
        }
    }

    /**
     * The target holder and its position go only to the internal adapter; the notify matches the
     * other positional overloads.
     */
    @Override
    public void addModels(final int position, final List<? extends CardViewModel> cardModels,
                          final int posOfModelHolder, final CardModelHolder2 modelHolder, final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.addModels(position, cardModels, posOfModelHolder, modelHolder, true);
                    notifyItemRangeInsertedInternal(position, cardModels.size());
                }
            });
        } else {
            mInternal.addModels(position, cardModels, posOfModelHolder, modelHolder, false);
        }
    }

    /**
     * notifyMe catches its own IllegalStateException, so this catch handles one thrown by
     * mInternal.notifyDataChanged. In release builds the internal adapter is then told of the
     * failure.
     */
    @Override
    public void notifyDataChanged() {
        try {
            notifyMe();
            if (mInternal != null) {
                mInternal.notifyDataChanged();
            }
        } catch (IllegalStateException e) {
            handleException(e);
            if (mInternal != null) {
                mInternal.onNotifyException(e);
            }
        }
    }

    @Override
    public void notifyDataChanged(CardViewModel cardModel) {
        notifyDataChanged(cardModel, null);
    }

    /**
     * Flags the model so that onBindViewHolderInternal rebinds it, even in the same holder. The
     * adapter position is the model's index in the read-only model list plus the header count:
     * index 4 with 0 headers gives position 4.
     */
    public void notifyDataChanged(CardViewModel cardModel, Object payload) {
        if (cardModel == null) {
            return;
        }
        cardModel.setModelDataChanged(true);
        try {
            int index = getModelList().indexOf(cardModel);
            index = index + getHeaderCount();
            if (index != -1) {
                notifyItemChangedInternal(index, payload);
            }
        } catch (IllegalStateException e) {
            CardLogger.logDebug(TAG, e.getLocalizedMessage());
            handleException(e);
        }

    }

    /**
     * A block is refreshed through its whole row model.
     */
    @Override
    public void notifyDataChanged(AbsBlockModel absBlockModel) {
        if (absBlockModel == null) {
            return;
        }
        notifyDataChanged(absBlockModel.getRowModel());
    }

    /**
     * The internal refresh runs before the view refresh here, the reverse of the no-argument
     * overload.
     */
    @Override
    public void notifyDataChanged(final boolean requestLayout) {
        try {
            if (mInternal != null) {
                mInternal.notifyDataChanged(requestLayout);
                notifyMe();
            }
        } catch (IllegalStateException e) {
            handleException(e);
        }

    }

    /**
     * With notify set, this returns true straight away and the removal runs in the task. The start
     * index is read before the removal, because the models can no longer be found afterwards. On a
     * foldable device, a feed-adapted card is removed as the single merged row that holds its
     * first model. Any other card is reported as getModelSize items from its start. Without
     * notify, the result comes from the internal removal and no notify is sent.
     */
    @Override
    public boolean removeCard(final CardModelHolder2 cartModelHolder, final boolean notify) {
        if (mInternal != null) {
            if (notify) {
                runNotifyDataThread(new SafeRunnable() {
                    @Override
                    public void onSafeRun() {
                        if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())
                                && CardFoldAdjustToFeedHelper.getInstance()
                                .isNeedAdaptToFeed(cartModelHolder)) {
                            int itemStart = mInternal.indexOf((CardViewModel) cartModelHolder.getModelList().get(0));
                            AbsMergeRowModel itemViewModel = mInternal.getCurrentMergeRow((CardViewModel) cartModelHolder.getModelList()
                                    .get(0));
                            mInternal.removeCard(itemViewModel);
                            notifyItemRangeRemovedInternal(itemStart + getHeaderCount(), 1);
                        } else {
                            int itemStart = mInternal.indexOf((CardViewModel) cartModelHolder.getModelList().get(0));
                            int count = cartModelHolder.getModelSize();
                            mInternal.removeCard(cartModelHolder);
                            notifyItemRangeRemovedInternal(itemStart + getHeaderCount(), count);
                        }
                    }
                });
                return true;
            }
            return mInternal.removeCard(cartModelHolder);
        } else {
            return false;
        }
    }

    /**
     * Always notifies, so its true result only means the removal was scheduled.
     */
    @Override
    @Deprecated
    public boolean removeCard(CardModelHolder2 cartModelHolder) {
        return removeCard(cartModelHolder, true);
    }

    @Override
    @Deprecated
    public boolean removeCard(String id) {
        if (mInternal != null) {

            CardModelHolder2 cartModelHolder = mInternal.getViewModelHolder(id);
            if (cartModelHolder != null) {
                return removeCard(cartModelHolder, true);
            }

        }
        return false;
    }

    @Override
    @Deprecated
    public boolean removeCard(ICard card) {
        if (mInternal != null) {
            CardModelHolder2 cartModelHolder = mInternal.getViewModelHolder(card);
            if (cartModelHolder != null) {
                return removeCard(cartModelHolder, true);
            }

        }
        return false;
    }

    /**
     * The start is the index of the first model of the first holder, read before removing. When it
     * is negative the task returns without removing anything. The count is the sum of all holders'
     * model sizes, and the notify-path result is true even in that case.
     */
    @Override
    public boolean removeCards(final List<? extends CardModelHolder2> modelHolders, final boolean notify) {
        if (mInternal != null) {
            if (notify) {
                runNotifyDataThread(new SafeRunnable() {
                    @Override
                    public void onSafeRun() {
                        int position = mInternal.indexOf((CardViewModel) modelHolders.get(0).getModelList().get(0));
                        if (position < 0) {
                            return;
                        }
                        int count = 0;
                        int size = CollectionUtils.sizeOf(modelHolders);
                        for (int i = 0; i < size; i++) {
                            count += modelHolders.get(i).getModelSize();
                        }
                        mInternal.removeCards(modelHolders, true);
                        notifyItemRangeRemovedInternal(position, count);
                    }
                });
                return true;
            }
            return mInternal.removeCards(modelHolders, false);
        }
        return false;
    }

    /**
     * The index is read before removal. If the first model is missing, -1 reaches
     * notifyItemRangeRemovedInternal, which throws in debug builds and refreshes everything in
     * release builds.
     */
    @Override
    public boolean removeModels(final List<? extends CardViewModel> cardModels, final boolean notify) {
        if (mInternal != null) {
            if (notify) {
                runNotifyDataThread(new SafeRunnable() {
                    @Override
                    public void onSafeRun() {
                        int position = mInternal.indexOf(cardModels.get(0));
                        mInternal.removeModels(cardModels, true);
                        notifyItemRangeRemovedInternal(position, cardModels.size());
                    }
                });
                return true;
            }
            return mInternal.removeModels(cardModels, false);
        }
        return false;
    }

    /**
     * 移除对应位置的卡片
     */
    @Override
    @Deprecated
    public boolean removeModel(int position) {
        // Forwards straight to the internal adapter; any notify is left to it.
        if (mInternal != null) {
            return mInternal.removeModel(position);
        }
        return false;
    }

    @Override
    @Deprecated
    public boolean removeModel(int position, boolean notify) {
        if (mInternal != null) {
            return mInternal.removeModel(position, notify);
        }
        return false;
    }

    /**
     * Forwards with no notify from this class.
     */
    public boolean removeSingleModel(int position) {
        if (mInternal != null) {
            return mInternal.removeSingleModel(position);
        }
        return false;
    }

    @Override
    @Deprecated
    public boolean removeModel(CardViewModel model) {
        if (mInternal != null) {
            return mInternal.removeModel(model);
        }
        return false;
    }

    @Override
    @Deprecated
    public boolean removeModel(CardViewModel model, boolean notify) {
        if (mInternal != null) {
            return mInternal.removeModel(model, notify);
        }
        return false;

    }

    /**
     * Runs at once, not through runNotifyDataThread. start must be above 0 and no greater than the
     * last index, so an empty list or start 0 return false. Example: 10 items and start 6 give
     * last 9, remove 6 to 9, and report 4 removed at header count + 6.
     */
    @Override
    public boolean removeTail(int start, final boolean notify) {
        if (mInternal == null) {
            return false;
        }
        int last = getDataCount() - 1;
        boolean success = false;
        if (start > 0 && start <= last) {
            success = mInternal.remove(start, last);
            if (notify) {
                notifyItemRangeRemovedInternal(getHeaderCount() + start, last - start + 1);
            }
            CardLogger.logDetail(TAG, "removeTail notify:" + notify + " success:" + success + " start:" + start + " end:" + last);
        }

        return success;
    }

    /**
     * No notify; callers wanting one use removePageWithNotify.
     */
    @Override
    public boolean removePage(CardPageRef cardPageRef) {
        return mInternal != null && mInternal.removePage(cardPageRef);
    }

    /**
     * The internal adapter returns the removed range as a Point, with x the first index and y one
     * past the last. Only a non-empty range is reported: x 5 and y 9 report 4 items removed at 5.
     * A null point or an empty range sends nothing.
     */
    public void removePageWithNotify(final CardPageRef cardPageRef) {
        if (cardPageRef == null) return;
        runNotifyDataThread(new SafeRunnable() {
            @Override
            public void onSafeRun() {
                Point point = null;

                if (mInternal != null) {
                    point = mInternal.removePageAndGetRange(cardPageRef);
                }

                if (CardLogger.isDebug()) {
                    CardLogger.logInfo("removePageWithNotify = " + point);
                }

                if (point != null && point.y > point.x) {
                    notifyItemRangeRemovedInternal(point.x, point.y - point.x);
                }
            }
        });
    }

    /**
     * 从startPosition开始找到空缺位置，把其后第一个可填充的瀑布流元素移到空缺处，
     * 返回该元素原来的位置，没有可移动的元素时返回-1
     */
    public int recursiveAlignWaterfall(ICardAdapter adapter, int startPosition) {
        // The first loop counts staggered rows from startPosition, skipping rows whose first block
        // has block_type 1169. The gap is the first other item met while that count is not a
        // multiple of the span count, and the holder of that item is looked up.
        ViewModelHolder modelHolder = null;
        CardViewModel viewModel = null;
        int indexCount = 0;
        int gapPosition = -1;
        for (int i = startPosition; i < adapter.getDataCount(); i++) {
            viewModel = adapter.getItemAt(i);
            if (viewModel instanceof StaggeredGridRowModel) {
                AbsRowModelBlock staggeredGridRowModel = (StaggeredGridRowModel) viewModel;
                if (!CollectionUtils.isCollectionEmpty(staggeredGridRowModel.getBlockList())) {
                    Block block = (Block) staggeredGridRowModel.getBlockList().get(0);
                    if (block.block_type == 1169) {
                        continue;
                    }
                }
                indexCount++;
            } else {
                if (indexCount % getSpanCount() != 0) {
                    gapPosition = i;
                    modelHolder = CardDataUtils.getCardModelHolderByPos(i, adapter);
                    break;
                }
            }
        }
        int fillPosition = -1;
        if (gapPosition >= 0 && modelHolder != null) {
            // The search for a filler starts after all models of the gap's holder. It takes the
            // first staggered row whose block list is empty or whose first block is not of type
            // 1169.
            for (int i = modelHolder.getModelList().size() + gapPosition; i < adapter.getDataCount(); i++) {
                viewModel = adapter.getItemAt(i);
                if (viewModel instanceof StaggeredGridRowModel) {
                    AbsRowModelBlock staggeredGridRowModel = (StaggeredGridRowModel) viewModel;
                    if (CollectionUtils.isCollectionEmpty(staggeredGridRowModel.getBlockList())
                            || ((Block) staggeredGridRowModel.getBlockList().get(0)).block_type != 1169) {
                        fillPosition = i;
                        break;
                    }
                }
            }
        }
        if (gapPosition >= 0 && fillPosition >= 0) {
            // viewModel holds the filler here, because the second loop stopped right after reading
            // it. The move is unnotified, and callers report the affected range. Example with span
            // 2: staggered rows at 10 to 12, a full card with models at 13 and 14, and a staggered
            // row at 15. Three rows are counted, so 13 is the gap; 15 moves to 13 and 15 is
            // returned.
            adapter.removeModel(viewModel);
            adapter.addModel(gapPosition, viewModel, false);
            return fillPosition;
        }
        return -1;
    }

    /**
     * Clears the data and refreshes everything in one main-thread task, so the view never sees the
     * empty data without a notify.
     */
    @Override
    public void reset() {
        runNotifyDataThread(new SafeRunnable() {
            @Override
            public void onSafeRun() {
                resetInternal();
                notifyDataChanged();
            }
        });
    }

    @Override
    public int getDataCount() {
        if (mInternal != null) {
            return mInternal.getDataCount();
        }
        return 0;
    }

    @Override
    public void setBlockPingbackAssistant(BlockPingbackAssistant blockPingbackAssistant) {
        if (mInternal != null) {
            mInternal.setBlockPingbackAssistant(blockPingbackAssistant);
        }
    }

    @Override
    public void setPageLifeCycleObservable(LegacyLifecycleMarker cardPageLifeCycleObservable) {
        if (mInternal != null) {
            mInternal.setPageLifeCycleObservable(cardPageLifeCycleObservable);
        }
    }

    @Override
    public LegacyLifecycleMarker getPageLifeCycleObservable() {
        return mInternal != null ? mInternal.getPageLifeCycleObservable() : null;
    }

    /**
     * Forwards only; the adapter's own observers, listeners and type table are kept.
     */
    @Override
    public void release() {
        if (mInternal != null) {
            mInternal.release();
        }
    }

    @Override
    public Executor2 getWorkerHandler() {
        if (mInternal != null) {
            return mInternal.getWorkerHandler();
        }
        return null;
    }

    @Override
    public BlockPingbackAssistant getBlockPingbackAssistant() {
        if (mInternal != null) {
            return mInternal.getBlockPingbackAssistant();
        }
        return null;
    }

    @Override
    public void setActionListenerFetcher(IActionListenerFetcher actionListenerFetcher) {
        if (mInternal != null) {
            mInternal.setActionListenerFetcher(actionListenerFetcher);
        }
    }

    @Override
    public IActionListenerFetcher getActionListenerFetcher() {
        return mInternal == null ? null : mInternal.getActionListenerFetcher();
    }

    @Override
    public void setCards(final List<? extends CardModelHolder2> cartModelHolders, final boolean notify) {
        if (mInternal == null) return;
        // Read before any reset, so this is true only if the list was empty when the call was
        // made. The trace below is sent at call time, even when the task itself is posted.
        boolean isFirstTime = mInternal.isEmpty();
        // Both paths reset first, so new cards replace the old ones; only the notify path
        // refreshes the view afterwards.
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    resetInternal();
                    mInternal.setCards(cartModelHolders, notify);
                    notifyMe();
                }
            });
        } else {
            resetInternal();
            mInternal.setCards(cartModelHolders, false);
        }

        //发送首次数据pagetrace
        sendPageTraceData1(cartModelHolders, isFirstTime);
    }

    /**
     * 切卡数据
     *
     * @param cardDataHolder
     * @param limitCardCount
     */
    @Override
    public void switchCardData(CardModelHolder cardDataHolder, int limitCardCount) {
        // After the switch, the outer listener receives the fixed code -101 with null arguments,
        // and then the whole list is refreshed.
        if (mInternal != null) {
            CardModelHolder holder = cardDataHolder;

            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.switchCardData(holder, limitCardCount);

                    final IEventListener listener = getOutEventListener();
                    if (listener != null) {
                        // 通知点击事件
                        listener.onEvent(null, null, "click_event", null, -101);
                    }
                    notifyMe();
                }
            });
        }
    }

    @Override
    public void setModels(final List<? extends CardViewModel> cartModelHolders, final boolean notify) {
        if (mInternal == null) return;
        // Same order as setCards: first-load state read up front, reset, set, and a full refresh
        // only in the notify path.
        boolean isFirstTime = mInternal.isEmpty();
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    resetInternal();
                    mInternal.setModels(cartModelHolders, true);
                    notifyMe();
                }
            });

        } else {
            resetInternal();
            mInternal.setModels(cartModelHolders, false);
        }

        //发送数据pagetrace
        sendPageTraceData2(cartModelHolders, isFirstTime);
    }

    /**
     * Unlike setCards and setModels, no reset happens here; how the old data is replaced is up to
     * the internal adapter.
     */
    @Override
    public void setCardData(final List<CardViewModel> mCardDataList, final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.setCardData(mCardDataList, notify);
                    notifyMe();
                }
            });
        } else {
            mInternal.setCardData(mCardDataList, notify);
        }
    }

    /**
     * Forwards both flags and then refreshes everything; IllegalStateException goes to
     * handleException.
     */
    @Override
    public void notifyDataChanged(boolean reload, boolean removeBlockDate) {
        try {
            if (mInternal != null) {
                mInternal.notifyDataChanged(reload, removeBlockDate);
                notifyMe();
            }
        } catch (IllegalStateException e) {
            handleException(e);
        }

    }

    /**
     * @param cardEventBusRegister eventbus register
     */
    @Override
    public void setCardEventBusManager(ICardEventBusRegister cardEventBusRegister) {
        if (mInternal != null) {
            mInternal.setCardEventBusManager(cardEventBusRegister);
        }
    }

    @Override
    public boolean onAlterWaterFallData() {
        // Only foldable devices re-arrange waterfall data. A full refresh follows only when the
        // internal adapter reports a change, and the method returns true in that case.
        if (!DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            return false;
        }
        try {
            if (mInternal != null && mInternal.onAlterWaterFallData()) {
                notifyMe();
                return true;
            }
        } catch (IllegalStateException e) {
            handleException(e);
        }
        return false;
    }

    /**
     * Forwarded without a notify; any refresh that a layout change needs happens inside the
     * internal adapter.
     */
    @Override
    public void onConfigOrWindowChange(Configuration newConfig, WindowSizeType windowSizeType) {
        if (mInternal != null) {
            mInternal.onConfigOrWindowChange(newConfig, windowSizeType);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Hands the RecyclerView to the internal adapter. getPtrViewGroup, getSpanCount and the
        // layout checks in runNotifyDataThread all read it. Before this call they see null, which
        // means notify right away and a span count of 2.
        super.onAttachedToRecyclerView(recyclerView);
        if (mInternal != null) {
            mInternal.setPtrViewGroup(recyclerView);
        }
    }

    /************************************* 来自adapter的重写 *********************************************/

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Legacy DataSetObservers are kept apart from RecyclerView observers. Unregistering before
        // any registration does nothing.
        if (mDataSetObservable != null) {
            mDataSetObservable.unregisterObserver(observer);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observable is created on the first registration; onDataChange and resetInternal skip
        // it while it is null.
        if (mDataSetObservable == null) {
            mDataSetObservable = new DataSetObservable();
        }
        mDataSetObservable.registerObserver(observer);
    }

    /**
     * Serves only the legacy observers: notifyChanged after each adapter notify and
     * notifyInvalidated on reset.
     */
    private DataSetObservable mDataSetObservable;

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        try {
            // The model returned last for a type overwrites the earlier one, so views of that type
            // are created by the most recent such model. Any exception, such as a type beyond the
            // table, is handled and the position falls back to type 0.
            CardViewModel viewModel = mInternal.getItemModel(position);
            if (viewModel != null) {
                type = viewModel.getModelType();
                mItemViewTypeMap[type] = viewModel;
                if (type == ViewTypeContainer.getPinnedHeadType()) {
                    mHasPinnedItem = true;
                }
            }
        } catch (Exception e) {
            CardHome.getExceptionHandler().handleException(e);
        }
        return type;
    }

    @Override
    public BaseCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getAbsViewHolderInternal(parent, viewType);
    }

    /**
     * Protected so subclasses can supply a different placeholder; the id assignment keeps
     * onBindViewHolderInternal able to spot it.
     */
    protected View createEmptyItemView(Context context) {
        View view = new View(context);
        if (ID_CARD_VIEW_EMPTY == 0) {
            ID_CARD_VIEW_EMPTY = ViewIds.cardEmptyView;
        }
        view.setId(ID_CARD_VIEW_EMPTY);
        return view;
    }

    /**
     * Only the pinned head type counts as pinned.
     */
    @Override
    public boolean isItemTypePinned(int viewTypes) {
        return viewTypes == ViewTypeContainer.getPinnedHeadType();
    }

    /**
     * Counts the internal data source, which is the list that positions index into in getItemModel
     * and in the notify ranges.
     */
    @Override
    public int getItemCount() {
        return mInternal == null ? 0 : CollectionUtils.sizeOf(mInternal.getDataSource());
    }

    /**
     * A ClassCastException usually means that a holder and a model of different types met. It is
     * caught before the general RuntimeException so the debug log can show the model type and its
     * identify key next to the holder type. In release builds both cases are only reported, and
     * the holder keeps its old content.
     */
    @Override
    public void onBindViewHolder(BaseCardViewHolder holder, int position) {
        //当ViewId为ErrorRowViewHolder的时候 不再重绑定了
        if (holder instanceof ErrorRowViewHolder) {
            return;
        }
        try {
            onBindViewHolderInternal(holder, position);
        } catch (ClassCastException e) {
            onBindFailed(e, mInternal.getItemModel(position));
            if (CardContext.isDebug()) {
                CardViewModel currentModel = mInternal.getItemModel(position);
                CardLogger.logWarning(CardAdapterInternal.TAG,
                        "card exception:  ", e.getCause(),
                        " type:", currentModel.getModelType(),
                        " typeKey: ", ViewTypeContainer.getIdentifyKey(currentModel.getModelType()),
                        " holderType: ", holder.getViewType(),
                        " holderTypeKey", ViewTypeContainer.getIdentifyKey(currentModel.getModelType()));
                Logger2.printException(CardAdapterInternal.TAG + "_Exception", e);
                throw e;
            }
        } catch (RuntimeException e) {
            onBindFailed(e, mInternal.getItemModel(position));
            if (CardContext.isDebug()) {
                CardLogger.logWarningAlways(CardAdapterInternal.TAG,
                        "card exception:  ",
                        e,
                        "  ", String.valueOf(mInternal.getItemModel(position)));
                Logger2.printException(CardAdapterInternal.TAG + "_Exception", e);
                throw e;
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseCardViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        CardLogger.logInfo(TAG, "onViewAttachedToWindow: ", holder);
        // In a staggered grid, a holder that takes a whole row spans all columns. This is set on
        // every attach because holders are reused across rows.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(holder.isHoldingOneRow());
        }
        if (holder instanceof ViewAttachListener) {
            ((ViewAttachListener) holder).onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseCardViewHolder holder) {
        CardLogger.logInfo(TAG, "onViewDetachedFromWindow: ", holder);
        // The holder's own detach callback runs first, then the registered listeners in the order
        // they were added.
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ViewDetachListener) {
            ((ViewDetachListener) holder).onViewDetachedFromWindow(holder);
        }
        if (mDetachedFromWindowListeners == null) {
            return;
        }
        for (ViewDetachListener listener : mDetachedFromWindowListeners) {
            listener.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(BaseCardViewHolder holder) {
        // Only the holder is told; no extra work is done here on recycle.
        holder.onViewRecycled();
    }

    /**
     * Listeners are appended without a duplicate check, and this class offers no way to remove
     * them.
     */
    public void addOnViewDetachedListener(ViewDetachListener detachedFromWindowListener) {
        if (mDetachedFromWindowListeners == null) {
            mDetachedFromWindowListeners = new ArrayList<>();
        }
        mDetachedFromWindowListeners.add(detachedFromWindowListener);
    }

    public CardModelHolder2 getIViewModelHolder(ICard iCard) {
        if (mInternal != null) {
            return mInternal.getIViewModelHolder(iCard);
        }
        return null;
    }

    @Override
    public void setCardMode(ICardMode cardMode) {
        if (mInternal != null) {
            mInternal.setCardMode(cardMode);
        }
    }

    @Override
    public int getViewModelPosition(String id) {
        if (mInternal != null) {
            return mInternal.getViewModelPosition(id);
        }
        return -1;
    }

    public int getCardModelHolderPos(CardModelHolder holder) {
        // Returns -1 for an empty holder list, or when indexOf finds no such holder.
        return CollectionUtils.isCollectionEmpty(mInternal.getCardModelHolders()) ? -1 : mInternal.getCardModelHolders().indexOf(holder);
    }

    @Override
    public void setFragmentFactory(IPageFragmentFactory fragmentFactory) {
        if (mInternal != null) {
            mInternal.setFragmentFactory(fragmentFactory);
        }
    }

    @Override
    public IPageFragmentFactory getFragmentFactory() {
        if (mInternal != null) {
            return mInternal.getFragmentFactory();
        }
        return null;
    }

    @Override
    public void setOutEventListener(IEventListener outEventListener) {
        if (mInternal != null) {
            // This listener is the one that the shared data-change task and switchCardData notify.
            mInternal.setOutEventListener(outEventListener);
        }
    }

    @Override
    public AjaxHost ajax() {
        if (mInternal != null) {
            return mInternal.ajax();
        }
        return null;
    }

    @Override
    public void attachTransmitter(PingbackTransmitter transmitterV2) {
        if (mInternal != null) {
            mInternal.attachTransmitter(transmitterV2);
        }
    }

    @Override
    public IEventListener getOutEventListener() {
        return mInternal == null ? null : mInternal.getOutEventListener();
    }

    @Override
    public IEventBinder getEventBinder() {
        if (mInternal != null) {
            return mInternal.getEventBinder();
        }
        return null;
    }

    @Override
    public PingbackTransmitter getTransmitter() {
        if (mInternal != null) {
            return mInternal.getTransmitter();
        }
        return null;
    }

    @Override
    public void clearCardActions() {
        if (mInternal != null) {
            mInternal.clearCardActions();
        }
    }

    @Override
    public void setCardAdsClient(ICardAdsClient cardAdsClient) {
        if (mInternal != null) {
            mInternal.setCardAdsClient(cardAdsClient);
            // The client is linked back to this adapter only when it is non-null and an internal
            // adapter exists.
            if (cardAdsClient != null) {
                cardAdsClient.setCardAdapter(this);
            }
        }
    }

    @Override
    public ICardAdsClient getCardAdsClient() {
        return mInternal == null ? null : mInternal.getCardAdsClient();
    }

    @Override
    public void setCardContext(org.velreren.basecard.v3.init.CardContext cardContext) {
        if (mInternal != null) {
            mInternal.setCardContext(cardContext);
        }
    }

    @Override
    public org.velreren.basecard.v3.init.CardContext getCardContext() {
        return mInternal == null ? null : mInternal.getCardContext();
    }

    @Override
    public boolean hasVideoCard() {
        if (mInternal != null) {
            return mInternal.hasVideoCard();
        }
        return false;
    }

    @Override
    public CardCache getCardCache() {
        if (mInternal != null) {
            return mInternal.getCardCache();
        }
        return null;
    }

    @Override
    public boolean hasPinnedItem() {
        return mHasPinnedItem;
    }

    @Override
    public List<CardViewModel> getModelList() {
        // Read-only view; notifyDataChanged(model) uses its index to locate a model's position.
        return mInternal != null ? Collections.unmodifiableList(mInternal.getModelList()) : Collections.<CardViewModel>emptyList();
    }

    @Override
    public boolean hasVideo() {
        // Computed at most once between data changes: onDataChange resets the flag after every
        // notify, so the next call asks the internal adapter again.
        if (hasVideoFlag == -1) {
            hasVideo = mInternal != null && mInternal.hasVideo();
            hasVideoFlag = 1;
        }
        return hasVideo;
    }

    /**
     * Returns the internal list itself, unwrapped, unlike getModelList.
     */
    public List<CardViewModel> getDataSource() {
        return mInternal != null ? mInternal.getDataSource() : null;
    }

    /**
     * The data goes in at position, but the notify starts at position + 1 to account for one
     * leading row. Example: position 3 and a holder of 2 models report 2 inserted at 4.
     */
    public void addCardWithHeader(final int position, final CardModelHolder2 holder, final boolean notify) {
        if (mInternal == null) return;
        if (notify) {
            runNotifyDataThread(new SafeRunnable() {
                @Override
                public void onSafeRun() {
                    mInternal.addCard(position, holder, true);
                    notifyItemRangeInsertedInternal(position + 1, holder.getModelSize());
                }
            });
        } else {
            mInternal.addCard(position, holder, false);
        }
    }

    @Override
    public void putPingbackExtra(String key, String extra) {
        if (mInternal != null) {
            mInternal.putPingbackExtra(key, extra);
        }
    }

    @Override
    public void removePingbackExtra(String key) {
        if (mInternal != null) {
            mInternal.removePingbackExtra(key);
        }
    }

    @Override
    public boolean isPageSessionIdEnabled() {
        return mInternal != null && mInternal.isPageSessionIdEnabled();
    }

    @Override
    public void setPageSessionIdEnabled(boolean enableStatus) {
        if (mInternal != null) {
            mInternal.setPageSessionIdEnabled(enableStatus);
        }
    }

    @Override
    public String getPageSessionId() {
        // Session ids are only handed out or renewed while the feature is enabled; otherwise null.
        if (mInternal != null && mInternal.isPageSessionIdEnabled()) {
            return mInternal.getPageSessionId();
        }
        return null;
    }

    @Override
    public String updatePageSessionId() {
        if (mInternal != null && mInternal.isPageSessionIdEnabled()) {
            return mInternal.updatePageSessionId();
        }
        return null;
    }

    @Override
    public void onItemClick(View clickedView) {
        if (mInternal != null) {
            mInternal.onItemClick(clickedView);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiModeForWindow) {
        if (mInternal != null) {
            mInternal.onMultiWindowModeChanged(inMultiModeForWindow);
        }
    }

    /**
     * 用于设置关联对象
     *
     * @param pageVideoManager
     */
    @Override
    public void setPageVideoManager(Object pageVideoManager) {
        if (mInternal != null) {
            mInternal.setPageVideoManager(pageVideoManager);
        }
    }

    /**
     * No headers in this class. removeCard, removeTail and notifyDataChanged(model) add this value
     * to data indexes, so a subclass can shift them by overriding it.
     */
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public List<CardModelHolder> getPingbackList(int start, int end) {
        if (mInternal == null) {
            return null;
        }
        return mInternal.getPingbackList(start, end);
    }

    public List<CardModelHolder2> getCardModelHolders() {
        if (mInternal != null) {
            return mInternal.getCardModelHolders();
        }
        return null;
    }

    @Override
    public List<CardModelHolder> getVisibleCardHolders(int min, int max) {
        if (mInternal != null) {
            return mInternal.getVisibleCardHolders(min, max);
        }
        return null;
    }

    /**
     * 用于获取section 集合
     *
     * @param min 区间开始
     * @param max 区间结束
     * @return
     */
    @Override
    public List<AbsRowModel> getVisibleModelList(int min, int max) {
        return mInternal != null ? mInternal.getVisibleModelList(min, max) : Collections.<AbsRowModel>emptyList();
    }

    @Override
    public int indexOf(CardViewModel absViewModel) {
        return mInternal.indexOf(absViewModel);
    }

    @Override
    public int indexOfCardHolder(CardModelHolder2 cardModelHolder) {
        return mInternal.indexOfCardHolder(cardModelHolder);
    }

    @Override
    public List<String> getNoPvCardFeedId(Set<String> history, Page currentPage) {
        if (mInternal != null) {
            return mInternal.getNoPvCardFeedId(history, currentPage);
        }
        return null;
    }

    @Override
    public IRowBlockRangeUpdateListener getRowBlockRangeUpdateListener() {
        if (mInternal != null) {
            return mInternal.getRowBlockRangeUpdateListener();
        }
        return null;
    }

    @Override
    public PingbackExtras getPingbackExtras() {
        return mInternal != null ? mInternal.getPingbackExtras() : null;
    }

    @Override
    public ICardMode getCardMode() {
        if (mInternal != null) {
            return mInternal.getCardMode();
        }
        return null;
    }

    @Override
    public ICardHelper getCardHelper() {
        if (mInternal != null) {
            return mInternal.getCardHelper();
        }
        return null;
    }

    @Override
    public ICardEventBusRegister getCardEventBusRegister() {
        if (mInternal != null) {
            return mInternal.getCardEventBusRegister();
        }
        return null;
    }

    @Override
    public CardBroadcastManager getCardBroadcastManager() {
        if (mInternal != null) {
            return mInternal.getCardBroadcastManager();
        }
        return null;
    }

    @Override
    public void unregisterCardEventBus() {
        if (mInternal != null) {
            mInternal.unregisterCardEventBus();
        }
    }

    @Override
    public CardViewModel getItemModel(int index) {
        return mInternal != null ? mInternal.getItemModel(index) : null;
    }

    @Override
    public CardViewModel getItemAt(int position) {
        return mInternal != null ? mInternal.getItemAt(position) : null;
    }

    @Override
    public boolean isNewPingbackEnabled() {
        return mInternal != null && mInternal.isNewPingbackEnabled();
    }

    @Override
    public boolean isClassicPingbackEnabled() {
        // Defaults to true without an internal adapter, while isNewPingbackEnabled defaults to
        // false.
        return mInternal == null || mInternal.isClassicPingbackEnabled();
    }

    @Override
    public void updatePingbackSwitch(boolean oldPingback, boolean newPingback) {
        if (mInternal != null) {
            mInternal.updatePingbackSwitch(oldPingback, newPingback);
        }
    }

    @Override
    public ObjTracker getObjTracker() {
        if (mInternal != null) {
            return mInternal.getObjTracker();
        }
        return null;
    }

    @Override
    public Handler getUIHandler() {
        if (mInternal != null) {
            return mInternal.getUIHandler();
        }
        return null;
    }

    public PreDrawViewManager getPreDrawViewManager() {
        return preDrawViewManager;
    }

    public PreDrawViewManagerForFilm getPreDrawViewManagerForFilm() {
        return preDrawViewManagerForFilm;
    }

    public RecyclerView getPtrViewGroup() {
        if (mInternal != null) {
            // Set through onAttachedToRecyclerView. The cast assumes that the stored group is a
            // RecyclerView.
            return (RecyclerView) mInternal.getRecycleViewGroup();
        }
        return null;
    }

    protected void setInternalAdapter(CardAdapterInternal internalAdapter) {
        // A null argument is ignored, so the current internal adapter is never dropped this way.
        if (internalAdapter != null) {
            mInternal = internalAdapter;
        }
    }

    protected void notifyMe() {
        try {
            // The full refresh also reaches the adapter observer, so onDataChange runs for it as
            // well.
            notifyDataSetChanged();
        } catch (IllegalStateException e) {
            handleException(e);
        }
    }

    @Override
    public String toString() {
        // getPageTag scans the model list, so each toString walks the data.
        return "RecyclerViewCardAdapter{mItemCount=" + getItemCount() + " mInternal=" + mInternal + "page="
                + getPageTag() + "}";
    }

    /**
     * Used only when OPEN_NEW_NOTIFY_STRATEGY is set. It defers the wrapped task while the
     * RecyclerView is computing a layout, posting itself back to the UI handler a limited number
     * of times.
     */
    private class NotifyDataRunableProxy extends SafeRunnable {
        private int mMaxRetryTimes = 5;

        private int mCurrentRetryTimes = 0;

        private Runnable mSafeRunnableInternal;

        public NotifyDataRunableProxy(Runnable mSafeRunnableInternal) {
            this.mSafeRunnableInternal = mSafeRunnableInternal;
        }

        @Override
        public void onSafeRun() {
            // With no RecyclerView attached there is no layout to wait for, so notifying counts as
            // allowed.
            boolean canNotify = (getPtrViewGroup() != null
                    ? !getPtrViewGroup().isComputingLayout()
                    : true);
            if (canNotify) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    mSafeRunnableInternal.run();
                } else {
                    // A thread hop also counts toward the retry limit.
                    mCurrentRetryTimes++;
                    getUIHandler().post(this);
                }
            } else {
                // Each busy attempt under the limit posts itself again. Once the counter reaches 5
                // the task is forced: five busy attempts in a row raise the counter to 5, and the
                // sixth runs the task. It runs at once on the main thread and is posted otherwise,
                // then an IllegalStateException is passed on, which debug builds throw after the
                // task has run.
                if (mCurrentRetryTimes >= mMaxRetryTimes) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        mSafeRunnableInternal.run();
                    } else {
                        getUIHandler().post(mSafeRunnableInternal);
                    }
                    handleException(new IllegalStateException("mCurrentRetryTimes is over mMaxRetryTimes, forces change data and notify"));
                } else {
                    mCurrentRetryTimes++;
                    getUIHandler().post(this);
                    if (CardLogger.isDebug()) {
                        CardLogger.logInfo("mCurrentRetryTimes="+mCurrentRetryTimes);
                    }
                }
            }
        }
    }

    /**
     * Null tasks are ignored, and debug builds reject calls from other threads. The static
     * OPEN_NEW_NOTIFY_STRATEGY switch, shared by every adapter, selects the retrying proxy.
     */
    public final void runNotifyDataThread(final Runnable runnableProxy) {
        if (runnableProxy == null) return;
        if (getCardContext().isDebug() && Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("must do update recycler view on UI Thread");
        }
        if (OPEN_NEW_NOTIFY_STRATEGY) {
            new NotifyDataRunableProxy(runnableProxy).run();
        } else {
            // Default path: the task runs now only on the main thread and outside a layout pass.
            // Otherwise it is posted once, and the posted task runs without checking the layout
            // state again.
            boolean canNotify = (getPtrViewGroup() != null
                    ? !getPtrViewGroup().isComputingLayout()
                    : true);
            if (canNotify && Looper.getMainLooper() == Looper.myLooper()) {
                runnableProxy.run();
            } else {
                getUIHandler().post(runnableProxy);
            }
        }
    }

}
