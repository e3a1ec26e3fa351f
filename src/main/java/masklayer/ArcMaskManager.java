/*
 * Decides which mask layers are shown over the player and keeps their types in layerTypeStack, a
 * list whose first element is the topmost layer. Layers come from a MaskLayerStore, which creates
 * or reuses them. Each show or add call makes the returned layer currentLayer, pushes its type,
 * and calls show or the picture-in-picture variants depending on isPipMode. Hide calls remove one
 * occurrence of the type from the stack and hide the view. getCurrentMaskLayerType and
 * updatePelraVoLayer read the top of the stack, and release empties both the stack and the store.
 */
package masklayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerManager;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerView;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import java.util.LinkedList;

import app.logging.Logger2;

public class ArcMaskManager implements MaskLayerManager {

    private Context context;
    private boolean isPipMode;

    /**
     * The first element is the top. Duplicates are allowed because pushes do not check for an
     * existing entry, and each removal takes out only one copy.
     */
    private LinkedList<Integer> layerTypeStack;
    /**
     * The layer from the latest store lookup. It becomes null when that lookup fails, which makes
     * isMakerLayerShow return false.
     */
    private MaskLayerView currentLayer;
    private MaskLayerStore layerStore;
    /**
     * Passed to the store only when a layer is created, so a config set later does not reach
     * layers that already exist.
     */
    private QYPelraVoLayerConfig config;

    public ArcMaskManager(Context context) {
        this.context = context;
        layerStore = new MaskLayerStore();
        layerTypeStack = new LinkedList<>();
    }

    private void dismissLayer(int layerType) {
        // removeFirstOccurrence takes an Object, so the int is boxed and removed by value, not by
        // index. Callers must have set currentLayer first.
        layerTypeStack.removeFirstOccurrence(layerType);
        if (this.isPipMode) {
            this.currentLayer.hidePipView();
            return;
        }
        this.currentLayer.hide();
    }

    private void showLayer(int layerType) {
        layerTypeStack.addFirst(layerType);
        // In picture-in-picture the layer gets onInPipShow and renderPipView instead of show and
        // renderWithData.
        if (this.isPipMode) {
            this.currentLayer.onInPipShow();
            this.currentLayer.renderPipView();
        } else {
            this.currentLayer.show();
            this.currentLayer.renderWithData();
        }
    }

    public void showMaskLayer(int layerType, ViewGroup parentView, boolean isShow, InteractInfo listener, MaskLayerDataSource source) {
        // Same as applyMaskLayer, with custom views added to any layer the store creates.
        applyMaskLayer(layerType, parentView, isShow, listener, source, true);
    }

    @Override
    public void configureMaskLayer(QYPelraVoLayerConfig config) {
        this.config = config;
    }

    @Override
    public void showPelraVoLayer(int layerType,
                                    ViewGroup parentView,
                                    boolean isShow,
                                    InteractInfo listener,
                                    VideoViewStatus2 viewStatus,
                                    boolean isFullScreen) {

    }

    public void applyMaskLayer(int layerType, ViewGroup parentView,
                               boolean isShow,
                               InteractInfo listener,
                               MaskLayerDataSource source, boolean isAddCustom) {
        // Null when parentView is null, or when the type is neither cached in the store nor one
        // the store can create. The early return then leaves the stack unchanged.
        this.currentLayer = layerStore.getOrCreateLayer(layerType, parentView, source, this.config, isAddCustom);
        if (this.currentLayer == null) {
            Logger2.debug("ArcMaskManager", " showPelraVoLayer mMaskLayerPresenter = null");
            return;
        }
        if (Logger2.isDebugEnabled()) {
            Logger2.debugArgs("ArcMaskManager", " showPelraVoLayer layerType = ", layerType, ", isPipMode = ", this.isPipMode, ", isShow = ", isShow);
        }
        this.currentLayer.setInteractListener(listener);
        // 播放出错时移除所有遮罩
        if (layerType == 23) {
            // Every stored layer is hidden and the stack is emptied before the push below, so 23
            // becomes the only entry when it is shown.
            layerStore.hideAllLayers();
            layerTypeStack.clear();
        }

        // 类型22已在栈顶时不再重复入栈
        if (layerType == 22) {
            if (isShow) {
                // getFirst returns an Integer that is unboxed against 22, so values are compared.
                // Type 22 is shown without renderWithData here; that call comes only from
                // updatePelraVoLayer.
                if (!(layerTypeStack.size() > 0 && layerTypeStack.getFirst() == 22)) {
                    layerTypeStack.addFirst(layerType);
                    if (this.isPipMode) {
                        currentLayer.onInPipShow();
                        return;
                    } else {
                        currentLayer.show();
                        return;
                    }
                } else if (this.isPipMode) {
                    currentLayer.renderPipView();
                    return;
                } else {
                    currentLayer.show();
                    return;
                }
            }
        }
        // Hiding type 22 also reaches this point, as does every other type.
        if (isShow) {
            showLayer(layerType);
        } else {
            dismissLayer(layerType);
        }
    }


    @Override
    public void onPipModeChanged(boolean isPipMode) {
        // Entering picture-in-picture only sets the flag; layers switch to pip behavior on the
        // next show or hide call.
        if (isPipMode) {
            this.isPipMode = true;
        } else {
            this.isPipMode = false;
            // Only currentLayer is notified, not other layers still on the stack.
            if (this.currentLayer != null) {
                this.currentLayer.onOutPipShow();
            }
        }

    }

    @Override
    public void addCustomMaskLayerOnPlayer(int layerType, boolean isAdd, ViewGroup customViewRoot, RelativeLayout playerView) {
        // Unlike applyMaskLayer, this never creates a layer. It only re-parents one already in the
        // store, and gets null when either view argument is null.
        this.currentLayer = layerStore.showExistingLayer(layerType, customViewRoot, playerView);
        if (this.currentLayer == null) {
            return;
        }
        // These are the same push-and-show and remove-and-hide steps as showLayer and
        // dismissLayer.
        if (isAdd) {
            layerTypeStack.addFirst(layerType);
            if (this.isPipMode) {
                this.currentLayer.onInPipShow();
                this.currentLayer.renderPipView();
            } else {
                this.currentLayer.show();
                this.currentLayer.renderWithData();
            }
        } else {
            layerTypeStack.removeFirstOccurrence(layerType);
            if (this.isPipMode) {
                this.currentLayer.hidePipView();
            } else {
                this.currentLayer.hide();
            }
        }
    }

    /**
     * 栈顶为类型22时，刷新当前遮罩层数据
     */
    @Override
    public void updatePelraVoLayer(int layerType) {
        if (layerType != 22) {
            return;
        }
        if (layerTypeStack.size() > 0 && layerTypeStack.getFirst() == 22 && this.currentLayer != null) {
            this.currentLayer.renderWithData();
        }
    }


    @Override
    public void addCustomViewOnMaskLayer(@Deprecated int layerType, View customView, RelativeLayout.LayoutParams rParams) {
        // The type argument is ignored. The view is always registered under type 1 and reaches
        // only layers that the store creates afterwards with custom views enabled.
        if (layerStore != null) {
            layerStore.addDefaultCustomView(customView, rParams);
        }
    }

    @Override
    public void addCustomViewOnMaskLayerSet(int layerType, @Deprecated int index, View customView, RelativeLayout.LayoutParams rParams) {
        if (layerStore != null) {
            // Registering again for the same type replaces the earlier view; a null view is
            // ignored.
            layerStore.addCustomView(layerType, customView, rParams);
        }
    }

    @Override
    public void onScreenChanged(boolean isFullScreen, int screenRotation, int processRatioType) {
        // Every stored layer is notified, whether or not it is shown.
        layerStore.updateLayersForScreen(isFullScreen, screenRotation, processRatioType);
    }


    @Override
    public void hideMaskLayer() {
        if (layerStore != null) {
            // Hides stored layers outside a fixed set of kept types and removes each hidden type
            // from the stack in the same pass. getCurrentMaskLayerType may then report a kept
            // type, or 0.
            layerStore.hideLayersExcept(layerTypeStack);
        }
    }

    @Override
    public void hideMaskLayer(int layerType) {
        // Uses hide() even in picture-in-picture and leaves currentLayer as it was.
        layerTypeStack.removeFirstOccurrence(layerType);
        MaskLayerView maskLayerView = layerStore.getLayer(layerType);
        if (maskLayerView != null) {
            maskLayerView.hide();
        }
    }

    @Override
    public void updateMaskLayerWithData(int layerType, int code, String msg) {
    }

    @Override
    public int getCurrentMaskLayerType() {
        if (layerTypeStack != null && layerTypeStack.size() > 0) {
            return layerTypeStack.getFirst();
        }
        // 0 means the stack is empty.
        return 0;
    }

    @Override
    public boolean isMakerLayerShow() {
        // Reflects only the latest layer looked up, not every layer on the stack.
        return this.currentLayer != null && this.currentLayer.isShowing();
    }

    @Override
    public void resetLayerTypeList() {
        if (layerTypeStack != null) {
            layerTypeStack.clear();
        }
    }

    @Override
    public void onRightPanelShowOrHide(boolean isShow, int portraitTipViewHeight) {

    }

    @Override
    public void release() {
        // Both collections are cleared rather than discarded. The store releases its layers,
        // empties the last parent it was given and forgets its custom views.
        layerTypeStack.clear();
        layerStore.release6();
    }
}
