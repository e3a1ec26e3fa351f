/*
 * Decides whether a video passes the click-rate preload check from the recent click history for
 * its source. getClickData pads the base history with a fixed number of true entries. checkClick
 * reads the newest entries of that padded list, turns the share of true values into a percentage
 * and compares it with a low and a high threshold. The window size and both thresholds come from
 * the policy model, and negative values fall back to defaults.
 */
package org.velreren.basecard.v3.preload.policy;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.utils.CollectionUtils;

import java.util.ArrayList;

import org.velreren.basecard.v3.preload.constants.VideoPreloadConstants;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;

import app.logging.Logger2;

public class VideoPreloadPercentPolicy extends AbsVideoPreloadPolicy {

    public VideoPreloadPercentPolicy(PolicyModel policyModel) {
        super(policyModel);
    }

    @Override
    public String getName() {
        return "percent";
    }

    @Override
    public void init() {

    }

    @Override
    public PolicyResult check(VideoDataModel videoDataModel, RecyclerView recyclerView, CommonRowModel commonRowModel) {
        return checkClick(videoDataModel);
    }

    private PolicyResult checkClick(VideoDataModel videoDataModel) {
        ArrayList<Boolean> clickData = getClickData(videoDataModel.getFrSrc());
        // The padded list is empty only when the window is 0 and the base history is empty; that
        // case passes without a check.
        if (CollectionUtils.isEmpty(clickData)) {
            Logger2.debug("MMM_VideoPreload_" + videoDataModel.getFrSrc(),
                    "checkClick isEmpty & return true");
            return PolicyResult.PASS;
        }
        int count = clickData.size();
        // Entries are read backwards from the end. With a window of 5 and a base history of
        // [false, false], the padded list is [true, true, true, false, false], so 3 of 5 are
        // clicks, which gives 60 percent.
        int actualCheckCount = Math.min(count, getClickEnterTimes(videoDataModel.getFrSrc()));
        int clickCount = 0;
        for (int i = 0; i < actualCheckCount; i++) {
            if (clickData.get(count - 1 - i)) {
                clickCount++;
            }
        }
        //判断用户点击率的策略
        float percent = clickCount * 100f / actualCheckCount;
        // Below the low level fails, at or above the high level passes, and anything between is
        // UNKNOWN. A window of 0 with a non-empty list gives 0 * 100f / 0 = NaN, which fails both
        // comparisons and lands on UNKNOWN.
        if (percent < getClickPercentLowLevel()) {
            return PolicyResult.FAILED;
        } else if (percent >= getClickPercentHighLevel()) {
            return PolicyResult.PASS;
        } else {
            return PolicyResult.UNKNOWN;
        }
    }

    /**
     * 在父类的点击数据前补上 clickEnterTimes 条 true 记录
     */
    @Override
    public ArrayList<Boolean> getClickData(String frSrc) {
        ArrayList<Boolean> list = super.getClickData(frSrc);
        ArrayList<Boolean> result = new ArrayList<>();
        int clickEnterTimes = getClickEnterTimes(frSrc);
        for (int i = 0; i < clickEnterTimes; i++) {
            result.add(true);
        }
        result.addAll(list);
        return result;
    }

    @Override
    public int getClickEnterTimes(String frSrc) {
        int clickTimes;
        // Only the exact source "feed" reads the feed count; a negative count from either field
        // falls back to the default.
        if (TextUtils.equals(frSrc, "feed")) {
            clickTimes = mPolicyModel.getFeedClickTimes();
        } else {
            clickTimes = mPolicyModel.getClickTimes();
        }
        if (clickTimes < 0) {
            clickTimes = VideoPreloadConstants.DEFAULT_CLICK_TIMES;
        }
        return clickTimes;
    }

    @Override
    public int getClickPercentHighLevel() {
        int clickPercentHighLevel = mPolicyModel.getClickPercentHighLevel();
        if (clickPercentHighLevel < 0) {
            clickPercentHighLevel = VideoPreloadConstants.DEFAULT_CLICK_PERCENT_HIGH_LEVEL;
        }
        return clickPercentHighLevel;
    }

    @Override
    public int getClickPercentLowLevel() {
        int clickPercentLowLevel = mPolicyModel.getClickPercentLowLevel();
        if (clickPercentLowLevel < 0) {
            clickPercentLowLevel = VideoPreloadConstants.DEFAULT_CLICK_PERCENT_LOW_LEVEL;
        }
        return clickPercentLowLevel;
    }
}
