package com.iqiyi.video.qyplayersdk.cupid;

import android.util.SparseArray;
import android.view.View;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

/**
 * 热区广告管理器：clickable hot areas laid over the video.
 */
public interface HotAreaView extends CupidAdView<CupidAdHost> {

    void updateAdModel(CupidAD cupidAd);

    /**
     * The hot-area views now shown, keyed by their area id.
     */
    SparseArray<View> getHotAreas();
}
