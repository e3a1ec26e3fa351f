/*
 * Base for the video preload policies: it keeps the PolicyModel given at construction and reads
 * the id and name from it. Every other interface method gets a neutral default: zero interval,
 * thresholds and levels, an empty weight array, an empty init, and a check that returns PASS.
 * Subclasses override only the parts they use.
 */
package org.velreren.basecard.v3.preload.policy;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.utils.CollectionUtils;

import java.util.ArrayList;

import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.preload.utils.AnalysePreloadUtils;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;

/**
 * 视频预加载策略基类
 */
public abstract class AbsVideoPreloadPolicy implements IVideoPreloadPolicy {
    /**
     * Shared with subclasses. getId always reads it, and so does getName unless a subclass
     * overrides it, so it must be non-null when they are called.
     */
    protected PolicyModel mPolicyModel;

    public AbsVideoPreloadPolicy(PolicyModel policyModel) {
        mPolicyModel = policyModel;
    }
    @Override
    public String getId() {
        return mPolicyModel.getId();
    }
    @Override
    public String getName() {
        return mPolicyModel.getName();
    }
    @Override
    public long getClickInterval() {
        return 0;
    }
    @Override
    public ArrayList<Boolean> getClickData(String rpage) {
        // Gets the recent click flags for the page and drops the last entry if it is false. Only
        // one trailing false is removed, so [true, false, false] becomes [true, false]. An empty
        // list is returned unchanged.
        ArrayList<Boolean> clickDataList = AnalysePreloadUtils.getRecentClickData(rpage);
        // 最后一条不是点击记录时将其移除
        if (!CollectionUtils.isEmpty(clickDataList) && !clickDataList.get(clickDataList.size() - 1)) {
            clickDataList.remove(clickDataList.size() - 1);
        }
        return clickDataList;
    }
    @Override
    public int getClickEnterTimes(String rpage) {
        return 0;
    }
    @Override
    public float getClickWeightThreshold() {
        return 0;
    }
    @Override
    public float[] getClickWeightArray() {
        return new float[0];
    }
    @Override
    public int getClickPercentLowLevel() {
        return 0;
    }
    @Override
    public int getClickPercentHighLevel() {
        return 0;
    }
    @Override
    public void init() {
    }
    @Override
    public PolicyResult check(VideoDataModel dataModel, RecyclerView recyclerView, CommonRowModel rowData) {
        return PolicyResult.PASS;
    }
}
