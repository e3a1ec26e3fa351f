/*
 * RelativeLayout-based item view on the lifecycle base that resets its X and Y translation to zero
 * whenever it leaves the window, as BaseItemView does.
 */
package com.galrivan.iv.home.page.card.base;

import android.content.Context;

import com.norlelor.uikit.item.Item;

/**
 * Base RelativeLayout item view.
 */
public class BaseRelativeItemView<P extends Item> extends LifecycleRelativeItemView<P> {

    public BaseRelativeItemView(Context context) {
        super(context);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setTranslationX(0);
        setTranslationY(0);
    }
}
