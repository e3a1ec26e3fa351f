/*
 * Coordinates the mask layers drawn over a video view. It asks MaskLayerManager2 for the layer
 * object of an integer type, shows or hides that layer, and records shown types in mLayerShowList
 * with the newest at the head, so getCurrentMaskLayerType reports the head. mMaskLayerPresenter
 * holds the layer from the last show or add call, and lifecycle, animation and picture-in-picture
 * callbacks reach only that layer. isPipMode, set by onPipModeChanged, chooses pip calls
 * (onInPipShow, renderPipView, hidePipView) over normal ones (show, renderWithData, hide).
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import java.util.LinkedList;

import app.logging.Logger2;

public class PelraVoLayerManager implements MaskLayerManager {

    private static final String TAG = "PelraVoLayerManager";
    private Context mContext;
    private QYVideoView mQYVideoView;
    /**
     * Created in the constructor and replaceable through setMaskLayerPresenterFactory. Most calls
     * here go through it without a null check.
     */
    private MaskLayerManager2 mMaskLayerPresenterFactory;
    /**
     * Only the layer from the most recent showPelraVoLayer or addCustomMaskLayerOnPlayer call.
     * Earlier layers get no forwarded callbacks.
     */
    private MaskLayerView mMaskLayerPresenter;
    private QYPelraVoLayerConfig mQYPelraVoLayerConfig;
    private boolean isPipMode = false;
    //当前显示的浮层类型，最新显示的在表头
    private LinkedList<Integer> mLayerShowList;

    /**
     * Hands the current type list and pip flag to updateLayersVisibility. The list itself is not
     * changed here.
     */
    @Override
    public void hideMaskLayer() {
        if (mMaskLayerPresenterFactory != null) {
            Logger2.debug(TAG, "hideMaskLayer");
            mMaskLayerPresenterFactory.updateLayersVisibility(mLayerShowList, isPipMode);
        }
    }

    /**
     * Same as the six-argument version with calledByApp set to true.
     */
    public void showPelraVoLayer(int maskLayerType, ViewGroup videoViewContainer, boolean isShowMessage, InteractInfo type, VideoViewStatus2 vvStatus) {
        this.showPelraVoLayer(maskLayerType, videoViewContainer, isShowMessage, type, vvStatus, true);
    }

    @Override
    public void hideMaskLayer(int layerType) {
        Logger2.debug(TAG, "hideMaskLayer +layerType =" + layerType);
        this.mLayerShowList.removeFirstOccurrence(layerType);
        MaskLayerView maskLayerPresenter = mMaskLayerPresenterFactory.getLayer(layerType);
        if (maskLayerPresenter != null)
            maskLayerPresenter.hide();
    }

    @Override
    public void showPelraVoLayer(int maskLayerType, ViewGroup videoViewContainer, boolean isShowMessage, InteractInfo entity, VideoViewStatus2 vvStatus, boolean calledByApp) {
        // If no layer comes back, the method returns before the list or any layer is touched.
        mMaskLayerPresenter = mMaskLayerPresenterFactory.getOrCreateLayer(maskLayerType, videoViewContainer, vvStatus, mQYPelraVoLayerConfig, calledByApp);
        if (mMaskLayerPresenter == null) {
            Logger2.warn(TAG, " showPelraVoLayer mMaskLayerPresenter = null");
            return;
        }

        if (Logger2.isDebugEnabled()) {
            Logger2.logValues(TAG, " showPelraVoLayer " +
                    "layerType = ", maskLayerType, ", isPipMode = ", isPipMode, ", isShow = ", isShowMessage);
        }

        mMaskLayerPresenter.setInteractInfo(entity);

        // Type 23 hides every layer and empties the list first, then follows the general path
        // below. So showing 23 leaves the list as [23].
        if (maskLayerType == 23) {
            mMaskLayerPresenterFactory.hideAllLayers();
            //清除链表对象
            Logger2.debug(TAG, "mLayerShowList.clear()");
            mLayerShowList.clear();
        }

        // Type 22 is not added twice when it is already at the head. For example, with list [22],
        // showing 22 in pip mode only calls renderPipView, and outside pip mode only calls show().
        // Only the head is checked, so a 22 deeper in the list gets a second entry.
        if (maskLayerType == 22) {
            if (isShowMessage) {
                if (mLayerShowList.size() > 0 && mLayerShowList.getFirst() == 22) {
                    //显示是否处于画中画的状态,根据模式进入显示
                    if (isPipMode) {
                        mMaskLayerPresenter.renderPipView();
                        return;
                    }
                } else {
                    mLayerShowList.addFirst(maskLayerType);
                    //显示是否处于画中画的状态,根据模式进入显示
                    if (isPipMode) {
                        mMaskLayerPresenter.onInPipShow();
                        return;
                    }
                }

                mMaskLayerPresenter.show();
                return;
            }
        } else if (isShowMessage) {
            showLayer(maskLayerType);
            return;
        }
        // Reached when isShowMessage is false for any type, including 22.
        hideLayer(maskLayerType);
    }

    public PelraVoLayerManager(Context context, QYVideoView qyVideoView) {
        this.mContext = context;
        this.mQYVideoView = qyVideoView;
        mMaskLayerPresenterFactory = new MaskLayerManager2(qyVideoView);
        this.mLayerShowList = new LinkedList<Integer>();
        Logger2.debug(TAG, "new PelraVoLayerManager");
    }

    /**
     * If the type is not in the list, the list is unchanged but the layer is still hidden.
     */
    private void hideLayer(int maskLayerType) {
        Logger2.debug(TAG, "hideLayer " + String.valueOf(mLayerShowList.peekFirst()));
        mLayerShowList.removeFirstOccurrence(maskLayerType);
        if (isPipMode) {
            mMaskLayerPresenter.hidePipView();
        } else {
            mMaskLayerPresenter.hide();
        }
    }

    /**
     * Always adds to the head, so showing a type twice leaves two entries. For example, showing 5
     * twice gives [5, 5], and one hide leaves [5], so getCurrentMaskLayerType still returns 5.
     */
    private void showLayer(int maskLayerType){
        mLayerShowList.addFirst(maskLayerType);
        Logger2.debug(TAG, "showLayer " + mLayerShowList.getFirst());
        //显示是否处于画中画的状态
        if (isPipMode) {
            mMaskLayerPresenter.onInPipShow();
            mMaskLayerPresenter.renderPipView();
        } else {
            mMaskLayerPresenter.show();
            mMaskLayerPresenter.renderWithData();
        }
    }

    /**
     * Uses createLayer rather than getOrCreateLayer, with the same show and hide steps as
     * showLayer and hideLayer. When no layer comes back, the list is left unchanged.
     */
    @Override
    public void addCustomMaskLayerOnPlayer(int maskLayerType, boolean addToLayers, ViewGroup videoViewContainer, RelativeLayout relativeLayout) {
        mMaskLayerPresenter = mMaskLayerPresenterFactory.createLayer(maskLayerType, videoViewContainer, relativeLayout, mQYPelraVoLayerConfig);
        if (mMaskLayerPresenter == null) {
            return;
        }
        if (addToLayers) {
            Logger2.debug(TAG, "addFirst(maskLayerType) - " + maskLayerType);
            mLayerShowList.addFirst(maskLayerType);
            //显示是否处于画中画的状态
            if (isPipMode) {
                mMaskLayerPresenter.onInPipShow();
                mMaskLayerPresenter.renderPipView();
            } else {
                mMaskLayerPresenter.show();
                mMaskLayerPresenter.renderWithData();
            }
        } else {
            Logger2.debug(TAG, "removeFirstOccurrence(maskLayerType) - " + maskLayerType);
            mLayerShowList.removeFirstOccurrence(maskLayerType);
            if (isPipMode) {
                mMaskLayerPresenter.hidePipView();
            } else {
                mMaskLayerPresenter.hide();
            }
        }
    }

    /**
     * The layer type is ignored; the view goes straight to the factory.
     */
    @Override
    public void addCustomViewOnMaskLayer(@Deprecated int maskLayerType, View v, RelativeLayout.LayoutParams relativeLayoutParams) {
        if(mMaskLayerPresenterFactory != null) {
            mMaskLayerPresenterFactory.addCustomView(v, relativeLayoutParams);
        }
    }

    /**
     * Only the first index is used; the pip index is ignored.
     */
    @Override
    public void addCustomViewOnMaskLayerSet(int viewIndexInMaskLayerSet, @Deprecated int pipViewIndexInMaskLayerSet, View v, RelativeLayout.LayoutParams relativeLayoutParams) {
        if(mMaskLayerPresenterFactory != null) {
            mMaskLayerPresenterFactory.addCustomViewAt(viewIndexInMaskLayerSet, v, relativeLayoutParams);
        }
    }

    /**
     * The config is only passed into later getOrCreateLayer and createLayer calls, so it must be
     * set before a layer is created for that layer to get it.
     */
    @Override
    public void configureMaskLayer(QYPelraVoLayerConfig qyPelraVoLayerConfig) {
        mQYPelraVoLayerConfig = qyPelraVoLayerConfig;
    }

    @Override
    public int getCurrentMaskLayerType() {
        Logger2.debug(TAG,"getCurrentMaskLayerType " + (mLayerShowList == null ? " null" : "not null size - ") + (mLayerShowList.size() > 0 ? mLayerShowList.getFirst() : 0));
        // Returns 0 when no layer is recorded.
        return (mLayerShowList != null && mLayerShowList.size() > 0) ? mLayerShowList.getFirst() : 0;
    }

    @Override
    public boolean isMakerLayerShow() {
        // Reflects only the last layer shown or added, not any other visible layer.
        return mMaskLayerPresenter != null ? mMaskLayerPresenter.isShowing() : false;
    }

    public void onActivityPause() {
        if (mMaskLayerPresenter != null) {
            mMaskLayerPresenter.onActivityPause();
        }
    }

    public void onActivityResume() {
        if (mMaskLayerPresenter != null) {
            mMaskLayerPresenter.onActivityResume();
        }
    }

    public void onAnimationUpdate(boolean isAnimationUpdate, int fromW, int toW) {
        if (mMaskLayerPresenter != null) {
            mMaskLayerPresenter.onAnimationUpdate(isAnimationUpdate, fromW, toW);
        }
    }

    /**
     * Entering pip only sets the flag, and later show and hide calls pick the pip variants.
     * Leaving pip also calls onOutPipShow on the last layer.
     */
    @Override
    public void onPipModeChanged(boolean isPipMode) {
        if (isPipMode) {
            this.isPipMode = true;
        } else {
            this.isPipMode = false;
            //隐藏画中画模式
            if (mMaskLayerPresenter != null) {
                mMaskLayerPresenter.onOutPipShow();
            }
        }
    }

    @Override
    public void onRightPanelShowOrHide(boolean isShowing, int maskLayerType) {
        if (mMaskLayerPresenter != null) {
            mMaskLayerPresenter.onRightPanelShowOrHide(isShowing, maskLayerType);
        }
    }

    @Override
    public void onScreenChanged(boolean isFullScreen, int currVVState, int satus) {
        // Screen changes are dropped while in pip mode and are not replayed when pip ends.
        if (isPipMode) {
            return;
        }
        mMaskLayerPresenterFactory.onScreenChanged(isFullScreen, currVVState, satus);
    }

    public void onSplitScreenAnimationStart(boolean isStart) {
        if (mMaskLayerPresenter != null) {
            mMaskLayerPresenter.onSplitScreenAnimationStart(isStart);
        }
    }

    public void onSplitScreenModeCloseAnimationEnd() {
        if (mMaskLayerPresenter != null) {
            mMaskLayerPresenter.onSplitScreenModeCloseAnimationEnd();
        }
    }

    /**
     * mMaskLayerPresenter is kept, so later forwarded callbacks still reach that layer.
     */
    @Override
    public void release() {
        Logger2.debug(TAG, "release()");
        mLayerShowList.clear();
        mMaskLayerPresenterFactory.release3();
    }

    /**
     * Empties the record without hiding any layer, so getCurrentMaskLayerType returns 0 while
     * layers may still be visible.
     */
    @Override
    public void resetLayerTypeList() {
        if (mLayerShowList != null) {
            Logger2.debug(TAG, "resetLayerTypeList");
            mLayerShowList.clear();
        }
    }

    public void setMaskLayerPresenterFactory(MaskLayerManager2 factory) {
        mMaskLayerPresenterFactory = factory;
    }

    public void updateCastIconInMask(boolean isTvDelivered) {
        mMaskLayerPresenterFactory.setEnableCastIcon(isTvDelivered);
    }

    @Override
    public void updateMaskLayerWithData(int maskLayerType, int maskLayerLocation, String bundle) {

    }

    /**
     * Re-renders only when type 22 is at the head. Any other type, or 22 lower in the list, does
     * nothing.
     */
    @Override
    public void updatePelraVoLayer(int maskLayerType) {
        Logger2.debug(TAG, "updatePelraVoLayer " + maskLayerType);

        if (maskLayerType == 22) {
            if (mLayerShowList.size() > 0 && mLayerShowList.getFirst() == 22) {
                if (mMaskLayerPresenter != null) {
                    mMaskLayerPresenter.renderWithData();
                }
            }
        }
    }
}
