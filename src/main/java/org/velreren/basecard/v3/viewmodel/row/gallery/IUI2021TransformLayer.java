package org.velreren.basecard.v3.viewmodel.row.gallery;

import android.view.View;

/**
 * The layers of a 2021-style focus page that move at their own speed while the pager scrolls
 * (UI2021Transformer): a page tags itself with one under ViewIds.transform_layer.
 */
public interface IUI2021TransformLayer {

    /**
     * True once both layers exist and the page has its width.
     */
    boolean isComplete();

    View getForegroundLayer();

    View getLogoLayer();

    /**
     * The page width in px.
     */
    int getWidth();
}
