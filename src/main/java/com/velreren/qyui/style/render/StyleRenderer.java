/*
 * Declares the single render call that applies RenderParams to a view of type V.
 */
package com.velreren.qyui.style.render;

public interface StyleRenderer<V> {
    void render(V view, RenderParams renderParams);

}
