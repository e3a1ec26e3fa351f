/*
 * Owns a WaterMarkImageView and forwards player-side settings to it. The constructor passes the
 * video model to the view so its image choice can read channel and album data. applyFloatSize and
 * setLandscape pass their values straight through, and each skips the call when no view was
 * supplied.
 */
package com.iqiyi.videoview.widgets;

import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.IWaterMarkController;

import java.util.ArrayList;
import java.util.HashMap;

public class WaterMarkController {
    private WaterMarkImageView waterMarkView;
    private IVideoPlayerModel videoModel;
    private boolean enabled = true;
    private IWaterMarkController controller;
    private static ArrayList<Integer> pendingIds = new ArrayList<>();
    private static HashMap<Integer, Integer> idCache = new HashMap<>();

    public WaterMarkController(WaterMarkImageView waterMarkView, IVideoPlayerModel videoModel) {
        this.waterMarkView = waterMarkView;
        this.videoModel = videoModel;
        if (waterMarkView != null) {
            waterMarkView.setVideoModel(videoModel);
        }
    }

    /**
     * Resets to the top slot after storing the float size, because setFloatSize does not rebuild
     * the layout; resetToFirst runs updateLayout through applyIndex.
     */
    public void applyFloatSize(int floatWidth, int floatHeight) {
        if (waterMarkView != null) {
            waterMarkView.setFloatSize(floatWidth, floatHeight);
            waterMarkView.resetToFirst();
        }
    }

    public void setController(IWaterMarkController controller) {
        this.controller = controller;
    }

    public void setLandscape(boolean isLandscape) {
        if (waterMarkView != null) {
            waterMarkView.setIsLandscape(isLandscape);
        }
    }
}
