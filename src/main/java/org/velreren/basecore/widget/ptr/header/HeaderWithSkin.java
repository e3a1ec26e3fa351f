/*
 * Paints a backdrop behind the pulled area. A solid local colour is drawn first. Then either a
 * site drawable, scaled to the view width and anchored to the bottom of the pulled area, is drawn,
 * or, in gradient mode with no drawable, a top-to-bottom fade of the colour is shown on a separate
 * HeaderSkinBgView. onDraw does this only while the pull offset is positive. At rest, it instead
 * keeps the gradient view aligned with the top of the RecyclerView's first child when the list
 * shows position 0. setLocalBackgroundColor rebuilds the gradient and updates the gradient view at
 * once. When the shadow helper is enabled, both draw passes render into an offscreen layer.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import density.DensityUtils;

import drawhelper.ShadowDrawHelper;
import recycler.RecyclerPositionUtils;
import util.ColorUtils;
import app.logging.Logger2;
import app.screen.ScreenUtils2;
import org.velreren.context.QyContext;

/**
 * tips: 只处理背景色和皮肤底图
 **/
public class HeaderWithSkin extends HeaderNewView {
    @Deprecated
    protected static Drawable defaultBackground;
    protected Drawable localSiteDrawable;
    /**
     * Zero means no solid background is painted.
     */
    protected int localBackgroundColor = 0;
    private boolean supportGradientColorBg = false;

    private GradientDrawable gradientDrawable;
    private int gradientColor = 0;
    private HeaderSkinBgView skinBgView;
    private RecyclerView recyclerView;

    /**
     * 头部高度 130dp
     */
    private static int maxSkinHeight = DensityUtils.dip2px(QyContext.getAppContext(), 130f);
    /**
     * Static, so the scaled drawable size is shared by all instances. The two flags below control
     * when it is recomputed.
     */
    private static int backgroundWidth;
    private static int backgroundHeight;
    /**
     * Cleared by setLocalSiteDrawable so the next draw rescales for the new drawable.
     */
    private static boolean boundsComputed;
    private static boolean defaultBoundsComputed;
    private final Paint paint = new Paint();
    private final Rect rect = new Rect();
    private ShadowDrawHelper saveLayerHelper = new ShadowDrawHelper();

    public void setLocalBackgroundColor(int localBackgroundColor) {
        setLocalBackgroundColor(localBackgroundColor, false);
    }

    public HeaderWithSkin(Context context) {
        super(context);
    }

    public HeaderWithSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderWithSkin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置当前的单色背景
     *
     * @param color
     * @param ignoreGradient
     */
    public void setLocalBackgroundColor(final int color, final boolean ignoreGradient) {
        if (localBackgroundColor != color) {
            localBackgroundColor = color;
            // The gradient is rebuilt even when the gradient view is absent or unsupported, so it
            // is ready if support is turned on later.
            updateGradient(localBackgroundColor);
            if (skinBgView == null || !supportGradientColorBg) return;
            // This colour value, or a missing gradient, clears and hides the gradient view instead
            // of showing it.
            if (localBackgroundColor == 0xFFFFFFFF || gradientDrawable == null) {
                skinBgView.setBackground(null);
                if (skinBgView.getVisibility() != View.GONE) {
                    skinBgView.setVisibility(View.GONE);
                }
            } else {
                skinBgView.setBackground(gradientDrawable);
                // The gradient view is placed at the first item's top and made visible only when
                // the list shows its first item. Otherwise it waits for onDraw to sync it.
                if (recyclerView != null && RecyclerPositionUtils.getFirstVisiblePosition(recyclerView) == 0) {
                    View headerView = recyclerView.getChildAt(0);
                    if (headerView == null) return;
                    skinBgView.setTranslationY(headerView.getTop());
                    if (skinBgView.getVisibility() != View.VISIBLE) {
                        skinBgView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     * 渐变背景色数据绑定
     *
     * @param color
     */
    private void updateGradient(int color) {
        // Returns at once when the colour is unchanged. syncSkinBgVisibility calls this on every
        // draw.
        if (gradientColor != color) {
            gradientColor = color;
            // Fades from the colour at full alpha to the same colour at zero alpha. A zero colour
            // gives two zero stops.
            int firstColor = ColorUtils.withAlpha(1f, color);
            int lastColor = ColorUtils.withAlpha(0.f, color);
            if (gradientColor == 0) {
                firstColor = lastColor = 0;
            }
            int[] mColor = new int[]{firstColor, lastColor};
            if (gradientDrawable == null) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{firstColor, lastColor});
            } else {
                gradientDrawable.setColors(mColor);
            }
            // Bounds span the screen width and the fixed 130dp skin height, whatever the pull
            // distance.
            gradientDrawable.setBounds(0, 0, ScreenUtils2.getScreenWidth(getContext()), maxSkinHeight);
        }
    }

    /**
     * 绘制头部背景
     *
     * @param canvas    画布
     * @param paddingTo 绘制头部背景高度
     */
    private void drawLocalBackground(Canvas canvas, int top, int paddingTo) {
        if (localBackgroundColor == 0) return;
        paint.setColor(localBackgroundColor);
        rect.left = 0;
        rect.top = top;
        rect.right = canvas.getWidth();
        // Fills from the given top down to the bottom of the pulled area, across the full canvas
        // width.
        rect.bottom = paddingTo;
        canvas.drawRect(rect, paint);
    }

    private void drawSiteDrawable(Canvas canvas, int paddingTo) {
        Drawable drawable;
        if (localSiteDrawable != null) {
            drawable = localSiteDrawable;
            // The scaled size is cached in static fields and recomputed only after
            // setLocalSiteDrawable clears this flag.
            if (!boundsComputed) {
                computeDrawableSize(localSiteDrawable);
                boundsComputed = true;
            }
            // The bottom edge meets the bottom of the pulled area, so pulling reveals the drawable
            // from its lower part upward.
            drawable.setBounds(getLeft(), paddingTo - backgroundHeight, getLeft() + backgroundWidth, paddingTo);
        } else if (defaultBackground != null) {
            drawable = HeaderWithSkin.defaultBackground;
            if (!defaultBoundsComputed) {
                computeDrawableSize(defaultBackground);
                defaultBoundsComputed = true;
            }
            drawable.setBounds(getLeft(), paddingTo - backgroundHeight, getLeft() + backgroundWidth, paddingTo);
        } else {
            return;
        }
        drawable.draw(canvas);
    }

    /**
     * 是否显示skinBgView
     *
     * @param canvas
     * @param top
     * @param scrollY
     */
    private void syncSkinBgVisibility(Canvas canvas, int top, int scrollY) {
        if (localBackgroundColor != 0 && supportGradientColorBg) {
            updateGradient(localBackgroundColor);
            // Moves the gradient view to the bottom of the pulled area, under the solid fill.
            skinBgView.setTranslationY(scrollY);
            if (skinBgView.getVisibility() != View.VISIBLE) {
                skinBgView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Only hides the view here. A zero colour with support enabled leaves its visibility
        // unchanged.
        if (!supportGradientColorBg && skinBgView.getVisibility() == View.VISIBLE) {
            skinBgView.setVisibility(View.GONE);
        }
    }

    /**
     * 已废弃，调用不再生效
     *
     * @param defaultBackground
     */
    @Deprecated
    public static void setSkinBg(final Drawable defaultBackground) {
    }

    private void computeDrawableSize(Drawable drawable) {
        if (drawable == null) return;
        backgroundWidth = getMeasuredWidth();
        // Returns early when the view is not yet measured, leaving backgroundHeight at its
        // previous value.
        if (backgroundWidth <= 0) return;
        // Example: a 1080 px wide view and a 540 by 300 drawable give a ratio of 2.0 and a height
        // of 600.
        float scaleRatio = backgroundWidth / (float) drawable.getIntrinsicWidth();
        backgroundHeight = (int) (drawable.getIntrinsicHeight() * scaleRatio);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (saveLayerHelper.isEnabled()) {
            // Draws the children into an offscreen layer with the helper's paint, which composites
            // the layer back on restore.
            canvas.saveLayer(null, saveLayerHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (saveLayerHelper.isEnabled()) {
            canvas.saveLayer(null, saveLayerHelper.getPaint(), Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void initLoadingView(Context context) {
        super.initLoadingView(context);
        // ViewGroups skip onDraw by default, so this lets the backdrop be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicator != null && indicator.getCurrentPosY() > 0) {
            if (Logger2.isDebug()) Logger2.log("SkinTest", "mIndicator:");
            canvas.save();
            int bgOldSkinBg = indicator.getCurrentPosY();
            if (bgOldSkinBg < 0) {
                bgOldSkinBg = 0;
            }
            // Gradient path: the clip extends 130dp below the pulled area so the gradient view can
            // show, and the solid colour fills only the pulled part.
            if (skinBgView != null && supportGradientColorBg && localSiteDrawable == null && defaultBackground == null) {
                canvas.clipRect(0, 0, getWidth(), bgOldSkinBg + maxSkinHeight);
                drawLocalBackground(canvas, 0, bgOldSkinBg);
                syncSkinBgVisibility(canvas, 0, bgOldSkinBg);
            } else {
                // Drawable path: the clip covers only the pulled area, so neither the fill nor the
                // drawable spills past it.
                canvas.clipRect(0, 0, getWidth() - 0, bgOldSkinBg);
                drawLocalBackground(canvas, 0, bgOldSkinBg);
                drawSiteDrawable(canvas, bgOldSkinBg);
            }
            canvas.restore();
        } else {
            // At rest, the gradient view follows the first list item. The unchecked setter always
            // applies the offset, skipping the equality check in the override.
            if (supportGradientColorBg && skinBgView != null && recyclerView != null && RecyclerPositionUtils.getFirstVisiblePosition(recyclerView) == 0) {
                View headerView = recyclerView.getChildAt(0);
                if (headerView != null) {
                    skinBgView.setTranslationYUnchecked(headerView.getTop());
                    if (Logger2.isDebug()) Logger2.log("SkinTest", "getCurrentPosY:" + getTop());
                    if (skinBgView.getVisibility() != View.VISIBLE) {
                        skinBgView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    public void setLocalSiteDrawable(Drawable localSiteDrawable) {
        this.localSiteDrawable = localSiteDrawable;
        // The flag is shared, so a change on any instance forces a rescale on the next
        // drawSiteDrawable.
        boundsComputed = false;
    }

    /**
     * 是否支持渐变的背景色
     *
     * @param support
     */
    public void setSupportGradientColorBg(boolean support) {
        if (supportGradientColorBg != support) {
            supportGradientColorBg = support;
            // Turning support off hides the gradient view at once. Turning it on waits for the
            // next colour change or draw.
            if (!supportGradientColorBg && skinBgView != null && skinBgView.getVisibility() != View.GONE) {
                skinBgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 渐变背景视图，仅在支持渐变背景时响应位移
     */
    public class HeaderSkinBgView extends View {
        /**
         * Reads the outer header's supportGradientColorBg on every translation request.
         */
        HeaderWithSkin host;

        public HeaderSkinBgView(Context context) {
            super(context);
            host = HeaderWithSkin.this;
        }

        public void setTranslationYUnchecked(int translationY) {
            super.setTranslationY(translationY);
        }

        @Override
        public void setTranslationY(float translationY) {
            // Ignores translation unless the host supports gradients, and skips values equal to
            // the current one.
            if (host.supportGradientColorBg) {
                if (getTranslationY() != translationY) {
                    super.setTranslationY(translationY);
                }
            }
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
    }
}
