/*
 * Gathers statistics from page, card, block and event getters into one ImageStatisticsModel. Each
 * with* call goes through updateWith. That method puts the getter's statistics map and its pb_ovr
 * entries straight into the model. It holds pb_str and pb_map entries back in a high- or
 * low-priority map, chosen by pb_prior. build then applies the low-priority map with
 * putAllIfAbsent and the high-priority map last with putAll, and returns the same model instance
 * it has been filling.
 */
package org.velreren.basecard.v3.statistics;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.v3.data.statistics.BaseStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;

/**
 * 图片曝光构造器
 */
public class ImageStatisticsModelBuilder {

    private ImageStatisticsModel mPingbackModel = new ImageStatisticsModel();
    private HashMap<String, String> mHighPriorMap;
    private HashMap<String, String> mLowPriorMap;

    private boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * The target map is created on first use. Because HashMap.putAll overwrites, a later getter of
     * the same priority wins on a shared key.
     */
    private void updatePriorMap(Map<String, String> sourceMap, boolean isHighPrior) {
        Map<String, String> targetMap;
        if (isHighPrior) {
            if (mHighPriorMap == null) {
                mHighPriorMap = new HashMap<>(sourceMap.size());
            }
            targetMap = mHighPriorMap;
        } else {
            if (mLowPriorMap == null) {
                mLowPriorMap = new HashMap<>(sourceMap.size());
            }
            targetMap = mLowPriorMap;
        }
        targetMap.putAll(sourceMap);
    }

    private ImageStatisticsModelBuilder updateWith(IStatisticsGetter.IBaseStatisticsGetter<?> statisticsGetter) {
        BaseStatistics stats = statisticsGetter.getStatistics();
        Map<String, Object> statsMap = statisticsGetter.getStatisticsMap();
        Map<String, String> pbOvrMap = null;
        if (stats != null) {
            pbOvrMap = stats.getPb_ovr();
            // Only the exact string "1" selects high priority; null or any other value goes to the
            // low-priority map.
            boolean isHighPrior = "1".equals(stats.getPb_prior());
            Map<String, String> pbStrMap = StringUtils2.toMap(stats.getPb_str());
            Map<String, String> pbMap = stats.getPb_map();
            if (!isEmpty(pbStrMap)) {
                updatePriorMap(pbStrMap, isHighPrior);
            }
            if (!isEmpty(pbMap)) {
                updatePriorMap(pbMap, isHighPrior);
            }
        }
        if (!isEmpty(statsMap)) {
            mPingbackModel.putAll(statsMap);
        }
        // pb_ovr is applied after the getter's statistics map, so its entries go in last for this
        // getter.
        if (!isEmpty(pbOvrMap)) {
            mPingbackModel.putAll(pbOvrMap);
        }

        return this;
    }

    public ImageStatisticsModel build() {
        mPingbackModel.putAllIfAbsent(mLowPriorMap);
        mPingbackModel.putAll(mHighPriorMap);
        return mPingbackModel;
    }

    public ImageStatisticsModelBuilder withPage(IStatisticsGetter.IPageStatisticsGetter pageStatisticsGetter) {
        return updateWith(pageStatisticsGetter);
    }

    public ImageStatisticsModelBuilder withCard(IStatisticsGetter.ICardStatisticsGetter cardStatisticsGetter) {
        return updateWith(cardStatisticsGetter);
    }

    public ImageStatisticsModelBuilder withBlock(IStatisticsGetter.IBlockStatisticsGetter blockStatisticsGetter) {
        return updateWith(blockStatisticsGetter);
    }

    public ImageStatisticsModelBuilder withEvent(IStatisticsGetter.IEventStatisticsGetter eventStatisticsGetter) {
        return updateWith(eventStatisticsGetter);
    }

}
