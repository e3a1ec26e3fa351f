package com.iqiyi.video.adview.commonverlay.flexbox.render;

import android.content.Context;
import android.view.View;

/**
 * Applies an element's attributes to its view.
 *
 * @param <D> the element
 * @param <V> the view
 */
public interface IAdViewRender<D, V extends View> {

    void render(Context context, D data, V view);
}
