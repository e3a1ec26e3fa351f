/*
 * Contract for the in-player ad layer, whose presenter is a plain AdPresenter. It takes
 * video-creative ads grouped under integer keys, and notices about seeks, view location and
 * picture-in-picture.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdVideoCreative;

import app.state.PlayerFlags;

import java.util.ArrayList;
import java.util.HashMap;

public interface CupidPlayerAdView extends CupidAdView<AdPresenter> {

    /**
     * Each integer key maps to a list of video-creative ads; the orientation comes with the whole
     * map.
     */
    void updateAdModel(HashMap<Integer, ArrayList<CupidAD<CupidAdVideoCreative>>> hashMap, int orientation);

    void setAdStatManager(PlayerFlags playerFlags);

    void switchToPip(boolean isInPipMode);

    void updateViewLocation(int percent);

    void showView(ViewPointType viewPointType);

    void handleSeek();
}
