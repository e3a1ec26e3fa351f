/*
 * Slides a pager page's foreground and logo layers at different rates, using the layer object
 * stored in the page's tag under ViewIds.transform_layer. Pages without a complete layer get
 * ScaleTransformer's scaling instead.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery;

import android.view.View;

import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;

import res.ViewIds;

/**
 * 轮播页视差切换效果：前景层与 logo 层随滑动位置平移
 */
public class UI2021Transformer extends ScaleTransformer {
    @Override
    public void transformPage(View page, float position) {
        // A complete layer tag replaces the parent's scaling entirely; a null page or any other
        // tag gets the parent's effect.
        if (page == null) {
            super.transformPage(page, position);
            return;
        }
        Object tag = page.getTag(ViewIds.transform_layer);
        if (tag instanceof IUI2021TransformLayer && ((IUI2021TransformLayer) tag).isComplete()) {
            IUI2021TransformLayer layer = (IUI2021TransformLayer) tag;
            doTransformPage(layer, position);
        } else {
            super.transformPage(page, position);
        }
    }

    private void doTransformPage(IUI2021TransformLayer layer, float position) {
        View foregroundLayer = layer.getForegroundLayer();
        View logoLayer = layer.getLogoLayer();
        if (foregroundLayer == null || logoLayer == null) {
            return;
        }
        float base;
        // Example with layer width 1000: position 0.3 puts the foreground at 300 and the logo at
        // 450. Position 0.5 gives 500 and 1000, and 0.6 puts both at 1000. Outside (-1, 1) both
        // return to 0.
        if (position < 1 && position > -1) {
            if (position < 0.55f) {
                foregroundLayer.setTranslationX(layer.getWidth() * position);
            } else {
                foregroundLayer.setTranslationX(layer.getWidth());
            }
            base = layer.getWidth();
            if (position < 0.4f) {
                logoLayer.setTranslationX(position * base * 1.5f);
                return;
            }
        } else {
            base = 0;
            foregroundLayer.setTranslationX(0);
        }
        logoLayer.setTranslationX(base);
    }
}
