/*
 * Gives every callback of CardStatsListener an empty body. A subclass overrides only the page,
 * card, block and event hooks it needs and inherits no-ops for the rest. Being abstract, it is
 * only ever used through subclasses such as PingbackDispatcher.
 */
package app.card.stats;

import android.os.Bundle;

import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Implements each of the listener's ten methods, so a new method on CardStatsListener needs a
 * matching no-op here for concrete subclasses to keep compiling.
 */
public abstract class CardStatsAdapter implements CardStatsListener {

    /**
     * Each default body ignores all its arguments, bundle included, and returns at once.
     */
    @Override
    public void onPageStart(long lastTime, IStatisticsGetter.IPageStatisticsGetter p, Bundle bundle) {

    }

    @Override
    public void onCardExposure(int exposureMode, Card card, List<Block> blocks, Bundle bundle) {

    }

    /**
     * cardMode here is the parameter the interface calls collectMode.
     */
    @Override
    public void onStatisticsCollect(final int cardMode, IStatisticsGetter.IPageStatisticsGetter page, IStatisticsGetter.ICardStatisticsGetter card,
                                    IStatisticsGetter.IBlockStatisticsGetter block, IStatisticsGetter.IEventStatisticsGetter e, Bundle bundle) {

    }

    @Override
    public void onEventStatistics(int eventType, IStatisticsGetter.IPageStatisticsGetter page, IStatisticsGetter.ICardStatisticsGetter card,
                                  final IStatisticsGetter.IBlockStatisticsGetter block, IStatisticsGetter.IEventStatisticsGetter e, Bundle bundle) {

    }

    /**
     * 页面card的事件回调
     */
    @Override
    public void onPageCardEvent(int statistics, Page page, Card card, int blockPosition, int eventPosition, Bundle bundle) {

    }

    /**
     * 页面结束时的事件
     */
    @Override
    public void onPageEnd(IStatisticsGetter.IPageStatisticsGetter p, Bundle bundle) {

    }

    /**
     * block事件回调
     */

    @Override
    public void onBlockEvent(int exposureMode, Block block, Bundle bundle) {

    }

    @Override
    public void onPageResume(IStatisticsGetter.IPageStatisticsGetter page, Bundle bundle) {

    }

    @Override
    public void onCardBlocksShow(int cardMode, Card card, List<Block> blocks, Bundle bundle, boolean isFirstShow) {

    }

    @Override
    public void onCardModelBind(final CardModelHolder cardModelHolder, final int position, final int event, Bundle bundle) {

    }
}
