package app.card.stats;

import android.os.Bundle;

import java.util.List;

import org.velreren.basecard.common.config.ConfigMarker;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * card统计及事件的回调接口
 */

public interface CardStatsListener extends ConfigMarker {
    /**
     * 页面开始的回调
     */
    void onPageStart(long lastTime, IStatisticsGetter.IPageStatisticsGetter p, Bundle bundle);

    /**
     * card曝光的回调
     */
    void onCardExposure(int exposureMode, Card card, List<Block> visibleBlocks, Bundle bundle);

    /**
     * 统计信息收集
     */
    void onStatisticsCollect(int collectMode, IStatisticsGetter.IPageStatisticsGetter page, IStatisticsGetter.ICardStatisticsGetter card, IStatisticsGetter.IBlockStatisticsGetter block, IStatisticsGetter.IEventStatisticsGetter event, Bundle bundle);

    /**
     * 页面card的事件交互
     */
    void onPageCardEvent(int cardEventMode, Page page, Card card, int blockPosition, int eventPosition, Bundle bundle);

    /**
     * 事件的统计信息处理
     */
    void onEventStatistics(int clickEventMode, IStatisticsGetter.IPageStatisticsGetter page, IStatisticsGetter.ICardStatisticsGetter card, IStatisticsGetter.IBlockStatisticsGetter block, IStatisticsGetter.IEventStatisticsGetter event, Bundle bundle);

    /**
     * 页面结束的回调
     */
    void onPageEnd(IStatisticsGetter.IPageStatisticsGetter p, Bundle bundle);

    /**
     * block事件回调
     */
    void onBlockEvent(int exposureMode, Block block, Bundle bundle);

    /**
     * 页面恢复的回调
     */
    void onPageResume(IStatisticsGetter.IPageStatisticsGetter p, Bundle bundle);

    /**
     * card中block显示的回调
     */
    void onCardBlocksShow(int loadMode, Card card, List<Block> visibleBlocks, Bundle bundle, boolean isFirstShow);

    /**
     * card数据绑定的回调
     */
    void onCardModelBind(CardModelHolder cardModelHolder, int position, int event, Bundle bundle);
}
