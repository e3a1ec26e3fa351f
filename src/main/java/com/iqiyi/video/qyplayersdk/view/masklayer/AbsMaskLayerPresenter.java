/*
 * Base for mask layer presenters: it holds an optional layer in maskLayer and answers the
 * MaskLayerView callbacks. Picture-in-picture, animation, split screen, right panel, parent view,
 * data rendering and screen size callbacks are passed straight to that layer, and each is skipped
 * while maskLayer is null. show, hide, isShowing, setInteractInfo, release and the activity pause
 * and resume callbacks do nothing here, so a subclass that needs them must override them. The
 * layer metadata getters return neutral defaults until overridden.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class AbsMaskLayerPresenter<T> implements MaskLayerView {
    /**
     * Stays null until a subclass assigns it; every forwarding method checks it first, so calls
     * made before then are dropped.
     */
    protected AbsPelraVoLayer maskLayer;

    public abstract T getView();

    /**
     * -1 is the value reported when a subclass supplies no layer type.
     */
    public int getLayerType() {
        return -1;
    }

    public String getLayerTag() {
        return "";
    }

    public int getLayerPriority() {
        return 0;
    }

    public boolean isTouchable() {
        return false;
    }

    public boolean isFullScreenOnly() {
        return false;
    }

    public boolean isAutoHide() {
        return false;
    }

    public void onLayerTypeChanged(int type) {

    }

    public void onLayerEvent(int event, Bundle bundle) {

    }

    @Override
    public void hidePipView() {
        if (maskLayer != null) {
            maskLayer.hidePipView();
        }
    }

    @Override
    public void renderPipView() {
        if (maskLayer != null) {
            maskLayer.renderPipView();
        }
    }

    /**
     * Does not reach maskLayer, unlike the pip and screen callbacks; the layer's own show and hide
     * run only if a subclass calls them.
     */
    @Override
    public void hide() {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void setInteractInfo(final InteractInfo info) {

    }

    @Override
    public void onAnimationUpdate(boolean isAnimation,int width, int height) {
        if (maskLayer != null) {
            maskLayer.onAnimationUpdate(isAnimation, width, height);
        }
    }

    @Override
    public void onOutPipShow() {
        if (maskLayer != null) {
            maskLayer.onOutPipShow();
        }
    }

    @Override
    public void onSplitScreenAnimationStart(boolean isSplitViewShow) {
        if (maskLayer != null) {
            maskLayer.onSplitScreenAnimationStart(isSplitViewShow);
        }
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onRightPanelShowOrHide(boolean isShow, int controlWidth) {
        if (maskLayer != null) {
            maskLayer.onRightPanelShowOrHide(isShow, controlWidth);
        }
    }

    @Override
    public void updateParentView(ViewGroup parentView, RelativeLayout container) {
        if (maskLayer != null) {
            maskLayer.updateParentView(parentView, container);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void renderWithData() {
        if (maskLayer != null) {
            maskLayer.renderWithData();
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void onSplitScreenModeCloseAnimationEnd() {
        if (maskLayer != null) {
            maskLayer.onSplitScreenModeCloseAnimationEnd();
        }
    }

    @Override
    public void onInPipShow() {
        if (maskLayer != null) {
            maskLayer.onInPipShow();
        }
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int rotate, int screenType) {
        if (maskLayer != null) {
            maskLayer.onScreenSizeChanged(isFullScreen, rotate, screenType);
        }
    }
}
