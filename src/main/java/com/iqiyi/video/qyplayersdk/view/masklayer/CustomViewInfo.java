package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * A view the host asks to have added to a mask layer of the given type, with the layout params
 * it is added with. MaskLayerStore keeps one per layer type and adds them to new layers.
 */
public class CustomViewInfo {

    private final int layerType;
    private final View view;
    private final RelativeLayout.LayoutParams layoutParams;

    public CustomViewInfo(int layerType, View view, RelativeLayout.LayoutParams layoutParams) {
        this.layerType = layerType;
        this.view = view;
        this.layoutParams = layoutParams;
    }

    public int getLayerType() {
        return layerType;
    }

    public View getView() {
        return view;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
