package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * A view the page asks to have added to every mask layer, at a position of the layer, with the
 * layout params it is added with. MaskLayerManager2 keeps one per position.
 */
public class CustomViewEntry {

    private final int mPosition;
    private final View mView;
    private final RelativeLayout.LayoutParams mLayoutParams;

    public CustomViewEntry(int position, View view, RelativeLayout.LayoutParams layoutParams) {
        this.mPosition = position;
        this.mView = view;
        this.mLayoutParams = layoutParams;
    }

    public int getPosition() {
        return mPosition;
    }

    public View getView() {
        return mView;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }
}
