/*
 * Draws a download button as a text view that paints its own label: a rounded border, a progress
 * fill, and a label that changes colour where the fill passes under it. setState and setProgress
 * pick the label through updateText and store the state, and each draw turns that state into
 * mHasFull, which decides whether the fill covers the whole width or stops at mProgress. Paints,
 * rectangles and the offscreen progress bitmap are built lazily on the first onDraw from the
 * measured size, and are rebuilt only after resetBg clears the bitmap. An optional listener is
 * registered on window attach and unregistered on detach.
 */
package com.iqiyi.video.adview.view.download;

import android.content.Context;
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

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.video.adview.R;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import app.log4.PlayerLog;

import org.velreren.context.QyContext;

public class DownloadButtonView extends AppCompatTextView {

    private static final String TAG = "PlayerAD-DownloadButtonView";
    private int mMaxProgress = 100;
    private int mMinProgress = 0;
    private int mBackgroundColor;
    private int mTextColor;
    private int mBackgroundCoverColor;
    private int mTextCoverColor;
    private int mGradientAngle = 135;
    private int[] mCoverGradientColors;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mButtonRadius;
    private int mBorderWidth = 0;
    private Paint mBackgroundPaint;
    private int mProgress;
    /**
     * Known states: -2 initial, -1 failed, 0 paused, 1 downloading, 2 install, 3 waiting, 6 open;
     * updateText ignores any other value.
     */
    private int mState = -2;
    private String mApkName;

    private Canvas mPgCanvas;

    private Bitmap mPgBitmap;

    private BitmapShader mBitmapShader;

    private RectF mBgRectF;

    private RectF mPgRectF;

    private Paint mPgPaint;

    private Paint mTextPaint;

    private Rect mTextRect;

    private CharSequence mCurrentText;

    private boolean mHasFillForInit = false;
    /**
     * True means the fill is drawn at mMaxProgress whatever mProgress holds; drawBackGroundBefore
     * recomputes it from mState on every draw.
     */
    private boolean mHasFull = true;
    private IRegisterListener mListener;
    private String mInitTextContent;

    public interface IRegisterListener {
        void registerFwCallback(DownloadButtonView buttonView);

        void unRegisterFwCallback(DownloadButtonView buttonView);
    }

    public DownloadButtonView(Context context) {
        this(context, null);
    }

    public DownloadButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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

    private void initAttrs(Context context, AttributeSet attrs) {
        // Colours and sizes come from XML, with fallbacks used when an attribute is absent; the
        // radius and border fallbacks are both 1.5dp converted to pixels.
        TypedArray downloadButtonView = context.obtainStyledAttributes(attrs, R.styleable.download_button_view);
        try {
            mBackgroundColor = downloadButtonView.getColor(R.styleable.download_button_view_background_color, 0xffffffff);
            mBackgroundCoverColor = downloadButtonView.getColor(R.styleable.download_button_view_background_cover_color, 0xff23d41e);
            mTextCoverColor = downloadButtonView.getColor(R.styleable.download_button_view_text_cover_color, 0xff00cc36);
            mTextColor = downloadButtonView.getColor(R.styleable.download_button_view_default_text_color, 0xffffffff);
            int defaultButtonRadius = DensityUtils.dipToPx(QyContext.getAppContext(), 1.5f);
            mButtonRadius = downloadButtonView.getDimensionPixelSize(R.styleable.download_button_view_radius, defaultButtonRadius);
            int defaultBorderWidth = DensityUtils.dipToPx(QyContext.getAppContext(), 1.5f);
            mBorderWidth = downloadButtonView.getDimensionPixelSize(R.styleable.download_button_view_border_width, defaultBorderWidth);
        } finally {
            // Recycling in finally releases the TypedArray even if a lookup throws.
            downloadButtonView.recycle();
        }
        mInitTextContent = getResources().getString(R.string.ad_download_start);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        // The text view itself always shows an empty string; the visible label is mCurrentText,
        // which drawText and drawColorText paint by hand.
        super.setText("", type);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        mTextColor = color;
    }

    public void setTextCoverColor(int textCoverColor) {
        mTextCoverColor = textCoverColor;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // mTextPaint is null until the first draw, and init then reads getTextSize, so a size set
        // earlier is still picked up.
        if (mTextPaint != null) {
            mTextPaint.setTextSize(getTextSize());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mMeasuredHeight = getMeasuredHeight();
        // With no measured height nothing is built or drawn, so lazy init waits for a real layout.
        if (mMeasuredHeight <= 0)
            return;

        // Order matters: drawText fills mTextRect, which drawColorText reads, and the coloured
        // text must be painted over the plain label.
        drawBackGroundBefore();
        drawBackGround(canvas);
        drawProgress(canvas);
        drawText(canvas);
        drawColorText(canvas);
    }

    private void drawBackGroundBefore() {
        if (mPgBitmap == null) {
            // Lazy setup runs on the first draw and again after resetBg nulls the bitmap.
            init();
        }

        RectF bg = new RectF();
        bg.left = 0;
        bg.top = 0;
        bg.right = getMeasuredWidth();
        bg.bottom = getMeasuredHeight();

        switch (mState) {
            // downloading
            case 1:
                mHasFull = false;
                break;
            // paused, failed
            case 0:
            case -1:
                mHasFull = true;
                break;

            // install, waiting, open
            case 2:
            case 3:
            case 6:
                mHasFull = true;
                break;

            // initial state
            case -2:
                // In the initial state the caller chooses through setHasFillForInit whether the
                // button starts fully filled or empty.
                if (mHasFillForInit) {
                    mHasFull = true;
                } else {
                    mHasFull = false;
                }
                break;
            // Unknown states keep whatever mHasFull held from the previous draw.
            default:
                break;
        }
    }

    private void drawBackGround(Canvas canvas) {
        // The border is stroked only when its width is positive, using the gradient if one is set,
        // otherwise the solid cover colour.
        if (mBorderWidth > 0) {
            //draw background border
            mBackgroundPaint.setStyle(Paint.Style.STROKE);
            if (mCoverGradientColors != null && mCoverGradientColors.length >= 2) {
                setGradientCover(mBgRectF, mBackgroundPaint);
            } else {
                mBackgroundPaint.setShader(null);
                mBackgroundPaint.setColor(mBackgroundCoverColor);
            }
            canvas.drawRoundRect(mBgRectF, mButtonRadius, mButtonRadius, mBackgroundPaint);
        }
    }

    private void drawText(Canvas canvas) {
        if (mCurrentText == null) {
            mCurrentText = "";
        }
        mTextPaint.setShader(null);
        mTextPaint.setColor(mTextCoverColor);
        mTextPaint.getTextBounds(mCurrentText.toString(), 0, mCurrentText.length(), mTextRect);
        float textWidth = mTextRect.width();
        float left = (getMeasuredWidth() - textWidth) / 2;
        // ascent is negative, so this centres the glyph box vertically; for example height 40,
        // ascent -12, descent 3 gives (40 - 3 + 12) / 2 = 24.5.
        float baseY = (canvas.getHeight() - mTextPaint.descent() - mTextPaint.ascent()) / 2;

        canvas.drawText(mCurrentText.toString(), left, baseY, mTextPaint);
    }

    private void drawColorText(Canvas canvas) {
        // The label is first drawn whole in mTextCoverColor, then this pass redraws it in
        // mTextColor, clipped to the filled part.
        int progress = mHasFull ? mMaxProgress : mProgress;
        mTextPaint.setShader(null);
        mTextPaint.setColor(mTextColor);
        float textWidth = mTextRect.width();
        float left = (getMeasuredWidth() - textWidth) / 2;
        float baseY = (canvas.getHeight() - mTextPaint.descent() - mTextPaint.ascent()) / 2;

        // Fill edge in view pixels: width 200 at progress 50 gives 100. With the text at left 80
        // and 40 wide, the clip runs from 80 to min(100, 124) = 100, so half the label changes
        // colour.
        float width = (float) progress * getMeasuredWidth() / 100;
        // Nothing is redrawn until the fill reaches the label's left edge.
        if (width > left) {
            canvas.save();
            canvas.clipRect(left, 0, Math.min(width, left + textWidth * 1.1f), getMeasuredHeight());
            canvas.drawText(mCurrentText.toString(), left, baseY, mTextPaint);
            canvas.restore();
        }
    }

    private void drawProgress(Canvas canvas) {
        int progress;
        if (mHasFull) {
            progress = mMaxProgress;
        } else {
            progress = mProgress;
        }
        int halfWidth = mBorderWidth / 2;
        // Integer arithmetic inside the border: mWidth 200, border 4, progress 50 gives 196 * 50 /
        // 100 + 2 = 100.
        float right = (mWidth - mBorderWidth) * progress / mMaxProgress + halfWidth;
        // save/restore around the clip below keeps each frame's clip from piling up on the reused
        // offscreen canvas.
        mPgCanvas.save();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(mBackgroundColor);
        // Each draw first repaints the offscreen bitmap with the unfilled background colour.
        mPgCanvas.drawRoundRect(mBgRectF, mButtonRadius, mButtonRadius, mBackgroundPaint);

        if (!mHasFull && mProgress < 0) {
            mPgCanvas.restore();
            PlayerLog.debugArgs("PLAY_SDK_AD", TAG, " draw Progress is  ", progress);
            return;
        }

        mBitmapShader = new BitmapShader(mPgBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPgPaint.setShader(mBitmapShader);
        // The clip limits the cover colour to the part from the border to the progress edge.
        mPgCanvas.clipRect(halfWidth, halfWidth, right, mHeight);
        RectF currentRectF;
        if (mCoverGradientColors != null && mCoverGradientColors.length >= 2) {
            int bottomOffset = mBorderWidth;
            mPgRectF = new RectF(halfWidth, halfWidth, right, mHeight - bottomOffset);
            currentRectF = mPgRectF;
            // setGradientCover replaces the bitmap shader on mPgPaint, so in this branch the
            // gradient itself is drawn over the progress rectangle.
            setGradientCover(currentRectF, mPgPaint);
        } else {
            // drawColor respects the clip, so only the progressed part of the bitmap takes the
            // cover colour, and the bitmap shader then carries it onto the real canvas.
            mPgCanvas.drawColor(mBackgroundCoverColor);
            currentRectF = mBgRectF;
        }

        canvas.drawRoundRect(currentRectF, mButtonRadius, mButtonRadius, mPgPaint);
        mPgCanvas.restore();
        PlayerLog.debugArgs("PLAY_SDK_AD", TAG, " draw Progress is  ", progress);
    }

    private void init() {
        // Size is captured once here; later layout changes take effect only after resetBg forces
        // this to run again.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mMaxProgress = 100;
        mMinProgress = 0;
        // Re-initialising also resets progress to 0, so progress must be set again after resetBg.
        mProgress = 0;

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(mBorderWidth);
        mBgRectF = new RectF(mBorderWidth, mBorderWidth, mWidth - mBorderWidth, mHeight - mBorderWidth);

        //Initialize the progress paint and bitmap
        mPgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPgPaint.setStyle(Paint.Style.FILL);
        initPgBimap();

        //Initialize text paint
        mTextPaint = new Paint();
        mTextRect = new Rect();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getTextSize());
        // Software layer for the whole view, set here on first draw.
        setLayerType(LAYER_TYPE_SOFTWARE, mTextPaint);
        // Recomputes the label for the state held when lazy setup runs.
        updateText(mState);
    }

    private void initPgBimap() {
        // Bitmap.createBitmap rejects non-positive sizes, so the measured width and height must
        // exceed the border width.
        mPgBitmap = Bitmap.createBitmap(mWidth - mBorderWidth, mHeight - mBorderWidth, Bitmap.Config.ARGB_8888);
        mPgCanvas = new Canvas(mPgBitmap);
    }

    private void setGradientCover(RectF rectF, Paint paint) {
        if (mCoverGradientColors != null && mCoverGradientColors.length >= 2) {
            Shader mShader;
            // Java's % keeps the sign, so a negative angle such as -90 stays -90 and falls to the
            // default case below.
            mGradientAngle = mGradientAngle % 360;
            if (mGradientAngle % 45 != 0) {
                PlayerLog.info(TAG, "setGradientCover: gradient-angle must be a multiple of 45");
                // An angle that is not a multiple of 45 leaves the paint's current shader in
                // place.
                return;
            }
            float x0;
            float y0;
            float x1;
            float y1;
            // The angle gives the gradient direction: 0 runs left to right, 90 bottom to top, 180
            // right to left, 270 top to bottom; 315 and negative multiples use the default
            // top-left to bottom-right diagonal.
            switch (mGradientAngle) {
                case 0:
                    x0 = rectF.left;
                    y0 = rectF.top;
                    x1 = rectF.right;
                    y1 = rectF.top;
                    break;

                case 45:
                    x0 = rectF.left;
                    y0 = rectF.bottom;
                    x1 = rectF.right;
                    y1 = rectF.top;
                    break;
                case 90:
                    x0 = rectF.left;
                    y0 = rectF.bottom;
                    x1 = rectF.left;
                    y1 = rectF.top;
                    break;
                case 135:
                    x0 = rectF.right;
                    y0 = rectF.bottom;
                    x1 = rectF.left;
                    y1 = rectF.top;
                    break;
                case 180:
                    x0 = rectF.right;
                    y0 = rectF.top;
                    x1 = rectF.left;
                    y1 = rectF.top;
                    break;
                case 225:
                    x0 = rectF.right;
                    y0 = rectF.top;
                    x1 = rectF.left;
                    y1 = rectF.bottom;
                    break;
                case 270:
                    x0 = rectF.left;
                    y0 = rectF.top;
                    x1 = rectF.left;
                    y1 = rectF.bottom;
                    break;
                default:
                    x0 = rectF.left;
                    y0 = rectF.top;
                    x1 = rectF.right;
                    y1 = rectF.bottom;
                    break;
            }
            // A null positions array spaces the colours evenly along the line.
            mShader = new LinearGradient(x0, y0, x1, y1, mCoverGradientColors, null, Shader.TileMode.CLAMP);
            paint.setShader(mShader);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (color != mBackgroundColor) {
            mBackgroundColor = color;
        }
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
    }

    /**
     * Null-safe, element-by-element comparison, so a new array with the same colours counts as
     * equal.
     */
    private boolean equalseColors(int[] colors1, int[] colors2) {
        if (colors1 == null && colors2 == null) {
            return true;
        } else if ((colors1 == null && colors2 != null) || (colors1 != null && colors2 == null)) {
            return false;
        } else if (colors1.length != colors2.length) {
            return false;
        } else {
            for (int i = 0; i < colors1.length; i++) {
                if (colors1[i] != colors2[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setBackgroundCoverColor(int backgroundCoverColor) {
        // Already solid with the same colour: nothing changes, so no redraw.
        if (mCoverGradientColors == null && backgroundCoverColor == mBackgroundCoverColor) {
            return;
        }
        mGradientAngle = 0;
        // Clearing the array switches drawing from gradient mode back to the solid cover colour.
        mCoverGradientColors = null;
        mBackgroundCoverColor = backgroundCoverColor;
        invalidate();
    }

    public void setBackgroundCoverGradient(int[] colors, int mGradientAngle) {
        // The parameter shadows the field, so this.mGradientAngle is the stored value. The array
        // is stored by reference, not copied.
        if (!equalseColors(colors, mCoverGradientColors) || this.mGradientAngle != mGradientAngle) {
            mCoverGradientColors = colors;
            this.mGradientAngle = mGradientAngle;
            invalidate();
        }
    }

    public void setButtonRadius(int buttonRadius) {
        if (mButtonRadius != buttonRadius) {
            mButtonRadius = buttonRadius;
            invalidate();
        }
    }

    public void setApkName(String apkName) {
        mApkName = apkName;
    }

    public void setCurrentText(CharSequence currentText) {
        mCurrentText = currentText;
    }

    public void setProgress(int progress) {
        PlayerLog.debugArgs("PLAY_SDK_AD", TAG, " set progress() invoked, deliver progress is ", progress, " cached progress is ", mProgress);

        // Values out of range are clamped, for example 120 becomes 100 and -5 becomes 0, without
        // updating the label or redrawing.
        if (progress < mMinProgress || progress > mMaxProgress) {
            // out-of-range values are clamped without redrawing
            if (progress < mMinProgress) {
                mProgress = mMinProgress;
            } else {
                mProgress = mMaxProgress;
            }
            return;
        }

        mProgress = progress;
        // Only the downloading state shows a percentage, so only then does a new progress value
        // change the label.
        if (mState == 1) {
            updateText(mState);
        }
        invalidate();
    }

    public void setState(int state, boolean isForceRefresh) {
        PlayerLog.infoArgs(TAG, " state :", state, " cached state ", mState);

        if (mState != state) {
            // Without force, the state and fill change but the label keeps its previous text.
            if (isForceRefresh) {
                updateText(state);
            }
            mState = state;
            invalidate();
        }

    }

    public void setHasFillForInit(boolean hasFillForInit) {
        mHasFillForInit = hasFillForInit;
    }

    public void setInitTextContent(String initTextContent) {
        mInitTextContent = initTextContent;
        // Recomputes the label for the current state; the new content shows only while the state
        // is -2.
        updateText(mState);
    }

    public void setRegisterListener(IRegisterListener listener) {
        mListener = listener;
    }

    private void updateText(int state) {
        String text = "";
        switch (state) {
            // initial state
            case -2:
                text = mInitTextContent;
                // An empty custom text falls back to the default start string from resources.
                if (StringUtils2.isEmpty(text)) {
                    text = getResources().getString(R.string.ad_download_start);
                }
                break;
            // downloading
            case 1:
                text = mProgress + "%";
                break;
            // paused
            case 0:
                text = getResources().getString(R.string.ad_download_continue);
                break;
            // failed
            case -1:
                text = getResources().getString(R.string.ad_download_restart);
                break;
            // ready to install
            case 2:
                text = getResources().getString(R.string.ad_apk_install);
                break;
            // installed
            case 6:
                text = getResources().getString(R.string.ad_apk_open);
                break;
            // waiting
            case 3:
                text = getResources().getString(R.string.ad_download_wait);
                break;
            default:
                // Unknown states leave mCurrentText unchanged.
                return;
        }

        setCurrentText(text);
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getState() {
        return mState;
    }

    public String getApkName() {
        return mApkName;
    }

    public void resetBg() {
        // The next onDraw rebuilds paints, rectangles and bitmap from the current size and resets
        // progress to 0.
        mPgBitmap = null;
    }
}
