/*
 * Keeps each pager page in place and fades it by its distance from the center, so tabs cross-fade
 * instead of sliding.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery.tabs;

import android.view.View;

import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;

import app.logging.Logger2;

/**
 * pad 焦点 tab 切换：抵消页面滑动偏移，页面原地淡入淡出
 */
public class GPadFocusTransformer extends ScaleTransformer {
    @Override
    public void transformPage(View view, float position) {
        Logger2.log("GPadFocusTransformer", view + "   " + position);
        int w = view.getWidth();
        float alpha = 1 - Math.abs(position);
        if (alpha < 0) {
            alpha = 0;
        }
        view.setAlpha(alpha);
        // Shifting by -position × width cancels the pager's own offset. For example, width 800 at
        // position 0.25 gives alpha 0.75 and translation -200. Fully faded pages are reset to 0.
        view.setTranslationX(position * -1f * w);
        if (alpha == 0) {
            view.setTranslationX(0);
        }
    }
}
