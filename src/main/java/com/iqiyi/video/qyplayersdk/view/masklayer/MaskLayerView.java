package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Callbacks for lifecycle, PiP, split screen and screen changes. AbsMaskLayerPresenter forwards
 * many of them to AbsPelraVoLayer.
 */
public interface MaskLayerView {
    void hidePipView();

    void renderPipView();

    void hide();

    boolean isShowing();

    void setInteractInfo(final InteractInfo info);

    /**
     * Hands the layer the listener its clicks report to. Presenters that keep the listener
     * themselves override this; by default it is passed on as the interact info.
     */
    default void setInteractListener(InteractInfo listener) {
        setInteractInfo(listener);
    }

    /**
     * Same as setInteractListener; presenters that keep the listener themselves override it.
     */
    default void setListener(InteractInfo listener) {
        setInteractListener(listener);
    }

    void onAnimationUpdate(boolean isAnimation,int width, int height);

    void onOutPipShow();

    void onSplitScreenAnimationStart(boolean isSplitViewShow);

    void onActivityPause();

    void onActivityResume();

    void onRightPanelShowOrHide(boolean isShow, int controlWidth);

    void updateParentView(ViewGroup parentView, RelativeLayout container);

    void release();

    void renderWithData();

    void show();

    void onSplitScreenModeCloseAnimationEnd();

    void onInPipShow();

    void onScreenSizeChanged(boolean isFullScreen, int rotate, int screenType);

}
