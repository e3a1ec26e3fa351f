/*
 * Draws a slanted seek bar whose position comes from the drawable level, 0 to MAX_LEVEL. It has
 * three filled shapes: the played part with a gradient, a white sloped thumb, and a translucent
 * part for the rest. The paths are rebuilt in draw only when the level differs from the one last
 * drawn; otherwise the stored paths are painted again. onLevelChange invalidates, so each setLevel
 * leads to a new draw.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import app.startup.DpUtil;

public class PlayerProgressDrawable extends Drawable {

    private static final String TAG = "PlayerProgressDrawable";

    private final Path mProgressPath = new Path();
    private final Path mThumbPath = new Path();
    private final Path mThumbRightPath = new Path();
    /**
     * progress和拖动点之间的间距，小尺寸<br>
     * 当前拖动点宽度跟高度一样
     */
    private final int mProgressToThumbSize;
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbRightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Last level divided by PER_LEVEL; the gradient shader is rebuilt only when this changes.
     */
    private int mLastPerIndex = -1;
    private int mLastLevel = -1;

    public PlayerProgressDrawable() {
        mThumbRightPaint.setColor(0x80C2C5CB);

        mThumbPaint.setColor(Color.WHITE);

        mProgressPaint.setStrokeWidth(1f);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressToThumbSize = DpUtil.dp2px(2);
    }

    @Override
    public void draw(Canvas canvas) {
        // level 变化时才重新计算路径
        if (getLevel() != mLastLevel) {
            mLastLevel = getLevel();
            Rect rect = canvas.getClipBounds();
            int rectHeight = rect.bottom - rect.top;
            // A quarter of the clip height is trimmed from the top and from the bottom, so the bar
            // fills the middle half. For example, a clip 40 high gives top 10, bottom 30 and
            // height 20.
            int newTop = (int) (rectHeight / 4f);
            int top = rect.top + newTop;
            int bottom = rect.bottom - newTop;

            int width = rect.right - rect.left;
            int height = bottom - top;
            // 宽高相同
            int thumbWidth = (int) (height * 1f);
            // Half the height is the sideways shift of the thumb's top edge, which gives it a
            // slope of one half per unit of height.
            int thumbRightWidth = (int) (height / 2f);
            // 进度，计算宽度
            int progressWidth = (int) (getLevel() * width * 1f / MAX_LEVEL);
            // The played part ends one thumb width earlier, with the gap added back. With a gap of
            // 4 px, 200 becomes 200 - 20 + 4 = 184.
            progressWidth -= thumbWidth;
            progressWidth += mProgressToThumbSize;

            // 拖动条不超过总进度条的最右侧
            progressWidth = Math.min(progressWidth, width - thumbWidth);

            // The played and remaining parts start a third of the way down, so they are thinner
            // than the full-height thumb. For a height of 20 this is top + 6 = 16.
            int progressHeightMiddle = top + (int) (height * .33f);
            // The played part is about 0.67 of the height, so half of that as the shift gives the
            // same one-half slope as the thumb. For a height of 20 this is (int) 6.6999996 = 6.
            int srcxSkewWidth = (int) (height / 2f * 0.66999996f);
            int progressRight = rect.left + progressWidth;
            int progressRightSkew = progressRight - srcxSkewWidth;
            mProgressPath.reset();
            // At low levels progressWidth is zero or negative. For example, level 0 gives -20 +
            // gap, and then the played shape is left empty.
            if (progressWidth > 0) {
                // 开始画progress
                mProgressPath.moveTo(rect.left, progressHeightMiddle);
                mProgressPath.lineTo(progressRight, progressHeightMiddle);
                mProgressPath.lineTo(progressRightSkew, bottom);
                mProgressPath.lineTo(rect.left, bottom);
                mProgressPath.lineTo(rect.left, progressHeightMiddle);
                mProgressPath.close();
            }

            // 开始画 thumbPath
            int thumbLeft = Math.max(progressRightSkew, rect.left) + mProgressToThumbSize;
            int thumbRight = thumbLeft + thumbWidth;
            int thumbLeftSkew = thumbLeft + thumbRightWidth;
            mThumbPath.reset();
            // The top edge is shifted right by thumbRightWidth and the bottom edge runs from
            // thumbLeft to thumbRight, which makes a parallelogram.
            mThumbPath.moveTo(thumbLeftSkew, top);
            mThumbPath.lineTo(thumbLeftSkew + thumbWidth, top);
            mThumbPath.lineTo(thumbRight, bottom);
            mThumbPath.lineTo(thumbLeft, bottom);
            mThumbPath.lineTo(thumbLeftSkew, top);
            mThumbPath.close();

            int thumbRightLeft = thumbRight + mProgressToThumbSize;
            mThumbRightPath.reset();
            // The remaining part starts one gap after the thumb, and its upper left corner is
            // shifted by srcxSkewWidth to match the played part's slope.
            mThumbRightPath.moveTo(thumbRightLeft + srcxSkewWidth, progressHeightMiddle);
            mThumbRightPath.lineTo(rect.right, progressHeightMiddle);
            mThumbRightPath.lineTo(rect.right, bottom);
            mThumbRightPath.lineTo(thumbRightLeft, bottom);
            mThumbRightPath.lineTo(thumbRightLeft + srcxSkewWidth, progressHeightMiddle);
            mThumbRightPath.close();
            // Level in steps of 100, so 0 to 100 for the full range.
            int perLevelDefaultColor = getLevel() / PER_LEVEL;
            if (perLevelDefaultColor != mLastPerIndex) {
                mLastPerIndex = perLevelDefaultColor;
                // The gradient runs from x 0 to progressWidth, so its colors stretch over the
                // played length, updated in 1% steps.
                Shader linearGradient = new LinearGradient(0f, 0f, progressWidth, 0f, -7709856, -9816, Shader.TileMode.CLAMP) ;
                mProgressPaint.setShader(linearGradient);
            }
        }
        // Draw order is played part, thumb, then remainder, so each later shape is painted over
        // the ones before it.
        canvas.drawPath(mProgressPath, mProgressPaint);
        canvas.drawPath(mThumbPath, mThumbPaint);
        canvas.drawPath(mThumbRightPath, mThumbRightPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter reach only the played part's paint; the thumb and remainder
        // keep their own colors.
        mProgressPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mProgressPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true tells Drawable the level change affects what is drawn.
        super.onLevelChange(level);
        invalidateSelf();
        return true;
    }


    /**
     * Matches the Drawable level range of 0 to 10000 that draw scales against.
     */
    private static final int MAX_LEVEL = 10000;
    private static final int PER_LEVEL = 100;
}
