/*
 * Turns style strings into colors and drawables, applies text and transforms to views, and
 * recycles them.
 */
package app.tile;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

public interface ViewRenderer {

    /**
     * Returns null until setRenderer is called on the shared manager, because its constructor
     * leaves the renderer unset.
     */
    static ViewRenderer getInstance() {
        return TileManager.getInstance().getRenderer();
    }

    /** 尝试将color的str，转换为具体的 int形状的颜色值 */
    int parseColor(String colorStr);

    /** Same as parseColor. */
    default int parseColor2(String colorStr) {
        return parseColor(colorStr);
    }

    /** 创建Drawable */
   Drawable createDrawable(@NonNull String desc);

    /** 应用文本（给定View，在View上显示文字） */
    void applyText(@NonNull View view, String text);

    /** 对view进行变化 */
    void applyTransform(@NonNull View view, String property, float[] matrix, float v, String path);

    void recycle(View view);
}
