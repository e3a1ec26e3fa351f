/*
 * Creates a named android.graphics.RenderNode, an API public from Android 10.
 */
package com.iqiyi.videoview.widgets;

import android.graphics.RenderNode;

public final class RenderNodeFactory {

    public static RenderNode createRenderNode(String name) {
        return new RenderNode(name);
    }
}
