/*
 * Joins the data, event, message, pingback and old-ad service interfaces with config change
 * handling into the contract a card list adapter offers. It adds lifecycle, observer, threading
 * and collaborator accessors. A method added here without a default body also has to go into
 * CardAdapterNop, or that class stops compiling.
 */
package org.velreren.basecard.v3.adapter;

import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;

import java.util.List;
import java.util.Set;

import screen.size.ConfigChangeListener;

import org.velreren.basecard.common.ajax.AjaxHost;
import org.velreren.basecard.common.config.ConfigMarker;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.service.ICardDataService;
import org.velreren.basecard.v3.service.ICardEventService;
import org.velreren.basecard.v3.service.ICardMessageService;
import org.velreren.basecard.v3.service.ICardOldAdService;
import org.velreren.basecard.v3.service.ICardPingbackService;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.screentools.WindowSizeType;

import transmitter.PingbackTransmitter;

import executor.Executor2;

import app.lifecycle.LegacyLifecycleMarker;
import cache.CardCache;
import tracker.ObjTracker;

/**
 * [CardAdapterNop] . Please sync these method to [CardAdapterNop] .
 */
public interface ICardAdapter extends ICardDataService, ICardEventService, ICardMessageService, ICardPingbackService,
        ICardOldAdService, ConfigMarker, ConfigChangeListener {

    /**
     * 主动释放资源
     */
    void release();

    void setFragmentFactory(IPageFragmentFactory factory);

    void setCardMode(ICardMode cardMode);

    void setCardContext(CardContext context);

    CardContext getCardContext();

    IPageFragmentFactory getFragmentFactory();

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    /**
     * A Handler and an Executor2 are exposed separately, so callers choose which one runs their
     * work.
     */
    Handler getUIHandler();

    Executor2 getWorkerHandler();

    void clearCardActions();

    boolean hasVideo();

    void registerDataSetObserver(DataSetObserver dataSetObserver);

    void unregisterDataSetObserver(DataSetObserver dataSetObserver);

    void onItemClick(View view);

    AjaxHost ajax();

    ICardHelper getCardHelper();

    ICardMode getCardMode();

    ObjTracker getObjTracker();

    CardCache getCardCache();


    /**
     * These overrides redeclare methods from the pingback service interface only to mark them
     * deprecated on this interface.
     */
    @Override
    @Deprecated
    void attachTransmitter(PingbackTransmitter transmitter);

    @Override
    @Deprecated
    PingbackTransmitter getTransmitter();

    List<CardModelHolder> getVisibleCardHolders(int first, int last);

    /**
     * Deprecated getter and setter pair for the page lifecycle marker.
     */
    @Deprecated
    void setPageLifeCycleObservable(LegacyLifecycleMarker pageLifeCycleObservable);

    @Deprecated
    LegacyLifecycleMarker getPageLifeCycleObservable();

    IRowBlockRangeUpdateListener getRowBlockRangeUpdateListener();

    void setPageVideoManager(Object videoManager);

    /**
     * Redeclared from the service interfaces so the full adapter contract can be read in one
     * place.
     */
    @Override
    void reset();

    @Override
    List<String> getNoPvCardFeedId(Set<String> cardPingbackSet, Page page);

    @Override
    void updatePingbackSwitch(boolean isOldPingbackEnabled, boolean isNewPingbackEnabled);

    @Override
    boolean isClassicPingbackEnabled();

    @Override
    boolean isNewPingbackEnabled();

    @Override
    void onConfigOrWindowChange(Configuration config, WindowSizeType windowSize);

    /**
     * The default returns false without touching any data, so an implementation that does not
     * override it reports that nothing was removed; CardAdapterNop relies on this.
     */
    default boolean removeTail(int itemCount, boolean notify) {
        return false;
    }
}
