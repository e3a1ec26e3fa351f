/*
 * Draws a possibly multi-line text with an optional prefix image in front, and can scroll a single
 * line as a marquee while focused. Text, font and marquee settings go into a shared TextPaint and
 * a WrapLineLayout; onMeasure fits the prefix image first, gives the rest of the width to the
 * layout, then positions both, and onDraw paints image then text. Generic properties arrive by
 * name, are mapped to ids through a static table, and setPropertyById routes each id to a typed
 * setter. Focus gain posts a delayed task that starts the marquee if the layout allows; focus loss
 * cancels and stops it.
 */
package com.norlelor.tileui.tile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.norlelor.tileui.style.ThemeProvider;
import com.norlelor.tileui.utils.CommonUtils;
import com.norlelor.tileui.utils.DebugUtils;
import com.norlelor.tileui.utils.ResourceUtils;

import tile.property.PropertyValueParser;
import tile.property.TilePropertyIds;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc 支持多行文本显示，支持单行Marquee
 */
public class TextTile extends Tile
{
    public static final String TAG = "TileUi/TextTile";

    /**
     * Horizontal skew put on the paint for italic text; no italic typeface is selected, the glyphs
     * are slanted.
     */
    private static final float SKEM_X = -0.25f;
    
    public interface MarqueeEventListener
    {
        void onMarqueeReady(TextTile textTile, boolean success);
        void onMarqueeStart(TextTile textTile);
        void onMarqueeRepeat(TextTile textTile, int count);
        void onMarqueeStop(TextTile textTile);
    }

    /**
     * Shared with mLayout, so changes to size, color, typeface, bold or skew made here alter how
     * the layout measures and draws.
     */
    private final TextPaint mPaint;

    private String mText;
    private boolean mIsBlod;
    private int mFontColor;
    private Typeface mFontFamily;
    private float mFontSize;
    private boolean mIsItalic;
    private TileImage mPrefixImg; // 前缀图片
    private final WrapLineLayout mLayout; // 分行信息

    public TextTile()
    {
        // The paint must exist before the layout is built, since the layout is handed this paint.
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mLayout = new WrapLineLayout(this, mPaint);
        mPrefixImg = new TileImage(this);
    }

    @Override
    public void clone(Tile copy)
    {
        // A non-TextTile copy is ignored completely; even super.clone is skipped.
        if (!(copy instanceof TextTile))
        {
            return;
        }
        TextTile textTile = (TextTile) copy;
        mText = textTile.mText;
        mIsBlod = textTile.mIsBlod;
        mIsItalic = textTile.mIsItalic;
        mFontColor = textTile.mFontColor;
        mFontSize = textTile.mFontSize;
        mFontFamily = textTile.mFontFamily;
        // The paint object is not shared between instances, so it is rebuilt from the freshly
        // copied fields.
        initPaint();
        mLayout.clone(textTile.mLayout);
        mPrefixImg.clone(textTile.mPrefixImg);
        super.clone(copy);
    }

    public void setFontColor(int color)
    {
        if (mFontColor == color)
            return;
        mFontColor = color;
        mPaint.setColor(mFontColor);
        invalidate();
    }

    public void setFontColor(String colorString)
    {
        // Null or empty input is ignored and keeps the current color.
        if (TextUtils.isEmpty(colorString))
            return;

        int color;
        try
        {
            color = Color.parseColor(colorString);
        } catch (Exception e)
        {
            // If this call returns, the method leaves the color unchanged.
            DebugUtils.throwException(e, "setTextColor: colorString=" + colorString);
            return;
        }
        setFontColor(color);
    }

    public void setPrefixImagePadding(int left, int top, int right, int bottom)
    {
        mPrefixImg.setPadding(left, top, right, bottom);
    }

    public void setPrefixImagePadding(Rect padding)
    {
        mPrefixImg.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    private void initPaint()
    {
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(mFontColor);
        mPaint.setFakeBoldText(mIsBlod);
        // Same skew rule as setTextItalic, so a cloned tile renders italic identically.
        mPaint.setTextSkewX(mIsItalic ? SKEM_X : 0);
        mPaint.setTypeface(mFontFamily);
    }

    private void nullLayouts()
    {
        // do nothing
    }



    public boolean canRunMarquee()
    {
        return mLayout.isMarqueeLine();
    }

    public int getFontColor()
    {
        return mFontColor;
    }

    public Typeface getFontFamily()
    {
        return mFontFamily;
    }
    
    public float getFontSize()
    {
        return mFontSize;
    }

    public TextSpan getLine(int line)
    {
        return mLayout.getLine(line);
    }

    public int getLineCount()
    {
        return mLayout.mLineCount;
    }

    public TextPaint getPaint()
    {
        return mPaint;
    }

    @Override
    protected int getPropertyIdByName(String name)
    {
        // Text names are looked up first; a result of 0 means the name is not a text property and
        // the base class resolves it.
        int propId = getTextPropertyIdByName(name);
        if (propId != 0) return propId;
        return super.getPropertyIdByName(name);
    }

    public String getText()
    {
        return mText;
    }

    protected int getTextPropertyIdByName(String name)
    {
        if (!TextUtils.isEmpty(name))
        {
            // Unknown names fall through to return 0, the value callers treat as not found.
            Integer id = NameIds.get(name);
            if (id != null)
            {
                return id;
            }
        }
        return 0;
    }

    public boolean isMarqueeRunning()
    {
        return mLayout.mIsMarqueeRunning;
    }



    @Override
    public boolean isValid()
    {
        // EMPTY accepts either text or a background; NO_TEXT requires text; NEVER and any other
        // type count as valid.
        if (mInvalidType == InvalidType.EMPTY)
        {
            return !TextUtils.isEmpty(mText) || getBackground() != null;
        }
        else if (mInvalidType == InvalidType.NEVER)
        {
            return true;
        }
        else if (mInvalidType == InvalidType.NO_TEXT)
        {
            return !TextUtils.isEmpty(mText);
        }
        else
        {
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        // With no text nothing is drawn, not even the prefix image.
        if (TextUtils.isEmpty(mText))
        {
            return;
        }
        mPrefixImg.draw(canvas, mAlpha);

        mLayout.draw(canvas, mAlpha);
    }

    @Override
    public void onFocusChange(boolean hasFocus)
    {
        super.onFocusChange(hasFocus);
        // Runs after the base focus handling, so focus-style properties such as ellipsis are
        // already applied when the marquee is toggled.
        toggleMarquee(hasFocus);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int paddingW = mPaddingLeft + mPaddingRight;
        int paddingH = mPaddingTop + mPaddingBottom;
        int calcH;
        int calcW;

        // Exact width: the text gets whatever is left after padding and the prefix image, e.g. 200
        // minus 20 padding minus 30 image leaves 150.
        if (widthMode == View.MeasureSpec.EXACTLY)
        {
            mPrefixImg.measureWidth(widthSize - paddingW);
            int calc = widthSize - mPrefixImg.getWidth() - paddingW;
            mLayout.measure(mText, calc);
            calcW = widthSize;
        }
        else
        {
            if (getMaxWidth() > 0)
            {
                widthSize = Math.min(getMaxWidth(), widthSize);
            }
            mPrefixImg.measureWidth(widthSize - paddingW);
            int calc = widthSize - mPrefixImg.getWidth() - paddingW;
            mLayout.measure(mText, calc);
            calc = mPrefixImg.getWidth() + mLayout.getLineMaxWidth() + paddingW;
            // When the offered width is below the suggested minimum, the minimum is ignored and
            // the content size, capped by the offer, is used.
            if (widthSize < getSuggestedMinimumWidth())
            {
                calcW = Math.min(calc, widthSize);
            }
            else
            {
                calcW = Math.min(widthSize, Math.max(getSuggestedMinimumWidth(), calc));
            }
        }

        if (heightMode == View.MeasureSpec.EXACTLY)
        {
            mPrefixImg.measureHeight(heightSize - paddingH);
            calcH = heightSize;
        }
        else
        {
            mPrefixImg.measureHeight(heightSize - paddingH);
            // Trace: offered 100, image 20, text block 40, padding 10; the taller of image and
            // text plus padding is 50, so the height becomes min(100, max(minimum 0, 50)) = 50.
            int calc = Math.max(mPrefixImg.getHeight(), mLayout.getAllLineHeight()) + paddingH;
            calcH = Math.min(heightSize, heightSize >= getSuggestedMinimumHeight() ? Math.max(getSuggestedMinimumHeight(), calc) : calc);
        }
        setMeasuredDimension(calcW, calcH);
        // The image spans the full inner height and is placed at the left padding; the text align
        // is passed so it can follow the text's vertical placement.
        mPrefixImg.layout(mPaddingLeft, mPaddingTop, mPrefixImg.getWidth() + mPaddingLeft, calcH - mPaddingBottom, mLayout.mTextAlign);
        // The text area begins right after the prefix image and ends at the inner right and bottom
        // edges.
        mLayout.resolveGrivaty(mPaddingLeft + mPrefixImg.getWidth(), mPaddingTop, calcW - mPaddingRight, calcH - mPaddingBottom);
    }

    public void setEllipsis(TextUtils.TruncateAt ellipsize)
    {
        if (mLayout.mEllipsis == ellipsize)
        {
            return;
        }
        // Leaving MARQUEE cancels any pending start task and any running scroll before the new
        // mode is stored.
        if (mLayout.mEllipsis == TextUtils.TruncateAt.MARQUEE)// 上次的Ellipsize是
                                                              // MARQUEE
        {
            stopMarquee();
        }
        mLayout.mEllipsis = ellipsize;
        nullLayouts();
        requestLayout();
        invalidate();
    }

    public void setFontFamily(Typeface textFamily)
    {
        if (mFontFamily != textFamily)
        {
            mFontFamily = textFamily;
            mPaint.setTypeface(mFontFamily);
            nullLayouts();
            requestLayout();
            invalidate();
        }
    }

    public void setFontSize(float fontSize)
    {
        if (mFontSize == fontSize)
            return;
        mFontSize = fontSize;
        mPaint.setTextSize(mFontSize);
        nullLayouts();
        requestLayout();
        invalidate();
    }

    public void setLineSpace(float lineSpace)
    {
        // Only redraws; no new measure is requested for the changed spacing.
        if (mLayout.mLineSpace == lineSpace)
            return;
        mLayout.mLineSpace = lineSpace;
        invalidate();
    }

    /**
     * 设置跑马灯启动延迟
     */
    public void setMarqueeDelay(int delayMillisecond)
    {
        // Negative delays are rejected; if throwException returns, the old delay is kept.
        if (delayMillisecond < 0)
        {
            DebugUtils.throwException(new IllegalArgumentException("setMarqueeDelay: delayMillisecond should be positive"));
            return;
        }
        mLayout.mMarqueeDelay = delayMillisecond;
    }

    /**
     * 设置跑马灯事件侦听
     */
    public void setMarqueeEventListener(MarqueeEventListener listener)
    {
        mLayout.mMarqueeEventListener = listener;
    }

    /**
     * 设置跑马灯 重复滚动次数
     */
    public void setMarqueeRepeat(int repeat)
    {
        if (mLayout.mMarqueeRepeat == repeat)
            return;
        mLayout.mMarqueeRepeat = repeat;
    }

    /**
     * 设置跑马灯 尾补部分间隔
     */
    public void setMarqueeSpace(int space)
    {
        if (mLayout.mMarqueeSpace == space)
            return;
        mLayout.mMarqueeSpace = space;
    }

    public void setMaxLines(int maxLines)
    {
        if (mLayout.mMaxLines == maxLines)
            return;
        mLayout.mMaxLines = maxLines;
        requestLayout();
        invalidate();
    }

    public void setPrefixImage(Drawable drawable)
    {
        mPrefixImg.setImage(drawable);
    }

    @Override
    protected boolean setPropertyById(int id, Object value)
    {
        switch (id)
        {
            case 12001:
                // Null clears the text; any other non-String value is ignored, yet the id still
                // counts as handled.
                if (value == null)
                {
                    setText(null);
                }
                else if (value instanceof String)
                {
                    setText((String) value);
                }
                break;
            case 12002:
                // A String is resolved as a theme color, an Integer is taken as is, and any other
                // type leaves the color unchanged.
                int color = 0;
                if (value instanceof String)
                {
                    color = ThemeProvider.getInstance().getIntColor((String) value, mTheme);
                }
                else if (value instanceof Integer)
                {
                    color = (Integer) value;
                }
                else
                {
                    break;
                }
                setFontColor(color);
                break;
            case 12003:
                if (CommonUtils.isIntValue(value))
                {
                    // The int value passes through ResourceUtils.getPx before use, as do the line
                    // space and marquee space cases.
                    setFontSize(ResourceUtils.getPx(CommonUtils.intValue(value)));
                }
                break;
            case 12004:
                if (value instanceof String)
                {
                    PropertyValueParser.setFontStyle(this, (String) value);
                }
                break;
            case 12005:
                if (value instanceof String)
                {
                    setTextAlign(PropertyValueParser.getAlign((String) value));
                }
                break;
            case 12006:
                if (value instanceof String)
                {
                    setEllipsis(PropertyValueParser.getEllipsis((String) value));
                }
                break;
            case 12007:
                if (CommonUtils.isIntValue(value))
                {
                    setMaxLines(CommonUtils.intValue(value));
                }
                break;
            case 12008:
                if (CommonUtils.isIntValue(value))
                {
                    setLineSpace(ResourceUtils.getPx(CommonUtils.intValue(value)));
                }
                break;
            case 12009:
                if (value instanceof String)
                {
                    setFontFamily(PropertyValueParser.getTypeface((String) value));
                }
                break;
            case 12010:
                if (CommonUtils.isIntValue(value))
                {
                    setMarqueeSpace(ResourceUtils.getPx(CommonUtils.intValue(value)));
                }
                break;
            case 12011:
                if (CommonUtils.isIntValue(value))
                {
                    setMarqueeRepeat(CommonUtils.intValue(value));
                }
                break;
            case 12012:
                if (CommonUtils.isIntValue(value))
                {
                    setMarqueeDelay(CommonUtils.intValue(value));
                }
                break;
            case 12013:
                // Null is let through because casting null to String is legal, so the theme lookup
                // is called with null.
                if (value == null || value instanceof String)
                {
                    setPrefixImage(ThemeProvider.getInstance().getDrawable((String) value, mTheme));
                }
                break;
            case 12014:
                if (value instanceof String)
                {
                    setPrefixImagePadding(PropertyValueParser.getPadding((String) value));
                }
                break;
            default:
                // Ids not handled here go to the base class, whose result is returned instead of
                // true.
                return super.setPropertyById(id, value);
        }
        return true;
    }

    public void setText(String text)
    {
        // TextUtils.equals treats two nulls as equal, so clearing an already empty text does
        // nothing.
        if (TextUtils.equals(mText, text))
            return;
        mText = text;
        nullLayouts();
        requestLayout(false);
    }

    /**
     * 设置文本的对齐方式
     *
     * @param align
     *            对齐方式
     */
    public void setTextAlign(int align)
    {
        if (mLayout.mTextAlign != align)
        {
            mLayout.mTextAlign = align;
            requestLayout();
        }
    }

    /**
     * 设置文本是否加粗
     */
    public void setTextBlod(boolean isBold)
    {
        if (mIsBlod != isBold)
        {
            mIsBlod = isBold;
            mPaint.setFakeBoldText(isBold);
            invalidate();
        }
    }

    public void setTextItalic(boolean isItalic)
    {
        if (mIsItalic != isItalic)
        {
            mIsItalic = isItalic;
            mPaint.setTextSkewX(isItalic ? SKEM_X : 0);
            invalidate();
        }
    }

    private void toggleMarquee(boolean hasFocus)
    {
        // Also acts when a marquee is still running after the ellipsis changed, so focus loss
        // still stops it.
        if (mLayout.mEllipsis == TextUtils.TruncateAt.MARQUEE || isMarqueeRunning())
        {
            if (hasFocus)
            {
                startMarquee();
            }
            else
            {
                stopMarquee();
            }
        }
    }

    public void startMarquee()
    {
        if (getParent() != null)
        {
            // Resets any current scroll first so each focus gain restarts the marquee from the
            // beginning after the delay.
            mLayout.stopMarquee();
            getParent().postDelayed(mMarqueeTask, mLayout.mMarqueeDelay);
        }
    }

    public void stopMarquee()
    {
        if (getParent() != null)
        {
            // A pending start is cancelled even if no marquee is running yet; the stop callback
            // fires only for one that was running.
            getParent().removeCallbacks(mMarqueeTask);
        }
        if (!mLayout.mIsMarqueeRunning)
            return;
        mLayout.stopMarquee();
        if (mLayout.mMarqueeEventListener != null)
        {
            mLayout.mMarqueeEventListener.onMarqueeStop(this);
        }
    }

    private final Runnable mMarqueeTask = new Runnable()
    {

        @Override
        public void run()
        {
            // The ready callback fires on both outcomes, passing whether the layout allows a
            // marquee; when it does not, the task ends there.
            boolean canRun = canRunMarquee();
            if (mLayout.mMarqueeEventListener != null)
            {
                mLayout.mMarqueeEventListener.onMarqueeReady(TextTile.this, canRun);
            }
            if (!canRun)
                return;

            // Set before the redraw so the next draw already scrolls; forceInvalidate is used here
            // instead of invalidate.
            mLayout.mIsMarqueeRunning = true;

            forceInvalidate();
            if (mLayout.mMarqueeEventListener != null)
            {
                mLayout.mMarqueeEventListener.onMarqueeStart(TextTile.this);
            }

        }
    };

    @Override
    public String toString()
    {
        return "textTile-" + getId() + "-" + mText;
    }

    @Override
    protected boolean verifyDrawable(Drawable who)
    {
        // Accepts the prefix image's drawable so its own invalidations are honoured, then falls
        // back to the base check.
        return who == mPrefixImg.getImage() || super.verifyDrawable(who);
    }

    /**
     * Shared by all instances and filled once when the class loads; getTextPropertyIdByName reads
     * it.
     */
    private static final Map<String, Integer> NameIds = new HashMap<String, Integer>();
    static
    {
        TilePropertyIds.registeTextTilePropertyNameIds(NameIds);
    }

}
