/*
 * Implements ICardAdapter with bodies that do nothing. Add, set, notify and register calls discard
 * their arguments, and remove calls report false. Object getters return null, and flags return
 * false. A caller can hold this adapter in place of a real one but gets no data and no
 * collaborators back, so every returned reference needs a null check.
 */
package org.velreren.basecard.v3.adapter;

import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;

import card.viewholder.CardViewModel;
import card.viewholder.CardModelHolder2;

import java.util.List;
import java.util.Set;

import org.velreren.basecard.common.ajax.AjaxHost;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.screentools.WindowSizeType;

import transmitter.PingbackTransmitter;

import executor.Executor2;

import app.lifecycle.LegacyLifecycleMarker;
import card.broadcast.CardBroadcastManager;
import cache.CardCache;
import tracker.ObjTracker;
import cardpage.CardPageRef;
import pingback.PingbackExtras;

/**
 * ICardAdapter的空实现。
 */
public class CardAdapterNop implements ICardAdapter {
    /**
     * The index and holder are dropped even when notify is true, so no observer hears of a change.
     */
    @Override
    public void addCard(int index, CardModelHolder2 cardModelHolder, boolean notify) {

    }

    @Override
    public void addCardData(CardViewModel cardModelHolder, boolean notify) {

    }

    @Override
    public void addCards(int index, int count, List<? extends CardModelHolder2> list, boolean notify) {

    }

    @Override
    public void addModel(int index, CardViewModel cardModelHolder, boolean notify) {

    }

    /**
     * The page index is ignored like the rest, and nothing is stored.
     */
    @Override
    public void addModels(int page, int index, List<? extends CardViewModel> list, boolean notify) {

    }

    /**
     * No observers are kept, so there is no one to notify.
     */
    @Override
    public void notifyDataChanged() {

    }

    /**
     * Always false, because nothing is held and so nothing can be removed.
     */
    @Override
    public boolean removeCard(CardModelHolder2 cardModelHolder) {
        return false;
    }

    /**
     * Any index, including a negative one, gives false without a bounds check.
     */
    @Override
    public boolean removeModel(int index) {
        return false;
    }

    @Override
    public void addCard(int index, ViewModelHolder cardModelHolder, boolean notify) {

    }

    @Override
    public void addCardData(List<CardViewModel> list, boolean notify) {

    }

    @Override
    public void addCards(int index, List<? extends CardModelHolder2> list, boolean notify) {

    }

    @Override
    public void addModel(CardViewModel cardModelHolder, boolean notify) {

    }

    @Override
    public void addModels(int index, List<? extends CardViewModel> list, int count, CardModelHolder2 cardModelHolder, boolean notify) {

    }

    @Override
    public void notifyDataChanged(CardViewModel cardModelHolder) {

    }

    @Override
    public boolean removeCard(CardModelHolder2 cardModelHolder, boolean notify) {
        return false;
    }

    @Override
    public boolean removeModel(int index, boolean notify) {
        return false;
    }

    @Override
    public void addCard(CardModelHolder2 cardModelHolder, boolean notify) {

    }

    @Override
    public void addCards(List<? extends CardModelHolder2> list, boolean notify) {

    }

    @Override
    public void addModels(int index, List<? extends CardViewModel> list, boolean notify) {

    }

    @Override
    public void notifyDataChanged(AbsBlockModel absBlockModel) {

    }

    /**
     * An alias name matches nothing, so the result is false.
     */
    @Override
    public boolean removeCard(String aliasName) {
        return false;
    }

    @Override
    public boolean removeModel(CardViewModel cardModelHolder) {
        return false;
    }

    @Override
    public void addModels(List<? extends CardViewModel> list, boolean notify) {

    }

    @Override
    public void notifyDataChanged(boolean notify) {

    }

    @Override
    public boolean removeCard(ICard iCard) {
        return false;
    }

    @Override
    public boolean removeModel(CardViewModel cardModelHolder, boolean notify) {
        return false;
    }

    /**
     * The runnable is never run, so a caller that waits for it to finish waits forever.
     */
    @Override
    public void addModels(List<? extends CardViewModel> list, boolean notify, Runnable runnable) {

    }

    @Override
    public void notifyDataChanged(boolean first, boolean second) {

    }

    /**
     * Null, like every collaborator getter here; a caller must check the result before using it.
     */
    @Override
    public AjaxHost ajax() {
        return null;
    }

    @Override
    public void attachTransmitter(PingbackTransmitter transmitter) {

    }

    @Override
    public void clearCardActions() {

    }

    @Override
    public IActionListenerFetcher getActionListenerFetcher() {
        return null;
    }

    @Override
    public BlockPingbackAssistant getBlockPingbackAssistant() {
        return null;
    }

    /**
     * Null. setCardAdsClient stores nothing, so a client set on this adapter is never returned.
     */
    @Override
    public ICardAdsClient getCardAdsClient() {
        return null;
    }

    @Override
    public CardBroadcastManager getCardBroadcastManager() {
        return null;
    }

    @Override
    public CardCache getCardCache() {
        return null;
    }

    @Override
    public CardContext getCardContext() {
        return null;
    }

    @Override
    public ICardEventBusRegister getCardEventBusRegister() {
        return null;
    }

    @Override
    public ICardHelper getCardHelper() {
        return null;
    }

    @Override
    public ICardMode getCardMode() {
        return null;
    }

    /**
     * Zero items. getItemAt and getItemModel return null for any index, in range or not.
     */
    @Override
    public int getDataCount() {
        return 0;
    }

    @Override
    public IEventBinder getEventBinder() {
        return null;
    }

    @Override
    public IPageFragmentFactory getFragmentFactory() {
        return null;
    }

    @Override
    public CardViewModel getItemAt(int index) {
        return null;
    }

    @Override
    public CardViewModel getItemModel(int index) {
        return null;
    }

    /**
     * Null rather than an empty list, so iterating the result directly throws
     * NullPointerException.
     */
    @Override
    public List<CardViewModel> getModelList() {
        return null;
    }

    /**
     * The set and page are ignored, and the result is null, not an empty list.
     */
    @Override
    public List<String> getNoPvCardFeedId(Set<String> set, Page page) {
        return null;
    }

    @Override
    public ObjTracker getObjTracker() {
        return null;
    }

    @Override
    public IEventListener getOutEventListener() {
        return null;
    }

    @Override
    public LegacyLifecycleMarker getPageLifeCycleObservable() {
        return null;
    }

    /**
     * Null. updatePageSessionId also returns null instead of producing an id.
     */
    @Override
    public String getPageSessionId() {
        return null;
    }

    @Override
    public PingbackExtras getPingbackExtras() {
        return null;
    }

    /**
     * Null for any range, including one where first is greater than last.
     */
    @Override
    public List<CardModelHolder> getPingbackList(int first, int last) {
        return null;
    }

    @Override
    public IRowBlockRangeUpdateListener getRowBlockRangeUpdateListener() {
        return null;
    }

    @Override
    public PingbackTransmitter getTransmitter() {
        return null;
    }

    /**
     * No Handler is supplied, so anything posted through it needs a null check first.
     */
    @Override
    public Handler getUIHandler() {
        return null;
    }

    /**
     * -1 for any alias, the usual not-found value.
     */
    @Override
    public int getViewModelPosition(String aliasName) {
        return -1;
    }

    @Override
    public List<CardModelHolder> getVisibleCardHolders(int first, int last) {
        return null;
    }

    @Override
    public List<AbsRowModel> getVisibleModelList(int first, int last) {
        return null;
    }

    @Override
    public Executor2 getWorkerHandler() {
        return null;
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public boolean hasVideoCard() {
        return false;
    }

    /**
     * Returns 0 for any model, an index that looks valid; getViewModelPosition returns -1 instead.
     */
    @Override
    public int indexOf(CardViewModel model) {
        return 0;
    }

    @Override
    public int indexOfCardHolder(CardModelHolder2 cardModelHolder2) {
        return 0;
    }

    @Override
    public boolean isClassicPingbackEnabled() {
        return false;
    }

    /**
     * Returns false although getDataCount is 0; a caller that goes on to getItemAt gets null.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isNewPingbackEnabled() {
        return false;
    }

    @Override
    public boolean isPageSessionIdEnabled() {
        return false;
    }

    /**
     * The configuration and window size are ignored, so no layout reacts.
     */
    @Override
    public void onConfigOrWindowChange(Configuration config, WindowSizeType windowSize) {

    }

    @Override
    public void onItemClick(View view) {

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

    }

    /**
     * The key and value are dropped, and getPingbackExtras still returns null.
     */
    @Override
    public void putPingbackExtra(String key, String value) {

    }

    /**
     * The observer is not kept and never gets callbacks. unregisterDataSetObserver accepts any
     * observer in the same way.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    /**
     * Holds no resources, so this can be called any number of times.
     */
    @Override
    public void release() {

    }

    /**
     * false for any list, including null or empty ones.
     */
    @Override
    public boolean removeCards(List<? extends CardModelHolder2> list, boolean notify) {
        return false;
    }

    @Override
    public boolean removeModels(List<? extends CardViewModel> list, boolean notify) {
        return false;
    }

    @Override
    public boolean removePage(CardPageRef cardPageRef) {
        return false;
    }

    @Override
    public void removePingbackExtra(String key) {

    }

    @Override
    public void reset() {

    }

    /**
     * Setters keep nothing, so the matching getter still returns null afterwards.
     */
    @Override
    public void setActionListenerFetcher(IActionListenerFetcher iActionListenerFetcher) {

    }

    @Override
    public void setBlockPingbackAssistant(BlockPingbackAssistant blockPingbackAssistant) {

    }

    @Override
    public void setCardAdsClient(ICardAdsClient cardAdsClient) {

    }

    @Override
    public void setCardContext(CardContext context) {

    }

    @Override
    public void setCardData(List<CardViewModel> list, boolean notify) {

    }

    @Override
    public void setCardEventBusManager(ICardEventBusRegister manager) {

    }

    @Override
    public void setCardMode(ICardMode mode) {

    }

    @Override
    public void setCards(List<? extends CardModelHolder2> list, boolean notify) {

    }

    @Override
    public void setFragmentFactory(IPageFragmentFactory pageFragmentFactory) {

    }

    @Override
    public void setModels(List<? extends CardViewModel> list, boolean notify) {

    }

    @Override
    public void setOutEventListener(IEventListener outEventListener) {

    }

    @Override
    public void setPageLifeCycleObservable(LegacyLifecycleMarker observable) {

    }

    /**
     * isPageSessionIdEnabled stays false whatever value is passed.
     */
    @Override
    public void setPageSessionIdEnabled(boolean pageSessionIdEnabled) {

    }

    @Override
    public void setPageVideoManager(Object manager) {

    }

    /**
     * The holder stays unswitched; no position changes.
     */
    @Override
    public void switchCardData(CardModelHolder cardModelHolder, int index) {

    }

    @Override
    public void unregisterCardEventBus() {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    /**
     * Returns null rather than a new id, so the session stays without one.
     */
    @Override
    public String updatePageSessionId() {
        return null;
    }

    /**
     * Both isClassicPingbackEnabled and isNewPingbackEnabled stay false after this call.
     */
    @Override
    public void updatePingbackSwitch(boolean oldPingbackEnabled, boolean newPingbackEnabled) {

    }
}
