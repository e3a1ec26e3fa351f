package org.velreren.basecard.v3.mix.widget;

import android.graphics.Canvas;
import android.view.View;

/**
 * One layer a MixDrawView draws (an image, a text, a mark), in the order the layers were added;
 * a layer knows its bounds and may take clicks that land in them.
 */
public interface IMixDrawLayer {

    int getLeft();

    int getTop();

    int getRight();

    int getBottom();

    void onDraw(MixDrawView mixDrawView, Canvas canvas);

    /**
     * Whether the layer took the click at (actionX, actionY).
     */
    boolean handleClickEvent(View v, float actionX, float actionY);

    /**
     * Marks the layer as dropped (the view is clearing its layers); it draws nothing after.
     */
    void ignore();
}
