/*
 * Holds an optional image shown inside a TextTile, together with its padding, and works out where
 * that image sits. The owner calls measureWidth and measureHeight first, then layout, then draw.
 * Layout reads the measured height and sets the drawable's bounds, which draw relies on. Only a
 * BitmapDrawable counts as a usable image: any other drawable, or none, makes every size read zero
 * and makes measure, layout and draw do nothing. Changing the image or the padding asks the parent
 * tile to lay out again.
 */
package com.norlelor.tileui.tile;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.norlelor.tileui.tile.common.Copyable;
import com.norlelor.tileui.utils.ResourceUtils;

public class TileImage implements Copyable<TileImage>
{
    private int mBottom;

    /**
     * Measured height: image height in px plus top and bottom padding, capped at the height
     * offered to measureHeight. Layout uses it to place the image vertically.
     */
    private int mHeight;

    private Drawable mImage;

    private int mLeft;

    private int mPaddingBottom;

    private int mPaddingLeft;

    private int mPaddingRight;

    private int mPaddingTop;

    private final TextTile mParent;

    private int mRight;

    private int mTop;

    private int mWidth;

    public TileImage(TextTile parent)
    {
        this.mParent = parent;
        init();
    }

    @Override
    public void clone(TileImage to)
    {
        // Copies the image and padding from the argument into this instance, then resets the
        // measured box, so the image has to be measured and laid out again.
        this.mImage = to.mImage;
        this.mPaddingLeft = to.mPaddingLeft;
        this.mPaddingTop = to.mPaddingTop;
        this.mPaddingRight = to.mPaddingRight;
        this.mPaddingBottom = to.mPaddingBottom;

        init();
    }

    private void init()
    {
        // Zeroes the measured size and the laid-out edges; the image and padding are kept.
        this.mWidth = (this.mHeight = this.mRight = this.mBottom = this.mLeft = this.mTop = 0);
    }

    public void draw(Canvas canvas, float alpha)
    {
        if (!isValid())
        {
            return;
        }

        Tile.drawDrawableWithAlpha(canvas, this.mImage, alpha);
    }

    public int getHeight()
    {
        if (!isValid())
        {
            return 0;
        }

        return this.mHeight;
    }

    public Drawable getImage()
    {
        return this.mImage;
    }

    public int getWidth()
    {
        if (!isValid())
        {
            return 0;
        }

        return this.mWidth;
    }

    public boolean isValid()
    {
        // Any drawable that is not a BitmapDrawable is treated like no image at all.
        return (this.mImage != null) && ((this.mImage instanceof BitmapDrawable));
    }

    public void layout(int left, int top, int right, int bottom, int gravity)
    {
        if (!isValid())
        {
            return;
        }

        this.mLeft = left;
        this.mRight = right;

        int height = bottom - top;

        // When the slot is no taller than the image, the image fills the whole slot and gravity is
        // ignored.
        if (height <= this.mHeight)
        {
            this.mTop = top;
            this.mBottom = bottom;
        }
        else
        {
            // vertical gravity bits: 768 aligns to the top, 1280 to the bottom, anything else centers
            gravity &= 0x1f00;

            if (gravity == 768)
            {
                this.mTop = top;
                this.mBottom = (top + this.mHeight);
            }
            else if (gravity == 1280)
            {
                this.mBottom = bottom;
                this.mTop = (bottom - this.mHeight);
            }
            else
            {
                // An odd leftover gives a box one pixel taller than mHeight: a slot 11 high with
                // an image of 6 gives offset 2, so the box runs from top+2 to bottom-2 and spans
                // 7.
                int offset = (height - this.mHeight) / 2;
                this.mTop = top + offset;
                this.mBottom = bottom - offset;
            }
        }

        // Padding is applied inside the chosen box. Horizontally the image spans the full
        // left-right range passed in, not the measured width.
        this.mImage.setBounds(left + this.mPaddingLeft, this.mTop + this.mPaddingTop, right - this.mPaddingRight, this.mBottom - this.mPaddingBottom);
    }

    public void measureHeight(int height)
    {
        if (!isValid())
        {
            return;
        }

        // Example: an image 48 px high with paddings of 4 and 4, offered 40, gives 40.
        this.mHeight = Math.min(ResourceUtils.getPx(this.mImage.getIntrinsicHeight()) + this.mPaddingTop + this.mPaddingBottom, height);

        // A negative offered height or negative padding can make the minimum negative, so it is
        // clamped to zero.
        if (this.mHeight < 0)
        {
            this.mHeight = 0;
        }
    }

    public void measureWidth(int width)
    {
        if (!isValid())
        {
            return;
        }

        this.mWidth = Math.min(ResourceUtils.getPx(this.mImage.getIntrinsicWidth()) + this.mPaddingLeft + this.mPaddingRight, width);

        if (this.mWidth < 0)
        {
            this.mWidth = 0;
        }
    }

    public void setImage(Drawable image)
    {
        // Compared by reference, so setting the same drawable again does not trigger layout.
        if (this.mImage != image)
        {
            this.mImage = image;

            init();

            this.mParent.requestLayout();
        }
    }

    public void setPadding(int left, int top, int right, int bottom)
    {
        // Layout is requested once, and only when at least one side actually changed.
        boolean isRequestLayout = false;
        if (this.mPaddingLeft != left)
        {
            this.mPaddingLeft = left;
            isRequestLayout = true;
        }
        if (this.mPaddingTop != top)
        {
            this.mPaddingTop = top;
            isRequestLayout = true;
        }
        if (this.mPaddingRight != right)
        {
            this.mPaddingRight = right;
            isRequestLayout = true;
        }
        if (this.mPaddingBottom != bottom)
        {
            this.mPaddingBottom = bottom;
            isRequestLayout = true;
        }
        if (isRequestLayout)
        {
            this.mParent.requestLayout();
        }
    }
}
