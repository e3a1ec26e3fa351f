/*
 * Decides whether a video should be preloaded by scoring the recent click history for its source.
 * check takes the click flags from getClickData, which is the parent's history with a true
 * inserted at the front, and keeps only the newest N of them, where N is the smaller of the
 * history size and the weight-array length. Each kept flag that is true adds the weight at the
 * matching position from the end of the array. The result fails when the sum is below the
 * threshold. The array and threshold come from the policy model, and defaults are used when the
 * array is null or empty or the threshold is not positive.
 */
package org.velreren.basecard.v3.preload.policy;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.velreren.basecard.v3.preload.constants.VideoPreloadConstants;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;

import app.logging.Logger2;

/**
 * 权重视频预加载
 * 根据卡片点击流数据的权重确定是否需要预加载数据
 */
public class VideoPreloadWeightPolicy extends AbsVideoPreloadPolicy {

    public VideoPreloadWeightPolicy(PolicyModel policyModel) {
        super(policyModel);
    }

    @Override
    public float[] getClickWeightArray() {
        float[] clickWeightArray = mPolicyModel.getClickWeightArray();
        if (clickWeightArray == null || clickWeightArray.length == 0) {
            clickWeightArray = VideoPreloadConstants.DEFAULT_CLICK_WEIGHT_ARRAY;
        }
        return clickWeightArray;
    }

    @Override
    public float getClickWeightThreshold() {
        float clickWeightThreshold = mPolicyModel.getClickWeightThreshold();
        // A threshold of zero also falls back to the default, so the model cannot switch the check
        // off by setting 0.
        if (clickWeightThreshold <= 0) {
            clickWeightThreshold = VideoPreloadConstants.DEFAULT_CLICK_WEIGHT_THRESHOLD;
        }
        return clickWeightThreshold;
    }

    @Override
    public void init() {

    }

    @Override
    public PolicyResult check(VideoDataModel dataModel, RecyclerView recyclerView, CommonRowModel currentRowModel) {
        ArrayList<Boolean> clickData = getClickData(dataModel.getFrSrc());
        // With no click history there is nothing to score, so preloading is allowed.
        if (CollectionUtils.isEmpty(clickData)) {
            Logger2.debug("MMM_VideoPreload", "-> checkClick isEmpty & return true");
            return PolicyResult.PASS;
        }
        int size = clickData.size();
        // Example: 5 click entries and a weight array of length 3 give collectSize 3, so only the
        // 3 newest entries are scored.
        int collectSize = Math.min(size, getClickEnterTimes(dataModel.getFrSrc()));
        int clickWeightArrayLength = getClickWeightArray().length;
        float weight = 0f;
        for (int i = 0; i < collectSize; i++) {
            // The newest entry is paired with the last weight. With flags
            // [true,false,true,true,false] and weights [a,b,c]: i=0 reads index 4 (false), i=1
            // reads index 3 (true) and adds b, i=2 reads index 2 (true) and adds a, so weight = a
            // + b.
            if (clickData.get(size - 1 - i)) {
                weight += getClickWeightArray()[clickWeightArrayLength - 1 - i];
            }
        }
        Logger2.debug("MMM_VideoPreload", String.format(Locale.getDefault(), "-> checkClick[Weight] -> clickData : %s | clickWeightArray : %s | collectSize : %d | weight : %f | threshold : %f", clickData.toString(), Arrays.toString(getClickWeightArray()), collectSize, weight, getClickWeightThreshold()));
        // A weight exactly equal to the threshold passes.
        if (weight < getClickWeightThreshold()) {
            return PolicyResult.FAILED;
        }
        return PolicyResult.PASS;
    }

    @Override
    public String getName() {
        return "weight";
    }

    @Override
    public int getClickEnterTimes(String frSrc) {
        // frSrc is ignored here; the scored window always has the same length as the weight array.
        return getClickWeightArray().length;
    }

    @Override
    public ArrayList<Boolean> getClickData(String frSrc) {
        // The list returned by the parent is changed in place by the insertion below.
        ArrayList<Boolean> clickData = super.getClickData(frSrc);
        //默认前插上一个点击数据
        clickData.add(0, true);
        return clickData;
    }
}
