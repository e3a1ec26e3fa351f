/*
 * Image span that centers its drawable on the vertical middle of the surrounding text and pads it
 * with optional left and right margins. getSize reserves the width and reshapes the line's font
 * metrics around the image, and draw shifts the canvas so the image's middle meets the text's
 * middle.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan与文字垂直居中对齐
 * <p>
 * 该类只能设置Span文本左右间距
 */
@Deprecated
public class VerticalCenterAlignImageSpan extends ImageSpan {

    public int mLeftMargin = 0;
    public int mRightMargin = 0;

    public VerticalCenterAlignImageSpan(final Context context, final Bitmap b) {
        super(context, b);
    }

    public VerticalCenterAlignImageSpan(final Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {//override draw method
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // Skips drawing when the room left between x and the clip's right edge is narrower than
        // the drawable.
        if (canvas.getClipBounds().right - x < drawable.getBounds().width()) {
            return;
        }

        // Save and restore keep the translation from affecting later drawing. Example: baseline y
        // 100, ascent -30 and descent 10 give a text center of 90, so a 20-pixel-tall drawable is
        // offset to 80 and spans 80 to 100.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        //获取文字大小的居中位置
        int textCenterY = y + fm.descent - (fm.descent - fm.ascent) / 2;
        //计算ImageSpan偏移量
        int offsetY = textCenterY - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;

        //对画布实际位置进行平移
        canvas.translate(x + mLeftMargin, offsetY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reported width is the right edge of the drawable's bounds plus both margins. When fm is
        // given, the line reaches half the drawable height plus a quarter of the font height
        // above, and that half minus the quarter below; drawable 20 and font 40 give top -20 and
        // bottom 0.
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            //文字大小
            int fontHeightSize = fmPaint.descent - fmPaint.ascent;
            int halfDrawableHeight = (rect.bottom - rect.top) / 2;
            int spaceHeight = fontHeightSize / 4;
            int topOffset = halfDrawableHeight + spaceHeight;
            int bottomOffset = halfDrawableHeight - spaceHeight;
            fm.top = -topOffset;
            fm.ascent = -topOffset;
            fm.bottom = bottomOffset;
            fm.descent = bottomOffset;
        }
        return rect.right + mRightMargin + mLeftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        mRightMargin = rightMargin;
    }
}
