/*
 * Contract for the object that owns a player's mask layers. Layers are picked by integer type for
 * showing, hiding, updating with data and adding custom views, while screen, right panel and
 * picture-in-picture changes and a shared config are passed in for them.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;

public interface MaskLayerManager {
    int getCurrentMaskLayerType();
    void addCustomMaskLayerOnPlayer(int layerType, boolean enable, ViewGroup parentView, RelativeLayout container);
    /**
     * The view type argument is deprecated; the Set variant also takes a mask data type.
     */
    void addCustomViewOnMaskLayer(@Deprecated int viewType, View view, RelativeLayout.LayoutParams params);
    void addCustomViewOnMaskLayerSet(int maskDataType, @Deprecated int viewType, View view, RelativeLayout.LayoutParams params);
    void resetLayerTypeList();
    void updateMaskLayerWithData(int layerType, int dataType, String data);
    void showPelraVoLayer(int layerType, ViewGroup parentView, boolean show, InteractInfo interactInfo, VideoViewStatus2 videoViewStatus, boolean extraFlag);
    void hideMaskLayer();
    void hideMaskLayer(int layerType);
    void updatePelraVoLayer(int layerType);
    void onScreenChanged(boolean isFullScreen, int rotate, int screenType);
    void onRightPanelShowOrHide(boolean isShow, int controlWidth);
    void onPipModeChanged(boolean inPipMode);
    boolean isMakerLayerShow();
    void configureMaskLayer(QYPelraVoLayerConfig config);
    void release();
}
