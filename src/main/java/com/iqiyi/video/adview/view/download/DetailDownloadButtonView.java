/*
 * Draws a rounded download button whose label, background and progress fill are all painted by
 * hand, while the TextView itself always holds an empty string. Callers drive it through setState,
 * setProgress and setInitTextContent, which call updateText to map the integer state to a label
 * stored in mCurrentText. Paints, the background rect and an offscreen progress bitmap are built
 * lazily by init on the first draw from the measured size, or earlier by notifyUpdateSize. Each
 * onDraw then picks the text colour and fill mode, and draws background, progress and text in that
 * order. An optional IRegisterListener is registered on attach and unregistered on detach.
 */
package com.iqiyi.video.adview.view.download;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.video.adview.R;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import app.log4.PlayerLog;

import org.velreren.context.QyContext;

public class DetailDownloadButtonView extends AppCompatTextView {

    private static final String TAG = "PlayerAD-DetailDownloadButtonView";
    private String mApkName;//保存安装包名
    //BackGround
    private int mBackgroundColor;//背景边框颜色
    private int mBackgroundCoverColor;//背景补色颜色
    /**
     * When non-null with at least two entries, the progress fill uses a LinearGradient of these
     * colours instead of mBackgroundCoverColor.
     */
    private int[] mCoverGradientColors;// 渐变色
    private int mTextCoverColor;//字体补色颜色
    private int mEndTextColor;//字体默认颜色
    private int mStartTextColor;//字体初始颜色
    private int mButtonRadius;//圆角
    /**
     * Insets the background rect on every side and shrinks the offscreen bitmap by this amount.
     */
    private int mBorderWidth = 0;
    private Paint mPgPaint;
    private Paint mBackgroundPaint;
    private RectF mBgRectF;
    private RectF mPgRectF;
    /**
     * Offscreen bitmap that mPgCanvas draws into and mBitmapShader samples; stays null until init
     * or notifyUpdateSize sees a size larger than the border.
     */
    private Bitmap mPgBitmap;
    private Canvas mPgCanvas;
    private BitmapShader mBitmapShader;
    private IRegisterListener mListener;
    //文字这部分
    private int mProgress = 0;
    /**
     * Bounds used by setProgress for clamping; init resets them to 0..100.
     */
    private int mMaxProgress = 100;
    private int mMinProgress = 0;
    /**
     * Applied to mTextPaint on every drawText, so it wins over sizes set through setTextSize.
     */
    private int mTextSizeDP = 13;
    private String mInitTextContent;
    private CharSequence mCurrentText;
    private Paint mTextPaint;
    private Rect mTextRect;

    /**
     * Degrees, used only when a multiple of 45; the default 135 runs the gradient from
     * bottom-right to top-left.
     */
    private int mGradientAngle = 135;

    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * -2 is the starting state; updateText and prepareBeforeDraw map each code to a label and
     * colours.
     */
    private int mState = -2;
    private boolean mHasFillForInit = false;
    private boolean mHasFillForEnd = true;
    /**
     * Recomputed each frame by prepareBeforeDraw; when true drawProgress fills to mMaxProgress
     * regardless of mProgress.
     */
    private boolean mHasFull = true;
    /**
     * When true, both the first background pass and the repaint after the progress are skipped.
     */
    private boolean mInterceptBg = false;

    public DetailDownloadButtonView(final Context context) {
        this(context, null);
    }

    public DetailDownloadButtonView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailDownloadButtonView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private void initAttrs(final Context context, final AttributeSet attrs) {
        // The TypedArray is recycled in finally even if a lookup throws.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.download_button_view);
        try {
            //背景色
            mBackgroundColor = array.getColor(R.styleable.download_button_view_background_color, 0xFFF2F5FA);
            //背景补色
            mBackgroundCoverColor = array.getColor(R.styleable.download_button_view_background_cover_color, 0xFF00E038);
            //字体补色颜色
            mTextCoverColor = array.getColor(R.styleable.download_button_view_text_cover_color, 0xFF040F26);
            //字体默认颜色
            mEndTextColor = array.getColor(R.styleable.download_button_view_default_text_color, 0xFF040F26);
            //圆角
            mButtonRadius = array.getDimensionPixelSize(R.styleable.download_button_view_radius, DensityUtils
                    .dpToPxInt(QyContext.getAppContext(), 1.5f));
            //边框宽
            mBorderWidth = array.getDimensionPixelSize(R.styleable.download_button_view_border_width, DensityUtils
                    .dpToPxInt(QyContext.getAppContext(), 1.5f));
            //初始字体颜色
            mStartTextColor = mEndTextColor;
        } finally {
            array.recycle();
        }
        Resources res = getResources();
        // Default label; updateText falls back to the same resource whenever mInitTextContent is
        // empty.
        mInitTextContent = res.getString(R.string.ad_download_start);
    }

    /**
     * Reached from prepareBeforeDraw while mPgBitmap is null, so it depends on a completed measure
     * pass.
     */
    private void init() {
        //初始化尺寸、进度与画笔
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mMaxProgress = 100;
        mMinProgress = 0;
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(mBorderWidth);
        // Example: 200x40 view with border 4 gives the rect (4, 4, 196, 36).
        mBgRectF = new RectF(mBorderWidth, mBorderWidth, mWidth - mBorderWidth, mHeight - mBorderWidth);
        mPgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPgPaint.setStyle(Paint.Style.FILL);
        initPgBimap();
        init_TextPaint();
    }

    private void init_TextPaint() {
        mTextPaint = new Paint();
        mTextRect = new Rect();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getTextSize());
        // 关闭硬件加速
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, mTextPaint);
        // Fills mCurrentText for the current state before the first drawText.
        updateText(mState);
    }

    private void initPgBimap() {
        // Bitmap.createBitmap rejects zero or negative sizes, so creation waits until both sides
        // exceed the border; until then init repeats on each draw. Example: 200x40 with border 4
        // gives a 196x36 bitmap.
        if (mWidth > mBorderWidth && mHeight > mBorderWidth) {
            mPgBitmap = Bitmap.createBitmap((mWidth - mBorderWidth), (mHeight - mBorderWidth), Bitmap.Config.ARGB_8888);
            mPgCanvas = new Canvas(mPgBitmap);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens only here, so a listener set after attach is not registered until
        // the next attach.
        if (mListener != null) {
            mListener.registerFwCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mListener != null) {
            mListener.unRegisterFwCallback(this);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Skipping unmeasured draws keeps init from building zero-sized rects.
        if (getMeasuredHeight() <= 0) {
            return;
        }
        // prepareBeforeDraw must run first because it creates the paints on the first frame; text
        // goes last so it sits above the fill.
        prepareBeforeDraw();
        drawBackground(canvas);
        drawProgress(canvas);
        drawText(canvas);
    }

    @Override
    public void setTextSize(final int unit, final float size) {
        super.setTextSize(unit, size);
        // mTextPaint is null until the first draw; drawText later resets the size from mTextSizeDP
        // anyway.
        if (mTextPaint != null) {
            mTextPaint.setTextSize(getTextSize());
        }
    }

    private void prepareBeforeDraw() {
        if (mPgBitmap == null) {
            init();
        }
        RectF testRect = new RectF();
        testRect.left = 0;
        testRect.top = 0;
        testRect.right = getMeasuredWidth();
        testRect.bottom = getMeasuredHeight();
        // States 0, 1 and 3 use the cover text colour and never fill fully; -1, 2 and 6 use the
        // end colour and follow mHasFillForEnd; -2 uses the start colour and mHasFillForInit;
        // other values keep the previous colour and fill mode.
        switch (mState) {
            case 0:
            case 1:
                mTextPaint.setColor(mTextCoverColor);
                mHasFull = false;
                break;
            case 2:
                mTextPaint.setColor(mEndTextColor);
                mHasFull = mHasFillForEnd;
                break;
            case -1:
                mTextPaint.setColor(mEndTextColor);
                mHasFull = mHasFillForEnd;
                break;
            case 3:
                mTextPaint.setColor(mTextCoverColor);
                mHasFull = false;
                break;
            case 6:
                mTextPaint.setColor(mEndTextColor);
                mHasFull = mHasFillForEnd;
                break;
            case -2:
                mHasFull = mHasFillForInit;
                mTextPaint.setColor(mStartTextColor);
                break;
            default:
                break;
        }
    }

    private void drawBackground(final Canvas canvas) {
        if (mInterceptBg) {
            return;
        }
        //绘制背景
        mBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBackgroundPaint.setColor(mBackgroundColor);
        canvas.drawRoundRect(mBgRectF, mButtonRadius, mButtonRadius, mBackgroundPaint);
    }

    private void drawProgress(final Canvas canvas) {
        if (mPgCanvas == null) {
            return;
        }
        int calcProgress = mHasFull ? mMaxProgress : mProgress;
        int halfBorderWidth = mBorderWidth / 2;
        // All operands are ints, so the division truncates before the float conversion. Example:
        // width 200, border 4, progress 40 gives 196*40/100 = 78, and pgRightPointer = 2 + 78 =
        // 80.
        float percentRelaced = ((mWidth - mBorderWidth) * calcProgress) / mMaxProgress;
        float pgRightPointer = halfBorderWidth + percentRelaced;
        // The save/restore pair undoes the clip set below, so the next frame can repaint the whole
        // bitmap.
        mPgCanvas.save();

        //用背景色填充进度画布
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(mBackgroundColor);
        // Resets the offscreen bitmap to the background colour before the progress part is
        // coloured.
        mPgCanvas.drawRoundRect(mBgRectF, mButtonRadius, mButtonRadius, mBackgroundPaint);
        if (mHasFull || mProgress >= 0) {
            // The shader makes whatever is drawn into mPgCanvas appear wherever mPgPaint paints on
            // the real canvas; CLAMP repeats edge pixels beyond the bitmap.
            mBitmapShader = new BitmapShader(mPgBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mPgPaint.setShader(mBitmapShader);
            // Limits offscreen drawing to the progress width, so drawColor below colours only the
            // filled part and the rest keeps the background colour.
            mPgCanvas.clipRect((float) halfBorderWidth, (float) halfBorderWidth, pgRightPointer, mHeight);
            //设置封面渐变色
            if (mCoverGradientColors != null && mCoverGradientColors.length >= 2) {
                mPgRectF = new RectF(halfBorderWidth, halfBorderWidth, pgRightPointer, (mHeight - mBorderWidth));
                // setGradientCover replaces the bitmap shader with the gradient, so the rect width
                // alone shows progress; if the angle is rejected the bitmap shader stays and the
                // rect shows the bitmap's background colour.
                setGradientCover(mPgRectF, mPgPaint);
                canvas.drawRoundRect(mPgRectF, mButtonRadius, mButtonRadius, mPgPaint);
            } else {
                mPgCanvas.drawColor(mBackgroundCoverColor);
                // The whole button rect is painted through the bitmap, which holds the cover
                // colour up to pgRightPointer and the background colour after it.
                canvas.drawRoundRect(mBgRectF, mButtonRadius, mButtonRadius, mPgPaint);
            }
        }
        // In states -2, 2 and 6 the background is painted again over the fill just drawn.
        if (mState == -2 || mState == 2 || mState == 6) {
            drawBackground(canvas);
        }
        mPgCanvas.restore();
        PlayerLog.info(TAG, " draw Progress is  " + calcProgress);
    }

    /**
     * 通过颜色数组及角度，计算矩形渐变色的起点、重点坐标，生成渐变色Shader
     *
     * @param outerRectangle 约束渐变色描画的矩形
     * @param paint          描画渐变色的画笔
     */
    private void setGradientCover(final RectF outerRectangle, Paint paint) {
        if (mCoverGradientColors == null || mCoverGradientColors.length < 2) {
            return;
        }
        // Java's % keeps the sign, so -45 stays -45; it and 315 pass the next check but match no
        // branch, leaving the default top-left to bottom-right diagonal.
        mGradientAngle = mGradientAngle % 360;
        if ((mGradientAngle % 45) != 0) {
            PlayerLog.info(TAG, "setGradientCover: gradient-angle must be a multiple of 45");
            return;
        }

        float x0 = outerRectangle.left, y0 = outerRectangle.top, x1 = outerRectangle.right, y1 = outerRectangle.bottom;
        // Angles count counter-clockwise with y pointing down: 0 runs left to right, 90 bottom to
        // top, 180 right to left, 270 top to bottom.
        if (mGradientAngle == 0) {
            x0 = outerRectangle.left;
            y0 = outerRectangle.top;
            x1 = outerRectangle.right;
            y1 = y0;
        } else if (mGradientAngle == 45) {
            x0 = outerRectangle.left;
            y0 = outerRectangle.bottom;
            x1 = outerRectangle.right;
            y1 = outerRectangle.top;
        } else if (mGradientAngle == 90) {
            x0 = outerRectangle.left;
            y0 = outerRectangle.bottom;
            x1 = x0;
            y1 = outerRectangle.top;
        } else if (mGradientAngle == 270) {
            x0 = outerRectangle.left;
            y0 = outerRectangle.top;
            x1 = x0;
            y1 = outerRectangle.bottom;
        } else if (mGradientAngle == 180) {
            x0 = outerRectangle.right;
            y0 = outerRectangle.top;
            x1 = outerRectangle.left;
            y1 = y0;
        } else if (mGradientAngle == 225) {
            x0 = outerRectangle.right;
            y0 = outerRectangle.top;
            x1 = outerRectangle.left;
            y1 = outerRectangle.bottom;
        } else if (mGradientAngle == 135) {
            x0 = outerRectangle.right;
            y0 = outerRectangle.bottom;
            x1 = outerRectangle.left;
            y1 = outerRectangle.top;
        }

        // A null positions array spreads the colours evenly along the line.
        LinearGradient gradient = new LinearGradient(x0, y0,
                x1, y1, mCoverGradientColors, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    private void drawText(final Canvas canvas) {
        if (mCurrentText == null) {
            mCurrentText = "";
        }
        mTextPaint.setShader(null);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextSize(DensityUtils.dpToPx(mTextSizeDP));
        // Bounds come from the current text at the current size, giving a width for horizontal
        // centring.
        mTextPaint.getTextBounds(mCurrentText.toString(), 0, mCurrentText.length(), mTextRect);
        int istringwidth = mTextRect.width();// 获取内部字符未完成绘制时的宽度
        float startX = (getMeasuredWidth() - istringwidth) / 2.0f;
        // ascent is negative, so this centres the text vertically. Example: height 40, ascent -12,
        // descent 3 gives baseline (40 - 3 + 12) / 2 = 24.5.
        float gap = ((canvas.getHeight() - mTextPaint.descent() - mTextPaint
                .ascent()) / 2.0f);
        canvas.drawText(mCurrentText.toString(), startX, gap, mTextPaint);
    }

    /**
     * Compares element by element; null equals only null, and arrays of different length differ.
     */
    private boolean equalseColors(int[] a, int[] a2) {
        if (a == null && a2 == null) {
            return true;
        } else if (a == null || a2 == null) {
            return false;
        } else {
            if (a.length != a2.length) {
                return false;
            }
            for (int i = 0; i < a.length; ++i) {
                if (a[i] != a2[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Takes a size in dp so paints, rect and bitmap exist before layout; with mPgBitmap set,
     * prepareBeforeDraw will not call init, but drawText still centres with the measured width.
     */
    public void notifyUpdateSize(float newWidth, float newHeight) {
        mWidth = DensityUtils.dpToPxInt(QyContext.getAppContext(), newWidth);
        mHeight = DensityUtils.dpToPxInt(QyContext.getAppContext(), newHeight);
        if (mBackgroundPaint == null) {
            mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            mBackgroundPaint.setStyle(Paint.Style.STROKE);
        }
        mBackgroundPaint.setStrokeWidth(mBorderWidth);
        mBgRectF = new RectF(mBorderWidth, mBorderWidth, mWidth - mBorderWidth, mHeight - mBorderWidth);

        if (mPgPaint == null) {
            mPgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPgPaint.setStyle(Paint.Style.FILL);
        }
        initPgBimap();
        if (mTextPaint == null) {
            mTextPaint = new Paint();
            mTextRect = new Rect();
        }
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getTextSize());
        // 关闭硬件加速
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, mTextPaint);
        updateText(mState);
    }

    /**
     * 获取安装包名
     *
     * @return
     */
    public String getApkName() {
        return mApkName;
    }

    /**
     * 获取背景边框颜色
     *
     * @return
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * 获取字体默认颜色
     *
     * @return
     */
    public int getEndTextColor() {
        return mEndTextColor;
    }

    /**
     * 获取进度
     *
     * @return
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * 获取字体初始颜色
     *
     * @return
     */
    public int getStartTextColor() {
        return mStartTextColor;
    }

    /**
     * 获取状态
     *
     * @return
     */
    public int getState() {
        return mState;
    }

    /**
     * 获取字体大小
     *
     * @return
     */
    public int getTextSizeDP() {
        return mTextSizeDP;
    }

    public boolean isInterceptBg() {
        return mInterceptBg;
    }

    /**
     * Only the colours are cleared; mGradientAngle keeps its value.
     */
    public void resetBackgroundCoverGradient() {
        mCoverGradientColors = null;
        invalidate();
    }

    /**
     * 设置安装包名
     *
     * @param apkname
     */
    public void setApkName(final String apkname) {
        mApkName = apkname;
    }

    @Override
    public void setBackgroundColor(final int backgroundColor) {
        // Does not call the View method and does not invalidate, so the colour shows at the next
        // redraw.
        if (backgroundColor != mBackgroundColor) {
            mBackgroundColor = backgroundColor;
        }
    }

    /**
     * 设置封面补色
     *
     * @param backgroundCoverColor
     */
    public void setBackgroundCoverColor(final int backgroundCoverColor) {
        // Switching to a solid colour also drops any gradient and resets the angle to 0; a redraw
        // happens only if something changed.
        if (mCoverGradientColors != null || backgroundCoverColor != mBackgroundCoverColor) {
            mCoverGradientColors = null;
            mGradientAngle = 0;
            mBackgroundCoverColor = backgroundCoverColor;
            invalidate();
        }
    }

    /**
     * 设置封面补色渐变色及渐变角度
     * 角度阈值：0，45， 90， 135， 180， 225， 270，
     *
     * @param colors 渐变色数组
     * @param angle  渐变角度
     */
    public void setBackgroundCoverGradient(int[] colors, final int angle) {
        // colors must not be null, because its length is read for logging before the comparison.
        PlayerLog.infoArgs(TAG, "colors.length", colors.length, "");
        if (!equalseColors(colors, mCoverGradientColors) || mGradientAngle != angle) {
            // The array is kept by reference, so passing the same array again after changing it
            // compares equal and does not redraw.
            mCoverGradientColors = colors;
            mGradientAngle = angle;
            invalidate();
        }
    }

    /**
     * 设置边框线宽
     *
     * @param width
     */
    public void setBorderWidth(final int width) {
        // No rebuild happens here; the rect and bitmap keep the old width until init or
        // notifyUpdateSize runs again.
        mBorderWidth = width;
    }

    /**
     * 设置圆角
     *
     * @param radius
     */
    public void setButtonRadius(final int radius) {
        if (mButtonRadius != radius) {
            mButtonRadius = radius;
            invalidate();
        }
    }

    /**
     * 设置展示在DownloadButton上的内容
     *
     * @param currentText
     */
    public void setCurrentText(CharSequence currentText) {
        // Does not invalidate; the new text appears at the next draw.
        mCurrentText = currentText;
    }

    /**
     * 设置字体默认颜色
     *
     * @param endTextColor
     */
    public void setEndTextColor(final int endTextColor) {
        // The TextView colour changes, but drawText uses mTextPaint, whose colour
        // prepareBeforeDraw takes from mEndTextColor in states -1, 2 and 6.
        super.setTextColor(endTextColor);
        mEndTextColor = endTextColor;
    }

    /**
     * 设置结束状态是否需要回填背景色
     *
     * @param hasFill
     */
    public void setHasFillForEnd(final boolean hasFill) {
        mHasFillForEnd = hasFill;
    }

    /**
     * 设置初始状态是否需要回填背景色
     *
     * @param hasFill
     */
    public void setHasFillForInit(final boolean hasFill) {
        mHasFillForInit = hasFill;
    }

    /**
     * 设置初始文字
     *
     * @param initText
     */
    public void setInitTextContent(final String initText) {
        mInitTextContent = initText;
        // Refreshes the label immediately, but it is shown only in state -2.
        updateText(mState);
    }

    public void setInterceptBg(boolean interceptBg) {
        this.mInterceptBg = interceptBg;
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(final int progress) {
        // In range, the value is stored, the percent label is rebuilt in state 1, and a redraw is
        // requested. Out of range it is clamped without a redraw, for example 150 becomes 100 and
        // -5 becomes 0.
        if (progress >= mMinProgress && progress <= mMaxProgress) {
            mProgress = progress;
            if (mState == 1) {
                this.updateText(mState);
            }
            this.invalidate();
        } else if (progress >= mMinProgress && progress > mMaxProgress) {
            mProgress = mMaxProgress;
        } else {
            mProgress = mMinProgress;
        }
        PlayerLog.infoArgs(TAG, " set progress() invoked, deliver progress is ", progress, " cached progress is ", mProgress);
    }

    /**
     * 设置注册接口
     *
     * @param callback
     */
    public void setRegisterListener(final IRegisterListener callback) {
        mListener = callback;
    }

    /**
     * 设置初始字体颜色
     *
     * @param startTextColor
     */
    public void setStartTextColor(final int startTextColor) {
        mStartTextColor = startTextColor;
    }

    /**
     * 设置状态
     *
     * @param state
     */
    public void setState(final int state, boolean refreshText) {
        PlayerLog.infoArgs(TAG, " state :", state, " cached state ", mState);
        // Setting the current state again does nothing, even with refreshText. updateText receives
        // the new state before mState is assigned.
        if (mState != state) {
            if (refreshText) {
                updateText(state);
            }
            mState = state;
            invalidate();
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The TextView always holds an empty string, so super.onDraw draws no text of its own;
        // labels reach the screen only through setCurrentText and updateText.
        super.setText("", type);
    }

    /**
     * 设置字体补色
     */
    public void setTextCoverColor(final int textCoverColor) {
        mTextCoverColor = textCoverColor;
    }

    /**
     * 设置字体大小
     *
     * @param textSize
     */
    public void setTextSizeDP(final int textSize) {
        mTextSizeDP = textSize;
    }

    /**
     * An unknown state returns early and keeps the previous label; state 1 builds its label from
     * mProgress, for example 42 becomes "42%".
     */
    private void updateText(final int state) {
        String text = "";
        Resources resources = getResources();
        switch (state) {
            case -2:
                if (StringUtils2.isEmpty(mInitTextContent)) {
                    text = resources.getString(R.string.ad_download_start);
                } else {
                    text = mInitTextContent;
                }
                break;
            case 1:
                text = mProgress + "%";
                break;
            case 0:
                text = resources.getString(R.string.ad_download_continue);
                break;
            case -1:
                text = resources.getString(R.string.ad_download_restart);
                break;
            case 2:
                text = resources.getString(R.string.ad_apk_install);
                break;
            case 3:
                text = resources.getString(R.string.ad_download_wait);
                break;
            case 6:
                text = resources.getString(R.string.ad_apk_open);
                break;
            default:
                return;
        }
        setCurrentText(text);
    }

    // 注册接口
    public interface IRegisterListener {
        /**
         * Called from onAttachedToWindow and onDetachedFromWindow with this view.
         */
        void registerFwCallback(DetailDownloadButtonView view);

        void unRegisterFwCallback(DetailDownloadButtonView view);
    }
}
