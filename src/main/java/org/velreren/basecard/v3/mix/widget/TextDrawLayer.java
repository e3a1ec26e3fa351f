/*
 * Draws a single string, optionally over a rounded background, into a MixDrawView. The position
 * comes either from setLocation or, when a MarkPosition is set, is recomputed on every draw
 * against a view corner from the margins and paddings. x and y mark the top-left of the text, and
 * the baseline goes at y + textSize. The bounds are not overridden, so the base class hit test
 * never matches this layer.
 */
package org.velreren.basecard.v3.mix.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class TextDrawLayer extends BaseMixDrawLayer {

    private Paint paint = new Paint();
    private String text;
    private int bgColor;
    private int bgRadius;
    private int textSize;
    private int textColor;
    private int x;
    private int y;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private MarkPosition markPosition;
    private Typeface typeface;

    /**
     * This constructor leaves antialiasing off and markPosition null, so the position must come
     * from setLocation.
     */
    public TextDrawLayer() {
    }

    public TextDrawLayer(MarkPosition position) {
        paint.setAntiAlias(true);
        this.markPosition = position;
    }

    public String getText() {
        return text;
    }

    @Override
    public void onDraw(MixDrawView multiDrawView, Canvas canvas) {
        // text must be set before the first draw, because measureText needs a non-null string.
        // Example for RIGHT_TOP: with a view width of 300, marginRight 8, paddingRight 4 and a
        // measured width of 50, x is 238.
        int width = (int) paint.measureText(text);
        if (markPosition != null) {
            switch (markPosition) {
                case LEFT_TOP:
                    x = marginLeft + paddingLeft;
                    y = marginTop + paddingTop;
                    break;
                case LEFT_BOTTOM:
                    x = marginLeft + paddingLeft;
                    // textSize stands in for the line height here, so y is placed textSize above
                    // the bottom padding and margin.
                    y = multiDrawView.getHeight() - paddingBottom - marginBottom - textSize;
                    break;
                case RIGHT_TOP:
                    x = multiDrawView.getWidth() - marginRight - paddingRight - width;
                    y = marginTop + paddingTop;
                    break;
                case RIGHT_BOTTOM:
                    x = multiDrawView.getWidth() - marginRight - paddingRight - width;
                    y = multiDrawView.getHeight() - paddingBottom - marginBottom - textSize;
                    break;
            }
        }
        // A bgColor of 0 means no background. The rect grows the text box by the paddings on each
        // side.
        if (bgColor != 0) {
            RectF bgRect = new RectF(x - paddingLeft, y - paddingTop, x + width + paddingRight, y + textSize + paddingBottom);
            paint.setColor(bgColor);
            canvas.drawRoundRect(bgRect, bgRadius, bgRadius, paint);
        }
        // The paint colour was switched for the background, so it is set back to textColor before
        // the text is drawn.
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        // drawText takes the baseline as its y, so the top-left y is shifted down by textSize.
        canvas.drawText(text, x, y + textSize, paint);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgRadius(int bgRadius) {
        this.bgRadius = bgRadius;
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginRight = right;
        this.marginTop = top;
        this.marginBottom = bottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingTop = top;
        this.paddingBottom = bottom;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        paint.setColor(textColor);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        paint.setTextSize(textSize);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
