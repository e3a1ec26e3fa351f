/*
 * Passes items while the last stored click is recent enough. check measures the whole hours since
 * the click time kept in AnalysePreloadUtils and compares them with the configured interval. The
 * first check with no stored click stores the current time and passes.
 */
package org.velreren.basecard.v3.preload.policy;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.v3.preload.constants.VideoPreloadConstants;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.preload.utils.AnalysePreloadUtils;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;

import app.logging.Logger2;

/**
 * 视频预加载点击时间策略
 */
public class VideoPreloadIntervalPolicy extends AbsVideoPreloadPolicy {
    public VideoPreloadIntervalPolicy(PolicyModel policyModel) {
        super(policyModel);
    }

    @Override
    public String getName() {
        return "interval";
    }

    /**
     * The interval is in hours, since it is compared with intervalHour. A value of zero or less
     * falls back to the default constant.
     */
    @Override
    public long getClickInterval() {
        long interval = mPolicyModel.getInterval();
        if (interval <= 0) {
            return VideoPreloadConstants.DEFAULT_CLICK_INTERVAL;
        }
        return interval;
    }
    @Override
    public PolicyResult check(VideoDataModel dataModel, RecyclerView recyclerView, CommonRowModel rowData) {
        long currentTimeMillis = System.currentTimeMillis();
        long lastClickTime = AnalysePreloadUtils.getLastClickTime();
        // -1 means no click is stored. Storing the current time makes the elapsed time zero for
        // this check.
        if (lastClickTime == -1) {
            AnalysePreloadUtils.setLastClickTime(currentTimeMillis);
            lastClickTime = currentTimeMillis;
        }
        // A negative timestamp, or one later than now (for example after the device clock moves
        // back), fails the check.
        if (lastClickTime < 0 || lastClickTime > currentTimeMillis) {
            Logger2.log("MMM_VideoPreload", "check interval failed : " + lastClickTime + " " + currentTimeMillis);
            return PolicyResult.FAILED;
        }
        // Integer division truncates: 5,399,999 ms is 1 hour, so with an interval of 1 the check
        // passes for anything under 7,200,000 ms.
        long intervalHour = (currentTimeMillis - lastClickTime) / (3600 * 1000);
        if (getClickInterval() >= intervalHour) {
            Logger2.log("MMM_VideoPreload", "check interval success : " + getClickInterval() + " " + intervalHour);
            return PolicyResult.PASS;
        }
        Logger2.log("MMM_VideoPreload", "check interval failed : " + getClickInterval() + " " + intervalHour);
        return PolicyResult.FAILED;
    }
}
