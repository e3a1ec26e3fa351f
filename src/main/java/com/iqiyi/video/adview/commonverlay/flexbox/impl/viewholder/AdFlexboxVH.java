package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder;

import android.content.Context;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Holder of a container node (UIView): its view is a FlexboxLayout that takes the views of the
 * node's children.
 */
public class AdFlexboxVH extends AdViewHolder {

    public AdFlexboxVH(Context context) {
        super(context);
    }

    @Override
    protected View getLayout(Context context) {
        return new FlexboxLayout(context);
    }

    /** The container, or null before the view is built. */
    public FlexboxLayout getFlexboxLayout() {
        return mView instanceof FlexboxLayout ? (FlexboxLayout) mView : null;
    }
}
