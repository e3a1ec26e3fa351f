package com.norvabex.unionsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 自渲染广告
 */
public interface NativeAd extends Ad {
    /**
     * Declares no members, so reading material means casting to the type an implementation
     * returns.
     */
    public interface NativeAdData {
    }

    /**
     * Also empty, so registerView accepts any implementation.
     */
    interface NativeAdInteractionListener {}

    View getAdView();

    NativeAdData getAdMaterial();

    /**
     * 注册view
     * @param container 父容器
     * @param clickViews 可点击view集合
     * @param creativeViews 创意相关view集合
     * @param closeView 关闭按钮
     * @param interactionListener 交互监听
     */
    void registerView(ViewGroup container,
                      List<View> clickViews,
                      List<View> creativeViews,
                      View closeView,
                      NativeAdInteractionListener interactionListener);

    void setActivityForDownloadApp(Activity activity);

}
