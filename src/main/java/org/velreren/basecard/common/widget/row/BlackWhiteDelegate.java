/*
 * Keeps a grayscale on/off flag and the Paint used to draw in gray. Opening sets the flag and
 * gives the Paint a color-matrix filter with saturation 0. Closing clears the flag, strips the
 * filter and drops the Paint, so getPaint is null while the mode is closed and non-null while it
 * is open.
 */
package org.velreren.basecard.common.widget.row;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BlackWhiteDelegate implements BlackWhiteModel {

    private boolean blackWhite = false;
    private Paint paint;

    private void updateColorFilter(){
        if (blackWhite) {
            if (paint == null) {
                paint = new Paint();
            }
            ColorMatrix mColorMatrix = new ColorMatrix();
            //0代表灰色模式
            mColorMatrix.setSaturation(0);

            paint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        } else {
            if (paint != null) {
                paint.setColorFilter(null);
            }
            paint = null;
        }
    }

    public Paint getPaint() {
        return paint;
    }

    public boolean isBlackWhite() {
        return blackWhite;
    }


    @Override
    public void closeBlackWhiteModel() {
        this.blackWhite = false;
        updateColorFilter();
    }

    @Override
    public void openBlackWhiteModel() {
        this.blackWhite = true;
        updateColorFilter();
    }
}
