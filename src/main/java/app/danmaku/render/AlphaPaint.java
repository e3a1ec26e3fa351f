/*
 * Paint that keeps its own copy of the last alpha given to setAlpha, starting at 255, and answers
 * getAlpha from it.
 */
package app.danmaku.render;

import android.graphics.Paint;

public class AlphaPaint extends Paint{

    private int alpha = 255;


    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(int a) {
        super.setAlpha(a);
        alpha = a;

    }
}
