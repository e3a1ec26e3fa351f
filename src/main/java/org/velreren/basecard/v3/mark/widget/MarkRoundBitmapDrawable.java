package org.velreren.basecard.v3.mark.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A mark's bitmap drawn with rounded corners; each corner has its own radius (the eight values of
 * a path's round rect: top-left, top-right, bottom-right, bottom-left, x and y each), so the
 * corners that touch the anchor image can be left square. FIT_XY stretches the bitmap to the
 * bounds; otherwise it is drawn at its size from the top left.
 */
public class MarkRoundBitmapDrawable extends BitmapDrawable {

    private float[] mCornerRadii;
    private ImageView.ScaleType mScaleType;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final Matrix mMatrix = new Matrix();

    public MarkRoundBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public float[] getCornerRadii() {
        return mCornerRadii;
    }

    public void setCornerRadii(float[] cornerRadii) {
        mCornerRadii = cornerRadii;
        invalidateSelf();
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        Rect bounds = getBounds();
        if (bitmap == null || bounds.isEmpty()) {
            return;
        }
        if (mCornerRadii == null || mCornerRadii.length != 8) {
            super.draw(canvas);
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mMatrix.reset();
        if (mScaleType == ImageView.ScaleType.FIT_XY) {
            mMatrix.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        }
        mMatrix.postTranslate(bounds.left, bounds.top);
        shader.setLocalMatrix(mMatrix);
        getPaint().setShader(shader);
        mRect.set(bounds);
        mPath.reset();
        mPath.addRoundRect(mRect, mCornerRadii, Path.Direction.CW);
        canvas.drawPath(mPath, getPaint());
        getPaint().setShader(null);
    }
}
