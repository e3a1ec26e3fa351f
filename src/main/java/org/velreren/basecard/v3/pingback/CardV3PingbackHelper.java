/*
 * Queues statistics reports for pages, cards, blocks and clicks as jobs posted under TAG, and each
 * job hands its data to a CardStatsListener. The listener comes from the adapter's card context
 * when an adapter is given, otherwise from a service on the host application that is cached once
 * found, otherwise from the PingbackDispatcher singleton. Click overloads resolve an EventData
 * into element, block, card and page, and merge the event's extra Bundle into the caller's before
 * forwarding. Ad-show calls bypass the listener and go to an ICardAdsClient, only for blocks or
 * cards the ad checks accept. Block exposures are grouped per card before dispatch.
 */
package org.velreren.basecard.v3.pingback;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.card.stats.CardStatsListener;
import app.card.stats.PingbackDispatcher;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.init.BaseCardApplication;
import org.velreren.basecard.v3.init.CardHome;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.jobquequ.JobManagerUtils;

import org.velreren.basecard.v3.pingback.PingbackValidator;

/**
 * Static-only utility; the private constructor below prevents instances.
 */
public class CardV3PingbackHelper {

    private static final String TAG = "CardV3Pingback";
    private static final String TAG_PERF = TAG + ".Performance";

    /**
     * Volatile so the double-checked lock in getDispatcher publishes the listener across threads;
     * it stays null while no service is registered, so the lookup is retried on every call.
     */
    private static volatile CardStatsListener sDispatcher;

    /**
     * When the host application is null it returns the singleton without caching anything, so a
     * later call can still pick up the service once the application exists.
     */
    private static CardStatsListener getDispatcher() {
        if (sDispatcher == null) {
            synchronized (CardV3PingbackHelper.class) {
                if (sDispatcher == null) {
                    BaseCardApplication application = CardHome.getInstance().getHostCardApplication();
                    if (application == null) {
                        return PingbackDispatcher.getInstance();
                    }
                    CardStatsListener service = (CardStatsListener) application.getCardContext().getService("pingback-dispatcher-service");
                    // Only a non-null service is cached; a null one falls through to the singleton
                    // at the return below and is looked up again next time.
                    if (service != null) {
                        sDispatcher = service;
                    }
                }
            }
        }
        return sDispatcher != null ? sDispatcher : PingbackDispatcher.getInstance();
    }

    // 优先使用adapter所在CardContext提供的分发器
    private static CardStatsListener getDispatcher(final ICardAdapter adapter) {
        // This lookup is never cached, so it is repeated for every call, including each card of a
        // batch; a null adapter or a missing service falls back to the host-level lookup.
        CardStatsListener dispatcher = null;
        if (adapter != null) {
            dispatcher = (CardStatsListener) adapter.getCardContext().getService("pingback-dispatcher-service");
        }
        return dispatcher == null ? getDispatcher() : dispatcher;
    }

    /**
     * Always uses the host-level listener and passes a null page, whatever adapter the caller has.
     */
    @Deprecated
    public static void sendShowSectionPingback(final Context context, final int batch, final Card card, final int start, final int count, final Bundle ext) {
        if (card == null) {
            return;
        }
        postSerial(new Runnable() {
            @Override
            public void run() {
                getDispatcher().onPageCardEvent(batch, null, card, start, count, ext);
            }
        });
    }

    /**
     * Runs inside one queued job, so the cards are dispatched in array order; null entries are
     * skipped, and each card goes out with batch 0 and start and count of -1.
     */
    private static void sendShowSectionRNInternal(ICardAdapter adapter, Page page, Card[] cardArray, Bundle ext) {
        for (Card card : cardArray) {
            if (card != null) {
                long t1 = System.currentTimeMillis();
                getDispatcher(adapter).onPageCardEvent(0, page, card, -1, -1, ext);
                long t2 = System.currentTimeMillis();
                CardLogger.logVerbose(TAG_PERF, "RN_sendShowSectionPingback costs ", (t2 - t1));
            }
        }
    }

    /**
     * Unlike the array overload, this loop runs on the caller's thread and each
     * sendCardShowSection posts its own job, so the logged time covers queuing only, not dispatch;
     * every holder gets start 0 and count -1.
     */
    public static void sendShowSectionPingback(final Context context, final ICardAdapter adapter, List<CardModelHolder> modelHolders, final Bundle ext) {
        if (CollectionUtils.isCollectionEmpty(modelHolders)) {
            return;
        }
        try {
            long t1 = System.currentTimeMillis();
            for (CardModelHolder holder : modelHolders) {
                if (holder != null) {
                    sendCardShowSection(context, adapter, holder, 0, -1, ext);
                }
            }
            long t2 = System.currentTimeMillis();
            CardLogger.logVerbose(TAG_PERF, "Card list show assemble costs ", (t2 - t1));
        } catch (Exception e) {
            CardLogger.logError(TAG, e);
        }
    }

    /**
     * The whole array is handed to one job instead of one job per card.
     */
    public static void sendShowSectionPingback(final Context context, final ICardAdapter adapter, final Page page, final Card[] cardArray, final Bundle ext) {
        if (cardArray.length <= 0) {
            return;
        }
        postSerial(new Runnable() {
            @Override
            public void run() {
                sendShowSectionRNInternal(adapter, page, cardArray, ext);
            }
        });
    }

    public static void sendCardShowSection(final Context context, final ICardAdapter adapter, final CardModelHolder cardModelHolder, final int start, final int count, final Bundle ext) {
        // Holders without a card are dropped on the caller's thread, before anything is queued;
        // start and count reach onCardModelBind unchanged.
        if (cardModelHolder == null || cardModelHolder.getCard() == null) {
            return;
        }
        postSerial(new Runnable() {
            @Override
            public void run() {
                getDispatcher(adapter).onCardModelBind(cardModelHolder, start, count, ext);
            }
        });
    }

    /**
     * Same as the three-argument form with block position 0.
     */
    @Deprecated
    public static void sendBlockSectionShowPingback(final Block block, final Bundle ext) {
        sendBlockSectionShowPingback(block, ext, 0);
    }

    /**
     * Uses the host-level listener only; the position is passed as the first argument of
     * onBlockEvent.
     */
    @Deprecated
    public static void sendBlockSectionShowPingback(final Block block, final Bundle ext, final int blockPosition) {
        if (block == null) {
            return;
        }
        postSerial(new Runnable() {
            @Override
            public void run() {
                getDispatcher().onBlockEvent(blockPosition, block, ext);
            }
        });
    }

    private CardV3PingbackHelper() {
    }

    /**
     * Groups blocks under their card in input order, skipping any block or card that
     * PingbackValidator rejects; for example blocks a1, b1, a2 whose cards are A, B, A give A to
     * [a1, a2] and B to [b1]. Cards are matched by their equals and hashCode, and HashMap
     * iteration order is not the input order.
     */
    private static Map<Card, ArrayList<Block>> groupBlocksByCard(List<Block> blockList) {
        Map<Card, ArrayList<Block>> groups = new HashMap<>(4);
        // Empty input yields null rather than an empty map, so the caller checks for both.
        if (blockList.isEmpty()) {
            return null;
        }
        Block block;
        Card card;
        for (int i = 0; i < blockList.size(); i++) {
            block = blockList.get(i);
            card = block.card;
            if (!PingbackValidator.isValid(block) || !PingbackValidator.isCardValid(card)) {
                continue;
            }
            ArrayList<Block> items = groups.get(card);
            if (items == null) {
                items = new ArrayList<>();
                groups.put(card, items);
            }
            items.add(block);
        }
        return groups;
    }

    /**
     * The four checks run on the caller's thread in order block, adapter, ad type, ads client; if
     * any fails nothing is queued.
     */
    public static void onBlockCupidShow(ICardAdapter adapter, final Block block) {
        if (block == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (!CupidDataUtils.isCupidAd(block)) {
            return;
        }
        final ICardAdsClient adsClient = adapter.getCardAdsClient();
        if (adsClient == null) {
            return;
        }
        postSerial(new Runnable() {
            @Override
            public void run() {
                long t1 = System.currentTimeMillis();
                adsClient.onBlockShow(block);
                long t2 = System.currentTimeMillis();
                // isCupidAd is evaluated again at run time only for the log line.
                CardLogger.logVerbose(TAG_PERF, "Block cupid show costs ", (t2 - t1), " isCupidAd(Block) ", CupidDataUtils.isCupidAd(block));
            }
        });
    }

    /**
     * Every job in this class is posted through here with the same TAG.
     */
    private static void postSerial(Runnable runnable) {
        JobManagerUtils.postSerial(runnable, TAG);
    }

    /**
     * Card and page are derived from the block; a missing link becomes null and is still forwarded
     * to the getter-based overload.
     */
    @Deprecated
    public static void sendClickPingback(Context context, int batch, Block block, Event event, Bundle ext) {
        Card card = block != null ? block.card : null;
        Page page = card != null ? card.page : null;
        sendClickPingback(context, batch, page, card, block, event, ext);
    }

    /**
     * Resolution order: with an element, the block is its item and the card comes from that block;
     * without one, the block comes from the data, else the card from its model holder. No card
     * means nothing is sent, except when the element has no item, which sends with page, card and
     * block all null.
     */
    @Deprecated
    public static void sendBatchClickPingback(Context context, final int batch, String r, EventData data, Bundle ext) {
        if (data == null) {
            return;
        }
        Card card = null;
        Block block = null;
        Page page = null;
        Element element = CardDataUtils.getElement(data);
        if (element == null) {
            block = CardDataUtils.getBlock(data);
            if (block == null) {
                CardModelHolder holder = CardDataUtils.getCardModelHolder(data);
                if (holder != null){
                    card = holder.getCard();
                }
            } else {
                card = block.card;
            }
            if (card == null) {
                return;
            }
            page = card.page;
        } else {
            ITEM item = element.item;
            if (item != null) {
                block = (Block) item;
                card = block.card;
                if (card == null) {
                    return;
                }
                page = card.page;
            }
        }
        sendClickPingback(context, batch, page, card, block, data.getEvent(), ext);
    }

    @Deprecated
    public static void sendClickPingback(Context context, String r, EventData eventData) {
        sendClickPingback(context, r, eventData, null);
    }

    /**
     * The event's extras are copied into the caller's ext, overwriting equal keys and changing the
     * caller's Bundle; with no ext the event's own Bundle is passed on.
     */
    @Deprecated
    public static void sendBatchPingback(Context context, int batch, String r, EventData data, Bundle ext) {
        Bundle eventExt = data == null ? null : data.getOther();
        if (ext == null) {
            ext = eventExt;
        } else if (eventExt != null) {
            ext.putAll(eventExt);
        }
        sendBatchClickPingback(context, batch, r, data, ext);
    }

    /**
     * The batch is the holder's batch index, or 0 when the event has no holder; the extras are
     * merged the same way as in sendBatchPingback.
     */
    @Deprecated
    public static void sendClickPingback(Context context, String r, EventData eventData, Bundle ext) {
        CardModelHolder holder = CardDataUtils.getCardModelHolder(eventData);
        int batch = holder != null ? holder.getBatchIndex() : 0;
        Bundle eventExt = eventData == null ? null : eventData.getOther();
        if (ext == null) {
            ext = eventExt;
        } else if (eventExt != null) {
            ext.putAll(eventExt);
        }

        sendBatchClickPingback(context, batch, r, eventData, ext);
    }

    /**
     * Forwards all getters unchanged to onEventStatistics on the host-level listener.
     */
    @Deprecated
    public static void sendClickPingback(final Context context, final int batch, final IStatisticsGetter.IPageStatisticsGetter pingback,
                                         final IStatisticsGetter.ICardStatisticsGetter cardPingback, final IStatisticsGetter.IBlockStatisticsGetter blockPingback,
                                         final IStatisticsGetter.IEventStatisticsGetter eventPingback, final Bundle ext) {
        postSerial(new Runnable() {
            @Override
            public void run() {
                getDispatcher().onEventStatistics(batch, pingback, cardPingback, blockPingback, eventPingback, ext);
            }
        });
    }

    /**
     * The collection is copied into a new list before posting, so later changes to the caller's
     * collection do not alter what the job sends; the Block objects themselves are shared.
     */
    static void sendBlockShowPingback(Collection<Block> blockCollection, final Bundle extra) {
        if (CollectionUtils.isCollectionEmpty(blockCollection)) {
            return;
        }

        final List<Block> toBeSent = new ArrayList<>(blockCollection);
        postSerial(new Runnable() {
            @Override
            public void run() {
                sendBlockShowPingbackInternal(toBeSent, extra);
            }
        });
    }

    /**
     * Runs on the queue; sends one onCardExposure per card group with batch 0.
     */
    private static void sendBlockShowPingbackInternal(List<Block> blockList, Bundle extra) {
        Map<Card, ArrayList<Block>> groups = groupBlocksByCard(blockList);
        if (groups == null || groups.isEmpty()) {
            return;
        }
        // A null extra is replaced by a new Bundle, but a given one is changed in place, so the
        // caller's Bundle keeps the "t" entry afterwards.
        if (extra == null) {
            extra = new Bundle();
        }
        extra.putString("t", "29");
        for (Map.Entry<Card, ArrayList<Block>> entry : groups.entrySet()) {
            getDispatcher().onCardExposure(0, entry.getKey(), entry.getValue(), extra);
        }
    }

    /**
     * Forwards all getters unchanged to onStatisticsCollect on the host-level listener.
     */
    @Deprecated
    public static void sendShowPingbackFromGetters(final Context context, final int batch, final IStatisticsGetter.IPageStatisticsGetter pingback,
                                                   final IStatisticsGetter.ICardStatisticsGetter cardPingback, final IStatisticsGetter.IBlockStatisticsGetter blockPingback,
                                                   final IStatisticsGetter.IEventStatisticsGetter extraPingback, final Bundle ext) {
        postSerial(new Runnable() {
            @Override
            public void run() {
                getDispatcher().onStatisticsCollect(batch, pingback, cardPingback, blockPingback, extraPingback, ext);
            }
        });
    }

    /**
     * Both checks run on the caller's thread; a page getter the validator rejects is never queued.
     * The report goes to onPageResume.
     */
    public static void sendShowPagePingBack(Context context, final IStatisticsGetter.IPageStatisticsGetter pingback, final Bundle ext) {
        if (pingback == null) {
            return;
        }
        if (!PingbackValidator.isValid(pingback)) {
            return;
        }
        postSerial(new Runnable() {
            @Override
            public void run() {
                getDispatcher().onPageResume(pingback, ext);
            }
        });
    }

    /**
     * Unlike sendShowPagePingBack, no validator check is made; the report goes to onPageEnd.
     */
    public static void sendShowPagePingBackWithOutNoShowPingback(Context context, final IStatisticsGetter.IPageStatisticsGetter pingback, final Bundle ext) {
        if (pingback == null) {
            return;
        }
        postSerial(new Runnable() {
            @Override
            public void run() {
                getDispatcher().onPageEnd(pingback, ext);
            }
        });
    }

    public static void sendPageDurationPingback(final long duration, final Page page, final Bundle ext) {
        // Zero and negative durations are dropped; for example 0 sends nothing, while 1500 reaches
        // onPageStart unchanged.
        if (page == null || duration <= 0) {
            return;
        }
        postSerial(new Runnable() {
            @Override
            public void run() {
                getDispatcher().onPageStart(duration, page, ext);
            }
        });
    }

    /**
     * The ads client is supplied by the caller, and the card is reported only when entireCupidCard
     * accepts it.
     */
    @Deprecated
    public static void sendCardCupidShowSection(final ICardAdsClient adsClient, final Card card) {
        if (card == null) {
            return;
        }
        if (adsClient == null) {
            return;
        }
        if (!CupidDataUtils.entireCupidCard(card)) {
            return;
        }
        postSerial(new Runnable() {
            @Override
            public void run() {
                long t1 = System.currentTimeMillis();
                adsClient.onCardShow(card);
                long t2 = System.currentTimeMillis();
                // The plus joins the duration and the label into one string argument before the
                // check result is appended.
                CardLogger.logVerbose(TAG_PERF, "Card cupid show costs ", (t2 - t1) + " entireCupidCard ",  CupidDataUtils.entireCupidCard(card));
            }
        });
    }

}
