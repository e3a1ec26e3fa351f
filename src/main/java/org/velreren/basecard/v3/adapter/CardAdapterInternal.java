/*
 * Keeps a card list's rows as one flat list of view models, mDataSource, and mirrors it in four
 * lookup structures: row to holder, card to holder, alias to holder, and a display-ordered list of
 * holders. Each add path clamps the requested position, calls checkList to create these
 * collections lazily, and then goes through an addDataToSource overload; on foldable devices a
 * holder can instead be wrapped into one AbsMergeRowModel. Row removals in removeCard,
 * removeByPosition and removeSingleModel all go through remove, which picks removeForFold or
 * removeOrigin from the device type and the close_water_fall_replace switch. Visible-range queries
 * feed rows to a BlockPingbackAssistant, and notifyDataChanged can rebuild mDataSource from the
 * holder list before marking rows changed. A main-looper handler delays the multi-window
 * callbacks.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.lifecycle.LegacyLifecycleMarker;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.unit.Sizing;

import card.viewholder.CardModelHolder2;
import card.viewholder.CardViewModel;

import app.devicecheck.DeviceChecks;
import app.screen.PopWrapLauncher;
import app.switches.SwitchCenter;

import card.broadcast.CardBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.velreren.basecard.common.ajax.AjaxHost;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ToastHelper;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsBlockModel;
import org.velreren.basecard.v3.foldUtils.CardFoldAdjustToFeedHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.WaterFallReorderUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsMergeRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.AbsViewModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodel.row.EmptyHeaderRowModel;
import org.velreren.basecard.v3.viewmodel.row.ICustomViewModel;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodel.row.LogoFootRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.context.QyContext;
import org.velreren.screentools.WindowSizeType;

import app.logging.Logger2;

import executor.Executor2;
import executor.ExecutorFactory;

import pingback.PingbackExtras;
import transmitter.PingbackTransmitter;
import cache.CardCache;
import cardpage.CardPageRef;
import org.velreren.basecard.v3.pingback.PingbackFilter;
import tracker.ObjTracker;

    /**
     * getRowBlockRangeUpdateListener returns this instance, so whoever receives it reports range
     * updates into onRangeUpdated below. All state lives in plain fields and collections with no
     * locking, so calls are expected from one thread at a time.
     */
    public class CardAdapterInternal implements ICardAdapter, IRowBlockRangeUpdateListener
    {
        /**
         * Logging tag, set in the static block to the fully qualified class name.
         */
        public static final String TAG;

        /**
         * Maps each row in mDataSource to the holder it was added with; on the fold path the key
         * is the AbsMergeRowModel, not the holder's own rows. Entries are removed row by row in
         * removeOrigin and removeForFold and cleared in reset.
         */
        protected HashMap<CardViewModel, CardModelHolder2> mModelHolderMap;
        /**
         * Flat row list that every position in this class refers to. It stays null until checkList
         * runs on the first add, so readers either null-check it or go through getModelList,
         * getDataCount or isEmpty.
         */
        protected List<CardViewModel> mDataSource;
        /**
         * Held weakly, so get() may return null once the context is gone; getCardContext and
         * switchCardData pass that value on as it is.
         */
        protected WeakReference<Context> mContext;
        /**
         * Set only through setPtrViewGroup and also held weakly.
         */
        protected WeakReference<ViewGroup> mRecycleViewGroup;
        protected Handler mUIHandler;
        protected IEventListener mOuterListener;
        protected PingbackTransmitter mTransmitter;
        protected ICardHelper mCardHelper;
        private AjaxHost mAjax;
        /**
         * Card to holder lookup, a LinkedHashMap from checkList, so iteration in reset follows
         * insertion order. Adding a card whose msg_key is set also registers its holder on the
         * card event bus, and removal unregisters it.
         */
        protected HashMap<ICard, CardModelHolder2> mCardHolderMap;
        protected CardCache mCardCache;
        /**
         * Alias name to holder; filled only for cards with a non-empty alias, so
         * getViewModelPosition and removeCard(String) can find only those.
         */
        protected HashMap<String, CardModelHolder2> mAliasNameCardMap;
        protected CardBroadcastManager mCardBroadcastManager;
        protected ICardEventBusRegister mCardEventBusRegister;
        protected BlockPingbackAssistant mBlockPingbackAssistant;
        /**
         * Passed to each AbsMergeRowModel built on the fold path; invalidDataSource does nothing
         * while it is null.
         */
        protected ICardAdapter mHostAdapter;
        protected IActionListenerFetcher mIActionListenerFetcher;
        protected ICardAdsClient mAdsClient;
        protected ICardMode mCardMode;
        private IPageFragmentFactory mFragmentFactory;
        protected Object mCardVideoManager;
        /**
         * Cached identity hash, computed on the first hashCode call.
         */
        private int mHashCode;
        private EventBinder eventBinder;
        private LegacyLifecycleMarker mPageLifeCycleObservable;
        private PingbackExtras mPingbackExtra;
        private boolean isClassicPingbackEnabled;
        private boolean isNewPingbackEnabled;
        /**
         * While false, getPageSessionId and updatePageSessionId return null whatever mSessionId
         * holds.
         */
        private boolean mPageSessionIdEnabled;
        /**
         * Last generated session id; it is kept when the feature is switched off, but is not
         * returned until the feature is switched on again.
         */
        private String mSessionId;
        protected Executor2 mWorkerHandler;
        /**
         * Marks an append; the add paths use the same value, -1, for any position they cannot
         * honour.
         */
        private static final int LIST_TAIL_POSITION = -1;
        /**
         * Holders in display order. The add and remove paths keep it in step with mDataSource, and
         * replaceDataSourceV2 and resortCardHolderIndex use it to rebuild or reorder the rows.
         */
        private List<CardModelHolder2> mCardModelHolderList;
        private CardContext mCardContext;

        /**
         * The UI handler is created first, so initHandler only has to create the worker executor.
         * A helper that is itself a CardContext becomes mCardContext, which getCardHelper then
         * prefers and getCardContext returns instead of building a new one.
         */
        public CardAdapterInternal(final Context context, final ICardAdapter hostAdapter, final ICardHelper cardHelper) {
            this.mUIHandler = new InternallUIHandler(this);
            this.isClassicPingbackEnabled = true;
            this.isNewPingbackEnabled = false;
            this.mPageSessionIdEnabled = false;
            this.mContext = new WeakReference<Context>(context);
            this.mHostAdapter = hostAdapter;
            this.mCardHelper = cardHelper;
            this.mCardCache = new CardCache();
            this.mCardBroadcastManager = CardBroadcastManager.getInstance();
            this.initHandler();
            this.eventBinder = new EventBinder();
            if (this.mCardHelper instanceof CardContext) {
                this.setCardContext((CardContext) this.mCardHelper);
            }
        }

        @Override
        public void setPageSessionIdEnabled(final boolean mPageSessionIdEnabled) {
            // A new id is generated only on the change from disabled to enabled: enabling twice
            // keeps the first id, and disabling leaves mSessionId in place.
            final boolean mPageSessionIdEnabled2 = this.mPageSessionIdEnabled;
            this.mPageSessionIdEnabled = mPageSessionIdEnabled;
            if (mPageSessionIdEnabled2) {
                return;
            }
            if (!mPageSessionIdEnabled) {
                return;
            }
            this.updatePageSessionId();
        }

        @Override
        public String getPageSessionId() {
            if (!this.mPageSessionIdEnabled) {
                return null;
            }
            // The id is created lazily on the first read, so a page that enabled the feature but
            // never asked for the id has none yet.
            if (!TextUtils.isEmpty(this.mSessionId)) {
                return this.mSessionId;
            }
            return this.updatePageSessionId();
        }

        @Override
        public boolean isPageSessionIdEnabled() {
            return this.mPageSessionIdEnabled;
        }

        @Override
        public void putPingbackExtra(final String key, final String value) {
            // The extras object is created on first use; until then getPingbackExtras returns null
            // and the collect methods pass a null Bundle.
            final PingbackExtras pingbackExtra = this.mPingbackExtra;
            if (pingbackExtra == null) {
                this.mPingbackExtra = new PingbackExtras();
            }
            this.mPingbackExtra.put(key, value);
        }

        @Override
        public void removePingbackExtra(final String key) {
            // Removing a key also creates the container when none exists, so after this call
            // getPingbackExtras is non-null.
            final PingbackExtras pingbackExtra = this.mPingbackExtra;
            if (pingbackExtra == null) {
                this.mPingbackExtra = new PingbackExtras();
            }
            this.mPingbackExtra.remove(key);
        }

        @Override
        public PingbackExtras getPingbackExtras() {
            return this.mPingbackExtra;
        }

        @Override
        public boolean isEmpty() {
            return this.mDataSource == null || this.mDataSource.isEmpty();
        }

        @Override
        public int getViewModelPosition(final String aliasName) {
            if (CollectionUtils.isMapEmpty(this.mAliasNameCardMap)) {
                return -1;
            }
            final CardModelHolder2 cardModelHolder2 = this.mAliasNameCardMap.get(aliasName);
            if (cardModelHolder2 == null || CollectionUtils.isCollectionEmpty(cardModelHolder2.getModelList())) {
                return -1;
            }
            return this.indexOf((CardViewModel) cardModelHolder2.getModelList().get(0));
        }

        /**
         * Looks up only through mCardHolderMap, which also holds holders added through the fold
         * merge path. Returns null as soon as the adapter has no rows, even if the map still has
         * entries.
         */
        public CardModelHolder2 getViewModelHolder(final ICard card) {
            if (this.isEmpty()) {
                return null;
            }
            if (card == null) {
                return null;
            }
            if (CollectionUtils.isMapEmpty(this.mCardHolderMap)) {
                return null;
            }
            return this.mCardHolderMap.get(card);
        }

        /**
         * Same lookup by alias; an empty adapter returns null before the map is read.
         */
        public CardModelHolder2 getViewModelHolder(final String aliasName) {
            if (this.isEmpty()) {
                return null;
            }
            if (StringUtils2.isEmpty(aliasName)) {
                return null;
            }
            if (CollectionUtils.isMapEmpty(this.mAliasNameCardMap)) {
                return null;
            }
            return this.mAliasNameCardMap.get(aliasName);
        }

        @Override
        public void setCardData(final List<CardViewModel> list, final boolean notify) {
            this.setModels(list, notify);
        }

        @Override
        @Deprecated
        public void addCardData(final List<CardViewModel> list, final boolean notify) {
            this.addModels(list, notify);
        }

        @Override
        public void addCardData(final CardViewModel cardViewModel, final boolean notify) {
            this.addModel(cardViewModel, notify);
        }

        @Override
        public void setCards(final List<? extends CardModelHolder2> list, final boolean notify) {
            this.addCards(list, notify);
        }

        @Override
        public void addCards(final List<? extends CardModelHolder2> list, final boolean notify) {
            this.addCards(-1, list, notify);
        }

        @Override
        public void addCards(final int position, final List<? extends CardModelHolder2> list, final boolean notify) {
            if (CollectionUtils.isCollectionEmpty(list)) {
                return;
            }
            int size;
            if (this.mDataSource == null) {
                size = 0;
            }
            else {
                size = this.mDataSource.size();
            }
            int i = position;
            // An empty list forces an append even for position 0; position == size is kept and
            // inserts at the end, the same place an append would use.
            if (size <= 0 || position < 0 || position > size) {
                i = -1;
            }
            this.checkList();
            // Only the first holder is checked; when it needs the fold feed layout, adjacent
            // holders of types 7 and 124 are merged before any row is added.
            if (CardFoldAdjustToFeedHelper.getInstance().isNeedAdaptToFeedForCustom(list.get(0), "preheat")) {
                this.combineSomeModelHolder(list);
            }
            for (final CardModelHolder2 cardModelHolder2 : list) {
                final int addDataToSource = this.addDataToSource(i, cardModelHolder2);
                int nextPosition;
                if (i == -1) {
                    nextPosition = i;
                }
                else {
                    nextPosition = i + addDataToSource;
                }
                i = nextPosition;
            }
        }

        @Override
        public void addCards(final int position, final int holderStart, final List<? extends CardModelHolder2> list, final boolean notify) {
            if (CollectionUtils.isCollectionEmpty(list)) {
                return;
            }
            int size;
            if (this.mDataSource == null) {
                size = 0;
            }
            else {
                size = this.mDataSource.size();
            }
            int i = position;
            if (size <= 0 || position < 0 || position > size) {
                i = -1;
            }
            this.checkList();
            if (CardFoldAdjustToFeedHelper.getInstance().isNeedAdaptToFeedForCustom(list.get(0), "preheat")) {
                this.combineSomeModelHolder(list);
            }
            int holderIndex = holderStart;
            for (final CardModelHolder2 cardModelHolder2 : list) {
                final int addDataToSource = this.addDataToSource(i, holderIndex, cardModelHolder2);
                if (addDataToSource > 0) {
                    // On the fold merge path the holder is appended rather than placed at
                    // holderIndex, and indexOf finds where it actually landed.
                    holderIndex = this.mCardModelHolderList.indexOf(cardModelHolder2) + 1;
                }
                int nextPosition;
                if (i == -1) {
                    nextPosition = i;
                }
                else {
                    nextPosition = i + addDataToSource;
                }
                i = nextPosition;
            }
        }

        @Override
        public void addCard(final CardModelHolder2 cardModelHolder2, final boolean notify) {
            this.addCard(-1, cardModelHolder2, notify);
        }

        @Override
        public void addCard(final int position, final CardModelHolder2 cardModelHolder2, final boolean notify) {
            int size;
            if (this.mDataSource == null) {
                size = 0;
            }
            else {
                size = this.mDataSource.size();
            }
            int i = position;
            if (size <= 0 || position < 0 || position > size) {
                i = -1;
            }
            this.checkList();
            this.addDataToSource(i, cardModelHolder2);
        }

        @Override
        public void addCard(final int position, final ViewModelHolder viewModelHolder, final boolean notify) {
            this.addCard(position, (CardModelHolder2)viewModelHolder, notify);
        }

        @Override
        public void addModel(final CardViewModel cardViewModel, final boolean notify) {
            this.addModel(-1, cardViewModel, notify);
        }

        @Override
        public void addModel(final int position, final CardViewModel cardViewModel, final boolean notify) {
            if (cardViewModel == null) {
                return;
            }
            int size;
            if (this.mDataSource == null) {
                size = 0;
            }
            else {
                size = this.mDataSource.size();
            }
            int i = position;
            if (size <= 0 || position < 0 || position > size) {
                i = -1;
            }
            this.checkList();
            this.addDataToSource(i, cardViewModel);
        }

        @Override
        public void addModels(final List<? extends CardViewModel> list, final boolean notify) {
            this.addModels(-1, list, notify);
        }

        @Override
        public void addModels(final List<? extends CardViewModel> list, final boolean notify, final Runnable runnable) {
            this.addModels(-1, list, notify);
        }

        @Override
        public void addModels(final int position, final List<? extends CardViewModel> list, final boolean notify) {
            if (CollectionUtils.isCollectionEmpty(list)) {
                return;
            }
            int size;
            if (this.mDataSource == null) {
                size = 0;
            }
            else {
                size = this.mDataSource.size();
            }
            int i = position;
            if (size <= 0 || position < 0 || position > size) {
                i = -1;
            }
            this.checkList();
            for (final CardViewModel cardViewModel : list) {
                if (cardViewModel == null) {
                    continue;
                }
                this.addDataToSource(i, cardViewModel);
                if (i != -1) {
                    ++i;
                }
            }
        }

        @Override
        public void addModels(final int position, final int holderIndex, final List<? extends CardViewModel> list, final boolean notify) {
            if (CollectionUtils.isCollectionEmpty(list)) {
                return;
            }
            int size;
            if (this.mDataSource == null) {
                size = 0;
            }
            else {
                size = this.mDataSource.size();
            }
            int i = position;
            if (size <= 0 || position < 0 || position > size) {
                i = -1;
            }
            this.checkList();
            for (final CardViewModel cardViewModel : list) {
                if (cardViewModel == null) {
                    continue;
                }
                this.addDataToSource(i, holderIndex, cardViewModel);
                if (i != -1) {
                    ++i;
                }
            }
        }

        @Override
        public void addModels(final int position, final List<? extends CardViewModel> list, final int holderIndex, final CardModelHolder2 cardModelHolder2, final boolean notify) {
            if (CollectionUtils.isCollectionEmpty(list) || cardModelHolder2 == null) {
                return;
            }
            int size;
            if (this.mDataSource == null) {
                size = 0;
            }
            else {
                size = this.mDataSource.size();
            }
            int i = position;
            if (size <= 0 || position < 0 || position > size) {
                i = -1;
            }
            this.checkList();
            this.mCardModelHolderList.add(holderIndex, cardModelHolder2);
            for (final CardViewModel cardViewModel : list) {
                if (cardViewModel == null) {
                    continue;
                }
                this.addDataToSource(i, cardViewModel);
                if (i != -1) {
                    ++i;
                }
            }
        }

        @Override
        public boolean removeCards(final List<? extends CardModelHolder2> list, final boolean notify) {
            final int sizeOf = CollectionUtils.sizeOf(list);
            boolean removedAll = true;
            for (int i = 0; i < sizeOf; ++i) {
                removedAll &= this.removeCard(list.get(i));
            }
            return removedAll;
        }

        @Override
        public boolean removeCard(final CardModelHolder2 cardModelHolder2) {
            if (this.isEmpty()) {
                return false;
            }
            if (cardModelHolder2 == null) {
                return false;
            }
            if (CollectionUtils.isCollectionEmpty(cardModelHolder2.getModelList())) {
                return false;
            }
            final List modelList = cardModelHolder2.getModelList();
            // The same switch key decides in remove whether removeForFold runs, so the copy below
            // is made whenever that method can shrink the holder's list.
            final boolean equals = "1".equals(SwitchCenter.getSwitchQuery().getString("close_water_fall_replace"));
            // On foldable devices removal changes the holder's list, so iterate over a copy
            List listSafe;
            if (DeviceChecks.isFoldableDevice(QyContext.getAppContext()) && !equals) {
                listSafe = new ArrayList(modelList);
            }
            else {
                listSafe = modelList;
            }
            for (final CardViewModel cardViewModel : (List<CardViewModel>) listSafe) {
                this.remove(this.mDataSource.indexOf(cardViewModel), cardViewModel, null, false);
            }
            final ICard card = cardModelHolder2.getCard();
            this.removeHolderFormMap(card);
            if (card != null && !StringUtils2.isEmpty(card.getAliasName()) && this.mAliasNameCardMap != null) {
                this.mAliasNameCardMap.remove(card.getAliasName());
            }
            this.mCardModelHolderList.remove(cardModelHolder2);
            return true;
        }

        @Override
        public boolean removeCard(final ICard card) {
            if (this.isEmpty()) {
                return false;
            }
            if (card == null) {
                return false;
            }
            if (CollectionUtils.isMapEmpty(this.mCardHolderMap)) {
                return false;
            }
            return this.removeCard(this.mCardHolderMap.get(card));
        }

        @Override
        public boolean removeCard(final String aliasName) {
            if (this.isEmpty()) {
                return false;
            }
            if (StringUtils2.isEmpty(aliasName)) {
                return false;
            }
            if (CollectionUtils.isMapEmpty(this.mAliasNameCardMap)) {
                return false;
            }
            return this.removeCard(this.mAliasNameCardMap.get(aliasName));
        }

        /**
         * removeForFold also shrinks the holder's own model list, but removeOrigin does not, so
         * callers that iterate over a holder's list copy it whenever the fold path can run.
         */
        protected void remove(final int position, final CardViewModel cardViewModel, final CardModelHolder2 cardModelHolder2, final boolean b) {
            if (DeviceChecks.isFoldableDevice(QyContext.getAppContext()) && !"1".equals(SwitchCenter.getSwitchQuery().getString("close_water_fall_replace"))) {
                this.removeForFold(position, cardViewModel, cardModelHolder2, b);
                return;
            }
            this.removeOrigin(position, cardViewModel, cardModelHolder2, b);
        }

        /**
         * Removes the merge row through remove, then the card and alias entries; the merge row's
         * model holder must be non-null. A row not found gives index -1, nothing leaves
         * mDataSource, yet the lookups are still cleared and true is returned.
         */
        public boolean removeCard(final AbsMergeRowModel absMergeRowModel) {
            if (absMergeRowModel == null) {
                return false;
            }
            this.remove(this.mDataSource.indexOf(absMergeRowModel), absMergeRowModel, null, false);
            final ICard card = absMergeRowModel.getModelHolder().getCard();
            this.removeHolderFormMap(card);
            if (card != null && !StringUtils2.isEmpty(card.getAliasName()) && this.mAliasNameCardMap != null) {
                this.mAliasNameCardMap.remove(card.getAliasName());
            }
            return true;
        }

        /**
         * Removal from the card map and event-bus unregistration happen together, matching the
         * registration in addCardModelHolderToMap.
         */
        private void removeHolderFormMap(final ICard card) {
            if (card != null && this.mCardHolderMap != null) {
                this.unRegister(card, this.mCardHolderMap.remove(card));
            }
        }

        /**
         * Takes one row out of mDataSource and mModelHolderMap, but leaves the holder's own model
         * list unchanged. position == -1 means the row was not found, and then nothing happens, not even
         * onRemove. Failures are rethrown only in debug builds. onRemove runs in its own try block
         * so a bookkeeping failure still notifies the row.
         */
        private void removeOrigin(final int position, final CardViewModel cardViewModel, final CardModelHolder2 cardModelHolder2, final boolean b) {
            if (position == -1) {
                return;
            }
            try {
                this.mDataSource.remove(position);
                this.mModelHolderMap.remove(cardViewModel);
                // In the HD package a holder leaves the holder list only when this is its last
                // row, since removeOrigin leaves the holder's own list untouched. Outside it, the
                // given holder, or an AbsRowModel's card holder when none is given, leaves the
                // list when any one of its rows is removed.
                if (PopWrapLauncher.isHdPackage()) {
                    final CardModelHolder holder;
                    if (cardModelHolder2 instanceof CardModelHolder) {
                        holder = (CardModelHolder)cardModelHolder2;
                    }
                    else if (cardViewModel instanceof AbsRowModel) {
                        holder = ((AbsRowModel)cardViewModel).getCardHolder();
                    }
                    else {
                        holder = null;
                    }
                    // the holder goes only when this was its last row
                    if (holder != null && holder.getModelList() != null && holder.getModelList().size() == 1) {
                        this.mCardModelHolderList.remove(holder);
                    }
                }
                else if (cardModelHolder2 == null) {
                    if (cardViewModel instanceof AbsRowModel) {
                        this.mCardModelHolderList.remove(((AbsRowModel)cardViewModel).getCardHolder());
                    }
                }
                else {
                    this.mCardModelHolderList.remove(cardModelHolder2);
                }
            }
            catch (RuntimeException ex) {
                if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                    throw ex;
                }
            }
            try {
                if (cardViewModel instanceof AbsRowModel) {
                    ((AbsRowModel)cardViewModel).onRemove();
                }
            }
            catch (RuntimeException ex2) {
                if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                    throw ex2;
                }
            }
        }

        /**
         * Unlike removeOrigin, this shrinks the holder's own model list and takes the holder off
         * the holder list only once that list is empty: for a holder with rows A and B, removing A
         * keeps the holder and removing B then drops it. Failures are rethrown only in debug
         * builds, and onRemove still runs.
         */
        private void removeForFold(final int index, final CardViewModel cardViewModel, final CardModelHolder2 cardModelHolder2, final boolean b) {
            if (index == -1) {
                return;
            }
            try {
                this.mDataSource.remove(index);
                this.mModelHolderMap.remove(cardViewModel);
                if (cardModelHolder2 != null) {
                    cardModelHolder2.remove(cardViewModel);
                    if (CollectionUtils.isCollectionEmpty(cardModelHolder2.getModelList())) {
                        this.mCardModelHolderList.remove(cardModelHolder2);
                    }
                }
                else if (cardViewModel instanceof AbsRowModel) {
                    final ViewModelHolder cardHolder = ((AbsRowModel)cardViewModel).getCardHolder();
                    cardHolder.remove((AbsRowModel)cardViewModel);
                    if (CollectionUtils.isCollectionEmpty(cardHolder.getModelList())) {
                        this.mCardModelHolderList.remove(cardHolder);
                    }
                }
            }
            catch (RuntimeException ex) {
                if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                    throw ex;
                }
            }
            try {
                if (cardViewModel instanceof AbsRowModel) {
                    ((AbsRowModel)cardViewModel).onRemove();
                }
            }
            catch (RuntimeException ex2) {
                if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                    throw ex2;
                }
            }
        }

        /**
         * Searches mDataSource directly, not through indexOf, so a row that sits inside a merge
         * row is not found and false is returned.
         */
        protected boolean removeByModel(final CardViewModel cardViewModel, final boolean wholeHolder) {
            if (this.isEmpty()) {
                return false;
            }
            if (cardViewModel == null) {
                return false;
            }
            final int index = this.mDataSource.indexOf(cardViewModel);
            if (index < 0) {
                return false;
            }
            return this.removeByPosition(index, wholeHolder);
        }

        /**
         * Rows that stand alone (logo foot, empty header, custom models and anything that is not
         * an AbsViewModel) are removed by themselves with no holder. Other rows need a holder with
         * at least one row, or nothing is removed and false is returned. With wholeHolder false only this
         * row is removed, together with a divider directly after it that shares its holder. With wholeHolder
         * true every row of the holder is removed.
         */
        protected boolean removeByPosition(final int position, final boolean wholeHolder) {
            if (this.mDataSource == null || position < 0 || position >= this.mDataSource.size()) {
                return false;
            }
            final CardViewModel cardViewModel = this.mDataSource.get(position);
            if (cardViewModel == null) {
                return false;
            }
            // Stand-alone rows go through remove with no holder, so they are removed even when
            // they have none.
            if (cardViewModel instanceof LogoFootRowModel || cardViewModel instanceof EmptyHeaderRowModel || !(cardViewModel instanceof AbsViewModel) || cardViewModel instanceof ICustomViewModel) {
                this.remove(position, cardViewModel, null, false);
                return true;
            }
            final CardModelHolder2 modelHolder = ((AbsViewModel)cardViewModel).getModelHolder();
            if (modelHolder == null || CollectionUtils.isCollectionEmpty(modelHolder.getModelList())) {
                return false;
            }
            if (!wholeHolder) {
                if (position < this.mDataSource.size() - 1) {
                    final int nextPosition = position + 1;
                    final CardViewModel nextModel = this.mDataSource.get(nextPosition);
                    // The divider at position + 1 is removed before the row at position, so that position still points
                    // at the row afterwards.
                    if (nextModel instanceof DividerRowModel && modelHolder.equals(((DividerRowModel)nextModel).getModelHolder())) {
                        this.remove(nextPosition, nextModel, modelHolder, wholeHolder);
                    }
                }
                this.remove(position, cardViewModel, modelHolder, wholeHolder);
            }
            else {
                // The copy is made unless the switch is "1", because on the fold path remove
                // shrinks this same list while it is being iterated.
                final List modelList = modelHolder.getModelList();
                List listSafe;
                if (!"1".equals(SwitchCenter.getSwitchQuery().getString("close_water_fall_replace"))) {
                    listSafe = new ArrayList(modelList);
                }
                else {
                    listSafe = modelList;
                }
                for (final CardViewModel rowModel : (List<CardViewModel>) listSafe) {
                    this.remove(this.mDataSource.indexOf(rowModel), rowModel, null, false);
                }
            }
            return true;
        }

        /**
         * The row at position is cast to AbsViewModel without a check, so this is only for positions
         * holding AbsViewModel rows. A following divider is left in place.
         */
        public boolean removeSingleModel(final int position) {
            if (this.mDataSource == null || position < 0 || position >= this.mDataSource.size()) {
                return false;
            }
            final CardViewModel cardViewModel = this.mDataSource.get(position);
            if (cardViewModel == null) {
                return false;
            }
            final CardModelHolder2 modelHolder = ((AbsViewModel)cardViewModel).getModelHolder();
            if (modelHolder != null && !CollectionUtils.isCollectionEmpty(modelHolder.getModelList())) {
                this.remove(position, cardViewModel, modelHolder, false);
                return true;
            }
            return false;
        }

        @Override
        public boolean removePage(final CardPageRef cardPageRef) {
            return this.removePageAndGetRange(cardPageRef) != null;
        }

        public Point removePageAndGetRange(final CardPageRef cardPageRef) {
            // Finds the first row of the page's first card and the last row of its last card, then
            // extends the end over following rows whose card still points at this page. For
            // example, start 4 and end 9, with rows 10 and 11 on the page and row 12 not, give end
            // 11; after the increment the removed range is 4..11 and the Point is (4, 12), y being
            // exclusive. Either end stays -1 when its card has no holder or no rows.
            if (cardPageRef == null) {
                return null;
            }
            if (this.isEmpty()) {
                return null;
            }
            final List cards = cardPageRef.getCards();
            if (CollectionUtils.isCollectionEmpty(cards)) {
                return null;
            }
            final ICard card = (ICard)cards.get(0);
            int end = -1;
            int start = -1;
            if (card != null) {
                final CardModelHolder2 firstHolder = this.mCardHolderMap.get(card);
                if (firstHolder != null) {
                    final List modelList = firstHolder.getModelList();
                    if (!CollectionUtils.isCollectionEmpty(modelList)) {
                        start = this.mDataSource.indexOf(modelList.get(0));
                    }
                }
            }
            final ICard lastCard = (ICard)CollectionUtils.getItemSafe(cards, cards.size() - 1);
            if (lastCard != null) {
                final CardModelHolder2 lastHolder = this.mCardHolderMap.get(lastCard);
                if (lastHolder != null) {
                    final List modelList2 = lastHolder.getModelList();
                    if (!CollectionUtils.isCollectionEmpty(modelList2)) {
                        end = this.mDataSource.indexOf(modelList2.get(modelList2.size() - 1));
                    }
                }
            }
            // extend the range over the following rows that still belong to this page
            if (end > 0 || start >= 0) {
                // With no usable end the scan starts from start, so a page known only by its first
                // card still gets its extent from the page references of the rows after it.
                int i = end > 0 ? end : start;
                while (true) {
                    ++i;
                    if (i >= this.mDataSource.size()) {
                        break;
                    }
                    final Card pageCard = CardDataUtils.getCard(this.mDataSource.get(i));
                    if (pageCard == null || !cardPageRef.equals(pageCard.page)) {
                        end = i - 1;
                        break;
                    }
                }
            }
            // start must be strictly below end, so a page that spans a single row is not removed
            // and null is returned.
            if (start < end && start >= 0) {
                ++end;
                // The range is copied because each removeModel call shifts mDataSource. The card
                // removals that follow clear the lookup entries, skipping rows already gone
                // because indexOf returns -1; removeCard returns at once if the adapter has become
                // empty.
                final Iterator<CardViewModel> iterator = new ArrayList<CardViewModel>(CollectionUtils.subListOrEmpty(this.mDataSource, start, end)).iterator();
                while (iterator.hasNext()) {
                    this.removeModel(iterator.next());
                }
                for (final ICard pageCard : (List<ICard>) cards) {
                    this.removeCard(pageCard);
                }
                final Point point = new Point();
                point.x = start;
                point.y = end;
                return point;
            }
            return null;
        }

        @Override
        public boolean removeModel(final CardViewModel cardViewModel) {
            return this.removeByModel(cardViewModel, false);
        }

        @Override
        public boolean removeModel(final int position) {
            return this.removeByPosition(position, false);
        }

        @Override
        public boolean removeCard(final CardModelHolder2 cardModelHolder2, final boolean notify) {
            return this.removeCard(cardModelHolder2);
        }

        @Override
        public boolean removeModel(final CardViewModel cardViewModel, final boolean wholeHolder) {
            return this.removeByModel(cardViewModel, wholeHolder);
        }

        @Override
        public boolean removeModel(final int position, final boolean wholeHolder) {
            return this.removeByPosition(position, wholeHolder);
        }

        @Override
        public boolean removeModels(final List<? extends CardViewModel> list, final boolean notify) {
            final String string = SwitchCenter.getSwitchQuery().getString("close_water_fall_replace");
            List<? extends CardViewModel> listSafe;
            if ("1".equals(string)) {
                listSafe = list;
            }
            else {
                listSafe = new ArrayList<CardViewModel>(list);
            }
            final int sizeOf = CollectionUtils.sizeOf(listSafe);
            boolean removedAll = true;
            for (int i = 0; i < sizeOf; ++i) {
                removedAll &= this.removeModel(listSafe.get(i));
            }
            return removedAll;
        }

        /**
         * Removes positions first through last inclusive, from the back, so positions not yet visited
         * keep their index. For example, (2, 4) removes 4, 3 and 2. The result is true only if
         * every position was removed.
         */
        public boolean remove(final int first, int last) {
            boolean removeModel = true;
            for (; last >= first; --last) {
                removeModel &= this.removeByPosition(last, false);
            }
            return removeModel;
        }

        @Override
        public void reset() {
            if (!CollectionUtils.isCollectionEmpty(this.mDataSource)) {
                this.mDataSource.clear();
            }
            if (!CollectionUtils.isMapEmpty(this.mModelHolderMap)) {
                this.mModelHolderMap.clear();
            }
            if (!CollectionUtils.isMapEmpty(this.mCardHolderMap)) {
                for (final Map.Entry<ICard, CardModelHolder2> entry : this.mCardHolderMap.entrySet()) {
                    this.unRegister(entry.getKey(), entry.getValue());
                }
                this.mCardHolderMap.clear();
            }
            this.unRegisterAllCardEvent();
            if (!CollectionUtils.isMapEmpty(this.mAliasNameCardMap)) {
                this.mAliasNameCardMap.clear();
            }
            if (!CollectionUtils.isCollectionEmpty(this.mCardModelHolderList)) {
                this.mCardModelHolderList.clear();
            }
        }

        /**
         * Reports against the first CommonRowModel whose first block model exists and stops there,
         * even when that model has no block. Rows without a block list or first block model are
         * skipped. Errors while reporting are logged instead of thrown.
         */
        void onNotifyException(final Exception throwable) {
            try {
                for (final CardViewModel cardViewModel : this.getModelList()) {
                    if (cardViewModel instanceof CommonRowModel) {
                        final List blockModelList = ((CommonRowModel)cardViewModel).getBlockModelList();
                        if (blockModelList == null) {
                            continue;
                        }
                        final AbsBlockModel absBlockModel = (AbsBlockModel)CollectionUtils.getItemSafe(blockModelList, 0);
                        if (absBlockModel == null) {
                            continue;
                        }
                        final Block block = absBlockModel.getBlock();
                        if (block != null) {
                            CardV3ExceptionHandler.onBlockException(throwable, block, "page_notifyDataSetChanged", "", 100, 100);
                            CardExStatsBlockModel.obtain().setBlock(block).setExType("page_notify_exception").setExDes("block data is not empty when page notifyDataSetChanged").setCt("runerr").send();
                        }
                        return;
                    }
                }
            }
            catch (RuntimeException ex) {
                CardLogger.logError(CardAdapterInternal.TAG, (Throwable)ex);
            }
        }

        @Override
        public void notifyDataChanged() {
        }

        @Override
        public void notifyDataChanged(final CardViewModel cardViewModel) {
            this.notifyDataChanged();
        }

        @Override
        public void notifyDataChanged(final AbsBlockModel absBlockModel) {
            this.notifyDataChanged();
        }

        @Override
        public void notifyDataChanged(final boolean requestLayout) {
            this.invalidDataSource(requestLayout);
        }

        @Override
        public void notifyDataChanged(final boolean requestLayout, final boolean replaceData) {
            if (replaceData) {
                this.replaceDataSource();
            }
            this.notifyDataChanged(requestLayout);
        }

        private void invalidDataSource(final boolean requestLayout) {
            this.invalidDataSource(-1, -1, requestLayout);
        }

        /**
         * Marks rows as changed, and asks them to relayout when requestLayout is true. A negative start means
         * 0, and an end of 0 or less means the last row, so (3, 0) and (3, 20) on 10 rows both
         * cover 3..9. With no rows, or with no host adapter, nothing is marked.
         */
        private void invalidDataSource(final int start, final int end, final boolean requestLayout) {
            if (this.mHostAdapter == null) {
                return;
            }
            final int sizeOf = CollectionUtils.sizeOf(this.mDataSource);
            int i = start;
            if (start < 0) {
                i = 0;
            }
            int min;
            if (end <= 0) {
                min = sizeOf - 1;
            }
            else {
                min = end;
            }
            // min2 never exceeds the last index; with no rows it is -1, i > min2, and the method
            // returns.
            final int min2 = Math.min(min, sizeOf - 1);
            if (i > min2) {
                return;
            }
            while (i <= min2) {
                final CardViewModel cardViewModel = this.mDataSource.get(i);
                if (requestLayout) {
                    cardViewModel.requestLayout();
                }
                final StringBuilder sb = new StringBuilder();
                sb.append("view model   -- ");
                sb.append(cardViewModel.toString());
                Logger2.logMessage("view model", sb.toString());
                // The changed flag is set on every row in range; only the relayout depends on
                // requestLayout.
                cardViewModel.setModelDataChanged(true);
                ++i;
            }
        }

        @Override
        public boolean onAlterWaterFallData() {
            return DeviceChecks.isFoldableDevice(QyContext.getAppContext()) && WaterFallReorderUtils.replaceDataSource(this.mDataSource);
        }

        @Override
        public IActionListenerFetcher getActionListenerFetcher() {
            return this.mIActionListenerFetcher;
        }

        @Override
        public CardContext getCardContext() {
            if (this.mCardContext == null) {
                this.mCardContext = new CardContext(this.mContext.get(), null);
            }
            return this.mCardContext;
        }

        @Override
        public ICardHelper getCardHelper() {
            final ICardHelper cardContext = this.mCardContext;
            return cardContext == null ? this.mCardHelper : cardContext;
        }

        @Override
        public IEventListener getOutEventListener() {
            return this.mOuterListener;
        }

        @Override
        public IEventBinder getEventBinder() {
            return this.eventBinder;
        }

        @Override
        public void onMultiWindowModeChanged(final boolean isInMultiWindowMode) {
            this.mUIHandler.removeMessages(InternallUIHandler.MSG_OUT_MULTIWINDOW);
            if (isInMultiWindowMode) {
                org.velreren.basecard.common.statics.CardContext.onMultiWindowModeChanged(true);
            }
            else {
                this.mUIHandler.sendEmptyMessageDelayed(InternallUIHandler.MSG_OUT_MULTIWINDOW, 500L);
            }
            this.mUIHandler.sendEmptyMessageDelayed(InternallUIHandler.MSG_MULTIWINDOW_CHANED, 200L);
        }

        @Override
        public void onItemClick(final View view) {
        }

        @Override
        public ObjTracker getObjTracker() {
            return null;
        }

        @Override
        public void registerDataSetObserver(final DataSetObserver dataSetObserver) {
        }

        @Override
        public void unregisterDataSetObserver(final DataSetObserver dataSetObserver) {
        }

        @Override
        public void clearCardActions() {
            if (this.mIActionListenerFetcher != null) {
                final IActionFinder obtainActionFinder = this.mIActionListenerFetcher.obtainActionFinder();
                if (obtainActionFinder != null) {
                    obtainActionFinder.clearActions();
                }
            }
        }

        @Override
        public void switchCardData(final CardModelHolder cardModelHolder, final int index) {
            if (cardModelHolder != null) {
                cardModelHolder.switchCardData(this.mContext.get(), index);
                this.isNewPingbackEnabled();
            }
        }

        @Override
        public ICardEventBusRegister getCardEventBusRegister() {
            return this.mCardEventBusRegister;
        }

        @Override
        public Handler getUIHandler() {
            return this.mUIHandler;
        }

        @Override
        public Executor2 getWorkerHandler() {
            return this.mWorkerHandler;
        }

        @Override
        public PingbackTransmitter getTransmitter() {
            return null;
        }

        @Override
        public IRowBlockRangeUpdateListener getRowBlockRangeUpdateListener() {
            return this;
        }

        @Override
        public void attachTransmitter(final PingbackTransmitter pingbackTransmitter) {
        }

        @Override
        public AjaxHost ajax() {
            return this.mAjax;
        }

        /**
         * Package-private setter for the host returned by ajax().
         */
        void initAjax(final AjaxHost mAjax) {
            this.mAjax = mAjax;
        }

        /**
         * Each add path calls this before addDataToSource, since those methods use the collections
         * without null checks. Existing collections are kept, so calling it again loses nothing.
         */
        protected void checkList() {
            if (this.mDataSource == null) {
                this.mDataSource = new ArrayList<CardViewModel>();
            }
            if (this.mModelHolderMap == null) {
                this.mModelHolderMap = new HashMap<CardViewModel, CardModelHolder2>();
            }
            if (this.mCardHolderMap == null) {
                this.mCardHolderMap = new LinkedHashMap<ICard, CardModelHolder2>();
            }
            if (this.mAliasNameCardMap == null) {
                this.mAliasNameCardMap = new HashMap<String, CardModelHolder2>();
            }
            if (this.mCardModelHolderList == null) {
                this.mCardModelHolderList = new ArrayList<CardModelHolder2>();
            }
        }

        @Override
        public boolean hasVideo() {
            for (int dataCount = this.getDataCount(), i = 0; i < dataCount; ++i) {
                if (this.mDataSource.get(i).hasVideo()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean hasVideoCard() {
            return false;
        }

        /**
         * Returns -1 when the position is not a valid index.
         */
        public int getItemViewType(final int index) {
            if (!CollectionUtils.isIndexValid(this.mDataSource, index)) {
                return -1;
            }
            return this.mDataSource.get(index).getModelType();
        }

        /**
         * Identity equality from Object, matching the cached identity hash below.
         */
        @Override
        public boolean equals(final Object o) {
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            if (this.mHashCode == 0) {
                this.mHashCode = super.hashCode();
            }
            return this.mHashCode;
        }

        @Override
        public String toString() {
            return "CardAdapterInternal{mContext=" + this.mContext + "mRecycleViewGroup=" + this.mRecycleViewGroup + " serviceManager: }";
        }

        @Override
        public ICardAdsClient getCardAdsClient() {
            return this.mAdsClient;
        }

        @Override
        public CardBroadcastManager getCardBroadcastManager() {
            return this.mCardBroadcastManager;
        }

        @Override
        public CardCache getCardCache() {
            return this.mCardCache;
        }

        @Override
        public void onConfigOrWindowChange(final Configuration configuration, final WindowSizeType windowSizeType) {
            if (CollectionUtils.isCollectionEmpty(this.mCardModelHolderList)) {
                return;
            }
            final Iterator<CardModelHolder2> iterator = this.mCardModelHolderList.iterator();
            while (iterator.hasNext()) {
                iterator.next().onConfigOrWindowChange(configuration, windowSizeType);
            }
        }

        @Override
        public void unregisterCardEventBus() {
            if (this.mCardEventBusRegister != null) {
                this.mCardEventBusRegister.unregisterAll();
            }
        }

        @Override
        public List<CardModelHolder> getVisibleCardHolders(final int first, final int last) {
            final List<CardModelHolder> list = new ArrayList<CardModelHolder>();
            if (first >= 0 && last >= 0) {
                if (!CollectionUtils.isIndexValid(this.mDataSource, last)) {
                    this.doCollectBlocksFromCardModelHolder(list);
                    return list;
                }
                if (!CollectionUtils.isIndexValid(this.mDataSource, first)) {
                    this.doCollectBlocksFromCardModelHolder(list);
                    return list;
                }
                try {
                    // The loop also stops at the current size, in case the list shrinks during
                    // collection.
                    for (int j = first; j <= last && j < this.mDataSource.size(); ++j) {
                        final CardViewModel cardViewModel = this.mDataSource.get(j);
                        if (cardViewModel instanceof AbsRowModel) {
                            final AbsRowModel absRowModel = (AbsRowModel)cardViewModel;
                            this.doCollectBlocks(absRowModel);
                            final CardModelHolder cardHolder = absRowModel.getCardHolder();
                            if (cardHolder != null && !list.contains(cardHolder)) {
                                list.add(cardHolder);
                            }
                        }
                    }
                    this.doneCollectPingbacks();
                }
                catch (RuntimeException ex) {
                    if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                        throw new RuntimeException((Throwable)ex);
                    }
                    return Collections.emptyList();
                }
                return list;
            }
            this.doCollectBlocksFromCardModelHolder(list);
            return list;
        }

        @Override
        public List<AbsRowModel> getVisibleModelList(final int first, final int last) {
            if (this.mDataSource == null) {
                return Collections.emptyList();
            }
            final List<CardViewModel> list = new ArrayList<CardViewModel>(this.mDataSource);
            final ArrayList<AbsRowModel> list2 = new ArrayList<AbsRowModel>();
            if (first >= 0 && last >= 0) {
                if (!CollectionUtils.isIndexValid(list, first)) {
                    this.doCollectBlocksFromRows(list2);
                    return list2;
                }
                if (!CollectionUtils.isIndexValid(list, last)) {
                    this.doCollectBlocksFromRows(list2);
                    return list2;
                }
                try {
                    for (int j = first; j <= last; ++j) {
                        final CardViewModel cardViewModel = list.get(j);
                        if (cardViewModel instanceof AbsRowModel) {
                            final AbsRowModel absRowModel = (AbsRowModel)cardViewModel;
                            this.doCollectBlocks(absRowModel);
                            list2.add(absRowModel);
                        }
                    }
                    this.doneCollectPingbacks();
                }
                catch (RuntimeException ex) {
                    if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                        throw new CardRuntimeException((Throwable)ex);
                    }
                    return Collections.emptyList();
                }
                return list2;
            }
            this.doCollectBlocksFromRows(list2);
            return list2;
        }

        @Override
        public List<String> getNoPvCardFeedId(final Set<String> set, final Page page) {
            if (this.isEmpty()) {
                return null;
            }
            final ArrayList<String> list = new ArrayList<String>();
            if (page == null || CollectionUtils.isCollectionEmpty(page.getCards())) {
                return list;
            }
            for (final Card card : page.getCards()) {
                final CardModelHolder2 cardModelHolder2 = this.mCardHolderMap.get(card);
                if (cardModelHolder2 == null) {
                    continue;
                }
                if (card.kvPair == null || card.kvPair.get("feed_id") == null) {
                    continue;
                }
                if (CupidDataUtils.hasCupidCard(card)) {
                    continue;
                }
                if (!set.contains(card.kvPair.get("feed_id"))) {
                    list.add(card.kvPair.get("feed_id"));
                }
            }
            return list;
        }

        @Override
        public BlockPingbackAssistant getBlockPingbackAssistant() {
            return this.mBlockPingbackAssistant;
        }

        public void setPtrViewGroup(final ViewGroup viewGroup) {
            // A null view group leaves the previous reference in place.
            if (viewGroup != null) {
                this.mRecycleViewGroup = new WeakReference<ViewGroup>(viewGroup);
            }
        }

        public ViewGroup getRecycleViewGroup() {
            if (this.mRecycleViewGroup != null) {
                return this.mRecycleViewGroup.get();
            }
            return null;
        }

        @Override
        public int getDataCount() {
            return (this.mDataSource == null) ? 0 : this.mDataSource.size();
        }

        @Override
        public int indexOf(final CardViewModel cardViewModel) {
            try {
                if (CardFoldAdjustToFeedHelper.getInstance().isNeedAdaptToFeed(cardViewModel)) {
                    return this.indexOfMergeRow(cardViewModel);
                }
                return this.getModelList().indexOf(cardViewModel);
            }
            catch (IndexOutOfBoundsException ex) {
                if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                    throw ex;
                }
                CardLogger.logError(CardAdapterInternal.TAG, (Throwable)ex);
                return -1;
            }
        }

        @Override
        public int indexOfCardHolder(final CardModelHolder2 cardModelHolder2) {
            try {
                return this.getCardModelHolders().indexOf(cardModelHolder2);
            }
            catch (IndexOutOfBoundsException ex) {
                if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                    throw ex;
                }
                CardLogger.logError(CardAdapterInternal.TAG, (Throwable)ex);
                return -1;
            }
        }

        @Override
        public CardViewModel getItemAt(final int position) {
            return this.getItemModel(position);
        }

        @Override
        public CardViewModel getItemModel(final int position) {
            if (CollectionUtils.isIndexValid(this.mDataSource, position)) {
                return this.mDataSource.get(position);
            }
            return null;
        }

        /**
         * Same lookup as getViewModelHolder(ICard).
         */
        public CardModelHolder2 getIViewModelHolder(final ICard card) {
            if (this.isEmpty()) {
                return null;
            }
            if (card == null) {
                return null;
            }
            if (CollectionUtils.isMapEmpty(this.mCardHolderMap)) {
                return null;
            }
            return this.mCardHolderMap.get(card);
        }

        @Override
        public LegacyLifecycleMarker getPageLifeCycleObservable() {
            return this.mPageLifeCycleObservable;
        }

        @Override
        public void setPageLifeCycleObservable(final LegacyLifecycleMarker mPageLifeCycleObservable) {
            this.mPageLifeCycleObservable = mPageLifeCycleObservable;
        }

        /**
         * Each handler is created only when missing. A failure is logged in debug builds and
         * otherwise ignored, which leaves the worker null, so getWorkerHandler then returns null.
         */
        protected void initHandler() {
            try {
                if (this.mUIHandler == null) {
                    this.mUIHandler = new InternallUIHandler(this);
                }
                if (this.mWorkerHandler == null) {
                    this.mWorkerHandler = ExecutorFactory.createWorkerHandler();
                }
            }
            catch (Exception ex) {
                if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                    CardLogger.logError(CardAdapterInternal.TAG, (Throwable)ex);
                }
            }
        }

        /**
         * Adds every row of the holder, starting at position (or appending when position is negative), and
         * returns how many entries were added so callers can move their insertion point: 0 for a
         * null or empty holder, 1 when the fold path wraps the holder into a single merge row,
         * otherwise getModelSize(). holderIndex is the index in mCardModelHolderList and must lie within
         * 0..size of that list, or ArrayList.add throws IndexOutOfBoundsException.
         */
        protected int addDataToSource(int position, final int holderIndex, final CardModelHolder2 key) {
            if (key == null || key.getModelSize() == 0) {
                return 0;
            }
            // The fold check runs before any row is added, so a fold-adapted holder goes in
            // through the fold path and holderIndex is not used for it.
            if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
                if (CardFoldAdjustToFeedHelper.getInstance().isNeedAdaptToFeed(key)) {
                    return this.addDataToSourceForFold(position, key);
                }
            }
            final List modelList = key.getModelList();
            for (final CardViewModel cardViewModel : (List<CardViewModel>) modelList) {
                if (position >= 0) {
                    this.mDataSource.add(position, cardViewModel);
                    this.mModelHolderMap.put(cardViewModel, key);
                    ++position;
                }
                else {
                    this.mDataSource.add(cardViewModel);
                    this.mModelHolderMap.put(cardViewModel, key);
                }
            }
            final ICard card = key.getCard();
            if (card != null) {
                this.addCardModelHolderToMap(card, key);
                if (!StringUtils2.isEmpty(card.getAliasName())) {
                    this.mAliasNameCardMap.put(card.getAliasName(), key);
                }
            }
            if (!this.mCardModelHolderList.contains(key)) {
                this.mCardModelHolderList.add(holderIndex, key);
            }
            return key.getModelSize();
        }

        /**
         * Adds the holder's rows at position, or appends for a negative position, registers the
         * holder in the lookups and places it in the holder list behind the holder of the
         * preceding row. Returns 0 for a null or empty holder, the fold path's count when it
         * applies, and otherwise getModelSize().
         */
        protected int addDataToSource(int position, final CardModelHolder2 key) {
            int holderIndex = 0;
            if (key == null || key.getModelSize() == 0) {
                return 0;
            }
            if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
                if (CardFoldAdjustToFeedHelper.getInstance().isNeedAdaptToFeed(key)) {
                    return this.addDataToSourceForFold(position, key);
                }
            }
            // Taken before any row is inserted, so it is the position of the row just in front of
            // the insertion point. For example, position = 5 gives 4; if row 4 belongs to holder H at
            // holder index 2, the new holder goes to index 3. If H is not in the holder list,
            // indexOf gives -1 and the new holder goes to index 0. When position is -1 (append) this is
            // -2, and the holder is appended.
            final int previousIndex = position - 1;
            final List modelList = key.getModelList();
            for (final CardViewModel cardViewModel : (List<CardViewModel>) modelList) {
                if (position >= 0) {
                    this.mDataSource.add(position, cardViewModel);
                    this.mModelHolderMap.put(cardViewModel, key);
                    ++position;
                }
                else {
                    this.mDataSource.add(cardViewModel);
                    this.mModelHolderMap.put(cardViewModel, key);
                }
            }
            final ICard card = key.getCard();
            if (card != null) {
                this.addCardModelHolderToMap(card, key);
                if (!StringUtils2.isEmpty(card.getAliasName())) {
                    this.mAliasNameCardMap.put(card.getAliasName(), key);
                }
            }
            if (!this.mCardModelHolderList.contains(key)) {
                // place the holder right after the holder of the preceding row; inserting at 0 keeps it first
                if (previousIndex != -1) {
                    holderIndex = -1;
                    if (previousIndex >= 0) {
                        final CardViewModel previousModel = this.mDataSource.get(previousIndex);
                        if (previousModel instanceof AbsViewModel) {
                            final ViewModelHolder modelHolder = ((AbsViewModel)previousModel).getModelHolder();
                            // If the preceding row belongs to key itself, is not an AbsViewModel,
                            // or has no holder, holderIndex stays -1 and the holder is appended.
                            if (modelHolder != null && modelHolder != key) {
                                holderIndex = this.mCardModelHolderList.indexOf(modelHolder) + 1;
                            }
                        }
                    }
                }
                if (holderIndex > -1) {
                    this.mCardModelHolderList.add(holderIndex, key);
                }
                else {
                    this.mCardModelHolderList.add(key);
                }
            }
            return key.getModelSize();
        }

        /**
         * As below, but the holder goes into the list at the caller-given index holderIndex, which must lie
         * within 0..size of mCardModelHolderList.
         */
        private void addDataToSource(final int position, final int holderIndex, final CardViewModel cardViewModel) {
            if (position >= 0) {
                this.mDataSource.add(position, cardViewModel);
            }
            else {
                this.mDataSource.add(cardViewModel);
            }
            if (cardViewModel instanceof AbsViewModel) {
                final CardModelHolder2 modelHolder = ((AbsViewModel)cardViewModel).getModelHolder();
                if (modelHolder != null) {
                    this.mModelHolderMap.put(cardViewModel, modelHolder);
                    final ICard card = modelHolder.getCard();
                    if (card != null) {
                        this.addCardModelHolderToMap(card, modelHolder);
                        if (!StringUtils2.isEmpty(card.getAliasName())) {
                            this.mAliasNameCardMap.put(card.getAliasName(), modelHolder);
                        }
                    }
                    if (!this.mCardModelHolderList.contains(modelHolder)) {
                        this.mCardModelHolderList.add(holderIndex, modelHolder);
                    }
                }
            }
        }

        /**
         * Adds one row at position or at the end and registers the row's holder in the lookups. A
         * holder not yet in the holder list goes right after the holder of the nearest earlier row
         * with a different holder, or to the end when there is none. Rows that are not
         * AbsViewModel are only added to mDataSource.
         */
        private void addDataToSource(final int position, final CardViewModel cardViewModel) {
            if (position >= 0) {
                this.mDataSource.add(position, cardViewModel);
            }
            else {
                this.mDataSource.add(cardViewModel);
            }
            if (cardViewModel instanceof AbsViewModel) {
                final CardModelHolder2 modelHolder = ((AbsViewModel)cardViewModel).getModelHolder();
                if (modelHolder != null) {
                    this.mModelHolderMap.put(cardViewModel, modelHolder);
                    final ICard card = modelHolder.getCard();
                    if (card != null) {
                        this.addCardModelHolderToMap(card, modelHolder);
                        if (!StringUtils2.isEmpty(card.getAliasName())) {
                            this.mAliasNameCardMap.put(card.getAliasName(), modelHolder);
                        }
                    }
                    if (!this.mCardModelHolderList.contains(modelHolder)) {
                        // insert after the nearest preceding row that belongs to another holder
                        for (int i = this.mDataSource.indexOf(cardViewModel) - 1; i >= 0; --i) {
                            final CardViewModel previousModel = this.mDataSource.get(i);
                            if (previousModel instanceof AbsViewModel) {
                                final ViewModelHolder previousHolder = ((AbsViewModel)previousModel).getModelHolder();
                                if (previousHolder != null && previousHolder != modelHolder) {
                                    // indexOf is -1 when that earlier holder is missing from the
                                    // list, which puts the new holder at index 0. For rows of
                                    // holders X, A, then the new row, with A at list index 1, the
                                    // new holder goes to index 2.
                                    final int index = this.mCardModelHolderList.indexOf(previousHolder);
                                    this.mCardModelHolderList.add(index + 1, modelHolder);
                                    return;
                                }
                            }
                        }
                        this.mCardModelHolderList.add(modelHolder);
                    }
                }
            }
        }

        /**
         * On foldable devices a CardModelHolder is shown as one AbsMergeRowModel wrapping all its
         * rows, so it occupies one position and 1 is returned. Holders that are not
         * CardModelHolder, and cards of type 52, keep one position per row through the water-fall
         * path. getCard() must be non-null for a CardModelHolder here. The holder is always
         * appended to mCardModelHolderList, whatever position is.
         */
        private int addDataToSourceForFold(final int position, final CardModelHolder2 cardModelHolder2) {
            if (cardModelHolder2 instanceof CardModelHolder) {
                if (((CardModelHolder)cardModelHolder2).getCard().card_Type == 52) {
                    return this.addDataToSourceForWaterFall(position, cardModelHolder2);
                }
                if (!CollectionUtils.isCollectionEmpty(cardModelHolder2.getModelList())) {
                    // The merge row takes the holder's model list and the host adapter;
                    // mModelHolderMap is keyed by the merge row, so the wrapped rows get no
                    // entries of their own.
                    final AbsMergeRowModel absMergeRowModel = new AbsMergeRowModel<>(cardModelHolder2.getModelList(), (CardModelHolder)cardModelHolder2, this.mHostAdapter);
                    if (position >= 0) {
                        this.mDataSource.add(position, absMergeRowModel);
                    }
                    else {
                        this.mDataSource.add(absMergeRowModel);
                    }
                    this.mModelHolderMap.put(absMergeRowModel, cardModelHolder2);
                    final ICard card = cardModelHolder2.getCard();
                    if (card != null) {
                        this.addCardModelHolderToMap(card, cardModelHolder2);
                        if (!StringUtils2.isEmpty(card.getAliasName())) {
                            this.mAliasNameCardMap.put(card.getAliasName(), cardModelHolder2);
                        }
                    }
                    if (!this.mCardModelHolderList.contains(cardModelHolder2)) {
                        this.mCardModelHolderList.add(cardModelHolder2);
                    }
                    return 1;
                }
                // A CardModelHolder with an empty model list adds nothing and returns 0.
                return 0;
            }
            else {
                return this.addDataToSourceForWaterFall(position, cardModelHolder2);
            }
        }

        /**
         * Rows are added one per position. The holder is appended to the holder list whatever position
         * is.
         */
        protected int addDataToSourceForWaterFall(int position, final CardModelHolder2 key) {
            if (key == null || key.getModelSize() == 0) {
                return 0;
            }
            final List modelList = key.getModelList();
            for (final CardViewModel cardViewModel : (List<CardViewModel>) modelList) {
                if (position >= 0) {
                    this.mDataSource.add(position, cardViewModel);
                    this.mModelHolderMap.put(cardViewModel, key);
                    ++position;
                }
                else {
                    this.mDataSource.add(cardViewModel);
                    this.mModelHolderMap.put(cardViewModel, key);
                }
            }
            final ICard card = key.getCard();
            if (card != null) {
                this.addCardModelHolderToMap(card, key);
                if (!StringUtils2.isEmpty(card.getAliasName())) {
                    this.mAliasNameCardMap.put(card.getAliasName(), key);
                }
            }
            if (!this.mCardModelHolderList.contains(key)) {
                this.mCardModelHolderList.add(key);
            }
            return key.getModelSize();
        }

        /**
         * Walks adjacent pairs once from the front: when a holder of type 7 is followed by one of
         * type 124, the second's rows are appended to the first and the second is emptied in
         * place. For types [7, 124, 124] only the first 124 is merged, since the next pair starts
         * with 124. Both holders' cards must be non-null.
         */
        private void combineSomeModelHolder(final List<? extends CardModelHolder2> list) {
            if (CollectionUtils.isCollectionEmpty(list)) {
                return;
            }
            if (list.size() <= 1) {
                return;
            }
            for (int i = 0; i < list.size() - 1; ++i) {
                final CardModelHolder2 cardModelHolder2 = list.get(i);
                final CardModelHolder2 cardModelHolder3 = list.get(i + 1);
                if (cardModelHolder2 instanceof CardModelHolder && cardModelHolder3 instanceof CardModelHolder) {
                    final int card_Type = ((CardModelHolder)cardModelHolder2).getCard().card_Type;
                    final int card_Type2 = ((CardModelHolder)cardModelHolder3).getCard().card_Type;
                    if (card_Type == 7 && card_Type2 == 124) {
                        cardModelHolder2.getModelList().addAll(cardModelHolder3.getModelList());
                        cardModelHolder3.getModelList().clear();
                    }
                }
            }
        }

        /**
         * Unregisters only holders whose card is a Card with a msg_key, the same test that decided
         * the registration.
         */
        private void unRegister(final ICard card, final CardModelHolder2 cardModelHolder2) {
            if (card instanceof Card && !TextUtils.isEmpty(((Card)card).msg_key)) {
                this.getCardEventBusRegister().unRegister(cardModelHolder2);
            }
        }

        /**
         * Needs a card event bus register whenever the card has a msg_key, since
         * getCardEventBusRegister is used without a null check. A card added again overwrites its
         * holder entry and is registered again.
         */
        private void addCardModelHolderToMap(final ICard card, final CardModelHolder2 cardModelHolder2) {
            if (card != null && this.mCardHolderMap != null) {
                this.mCardHolderMap.put(card, cardModelHolder2);
                if (card instanceof Card && !TextUtils.isEmpty(((Card)card).msg_key)) {
                    this.getCardEventBusRegister().registerYoungGen(cardModelHolder2);
                }
            }
        }

        @Override
        public void onRangeUpdated(final AbsRowModelBlock absRowModelBlock, final List<Block> list, final int lowerRange, final int upperRange) {
            this.doCollectBlocks(absRowModelBlock);
            this.doneCollectPingbacks();
        }

        private void unRegisterAllCardEvent() {
            if (this.mCardEventBusRegister != null) {
                this.mCardEventBusRegister.unregisterAllYoungGen();
            }
        }

        /**
         * Does nothing until an assistant is set and started. The current extras are passed as a
         * Bundle, or null when none were ever put.
         */
        private void doCollectBlocks(final AbsRowModel absRowModel) {
            if (this.mBlockPingbackAssistant == null) {
                return;
            }
            if (!this.mBlockPingbackAssistant.isStarted()) {
                return;
            }
            Bundle bundle = null;
            if (this.mPingbackExtra != null) {
                bundle = this.mPingbackExtra.toBundle();
            }
            this.mBlockPingbackAssistant.collectBlocks(absRowModel, bundle);
        }

        /**
         * Same gating, applied to a list of rows and followed by the collection-done signal; an
         * empty list still sends that signal.
         */
        private void doCollectBlocksFromRows(final List<AbsRowModel> list) {
            if (list == null) {
                return;
            }
            if (this.mBlockPingbackAssistant == null) {
                return;
            }
            if (!this.mBlockPingbackAssistant.isStarted()) {
                return;
            }
            Bundle bundle = null;
            if (this.mPingbackExtra != null) {
                bundle = this.mPingbackExtra.toBundle();
            }
            final Iterator<AbsRowModel> iterator = list.iterator();
            while (iterator.hasNext()) {
                this.mBlockPingbackAssistant.collectBlocks(iterator.next(), bundle);
            }
            this.doneCollectPingbacks();
        }

        /**
         * Same as above for each row of each holder in the list.
         */
        private void doCollectBlocksFromCardModelHolder(final List<CardModelHolder> list) {
            if (list == null) {
                return;
            }
            if (this.mBlockPingbackAssistant == null) {
                return;
            }
            if (!this.mBlockPingbackAssistant.isStarted()) {
                return;
            }
            Bundle bundle = null;
            if (this.mPingbackExtra != null) {
                bundle = this.mPingbackExtra.toBundle();
            }
            final Iterator<CardModelHolder> iterator = list.iterator();
            while (iterator.hasNext()) {
                final Iterator<AbsRowModel> iterator2 = iterator.next().getModelList().iterator();
                while (iterator2.hasNext()) {
                    this.mBlockPingbackAssistant.collectBlocks(iterator2.next(), bundle);
                }
            }
            this.doneCollectPingbacks();
        }

        @Override
        public List<CardModelHolder> getPingbackList(final int first, final int last) {
            final ArrayList<CardModelHolder> list = new ArrayList<CardModelHolder>();
            if (first >= 0 && last >= 0) {
                if (!CollectionUtils.isIndexValid(this.mDataSource, last)) {
                    this.doCollectBlocksFromCardModelHolder(list);
                    return list;
                }
                if (!CollectionUtils.isIndexValid(this.mDataSource, first)) {
                    this.doCollectBlocksFromCardModelHolder(list);
                    return list;
                }
                try {
                    for (int j = first; j <= last; ++j) {
                        if (j < this.mDataSource.size()) {
                            final CardViewModel cardViewModel = this.mDataSource.get(j);
                            if (cardViewModel instanceof AbsRowModel) {
                                final AbsRowModel absRowModel = (AbsRowModel)cardViewModel;
                                final CardModelHolder cardHolder2 = absRowModel.getCardHolder();
                                this.doCollectBlocks(absRowModel);
                                if (cardHolder2 != null && !cardHolder2.getPingbackCache()) {
                                    final CardModelHolder cardHolder3 = ((AbsRowModel)cardViewModel).getCardHolder();
                                    if (cardHolder3 != null && !PingbackFilter.shouldSkip(cardHolder3.getCard())) {
                                        list.add(cardHolder2);
                                        cardHolder2.setPingbackCache(true);
                                    }
                                }
                            }
                        }
                    }
                    this.doneCollectPingbacks();
                }
                catch (RuntimeException ex) {
                    if (org.velreren.basecard.common.statics.CardContext.isDebug()) {
                        throw new CardRuntimeException((Throwable)ex);
                    }
                    return Collections.emptyList();
                }
                return list;
            }
            this.doCollectBlocksFromCardModelHolder(list);
            return list;
        }

        /**
         * Signals the assistant that one round of block collection is over, gated like the collect
         * methods.
         */
        private void doneCollectPingbacks() {
            if (this.mBlockPingbackAssistant == null) {
                return;
            }
            if (!this.mBlockPingbackAssistant.isStarted()) {
                return;
            }
            Bundle bundle = null;
            if (this.mPingbackExtra != null) {
                bundle = this.mPingbackExtra.toBundle();
            }
            this.mBlockPingbackAssistant.onCardCollectionDone(bundle);
        }

        /**
         * Returns the live list, not a copy, when it is non-empty, so changes made by callers
         * alter the adapter's holder order; otherwise returns an immutable empty list.
         */
        public List<CardModelHolder2> getCardModelHolders() {
            if (CollectionUtils.isNotEmpty(this.mCardModelHolderList)) {
                return this.mCardModelHolderList;
            }
            return Collections.emptyList();
        }

        /**
         * The live list, which is null before the first add.
         */
        protected List<CardViewModel> getDataSource() {
            return this.mDataSource;
        }

        @Override
        public void setActionListenerFetcher(final IActionListenerFetcher mIActionListenerFetcher) {
            this.mIActionListenerFetcher = mIActionListenerFetcher;
        }

        @Override
        public void setCardAdsClient(final ICardAdsClient mAdsClient) {
            this.mAdsClient = mAdsClient;
        }

        @Override
        public void setPageVideoManager(final Object mCardVideoManager) {
            this.mCardVideoManager = mCardVideoManager;
        }

        @Override
        public void updatePingbackSwitch(final boolean isClassicPingbackEnabled, final boolean isNewPingbackEnabled) {
            this.isClassicPingbackEnabled = isClassicPingbackEnabled;
            this.isNewPingbackEnabled = isNewPingbackEnabled;
            if (!org.velreren.basecard.common.statics.CardContext.isDebug()) {
                return;
            }
            if (!this.isClassicPingbackEnabled) {
                if (!this.isNewPingbackEnabled) {
                    ToastHelper.showAppToast("Classic and new Pingback are both DISABLED!");
                }
                return;
            }
            if (this.isNewPingbackEnabled) {
                ToastHelper.showAppToast("Classic and new Pingback are both ENABLED!");
            }
        }

        @Override
        public String updatePageSessionId() {
            if (!this.mPageSessionIdEnabled) {
                return null;
            }
            return this.mSessionId = UUID.randomUUID().toString();
        }

        @Override
        public void setCardMode(final ICardMode mCardMode) {
            this.mCardMode = mCardMode;
        }

        @Override
        public ICardMode getCardMode() {
            return this.mCardMode;
        }

        @Override
        public IPageFragmentFactory getFragmentFactory() {
            return this.mFragmentFactory;
        }

        @Override
        public void setFragmentFactory(final IPageFragmentFactory mFragmentFactory) {
            this.mFragmentFactory = mFragmentFactory;
        }

        @Override
        public boolean isClassicPingbackEnabled() {
            return this.isClassicPingbackEnabled;
        }

        @Override
        public boolean isNewPingbackEnabled() {
            return this.isNewPingbackEnabled;
        }

        @Override
        public void setModels(final List<? extends CardViewModel> list, final boolean notify) {
            this.addModels(list, notify);
        }

        @Override
        public void setCardEventBusManager(final ICardEventBusRegister mCardEventBusRegister) {
            this.mCardEventBusRegister = mCardEventBusRegister;
        }

        @Override
        public void setBlockPingbackAssistant(final BlockPingbackAssistant mBlockPingbackAssistant) {
            if (mBlockPingbackAssistant == null && this.mBlockPingbackAssistant != null) {
                this.mBlockPingbackAssistant.detachAdapter(this);
            }
            if ((this.mBlockPingbackAssistant = mBlockPingbackAssistant) != null) {
                mBlockPingbackAssistant.onAttachToAdapter(this);
            }
        }

        @Override
        public void setCardContext(final CardContext mCardContext) {
            this.mCardContext = mCardContext;
        }

        @Override
        public void setOutEventListener(final IEventListener mOuterListener) {
            this.mOuterListener = mOuterListener;
        }

        @Override
        public List<CardViewModel> getModelList() {
            if (CollectionUtils.isNotEmpty(this.mDataSource)) {
                return this.mDataSource;
            }
            return Collections.emptyList();
        }

        /**
         * Searches only when the first row is a merge row, meaning the list is in fold merge form,
         * and returns the merge row whose holder is the same object as the given row's holder.
         */
        public AbsMergeRowModel getCurrentMergeRow(final CardViewModel cardViewModel) {
            if (!CollectionUtils.isCollectionEmpty(this.getModelList()) && this.getModelList().get(0) instanceof AbsMergeRowModel) {
                for (int size = this.getModelList().size(), i = 0; i < size; ++i) {
                    if (this.getModelList().get(i) instanceof AbsMergeRowModel) {
                        final AbsMergeRowModel absMergeRowModel = (AbsMergeRowModel)this.getModelList().get(i);
                        if (absMergeRowModel.getModelHolder() == cardViewModel.getModelHolder()) {
                            return absMergeRowModel;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Same search, returning the position, or -1 when no merge row matches.
         */
        private int indexOfMergeRow(final CardViewModel cardViewModel) {
            if (!CollectionUtils.isCollectionEmpty(this.getModelList()) && this.getModelList().get(0) instanceof AbsMergeRowModel) {
                for (int size = this.getModelList().size(), i = 0; i < size; ++i) {
                    if (this.getModelList().get(i) instanceof AbsMergeRowModel) {
                        if (((AbsMergeRowModel)this.getModelList().get(i)).getModelHolder() == cardViewModel.getModelHolder()) {
                            return i;
                        }
                    }
                }
            }
            return -1;
        }

        /**
         * True only on a foldable device for a CardModelHolder whose page base has statistics and
         * page_t "player_tabs".
         */
        private boolean isHalfPlayTabs(final CardModelHolder2 cardModelHolder2) {
            return DeviceChecks.isFoldableDevice(QyContext.getAppContext()) && cardModelHolder2 instanceof CardModelHolder && ((CardModelHolder)cardModelHolder2).getCard() != null && ((CardModelHolder)cardModelHolder2).getCard().page != null && ((CardModelHolder)cardModelHolder2).getCard().page.pageBase != null && ((CardModelHolder)cardModelHolder2).getCard().page.pageBase.getStatistics() != null && "player_tabs".equals(((CardModelHolder)cardModelHolder2).getCard().page.pageBase.page_t);
        }

        private void replaceDataSource() {
            if (CollectionUtils.isCollectionEmpty(this.mDataSource)) {
                return;
            }
            if (CollectionUtils.isCollectionEmpty(this.mCardModelHolderList)) {
                return;
            }
            // Skipped when the first holder uses fold merge rows, because rebuilding from holders
            // would put their raw rows back in place of the merge rows.
            if (CardFoldAdjustToFeedHelper.getInstance().isNeedAdaptToFeed(this.mCardModelHolderList.get(0))) {
                return;
            }
            final boolean equals = "1".equals(SwitchCenter.getSwitchQuery().getString("close_water_fall_replace"));
            // Holders may be reordered first; V1 then rebuilds in the order holders appear in
            // mDataSource, V2 in holder-list order, and the water-fall reorder runs on the result.
            this.resortCardHolderIndex();
            if (equals) {
                this.replaceDataSourceV1();
            }
            else {
                this.replaceDataSourceV2();
            }
            WaterFallReorderUtils.replaceDataSource(this.mDataSource);
        }

        /**
         * Holder order comes from the first row of each holder in mDataSource, and each holder's
         * whole model list is added back. Rows with a null holder are dropped. Rows a1, b1, a2
         * from holders A and B become a1, a2, b1. When no row has a holder, mDataSource is left
         * untouched.
         */
        private void replaceDataSourceV1() {
            final List list = new ArrayList();
            for (final CardViewModel cardViewModel : this.mDataSource) {
                if (cardViewModel == null) {
                    continue;
                }
                if (list.contains(cardViewModel.getModelHolder())) {
                    continue;
                }
                if (cardViewModel.getModelHolder() == null) {
                    continue;
                }
                list.add(cardViewModel.getModelHolder());
            }
            if (list.size() == 0) {
                return;
            }
            this.mDataSource.clear();
            for (final CardModelHolder2 cardModelHolder2 : (List<CardModelHolder2>) list) {
                this.mDataSource.addAll(cardModelHolder2.getModelList());
            }
        }

        /**
         * Holders with no rows add nothing, and rows not owned by any listed holder are dropped.
         */
        private void replaceDataSourceV2() {
            this.mDataSource.clear();
            final Iterator<CardModelHolder2> iterator = this.mCardModelHolderList.iterator();
            while (iterator.hasNext()) {
                final List modelList = iterator.next().getModelList();
                if (CollectionUtils.isCollectionEmpty(modelList)) {
                    continue;
                }
                this.mDataSource.addAll(modelList);
            }
        }

        /**
         * Unless the close_holder_list_resort switch is "1", this runs only for player_tabs pages
         * on foldable devices. It moves holders so the list follows their first appearance in
         * mDataSource, but only when the number of distinct holders in the rows equals the list
         * size. For data order B, A and list [A, B], B moves to index 0, giving [B, A].
         */
        private void resortCardHolderIndex() {
            if ("1".equals(SwitchCenter.getSwitchQuery().getString("close_holder_list_resort"))) {
                return;
            }
            // get(0) needs a non-empty holder list, which replaceDataSource checks before calling.
            if (!this.isHalfPlayTabs(this.mCardModelHolderList.get(0))) {
                return;
            }
            final List list = new ArrayList();
            for (final CardViewModel cardViewModel : this.mDataSource) {
                if (cardViewModel == null) {
                    continue;
                }
                if (list.contains(cardViewModel.getModelHolder())) {
                    continue;
                }
                if (cardViewModel.getModelHolder() == null) {
                    continue;
                }
                list.add(cardViewModel.getModelHolder());
            }
            if (list.size() != this.mCardModelHolderList.size()) {
                return;
            }
            for (int size = list.size(), i = 0; i < size; ++i) {
                final CardModelHolder2 cardModelHolder2 = (CardModelHolder2)list.get(i);
                if (this.mCardModelHolderList.contains(cardModelHolder2)) {
                    if (this.mCardModelHolderList.indexOf(cardModelHolder2) != i) {
                        this.mCardModelHolderList.remove(cardModelHolder2);
                        this.mCardModelHolderList.add(i, cardModelHolder2);
                    }
                }
            }
        }

        /**
         * For each CardModelHolder, the new width is set on its card, the card's page and every
         * card of that page. A card is rebuilt when its local tag asks for it or a repeat row has
         * more than one ratio starting with a percentage; the rest get onAspectRatioChange(0).
         * Each card and its page must be non-null. If any card was rebuilt, rows are re-created
         * from the holder list.
         */
        public void updateCardWidth(final int width) {
            if (CollectionUtils.isCollectionEmpty(this.mCardModelHolderList)) {
                return;
            }
            boolean rebuilt = false;
            for (final CardModelHolder2 cardModelHolder2 : this.mCardModelHolderList) {
                if (!(cardModelHolder2 instanceof CardModelHolder)) {
                    continue;
                }
                final CardModelHolder cardModelHolder = (CardModelHolder)cardModelHolder2;
                final Card card = cardModelHolder.getCard();
                card.setCardWidth(width);
                final Page page = card.page;
                page.setCardPageWidth(width);
                for (final Card pageCard : page.cardList) {
                    pageCard.setCardWidth(width);
                }
                boolean needAspectRatioChange = true;
                final CardLayout cardLayout = card.card_layout;
                if (cardLayout != null && cardLayout.getRowList() != null) {
                    for (final CardLayout.CardRow row : card.card_layout.getRowList()) {
                        final List<Sizing> ratioList = row.getRatioList();
                        // rows with percentage-based repeat ratios have to be rebuilt for the new width
                        if ("1".equals(card.getLocalTag("MIX_KEY_NEED_REBUILD")) || "true".equals(row.getRepeat())
                                && ratioList != null && ratioList.size() > 1
                                && ratioList.get(0).getUnit() == Sizing.SizeUnit.PERCENT) {
                            new CardBuilder().build(card, true, new ICardBuilder.ICardBuildCallback() {
                                @Override
                                public void onBuildResult(final List<CardModelHolder> list) {
                                    // The first built holder's rows replace this holder's rows; an
                                    // empty result leaves them as they were.
                                    if (list != null && !list.isEmpty()) {
                                        cardModelHolder.setViewModels(list.get(0).getModelList());
                                    }
                                }
                            });
                            rebuilt = true;
                            needAspectRatioChange = false;
                            break;
                        }
                    }
                }
                if (needAspectRatioChange) {
                    cardModelHolder.onAspectRatioChange(0.0F);
                }
            }
            // replaceDataSourceV2 picks up the rebuilt rows if the build callbacks have run by
            // this point.
            if (rebuilt) {
                this.replaceDataSourceV2();
            }
        }

        @Override
        public void release() {
        }

        static {
            TAG = CardAdapterInternal.class.getName();
        }

        /**
         * Bound to the main looper, so messages run on the UI thread whatever thread sends them.
         * It holds the adapter weakly, so a pending delayed message does not keep the adapter
         * alive.
         */
        private static class InternallUIHandler extends Handler
        {
            private static final int MSG_OUT_MULTIWINDOW = 100001;
            private static final int MSG_MULTIWINDOW_CHANED = 100002;
            private WeakReference<CardAdapterInternal> mAdatperRefs;

            public InternallUIHandler(final CardAdapterInternal referent) {
                super(Looper.getMainLooper());
                this.mAdatperRefs = new WeakReference<CardAdapterInternal>(referent);
            }

            @Override
            public void handleMessage(final Message message) {
                super.handleMessage(message);
                if (message == null) {
                    return;
                }
                final int what = message.what;
                // Leaving multi-window is reported through a static call and needs no adapter; the
                // relayout message does nothing once the adapter has been collected.
                if (MSG_OUT_MULTIWINDOW == what) {
                    org.velreren.basecard.common.statics.CardContext.onMultiWindowModeChanged(false);
                }
                else if (MSG_MULTIWINDOW_CHANED == what) {
                    final CardAdapterInternal cardAdapterInternal = this.mAdatperRefs.get();
                    if (cardAdapterInternal != null) {
                        cardAdapterInternal.invalidDataSource(true);
                    }
                }
            }
        }
    }
