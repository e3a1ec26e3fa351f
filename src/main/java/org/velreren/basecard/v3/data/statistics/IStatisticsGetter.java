package org.velreren.basecard.v3.data.statistics;

import java.util.Map;

/**
 * Statistics (pingback) data of the card data: a page, a card, a block (or an element of it) and
 * an event each carry a statistics model parsed from the page JSON and the raw map it came from.
 */
public interface IStatisticsGetter {

    /**
     * The statistics model and its raw map.
     */
    interface IBaseStatisticsGetter<T extends BaseStatistics> {

        T getStatistics();

        Map<String, Object> getStatisticsMap();
    }

    interface IPageStatisticsGetter extends IBaseStatisticsGetter<PageStatistics> {
    }

    interface ICardStatisticsGetter extends IBaseStatisticsGetter<CardStatistics> {
    }

    interface IBlockStatisticsGetter extends IBaseStatisticsGetter<BlockStatistics> {
    }

    interface IEventStatisticsGetter extends IBaseStatisticsGetter<EventStatistics> {
    }
}
