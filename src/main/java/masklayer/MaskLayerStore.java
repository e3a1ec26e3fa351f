/*
 * Creates, caches and bulk-controls mask layer views keyed by layer type, and keeps custom views
 * to add to new layers. getOrCreateLayer builds a layer and its presenter on first request for the
 * four types it knows, re-parents cached ones, and remembers the last parent view.
 * showExistingLayer only re-parents a cached layer. Custom views are registered by type and copied
 * onto a layer when it is created with custom views enabled. The hide, screen-change and release
 * methods loop over every cached layer, and release6 also empties the parent view and both maps.
 */
package masklayer;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.CustomViewInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import loading.LoadingLayer;
import loading.LoadingPresenter;
import pelravo.error.PlayErrorPanel;
import pelravo.error.PlayErrorPresenter;
import playerror.PlayErrorMaskPresenter;
import app.playerror2.PlayErrorView;
import player.maskcontrol.CommonVipBuyLayer;
import player.maskcontrol.OnlyYouMaskPresenter;

public class MaskLayerStore {
    /**
     * 遮罩层的父view
     */
    private ViewGroup parentView;

    /**
     * 存储遮罩层视图
     */
    private SparseArray<MaskLayerView> layerViews = new SparseArray<>();
    /**
     * 存储需要在遮罩层添加的自定义view
     */
    private HashMap<Integer, CustomViewInfo> customViews = new HashMap<>();

    /**
     * 为指定遮罩层添加所有已登记的自定义view
     */
    private void addCustomViewsTo(AbsPelraVoLayer maskLayer) {
        // A null layer or an empty registry makes this a no-op. Otherwise every entry is handed to
        // the one layer together with the type it was registered under.
        if (customViews.size() > 0 && maskLayer != null) {
            Iterator<Integer> iterator = customViews.keySet().iterator();
            while (iterator.hasNext()) {
                CustomViewInfo customViewInfo = customViews.get(iterator.next());
                if (customViewInfo != null) {
                    maskLayer.addCustomView(customViewInfo.getLayerType(), customViewInfo.getView(), customViewInfo.getLayoutParams());
                }
            }
        }
    }

    /**
     * 为类型1的遮罩层添加自定义view
     */
    public void addDefaultCustomView(View view, RelativeLayout.LayoutParams layoutParams) {
        // Always uses key 1, so each call replaces the previous default view. Unlike
        // addCustomView, a null view is stored here.
        customViews.put(1, new CustomViewInfo(1, view, layoutParams));
    }

    /**
     * 为指定类型的遮罩层添加自定义view
     *
     * @param view         添加的自定义view
     */
    public void addCustomView(int layerType, View view, RelativeLayout.LayoutParams layoutParams) {
        if (view == null) {
            return;
        }
        // One view per type: a later call for the same type overwrites the earlier one.
        customViews.put(layerType, new CustomViewInfo(layerType, view, layoutParams));
    }

    /**
     * 更新父view，并使用已创建的遮罩层
     */
    public MaskLayerView showExistingLayer(int layerType, ViewGroup parentView, RelativeLayout playerView) {
        // Returns null for a null parent or player view, and also when no layer of this type has
        // been created yet. The stored parentView is not changed here.
        if (parentView == null || playerView == null) {
            return null;
        }
        // 注意，parentView肯定不为null
        MaskLayerView maskLayerView = layerViews.get(layerType);
        if (maskLayerView != null) {
            // 设置遮罩父view
            maskLayerView.updateParentView(parentView, playerView);
        }
        return maskLayerView;
    }

    /**
     * 在指定父view上，创建遮罩，或获取已存在的遮罩层
     *
     * @param maskLayerData {@link MaskLayerDataSource}遮罩业务的数据源
     * @param maskConfig    {@link QYPelraVoLayerConfig}遮罩层配置内容
     * @param isAddCustom   是否添加自定义view
     */
    public MaskLayerView getOrCreateLayer(int layerType, ViewGroup parentView,
                                          MaskLayerDataSource maskLayerData,
                                          QYPelraVoLayerConfig maskConfig, boolean isAddCustom) {
        if (parentView == null) {
            return null;
        }
        // Remembered so that release6 can later remove all views from this parent. Each call
        // overwrites it with the latest parent.
        this.parentView = parentView;
        AbsPelraVoLayer maskLayer = null;
        MaskLayerView maskLayerView = layerViews.get(layerType);
        if (maskLayerView != null) {
            // A cached layer is moved to the new parent with no player view. maskLayer stays null,
            // so no custom views are added to it again.
            maskLayerView.updateParentView(this.parentView, null);
        } else {
            // Only -2, 21, 27 and 23 can be created; any other type that is not cached returns
            // null.
            switch (layerType) {
                case -2:
                    if (layerViews.get(-2) == null) {
                        maskLayer = new LoadingLayer(this.parentView, maskConfig, null);
                        maskLayerView = new LoadingPresenter(maskLayer);
                        layerViews.put(-2, maskLayerView);
                    }
                    break;
                case 21:
                    if (layerViews.get(21) == null) {
                        maskLayer = new PlayErrorView(this.parentView, maskConfig, null);
                        maskLayerView = new PlayErrorMaskPresenter(maskLayer);
                        layerViews.put(21, maskLayerView);
                    }
                    break;
                case 27:
                    if (layerViews.get(27) == null) {
                        // maskLayerData must be non-null for types 27 and 23, which read from it
                        // at creation. The other cases never touch it.
                        maskLayer = new CommonVipBuyLayer(this.parentView, maskLayerData.getContentBuy(), maskConfig);
                        maskLayerView = new OnlyYouMaskPresenter(maskLayer, null);
                        layerViews.put(27, maskLayerView);
                    }
                    break;
                case 23:
                    if (layerViews.get(23) == null) {
                        maskLayer = new PlayErrorPanel(this.parentView, maskConfig, null);
                        maskLayerView = new PlayErrorPresenter(maskLayer, maskLayerData.getPlayerError());
                        layerViews.put(23, maskLayerView);
                    }
                    break;
            }
        }
        // 如果创建了新遮罩层，就为当前遮罩层添加自定义view
        if (isAddCustom) {
            addCustomViewsTo(maskLayer);
        }
        return maskLayerView;
    }

    /**
     * 获取当前指定类型的遮罩层
     */
    public MaskLayerView getLayer(int layerType) {
        MaskLayerView maskLayerView = null;
        if (layerViews != null) {
            maskLayerView = layerViews.get(layerType);
        }
        return maskLayerView;
    }

    /**
     * 隐藏所有遮罩层
     */
    public void hideAllLayers() {
        for (int i = 0; i < layerViews.size(); i++) {
            // Walks the sparse array by index and calls hide even on layers that are not showing.
            layerViews.valueAt(i).hide();
        }
    }

    /**
     * 隐藏除特定类型外的遮罩层
     */
    public void hideLayersExcept(LinkedList<Integer> layerTypeList) {
        for (int i = 0; i < layerViews.size(); i++) {
            // Layers of types 22, 9, 28, 29, 31 and 34 stay visible and stay in the list.
            if (layerViews.keyAt(i) == 22
                    || layerViews.keyAt(i) == 9
                    || layerViews.keyAt(i) == 28
                    || layerViews.keyAt(i) == 29
                    || layerViews.keyAt(i) == 31
                    || layerViews.keyAt(i) == 34) {
                continue;
            }
            layerViews.valueAt(i).hide();
            //移除不需要显示的遮罩层
            if (layerTypeList != null) {
                // keyAt gives an int that is boxed to Integer, so the entry is removed by value,
                // and only its first copy.
                layerTypeList.removeFirstOccurrence(layerViews.keyAt(i));
            }
        }
    }

    public void updateLayersForScreen(boolean isFullScreen, int rotation, int processRatioType) {
        for (int i = 0; i < layerViews.size(); i++) {
            // Every cached layer is notified, including hidden ones.
            layerViews.valueAt(i).onScreenSizeChanged(isFullScreen, rotation, processRatioType);
        }
    }

    public void release6() {
        for (int i = 0; i < layerViews.size(); i++) {
            // Layers are released before the array is cleared; afterwards getOrCreateLayer builds
            // fresh ones.
            layerViews.valueAt(i).release();
        }
        layerViews.clear();
        if (parentView != null) {
            // Removes every child of the last parent, not only the mask views.
            parentView.removeAllViews();
        }
        customViews.clear();
    }
}
