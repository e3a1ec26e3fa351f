/*
 * Adapts a card list to an Android ListView by forwarding almost every call to one
 * CardAdapterInternal, which holds the card holders, view models, pingback settings and helper
 * objects. Mutating methods such as addCard, addModels and setCards update the internal data first
 * and then, when asked, call notifyMe, which refreshes the ListView and then the internal adapter.
 * The ListView pulls rows through getCount, getItemViewType and getView. getView builds or reuses
 * a row view, links each model to its neighbours and binds data only when the model changed. When
 * binding throws, onBindFailed reports the failure to the exception handler and to the statistics
 * models, and release builds an empty row.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import card.viewholder.BaseCardViewHolder;
import card.viewholder.CardModelHolder2;
import card.viewholder.CardViewModel;

import app.devicecheck.DeviceChecks;

import app.lifecycle.LegacyLifecycleMarker;

import card.broadcast.CardBroadcastManager;

import cache.CardCache;

import tracker.ObjTracker;

import pingback.PingbackExtras;

import transmitter.PingbackTransmitter;

import cardpage.CardPageRef;

import executor.Executor2;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.ajax.AjaxHost;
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
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsBlockModel;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.context.QyContext;
import org.velreren.screentools.WindowSizeType;

@Deprecated
public class ListViewCardAdapter extends BaseAdapter implements ICardAdapter {
    private static final String TAG = "ListViewCardAdapter";
    /**
     * Owns all card data and state for this adapter. The constructor sets it, and
     * setInternalAdapter can only swap it for another non-null instance.
     */
    private CardAdapterInternal mInternal;

    public ListViewCardAdapter(Context context, ICardHelper cardHelper) {
        // The internal adapter must exist before initAjax, because the ajax helper is handed to it
        // at once. Both the internal adapter and the CardV3Ajax keep this outer adapter as their
        // host.
        mInternal = new CardAdapterInternal(context, this, cardHelper);
        mInternal.initAjax(new CardV3Ajax(context, this));
    }

    /**
     * Passing null is ignored, so a built adapter never loses its internal state this way.
     * initAjax is not called on the replacement here.
     */
    protected void setInternalAdapter(CardAdapterInternal internalAdapter) {
        if (internalAdapter != null) {
            mInternal = internalAdapter;
        }
    }

    @Override
    public void addCard(CardModelHolder2 card, boolean notifyChanged) {
        if (mInternal != null) {
            mInternal.addCard(card, notifyChanged);
            // The ListView is notified only when asked, so callers can add several cards with
            // false and refresh once at the end.
            if (notifyChanged) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCard(int index, CardModelHolder2 card, boolean notifyChanged) {
        if (mInternal != null) {
            mInternal.addCard(index, card, notifyChanged);
            if (notifyChanged) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCard(int index, ViewModelHolder holder, boolean notifyChanged) {
        // Casts to CardModelHolder2, so a holder of another type throws ClassCastException here,
        // before anything is added.
        addCard(index, (CardModelHolder2) holder, notifyChanged);
    }

    @Override
    public void addCards(int index, List<? extends CardModelHolder2> cards, boolean notifyChanged) {
        if (mInternal != null) {
            mInternal.addCards(index, cards, notifyChanged);
            if (notifyChanged) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModels(final int index,
            final List<? extends CardViewModel> models, final int offset,
            final CardModelHolder2 cardModelHolder, final boolean notifyChanged) {
        if (mInternal != null) {
            mInternal.addModels(index, models, offset, cardModelHolder, notifyChanged);
            if (notifyChanged) {
                notifyMe();
            }
        }
    }

    @Override
    public boolean removeModels(List<? extends CardViewModel> models, boolean refresh) {
        if (mInternal != null) {
            // On refresh, the notify goes through the notifyDataSetChanged override, which updates
            // the ListView and then the internal adapter. Unlike notifyMe, it has no catch, so an
            // exception during the refresh reaches the caller.
            if (refresh) {
                boolean successfully = mInternal.removeModels(models, true);
                notifyDataSetChanged();
                return successfully;
            }
            return mInternal.removeModels(models, false);
        }
        return false;
    }

    @Override
    public boolean removeModel(int index, boolean refresh) {
        if (mInternal != null) {
            // The refresh flag only reaches the internal adapter. This wrapper itself sends no
            // ListView notification on this path.
            return mInternal.removeModel(index, refresh);
        }
        return false;
    }

    @Override
    public boolean removeModel(CardViewModel model, boolean refresh) {
        if (mInternal != null) {
            return mInternal.removeModel(model, refresh);
        }
        return false;
    }

    @Override
    public boolean removeModel(int index) {
        if (mInternal != null) {
            return mInternal.removeModel(index);
        }
        return false;
    }

    @Override
    public boolean removeModel(CardViewModel model) {
        if (mInternal != null) {
            return mInternal.removeModel(model);
        }
        return false;
    }

    @Override
    public boolean removeCards(List<? extends CardModelHolder2> cards, boolean notifyChanged) {
        if (mInternal != null) {
            if (notifyChanged) {
                boolean onSuccess = mInternal.removeCards(cards, true);
                notifyDataSetChanged();
                return onSuccess;
            }
            return mInternal.removeCards(cards, false);
        }
        return false;
    }

    @Override
    public boolean removeCard(CardModelHolder2 card, boolean notifyChanged) {
        if (mInternal != null) {
            // The internal adapter always gets true, whatever notifyChanged says. notifyChanged
            // only decides whether this adapter also notifies the ListView.
            boolean successfully = mInternal.removeCard(card, true);
            if (notifyChanged) {
                notifyDataSetChanged();
            }
            return successfully;
        }
        return false;
    }


    @Override
    public boolean removeCard(String cardId) {
        if (mInternal != null) {
            return mInternal.removeCard(cardId);
        }
        return false;
    }

    @Override
    public boolean removeCard(CardModelHolder2 card) {
        if (mInternal != null) {
            return mInternal.removeCard(card);
        }
        return false;
    }

    @Override
    public boolean removeCard(ICard card) {
        if (mInternal != null) {
            return mInternal.removeCard(card);
        }
        return false;
    }

    @Override
    public boolean removePage(CardPageRef pageRef) {
        if (mInternal != null) {
            return mInternal.removePage(pageRef);
        }
        return false;
    }

    @Override
    public int indexOfCardHolder(CardModelHolder2 cardModelHolder) {
        // Any exception while reading the holder list gives -1, the same result as a holder that
        // is not in the list.
        try {
            if (mInternal != null) {
                return mInternal.getCardModelHolders().indexOf(cardModelHolder);
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    @Override
    public int indexOf(CardViewModel cardViewModel) {
        try {
            // With no internal adapter, getModelList returns an empty list, so this yields -1 and
            // no exception.
            return getModelList().indexOf(cardViewModel);
        } catch (Exception ignored) {

        }
        return -1;
    }

    @Override
    public List<CardModelHolder> getVisibleCardHolders(int firstVisiblePosition, int lastVisiblePosition) {
        // With no internal adapter this returns null, whereas getVisibleModelList returns an empty
        // list, so callers must handle both cases.
        if (mInternal != null) {
            return mInternal.getVisibleCardHolders(firstVisiblePosition, lastVisiblePosition);
        }
        return null;
    }

    @Override
    public List<AbsRowModel> getVisibleModelList(int firstVisiblePosition, int lastVisiblePosition) {
        if (mInternal != null) {
            return mInternal.getVisibleModelList(firstVisiblePosition, lastVisiblePosition);
        }
        return Collections.emptyList();
    }

    @Override
    public String getPageSessionId() {
        // The session id is returned only while the feature is enabled. Otherwise it is null even
        // if the internal adapter holds one.
        if (mInternal != null && mInternal.isPageSessionIdEnabled()) {
            return mInternal.getPageSessionId();
        }
        return null;
    }

    @Override
    public String updatePageSessionId() {
        // Makes a new session id only when the feature is enabled and returns it. Otherwise
        // nothing changes and the result is null.
        if (mInternal != null && mInternal.isPageSessionIdEnabled()) {
            return mInternal.updatePageSessionId();
        }
        return null;
    }

    @Override
    public boolean hasVideo() {
        return mInternal != null && mInternal.hasVideo();
    }

    @Override
    public boolean hasVideoCard() {
        if (mInternal != null) {
            return mInternal.hasVideoCard();
        }
        return false;
    }

    @Override
    public CardBroadcastManager getCardBroadcastManager() {
        if (mInternal != null) {
            return mInternal.getCardBroadcastManager();
        }
        return null;
    }

    @Override
    public CardCache getCardCache() {
        if (mInternal != null) {
            return mInternal.getCardCache();
        }
        return null;
    }

    @Override
    public ObjTracker getObjTracker() {
        if (mInternal != null) {
            return mInternal.getObjTracker();
        }
        return null;
    }

    @Override
    public org.velreren.basecard.v3.init.CardContext getCardContext() {
        return mInternal == null ? null : mInternal.getCardContext();
    }

    @Override
    public void setCardContext(org.velreren.basecard.v3.init.CardContext mCardContext) {
        if (mInternal != null) {
            mInternal.setCardContext(mCardContext);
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
    public PingbackTransmitter getTransmitter() {
        if (mInternal != null) {
            return mInternal.getTransmitter();
        }
        return null;
    }

    @Override
    public Executor2 getWorkerHandler() {
        if (mInternal != null) {
            return mInternal.getWorkerHandler();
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

    @Override
    public ICardMode getCardMode() {
        if (mInternal != null) {
            return mInternal.getCardMode();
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
    public PingbackExtras getPingbackExtras() {
        return mInternal != null ? mInternal.getPingbackExtras() : null;
    }

    @Override
    public void putPingbackExtra(String key, String value) {
        if (mInternal != null) {
            mInternal.putPingbackExtra(key, value);
        }
    }

    @Override
    public void removePingbackExtra(String key) {
        if (mInternal != null) {
            mInternal.removePingbackExtra(key);
        }
    }

    @Override
    public BlockPingbackAssistant getBlockPingbackAssistant() {
        if (mInternal != null) {
            return mInternal.getBlockPingbackAssistant();
        }
        return null;
    }

    @Override
    public void setBlockPingbackAssistant(BlockPingbackAssistant blockPingbackAssistant) {
        if (mInternal != null)
            mInternal.setBlockPingbackAssistant(blockPingbackAssistant);
    }

    @Override
    public IActionListenerFetcher getActionListenerFetcher() {
        return mInternal == null ? null : mInternal.getActionListenerFetcher();
    }

    @Override
    public void setActionListenerFetcher(IActionListenerFetcher actionListenerFetcher) {
        if (mInternal != null)
            mInternal.setActionListenerFetcher(actionListenerFetcher);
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
    public void setOutEventListener(IEventListener outEventListener) {
        if (mInternal != null) {
            mInternal.setOutEventListener(outEventListener);
        }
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
    public boolean isNewPingbackEnabled() {
        return mInternal != null && mInternal.isNewPingbackEnabled();
    }

    @Override
    public void updatePingbackSwitch(boolean newPingbackEnabled, boolean classicPingbackEnabled) {
        if (mInternal != null) {
            mInternal.updatePingbackSwitch(newPingbackEnabled, classicPingbackEnabled);
        }
    }

    @Override
    public void addCards(List<? extends CardModelHolder2> cards, boolean notifyChanged) {
        if (mInternal != null) {
            mInternal.addCards(cards, notifyChanged);
            if (notifyChanged) {
                notifyMe();
            }
        }
    }

    @Override
    public void setCardAdsClient(ICardAdsClient cardAdsClient) {
        if (mInternal != null) {
            mInternal.setCardAdsClient(cardAdsClient);
            // Links the client back to this adapter so it can call into the card list. No
            // back-link is made when the client is null or there is no internal adapter.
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
    public int getDataCount() {
        if (mInternal != null) {
            return mInternal.getDataCount();
        }
        return 0;
    }

    @Override
    public void reset() {
        // The ListView is invalidated even with no internal adapter, so attached views drop their
        // current data in every case.
        if (mInternal != null) {
            mInternal.reset();
        }
        notifyDataSetInvalidated();
    }

    @Override
    public void setCards(List<? extends CardModelHolder2> cards, boolean notifyChanges) {
        // reset invalidates the list before the new cards go in. With notifyChanges false, the
        // ListView therefore stays invalidated until a later notify.
        reset();
        if (mInternal != null) {
            mInternal.setCards(cards, notifyChanges);
            if (notifyChanges) {
                notifyMe();
            }
        }
    }

    @Override
    public void setCardData(List<CardViewModel> models, boolean notifyChanges) {
        if (mInternal != null) {
            mInternal.setCardData(models, notifyChanges);
            if (notifyChanges) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCardData(CardViewModel model, boolean notifyChanges) {
        if (mInternal != null) {
            mInternal.addCardData(model, notifyChanges);
            if (notifyChanges) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCardData(List<CardViewModel> models, boolean notifyChanges) {
        if (mInternal != null) {
            mInternal.addCardData(models, notifyChanges);
            if (notifyChanges) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModels(List<? extends CardViewModel> models, boolean notifyChanges) {
        addModels(models, notifyChanges, null);
    }

    @Override
    public void addModels(List<? extends CardViewModel> models, boolean notifyChanges, Runnable afterNotifyChangesRunnable) {
        // The runnable runs in every case, even when there is no internal adapter or no notify was
        // asked for. When a notify happens, it has already finished before the runnable starts.
        if (mInternal != null) {
            mInternal.addModels(models, notifyChanges);
            if (notifyChanges) {
                notifyMe();
            }
        }
        if (afterNotifyChangesRunnable != null) {
            afterNotifyChangesRunnable.run();
        }
    }

    @Override
    public void addModels(final int index,
            final List<? extends CardViewModel> models, final boolean notifyChanges) {
        if (mInternal != null) {
            mInternal.addModels(index, models, notifyChanges);
            if (notifyChanges) {
                notifyMe();
            }
        }
    }

    @Override
    public void addCards(final int index,
            final int cardSize,
            final List<? extends CardModelHolder2> cards, final boolean notifyChanges) {
        if (mInternal != null) {
            mInternal.addCards(index, cardSize, cards, notifyChanges);
            if (notifyChanges) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModels(final int index,
            final int modelSize,
            final List<? extends CardViewModel> models, final boolean notifyChanges) {
        if (mInternal != null) {
            mInternal.addModels(index, modelSize, models, notifyChanges);
            if (notifyChanges) {
                notifyMe();
            }
        }
    }

    @Override
    public void addModel(final int index,
            final CardViewModel model, final boolean notifyChanges) {
        if (mInternal != null) {
            mInternal.addModel(index, model, notifyChanges);
            if (notifyChanges) {
                notifyMe();
            }
        }
    }

    @Override
    public void onConfigOrWindowChange(Configuration newConfig, WindowSizeType windowSizeType) {

    }

    @Override
    public void addModel(CardViewModel model, boolean notifyChanges) {
        if (mInternal != null) {
            mInternal.addModel(model, notifyChanges);
            if (notifyChanges) {
                notifyMe();
            }
        }
    }

    @Override
    public void notifyDataChanged(CardViewModel cardViewModel) {
        if (cardViewModel != null) {
            // Setting the changed flag makes getViewInternal rebind this model even when the row's
            // view holder already holds the same model. Without it, an in-place edit would not be
            // redrawn.
            cardViewModel.setModelDataChanged(true);
        }
        notifyMe();
    }

    @Override
    public void notifyDataChanged(AbsBlockModel blockViewModel) {
        if (blockViewModel == null) {
            return;
        }
        // A block has no changed flag of its own, so its row model is flagged and refreshed
        // instead.
        notifyDataChanged(blockViewModel.getRowModel());
    }

    @Override
    public void notifyDataChanged() {
        notifyMe();
    }

    @Override
    public void notifyDataChanged(boolean fromUser, boolean changeCardMode) {
        if (mInternal != null) {
            // The internal adapter is told with the given flags, then only the BaseAdapter's
            // notify runs. Calling the override instead would also run the internal no-argument
            // notifyDataChanged a second time.
            mInternal.notifyDataChanged(fromUser, changeCardMode);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataChanged(boolean fromUser) {
        if (mInternal != null) {
            mInternal.notifyDataChanged(fromUser);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void switchCardData(CardModelHolder card, int dir) {
        if (mInternal != null) {
            mInternal.switchCardData(card, dir);
        }
    }

    @Override
    public CardViewModel getItem(int position) {
        // ListView lookups and the internal model lookup share the same position indexing through
        // getItemModel.
        if (mInternal == null) {
            return null;
        }
        return mInternal.getItemModel(position);
    }

    @Override
    public void setModels(List<? extends CardViewModel> models, boolean notifyChanges) {
        // Same order as setCards: reset and invalidate first, then replace the models, then notify
        // if asked.
        reset();
        if (mInternal != null) {
            mInternal.setModels(models, notifyChanges);
            if (notifyChanges) {
                notifyMe();
            }
        }
    }

    @Override
    public int getViewModelPosition(String id) {
        if (mInternal != null) {
            return mInternal.getViewModelPosition(id);
        }
        return -1;
    }

    @Override
    public CardViewModel getItemAt(int index) {
        if (mInternal != null) {
            return mInternal.getItemAt(index);
        }
        return null;
    }

    @Override
    public List<CardModelHolder> getPingbackList(int type, int limit) {
        if (mInternal == null) {
            return Collections.emptyList();
        }
        return mInternal.getPingbackList(type, limit);
    }

    @Override
    public List<CardViewModel> getModelList() {
        if (mInternal != null) {
            return mInternal.getModelList();
        }
        return Collections.emptyList();
    }

    @Override
    public boolean onAlterWaterFallData() {
        // Waterfall data is only rearranged on foldable devices. Elsewhere this returns false
        // without asking the internal adapter.
        if (!DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            return false;
        }
        // The ListView is refreshed only when the internal adapter reports that it changed
        // something, so an unchanged layout costs no redraw.
        if (mInternal != null && mInternal.onAlterWaterFallData()) {
            super.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void unregisterCardEventBus() {
        if (mInternal != null) {
            mInternal.unregisterCardEventBus();
        }
    }

    @Override
    public void setCardEventBusManager(ICardEventBusRegister eventBusManager) {
        if (mInternal != null) {
            mInternal.setCardEventBusManager(eventBusManager);
        }
    }

    @Override
    public ICardEventBusRegister getCardEventBusRegister() {
        if (mInternal != null) {
            return mInternal.getCardEventBusRegister();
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
    public void setPageVideoManager(Object pageVideoManager) {
        if (mInternal != null) {
            mInternal.setPageVideoManager(pageVideoManager);
        }
    }

    @Override
    public void setPageLifeCycleObservable(LegacyLifecycleMarker pageLifeCycleObservable) {
        if (mInternal != null) {
            mInternal.setPageLifeCycleObservable(pageLifeCycleObservable);
        }
    }

    @Override
    public LegacyLifecycleMarker getPageLifeCycleObservable() {
        return mInternal != null ? mInternal.getPageLifeCycleObservable() : null;
    }

    @Override
    public void attachTransmitter(PingbackTransmitter transmitter) {
        if (mInternal != null) {
            mInternal.attachTransmitter(transmitter);
        }
    }

    @Override
    public IRowBlockRangeUpdateListener getRowBlockRangeUpdateListener() {
        if (mInternal != null) {
            return mInternal.getRowBlockRangeUpdateListener();
        }
        return null;
    }

    @Override
    public List<String> getNoPvCardFeedId(Set<String> feedIds, Page page) {
        if (mInternal != null) {
            return mInternal.getNoPvCardFeedId(feedIds, page);
        }
        return null;
    }

    @Override
    public boolean isClassicPingbackEnabled() {
        // Unlike the new-pingback and session-id flags, classic pingback counts as enabled when
        // there is no internal adapter.
        return mInternal == null || mInternal.isClassicPingbackEnabled();
    }

    @Override
    public boolean isPageSessionIdEnabled() {
        return mInternal != null && mInternal.isPageSessionIdEnabled();
    }

    @Override
    public void setPageSessionIdEnabled(boolean enable) {
        if (mInternal != null) {
            mInternal.setPageSessionIdEnabled(enable);
        }
    }

    @Override
    public void clearCardActions() {
        if (mInternal != null) {
            mInternal.clearCardActions();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ListViewCardAdapter that = (ListViewCardAdapter) obj;

        return mInternal != null ? mInternal.equals(that.mInternal) : that.mInternal == null;
    }

    @Override
    public int hashCode() {
        return mInternal != null ? mInternal.hashCode() : 0;
    }

    @Override
    public void release() {
        if (mInternal != null) {
            mInternal.release();
        }
    }

    /**
     * Returns null when there is no internal adapter or no model at the position. Otherwise it
     * returns the new or reused row view, bound to the model when needed.
     */
    private View getViewInternal(int position, View convertView, ViewGroup parent) {
        if (mInternal == null) {
            return null;
        }
        CardViewModel model = getItem(position);
        if (model == null) {
            return null;
        }
        // The model records its current row position before binding. The internal adapter keeps
        // the ListView as its parent view group.
        model.setPosition(position);
        mInternal.setPtrViewGroup(parent);
        BaseCardViewHolder viewHolder;
        View view;
        // A new row gets a view and a view holder from the model. A recycled row uses the holder
        // in the view's tag, which must be an AbsViewHolder, otherwise the cast throws and
        // getView's catch handles it.
        if (convertView == null) {
            view = model.createView(parent);
            viewHolder = model.createViewHolder(this, view);
        } else {
            view = convertView;
            viewHolder = (AbsViewHolder) view.getTag();
        }
        // With no holder, the view is returned unbound, so its old content is left as it was.
        if (viewHolder == null) {
            return view;
        }
        viewHolder.setListPosition(position);

        // Links the neighbour models, then clears the links at the list ends so a reused model
        // keeps no stale neighbour. With a count of 3 at position 2, the next link is skipped
        // because 3 < 3 fails, the previous link is set to item 1, and the last check clears next.
        // With a count of 1 at position 0, both links end up null.
        if (position + 1 < getCount()) {
            model.setNextViewModel(getItem(position + 1));
        }
        if (position - 1 >= 0) {
            model.setPreViewModel(getItem(position - 1));
        }
        if (position == 0) {
            model.setPreViewModel(null);
        }
        if (position == getCount() - 1) {
            model.setNextViewModel(null);
        }
        // Rebinds when the model is flagged as changed, when the holder shows a different model,
        // or always in multi-window mode. A recycled row already showing an unchanged model skips
        // the costly bind.
        if (model.isModelDataChanged() || !model.equals(viewHolder.getViewModel())
                || CardContext.isInMultiWindowMode()) {
            viewHolder.setViewModel(model);
            model.bindViewData(this, viewHolder, mInternal.getCardHelper());
            // Clears the flag after a successful bind, so the next getView for this row can skip
            // binding until something flags it again.
            model.setModelDataChanged(false);
        }
        return view;
    }

    /**
     * Catches any Throwable from building or binding the row. The failure is reported, then
     * rethrown in debug builds; otherwise an empty placeholder row keeps the ListView drawing.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        try {
            itemView = getViewInternal(position, convertView, parent);
        } catch (Throwable e) {
            //here should not be reached,put a try-catch for safely
            onBindFailed(e, getItem(position));
            if (CardContext.isDebug()) {
                CardLogger.logWarningAlways(CardAdapterInternal.TAG, "card exception:  ", String.valueOf(getItem(position)));
                throw e;
            } else {
                itemView = createEmptyItemView(parent.getContext());
            }
        }
        return itemView;
    }

    /**
     * Subclasses can override this to supply a different placeholder row after a bind failure.
     */
    protected View createEmptyItemView(Context context) {
        return new FrameLayout(context);
    }

    /**
     * Reports the failure in two passes: first to CardV3ExceptionHandler, then as a statistics
     * event. For a row with blocks, the first block is blamed. For a row without blocks, its card
     * is blamed, and nothing is reported when it has no card holder. For a model whose class name
     * contains CardV3ModelAdapter, a report is sent with no card attached.
     */
    private void onBindFailed(Throwable e, CardViewModel model) {
        if (model instanceof AbsRowModelBlock) {
            AbsRowModelBlock rowModelBlock = (AbsRowModelBlock) model;
            List<Block> blocks = rowModelBlock.getBlockData();
            if (CollectionUtils.sizeOf(blocks) > 0) {
                // block -> models -> row -> card
                CardV3ExceptionHandler.onBindFailed(e, blocks.get(0), "onBindFailed");
            } else {
                CardModelHolder cardModelHolder = rowModelBlock.getCardHolder();
                // card -> models -> row -> (-block-)
                if (cardModelHolder != null) {
                    CardV3ExceptionHandler.onBindFailed(e, cardModelHolder.getCard(), "onBindFailed");
                }
            }
        } else if (model != null && model.getClass().getName().contains("CardV3ModelAdapter")) {
            CardV3ExceptionHandler.onBindFailed(e, (Card) null, "CardV3ModelAdapter onBindFailed");
        }

        if (model instanceof AbsRowModelBlock) {
            AbsRowModelBlock rowModelBlock = (AbsRowModelBlock) model;
            List<Block> blocks = rowModelBlock.getBlockData();
            if (CollectionUtils.sizeOf(blocks) > 0) {
                // block -> models -> row -> card
                Block block = blocks.get(0);
                CardExStatsBlockModel.obtain().setBlock(block).setExType(
                                "block_create_view_error")
                        .setExDes("block create view error in ListView ")
                        .setCt("runerr")
                        .send();
            } else {
                CardModelHolder cardModelHolder = rowModelBlock.getCardHolder();
                // card -> models -> row -> (-block-)
                if (cardModelHolder == null) {
                    // Returning here stops the statistics pass only. The exception handler was
                    // already called or skipped in the first pass.
                    return;
                }
                CardExStatsCardModel.obtain().setCard(cardModelHolder.getCard()).setExType(
                                "card_block_list_is_empty")
                        .setExDes("block list is empty in the card")
                        .setCt("runerr")
                        .send();
            }
        } else if (model != null && model.getClass().getName().contains("CardV3ModelAdapter")) {
            CardExStatsCardModel.obtain().setExType(
                            "card_bind_data_failed")
                    .setExDes("CardV3ModelAdapter onBindFailed in the ListView")
                    .setCt("runerr")
                    .send();
        }
    }

    @Override
    public int getViewTypeCount() {
        // The type count comes from the shared ViewTypeContainer, not from the current data, so
        // every type returned by getItemViewType must stay below this number.
        return ViewTypeContainer.getTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With no internal adapter, -1 is returned; ListView treats that value as an ignored type
        // and does not recycle those views.
        return mInternal == null ? -1 : mInternal.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable and shift when rows are inserted or
        // removed before an item.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes the ListView first, then lets the internal adapter react to the same change.
        super.notifyDataSetChanged();
        if (mInternal != null) {
            mInternal.notifyDataChanged();
        }
    }

    /**
     * Same two-step notify as notifyDataSetChanged, but guarded. An exception is rethrown in debug
     * builds; otherwise it goes to the internal adapter's onNotifyException so the caller goes on
     * running.
     */
    protected void notifyMe() {
        try {
            super.notifyDataSetChanged();
            if (mInternal != null) {
                mInternal.notifyDataChanged();
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            if (mInternal != null) {
                mInternal.onNotifyException(e);
            }
        }
    }

    @Override
    public int getCount() {
        // The row count is the size of the internal data source, and 0 when there is no internal
        // adapter.
        return mInternal == null ? 0 : CollectionUtils.sizeOf(mInternal.getDataSource());
    }

    @Override
    public CardViewModel getItemModel(int position) {
        if (mInternal != null) {
            return mInternal.getItemModel(position);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ListViewCardAdapter{" +
                "mInternal=" + mInternal +
                '}';
    }

    @Override
    public void onItemClick(View v) {
        if (mInternal != null) {
            // Clicks are handled by the internal adapter. With no internal adapter the click is
            // dropped.
            mInternal.onItemClick(v);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (mInternal != null) {
            // Only the internal adapter's state changes here. getViewInternal separately reads the
            // global multi-window flag and rebinds every row while it is set.
            mInternal.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }
}
