/*
 * Contract for a video preload policy: an id and name, tuning values for click history (interval,
 * weights and percent levels), an init step, and a check that returns a PolicyResult for one video
 * item.
 */
package org.velreren.basecard.v3.preload.policy;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;

/**
 * 视频预加载策略接口
 */
public interface IVideoPreloadPolicy {
    String getId();

    String getName();

    long getClickInterval();

    ArrayList<Boolean> getClickData(String rpage);

    int getClickEnterTimes(String rpage);

    float getClickWeightThreshold();

    float[] getClickWeightArray();

    int getClickPercentLowLevel();

    int getClickPercentHighLevel();

    /**
     * The subclasses shown load the data their check compares against here, and their check
     * returns FAILED while that data is still empty.
     */
    void init();

    PolicyResult check(VideoDataModel dataModel, RecyclerView recyclerView, CommonRowModel rowData);
}
