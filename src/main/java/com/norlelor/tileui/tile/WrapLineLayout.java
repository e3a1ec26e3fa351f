/*
 * Breaks a tile's text into up to mMaxLines lines that fit a given width, places each line inside
 * the tile's content box and draws it; in marquee mode it keeps a single over-long line scrolling
 * instead. Callers run measure first, which fills a fixed pool of six TextSpan objects and
 * computes the widest line and the total height. Next comes resolveGrivaty, which turns those
 * totals into each line's x and baseline y, and then draw. The TextPaint is shared with the owning
 * TextTile: resolveGrivaty changes its text alignment, and draw changes its alpha for the duration
 * of the call. During a marquee, each draw advances mMarqueeOffset and asks the tile to redraw
 * until the repeat limit is reached or the marquee is stopped.
 */
package com.norlelor.tileui.tile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;

import com.norlelor.tileui.tile.common.Copyable;
import tile.property.PropertyValueParser;
import com.norlelor.tileui.utils.DebugUtils;

import java.util.ArrayList;
import java.util.List;

public class WrapLineLayout implements Copyable<WrapLineLayout>
{
    public static final float MARQUEE_SPEED = PropertyValueParser.DEFAULT_MARQUEE_SPEED;

    /**
     * Matches the six spans the constructor puts in the pool; measureLines never fills more lines
     * than the pool holds.
     */
    public static final short MAX_LINE_COUNT = 6;

    public static final String TAG = "TileUi/WrapLineLayout";
    private float mAllLineHeight;
    public boolean mIsMarqueeRunning;
    private float mLineMaxWidth;
    public float mLineSpace;
    public int mTextAlign;

    public TruncateAt mEllipsis = TruncateAt.END;
    public int mLineCount;
    public int mMaxLines;
    public int mMarqueeDelay;
    public TextTile.MarqueeEventListener mMarqueeEventListener;

    /**
     * Number of full scroll cycles to run; -1, the default, repeats without limit.
     */
    public int mMarqueeRepeat;
    /**
     * Cycles completed so far; stopMarquee resets it to zero.
     */
    public int mMarqueeRepeatCount;
    public int mMarqueeSpace;

    /**
     * Current leftward shift of the marquee text in px. onMarqueeRepeat wraps it back once it
     * passes one cycle, which is the line width plus mMarqueeSpace.
     */
    public float mMarqueeOffset;
    private TextTile mTextTile;
    public final TextPaint mPaint;
    /**
     * Reusable line slots. Filled lines always form a prefix, so scans stop at the first empty
     * span.
     */
    private List<TextSpan> mAllLine;

    /**
     * Adds the skew allowance so slanted text is not under-measured: text size 40 with skewX -0.25
     * adds 10 px.
     */
    private float measureText(String text)
    {
        return TextUtils.isEmpty(text) ? 0.0F : this.mPaint.measureText(text) + getSkewXSize();
    }

    @Override
    public void clone(WrapLineLayout other)
    {
        // Copies settings and measured totals from the other layout. This instance's spans are
        // cleared rather than copied, so its lines hold no text until measure runs again.
        this.mLineSpace = other.mLineSpace;

        this.mTextAlign = other.mTextAlign;

        this.mEllipsis = other.mEllipsis;

        this.mMaxLines = other.mMaxLines;

        this.mMarqueeRepeat = other.mMarqueeRepeat;

        this.mMarqueeSpace = other.mMarqueeSpace;

        clearLines();
        this.mLineCount = other.mLineCount;

        this.mLineMaxWidth = other.mLineMaxWidth;

        this.mAllLineHeight = other.mAllLineHeight;

        this.mMarqueeOffset = other.mMarqueeOffset;

        this.mIsMarqueeRunning = other.mIsMarqueeRunning;

        this.mMarqueeRepeatCount = other.mMarqueeRepeatCount;

        this.mMarqueeDelay = other.mMarqueeDelay;

        this.mMarqueeEventListener = other.mMarqueeEventListener;
    }

    private float measureText(String text, int start, int end)
    {
        // An empty or inverted range measures 0; calcEachLineLen relies on this when it shrinks to
        // zero characters.
        return (!TextUtils.isEmpty(text)) && (start < end) ? this.mPaint.measureText(text, start, end) + getSkewXSize() : 0.0F;
    }

    public WrapLineLayout(TextTile textTile, TextPaint paint)
    {
        this.mMaxLines = 1;

        this.mMarqueeRepeat = -1;

        this.mMarqueeSpace = PropertyValueParser.DEFAULT_MARQUEE_SPACE;

        this.mMarqueeDelay = 1000;

        this.mMarqueeRepeatCount = 0;
        this.mAllLine = new ArrayList<>(6);

        this.mTextTile = textTile;
        this.mPaint = paint;

        // Six spans are created up front and reused by every measure, so the line count is capped
        // at six whatever mMaxLines says.
        for (int i = 0; i < 6; i++)
        {
            this.mAllLine.add(new TextSpan(this.mPaint, i));
        }
    }

    private void clearLines()
    {
        for (int i = 0; i < this.mAllLine.size(); i++)
        {
            TextSpan span = this.mAllLine.get(i);
            if (span.isEmpty())
            {
                // Spans after the first empty one are already clear.
                break;
            }
            span.clear();
        }
    }

    private void clipPaddingWhenMarquee(Canvas canvas)
    {
        int pl = this.mTextTile.mPaddingLeft;
        int pt = this.mTextTile.mPaddingTop;

        int pr = this.mTextTile.getWidth() - this.mTextTile.mPaddingRight;
        int pb = this.mTextTile.getHeight() - this.mTextTile.mPaddingBottom;

        canvas.clipRect(pl, pt, pr, pb);
    }

    private void drawMarqueeText(TextSpan line, Canvas canvas)
    {
        // Limits drawing to the tile's content box so the scrolling text does not paint over the
        // padding.
        clipPaddingWhenMarquee(canvas);
        String text = line.text;
        float x = line.x - this.mMarqueeOffset;
        canvas.drawText(text, x, line.y, this.mPaint);

        // second copy follows the first one so the scrolling text wraps around seamlessly
        canvas.drawText(text, x + line.width + this.mMarqueeSpace, line.y, this.mPaint);

        // Each frame advances the scroll by MARQUEE_SPEED px.
        this.mMarqueeOffset += MARQUEE_SPEED;

        // One cycle is the text width plus the gap. For example, width 200, gap 30 and offset 232
        // give extraOffset 2, which becomes the new offset so the motion stays continuous.
        float extraOffset = this.mMarqueeOffset - (line.width + this.mMarqueeSpace);

        if (extraOffset >= 0.0F)
        {
            onMarqueeRepeat(extraOffset);
        }

        // While repeats remain, a running marquee on an attached tile schedules the next frame,
        // and a stopped or detached one resets its scroll state here. Once the limit is reached,
        // the tile itself is told to stop.
        if (willRepeatMarquee())
        {
            if ((this.mIsMarqueeRunning) && (this.mTextTile.getParent() != null))
            {
                this.mTextTile.forceInvalidate();
            }
            else
            {
                stopMarquee();
            }
        }
        else
        {
            this.mTextTile.stopMarquee();
        }
    }

    private String getContentDescription()
    {
        return this.mTextTile.getText();
    }

    private float getSkewXSize()
    {
        float skewX = this.mPaint.getTextSkewX();
        if (skewX != 0.0F)
        {
            return Math.abs(this.mPaint.getTextSize() * skewX);
        }
        return 0.0F;
    }

    private void measureLines(String text, int lineMaxWidth, int maxRow)
    {
        clearLines();

        this.mLineCount = 0;

        // Empty text, no width or no rows leave zero lines.
        if ((TextUtils.isEmpty(text)) || (lineMaxWidth <= 0) || (maxRow <= 0))
        {
            return;
        }

        int lineIndex = 0;

        boolean hasMoreLines = true;

        while ((hasMoreLines) && (lineIndex < this.mAllLine.size()) && (lineIndex < maxRow))
        {
            TextSpan line = this.mAllLine.get(lineIndex);

            TextSpan.MeasureData md = TextSpan.MeasureData.getInstance();
            calcEachLineLen(text, lineMaxWidth, this.mPaint, md);
            if (md.lineLen >= text.length())
            {
                line.text = text;
                line.width = md.lineWidth;
                line.ellipsize = null;
                hasMoreLines = false;
            }
            else
            {
                if (md.lineLen <= 0)
                {
                    // Not even one character fits, so the current span stays empty and is not
                    // counted.
                    break;
                }
                if (lineIndex + 1 < maxRow)
                {
                    line.text = text.substring(0, md.lineLen);
                    line.ellipsize = null;
                    line.width = md.lineWidth;
                    text = text.substring(md.lineLen);
                }
                else
                {
                    // last allowed row: ellipsize the remaining text
                    line.ellipsize = this.mEllipsis;
                    line.width = lineMaxWidth;
                    line.text = ((String) TextUtils.ellipsize(text, this.mPaint, lineMaxWidth, line.ellipsize));
                    line.width = lineMaxWidth;
                    hasMoreLines = false;
                }
            }
            lineIndex++;
        }
        this.mLineCount = lineIndex;
    }

    private boolean measureMarqueeLine(String text, int lineMaxWidth)
    {
        boolean onlyOneLine = false;
        // Only marquee mode with text wider than the line skips wrapping; text that fits is
        // wrapped normally even in marquee mode.
        if (this.mEllipsis == TruncateAt.MARQUEE)
        {
            float textWidth = measureText(text);
            onlyOneLine = textWidth > lineMaxWidth;
            if (onlyOneLine)
            {
                clearLines();

                TextSpan line = this.mAllLine.get(0);
                line.text = text;
                // The line keeps its full natural width, which can exceed lineMaxWidth;
                // drawMarqueeText uses it as the cycle length.
                line.width = textWidth;
                line.ellipsize = TruncateAt.MARQUEE;

                this.mLineCount = 1;
            }
        }

        return onlyOneLine;
    }

    private void onMarqueeRepeat(float extraOffset)
    {
        this.mMarqueeOffset = extraOffset;
        this.mMarqueeRepeatCount += 1;
        if (this.mMarqueeEventListener != null)
        {
            this.mMarqueeEventListener.onMarqueeRepeat(this.mTextTile, this.mMarqueeRepeatCount);
        }
    }

    private boolean willRepeatMarquee()
    {
        if (this.mMarqueeRepeat == -1)
        {
            return true;
        }

        return this.mMarqueeRepeatCount < this.mMarqueeRepeat;
    }

    /**
     * Finds the longest prefix of text no wider than width and writes its length, its width and
     * the number of measurements into md. On empty text or a width of zero or less, md is left
     * untouched.
     */
    public void calcEachLineLen(String text, int width, Paint paint, TextSpan.MeasureData md)
    {
        if ((TextUtils.isEmpty(text)) || (width <= 0))
        {
            return;
        }

        float lineWidth = width;

        // start from an estimate based on the text size, then grow or shrink until the line fits
        int ensureLen = (int) (lineWidth / paint.getTextSize());
        int textLen = text.length();
        int expectLen = textLen > ensureLen ? ensureLen : textLen;

        boolean hasMaxLen = false;
        boolean hasMinLen = false;
        int measureCount = 0;
        float expectWidth = 0.0F;
        // Grows the guess one character at a time while it fits, or shrinks it while it does not,
        // and stops at the first crossing. Example: width 100 and text size 20 give a guess of 5.
        // If 5 characters measure 90, it tries 6, which at 108 is too wide, so the result is 5
        // characters and 90 px. If 5 measured 120, it would try 4 at 96 and stop there.
        while ((!hasMaxLen) || (!hasMinLen))
        {
            float measuredWidth = measureText(text, 0, expectLen);
            measureCount++;
            if (measuredWidth > lineWidth)
            {
                expectLen--;

                if (!hasMaxLen)
                {
                    hasMinLen = true;
                }
                else
                {
                    break;
                }
            }
            else
            {
                expectWidth = measuredWidth;

                // Stops when a fitting length follows a too-wide one, or when the whole text fits.
                if ((hasMinLen) || (expectLen + 1 > textLen))
                {
                    break;
                }

                expectLen++;

                hasMaxLen = true;
            }
        }

        md.lineLen = expectLen;
        md.lineWidth = expectWidth;
        md.measureCount = measureCount;
    }

    public void calculateAllLineHeight()
    {
        float lineHeight = getEachLineHeight();
        float lineSapce = this.mLineSpace;

        // Example: line height 20, 3 lines and spacing 4 give 60 + 8 = 68. Spacing only goes
        // between lines, so 1 line gives 20 and 0 lines give 0.
        this.mAllLineHeight = (this.mLineCount > 1 ? lineHeight * this.mLineCount + (this.mLineCount - 1.0F) * lineSapce : this.mLineCount * lineHeight);
    }

    public void calculateLineMaxWidth(int maxWidth)
    {
        float lineMaxWidth = 0.0F;
        for (int i = 0; i < this.mLineCount; i++)
        {
            TextSpan line = this.mAllLine.get(i);

            if (line.isEmpty())
            {
                break;
            }

            if (line.ellipsize == TruncateAt.MARQUEE)
            {
                // A marquee line claims the whole available width rather than its longer text
                // width.
                lineMaxWidth = maxWidth;

                break;
            }

            lineMaxWidth = Math.max(lineMaxWidth, line.width);
        }

        this.mLineMaxWidth = lineMaxWidth;
    }

    public void draw(Canvas canvas, float alpha)
    {
        if (alpha <= 0.0F)
        {
            return;
        }

        int originTextAlpha = this.mPaint.getAlpha();
        if (alpha < 1.0F)
        {
            // Sets an absolute alpha, so 0.5 gives 127 whatever the paint had; the earlier alpha
            // is restored after drawing.
            int textAlpha = (int) (0xFF * alpha);
            this.mPaint.setAlpha(textAlpha);
        }

        if (isMarqueeLine())
        {
            drawMarqueeText(getLine(0), canvas);
        }
        else
        {
            for (int i = 0; i < this.mLineCount; i++)
            {
                TextSpan line = this.mAllLine.get(i);
                if (line.isEmpty())
                {
                    break;
                }
                line.drawText(canvas, this.mPaint);
                DebugUtils.drawBaseline(canvas, this.mPaint, line.x, line.y, getLineMaxWidth());
            }
        }

        if (alpha < 1.0F)
        {
            this.mPaint.setAlpha(originTextAlpha);
        }
    }

    public int getAllLineHeight()
    {
        // Rounded up so the tile reserves enough whole pixels.
        return (int) Math.ceil(this.mAllLineHeight);
    }

    public float getEachLineHeight()
    {
        return this.mPaint.descent() - this.mPaint.ascent();
    }

    public TextSpan getLine(int lineIndex)
    {
        // Returns null beyond the measured lines.
        return lineIndex < this.mLineCount ? this.mAllLine.get(lineIndex) : null;
    }

    public int getLineMaxWidth()
    {
        return (int) Math.ceil(this.mLineMaxWidth);
    }

    public boolean isMarqueeLine()
    {
        // getLine(0) is only reached when mLineCount is 1, so it is not null here.
        return (this.mEllipsis == TruncateAt.MARQUEE) && (this.mLineCount == 1) && (getLine(0).ellipsize == TruncateAt.MARQUEE);
    }

    public void measure(String text, int width)
    {
        // Totals are recomputed after either path. resolveGrivaty has to run afterwards because it
        // reads mAllLineHeight.
        if (!measureMarqueeLine(text, width))
        {
            measureLines(text, width, this.mMaxLines);
        }
        calculateLineMaxWidth(width);
        calculateAllLineHeight();
    }

    /**
     * The four arguments are the edges of the content box, not padding amounts: bottom minus top
     * gives its height, and the average of left and right gives its horizontal centre.
     */
    public void resolveGrivaty(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom)
    {
        int textAlign = this.mTextAlign;

        int h = paddingBottom - paddingTop;

        // low bits hold the horizontal alignment, bits 8-12 the vertical one
        int textAlignH = textAlign & 0x1f;

        int textAlignV = textAlign & 0x1f00;

        float fontAscent = this.mPaint.ascent();
        float fontDescent = this.mPaint.descent();
        float fontHeight = fontDescent - fontAscent;
        float lineSpacing = fontHeight + this.mLineSpace;

        float allLineHeight = this.mAllLineHeight;

        float lineStartX = 0.0F;
        float lineStartY = 0.0F;

        for (int i = 0; i < this.mLineCount; i++)
        {
            TextSpan line = this.mAllLine.get(i);
            if (line.isEmpty())
            {
                break;
            }

            if (textAlignH == 1)
            {
                // Integer average used as the centre x: edges 10 and 111 give 60.
                lineStartX = (paddingRight + paddingLeft) / 2;

                line.x = lineStartX;
                // The alignment stays set on the shared paint after this method returns, and draw
                // uses it.
                this.mPaint.setTextAlign(Paint.Align.CENTER);
            }
            else if (textAlignH == 5)
            {
                lineStartX = paddingRight;

                line.x = lineStartX;
                this.mPaint.setTextAlign(Paint.Align.RIGHT);
            }
            else
            {
                lineStartX = paddingLeft;

                line.x = lineStartX;
                this.mPaint.setTextAlign(Paint.Align.LEFT);
            }

            if (textAlignV == 256)
            {
                // Centres the whole block: a box 100 high holding 44 px of lines puts the block
                // top at paddingTop + 28.
                lineStartY = paddingTop + (h - allLineHeight) / 2.0F;

                line.y = lineStartY;
            }
            else if (textAlignV == 1280)
            {
                lineStartY = paddingBottom - allLineHeight;

                line.y = lineStartY;
            }
            else
            {
                lineStartY = paddingTop;

                line.y = lineStartY;
            }

            line.y += i * lineSpacing;

            line.y -= fontAscent;
        }
    }

    public void stopMarquee()
    {
        // Only the scroll state is reset; the measured lines are kept.
        this.mIsMarqueeRunning = false;

        this.mMarqueeOffset = 0.0F;

        this.mMarqueeRepeatCount = 0;
    }
}
