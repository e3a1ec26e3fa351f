/*
 * Draws line-type-8 bullets by inflating an Android layout and filling it with the message and an
 * icon. The layout also gets either a name with a heart and a divider, or an optional arrow, plus
 * the bullet's colours. The layout is then rasterised and the bitmap is drawn on the canvas.
 * measure sizes these bullets by hand from text layouts. drawDanmaku passes a baseline to
 * drawText, which lifts the bitmap back up by the ascent of the message view's text.
 * drawBackground drops the cached rendering when the named system id changes or when the icon has
 * just been cached. Other line types go to the spanned text renderer.
 */
package danmaku.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.AndroidRenderer;
import com.velreren.danmaku.danmaku.model.BaseBullet;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.BulletData;

import app.res7.DimenIds;
import app.res7.DrawableIds;
import app.res7.LayoutIds;
import app.res7.ViewIds;
import danmaku.util.DanmakuLog;
import danmaku.util.DimenUtils;
import danmaku.util2.BitmapUtil2;
import danmaku.util2.DanmakuUtils;

public class ViewDanmakuRenderer extends SpannedTextRenderer {

    public ViewDanmakuRenderer(float scaledDensity) {
        super(scaledDensity);
        // The bitmap loader's size is the density cast to int, so 2.75 becomes 2. setScaledDensity
        // keeps it in step.
        BitmapUtil2.setBitmapSize((int) scaledDensity);
    }

    private Bitmap measureViewBitmap(View mView) {
        // Wrap-content params are set because the view was inflated without a parent, so it has no
        // layout params of its own.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(lp);

        // The view is measured and laid out here because it is never attached to a window;
        // unspecified specs let it take its natural size.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(width, height);

        // Laying out at the origin makes the drawing cache cover exactly the measured size.
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());

        mView.buildDrawingCache();
        final Bitmap cache = mView.getDrawingCache();
        if (cache != null) {
            DanmakuLog.warning("DanmakuStyleUtils", "----------------------- cache.getConfig() = " + cache.getConfig());
        }
        return cache;
    }

    private int lastSystemId = -1;//已经构建过的弹幕系统id，如果下一次是另一个系统弹幕，就得重建
    /**
     * For named system bullets the first id is only recorded; a later, different id destroys the
     * cache and returns false without calling super. onDrawn runs only when super returns true.
     */
    @Override
    public boolean drawBackground(BaseDanmaku danmaku, BulletData<Canvas> canvas, float left, float top, Paint backgroundPaint, TextPaint textPaint) {
        boolean isSystemBullet = DanmakuUtils.isType8(danmaku);
        if (isSystemBullet){
            // The cast assumes that every danmaku accepted by isType8 is a BaseBullet.
            BaseBullet baseBullet= (BaseBullet) danmaku;
            if (baseBullet.hasSystemName()){
                if (lastSystemId==-1){
                    lastSystemId=baseBullet.getSystemId();
                    DanmakuLog.debug("system ",lastSystemId+" init");
                }else if( lastSystemId!=baseBullet.getSystemId()){
                    lastSystemId=baseBullet.getSystemId();
                    if (danmaku.cache != null) {
                        danmaku.cache.destroy();
                        danmaku.cache = null;
                    }
                    DanmakuLog.debug("system ",lastSystemId+" new");
                    return false;
                }
            }
            // Once the icon is cached and not yet marked loaded, the cache is dropped; marking it
            // loaded matches what drawText sets after the icon loads.
            if (!baseBullet.isIconLoaded() && BitmapUtil2.isCached(baseBullet.getIconUrl())) {
                if (danmaku.cache != null) {
                    danmaku.cache.destroy();
                    danmaku.cache = null;
                }
                baseBullet.setIconLoaded(true);

            }
        }
        // The spanned-text checks also run inside super, so an index 8 bullet whose image has just
        // been cached can return false here too.
        boolean isNeedRebuild = super.drawBackground(danmaku, canvas, left, top, backgroundPaint, textPaint);
        if (isNeedRebuild && isSystemBullet){
            BaseBullet baseBullet= (BaseBullet) danmaku;
            baseBullet.onDrawn(canvas);
        }

        return isNeedRebuild;
    }

    /**
     * For type 8, top is moved down by -ascent, so drawText receives the baseline; e.g. top 100 and
     * ascent -24 give 124.
     */
    @Override
    public void drawDanmaku(BaseDanmaku danmaku, BulletData<Canvas> canvas, float left, float top, boolean fromWorkerThread,
                  AndroidRenderer.RenderConfig renderConfig) {
        if (danmaku.getLineType() == 8) {
            TextPaint paint = renderConfig.getPaint(danmaku, fromWorkerThread);
            renderConfig.applyPaintConfig(danmaku, paint, left, top, false);
            // fromWorkerThread is passed as both isOutside and isBorder, and the type-8 branch of
            // drawText reads neither value.
            drawText(danmaku, canvas, left, top - paint.ascent(), paint, fromWorkerThread, fromWorkerThread, renderConfig);
        } else {
            super.drawDanmaku(danmaku, canvas, left, top, fromWorkerThread, renderConfig);
        }
    }

    /**
     * Type 8 width is computed by hand: text width + one text height + name width + name padding
     * for named bullets, else text width + text height (doubled for a wide icon) + padding. E.g.
     * text 200, height 30, name 60 gives 290 plus padding. Height is always the scaled density.
     * Null text leaves width and height unchanged.
     */
    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku.getLineType() == 8) {
            CharSequence text = danmaku.text;
            float height = scale;
            if (text != null) {
                // Each layout is as wide as its text's desired width rounded up, so text without
                // line breaks stays on one line.
                StaticLayout staticLayout = new StaticLayout(text, paint, (int) Math.ceil((double) Layout.getDesiredWidth(danmaku.text, paint)), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                int width = staticLayout.getWidth();
                float textHeight = staticLayout.getHeight();
                float itemWidth = 0f;
                BaseBullet baseBullet = (BaseBullet) danmaku;
                if (baseBullet.hasSystemName()) {
                    String systemName=baseBullet.getSystemName();
                    //宽度除了文字，还要算上系统名字
                    StaticLayout systemNameLayout = new StaticLayout(systemName, paint, (int) Math.ceil((double) Layout.getDesiredWidth(systemName, paint)), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                    itemWidth = width + textHeight + systemNameLayout.getWidth();
                    itemWidth += DimenUtils.getDimension2(DanmakuContext.appContext, DimenIds.systemNamePadding);

                } else {
                    if (baseBullet.isWideIcon()) {
                        textHeight *= 2;
                    }
                    itemWidth = width + textHeight;
                    itemWidth += DimenUtils.getDimension2(DanmakuContext.appContext, DimenIds.systemPadding);

                }

                // The width is rounded up, so an itemWidth of 290.4 becomes 291.
                danmaku.width = (int) Math.ceil(itemWidth);
                danmaku.height = height;
                if (baseBullet.hasGuide()
                        || baseBullet.hasCorner() || baseBullet.hasBitmapTag()
                        || baseBullet.hasExtraLabel()) {
                    // super.measure runs only for bullets with a guide, corner, tag bitmap or extra label.
                    super.measure(danmaku, paint, fromWorkerThread);
                }
            }
            //手动测定系统弹幕
        } else {
            super.measure(danmaku, paint, fromWorkerThread);
        }

    }

    @Override
    public void setScaledDensity(float w) {
        // Keeps the bitmap loader's size in step with the new density, truncated to int as in the
        // constructor.
        super.setScaledDensity(w);
        BitmapUtil2.setBitmapSize((int) w);
    }

    @Override
    public void drawText(BaseDanmaku danmaku, BulletData<Canvas> canvas, float left, float top, TextPaint paint, boolean isOutside, boolean isBorder,
                  AndroidRenderer.RenderConfig config) {
        if (danmaku.getLineType() == 8) {
            // itemHeight is the line height less 1 dp, and the icon side is itemHeight less twice
            // the side length. The cast applies before the doubling, so a side length of 6.5
            // counts as 12. For example, scale 60, 1 dp = 3 px and side length 6 give itemHeight
            // 57 and an icon side of 45.
            int itemHeight = (int) scale - DimenUtils.dpToPx(1);
            float systemSideLength = DanmakuContext.appContext.getResources().getDimension(DimenIds.systemSideLength);
            int itemPadding = itemHeight - (int) systemSideLength * 2;

            //把系统弹幕的布局渲染成位图后绘制
            BaseBullet baseBullet = (BaseBullet) danmaku;
            View view;
            if (baseBullet.hasSystemName()) {
                // A fresh view is inflated on every call, so no setting from an earlier bullet
                // carries over.
                view = LayoutInflater.from(DanmakuContext.appContext).inflate(LayoutIds.systemNamedLayout, null);
            } else {
                view = LayoutInflater.from(DanmakuContext.appContext).inflate(LayoutIds.systemPlainLayout, null);
            }
            TextView tvSystemMessage = view.findViewById(ViewIds.systemMessage);

            tvSystemMessage.setText(danmaku.text);
            if (baseBullet.colorText != null) {
                tvSystemMessage.setTextColor(Color.parseColor(baseBullet.colorText));
            }
            // The text is drawn at 85% of the paint size, so 40 px becomes 34 px.
            tvSystemMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize() * 0.85f);
            // The message is measured now because the arrow width and arrowX below read its
            // measured size before the whole view is laid out.
            tvSystemMessage.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ImageView ivSystem2 = view.findViewById(ViewIds.systemIcon);
            ViewGroup.LayoutParams systemIconLayoutParams = ivSystem2.getLayoutParams();
            // systemIconLayoutParams and ivSystem2.getLayoutParams() are the same object, so the
            // icon becomes an itemPadding square.
            ivSystem2.getLayoutParams().width = itemPadding;
            systemIconLayoutParams.height = itemPadding;

            // The bullet keeps the icon size; both of its values equal itemPadding.
            baseBullet.widthValue = ivSystem2.getLayoutParams().width;
            baseBullet.heightValue = itemPadding;
            if (baseBullet.hasSystemName()) {
                TextView tvSystem = view.findViewById(ViewIds.systemName);
                ImageView ivHeart = view.findViewById(ViewIds.heartIcon);
                View divideLine = view.findViewById(ViewIds.divideLine);
                // The divider and the heart scale with the icon using integer division. With
                // itemPadding 45, the divider is 31 px tall and the heart is 29 px square.
                divideLine.getLayoutParams().height = 18*itemPadding/26;
                divideLine.setAlpha(0.2f);
                ivHeart.getLayoutParams().height = ivHeart.getLayoutParams().width = 17*itemPadding/26;
                DanmakuLog.debug("system",baseBullet.getSystemName());
                tvSystem.setText(baseBullet.getSystemName());
                tvSystem.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize() * 0.85f);
                // The heart image shows whether the bullet is highlighted.
                ivHeart.setImageResource(baseBullet.isHighlighted() ? DrawableIds.heartActive : DrawableIds.heartInactive);


                tvSystem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                if (baseBullet.colorText != null) {
                    tvSystem.setTextColor(Color.parseColor(baseBullet.colorText));
                }
            } else {
                ImageView ivRightArrow = view.findViewById(ViewIds.rightArrow);
                if (baseBullet.hasArrow()) {
                    // The arrow is half the message height wide and as tall as the icon. arrowX is
                    // the message width plus the icon width less 6 dp. For example, 300 + 45 - 18
                    // gives 327.
                    ivRightArrow.getLayoutParams().width = tvSystemMessage.getMeasuredHeight() / 2;
                    ivRightArrow.getLayoutParams().height = itemPadding;
                    baseBullet.arrowX = tvSystemMessage.getMeasuredWidth() + ivSystem2.getLayoutParams().width - DimenUtils.dpToPx(6);
                } else {
                    // GONE removes the arrow from the layout, so it adds nothing to the measured
                    // width.
                    ivRightArrow.setVisibility(View.GONE);
                }
            }

            // setIconLoaded records whether the icon bitmap loaded; on null the icon keeps its layout
            // default.
            Bitmap bitmap = BitmapUtil2.loadBitmapWithSize(baseBullet.getIconUrl(), true, 0);
            if (bitmap != null) {
                ivSystem2.setImageBitmap(bitmap);
                baseBullet.setIconLoaded(true);
            } else {
                baseBullet.setIconLoaded(false);
            }
            //边框颜色
            GradientDrawable backgroundDrawable = (GradientDrawable) view.getBackground();//第一步 首先拿到这个View的背景
            if (baseBullet.borderColorText != null) {
                // The stroke is 0.8 dp wide. A null border colour leaves the layout's own stroke
                // in place.
                backgroundDrawable.setStroke(DimenUtils.dpToPxWithContext(DanmakuContext.appContext, 0.8f), Color.parseColor(baseBullet.borderColorText));
            }

            if (!TextUtils.isEmpty(baseBullet.bgColorText)) {
                backgroundDrawable.setColor(Color.parseColor(baseBullet.bgColorText));
            }

            // The radius is half the message's measured height under integer division, so a height
            // of 51 gives 25.
            backgroundDrawable.setCornerRadius(tvSystemMessage.getMeasuredHeight() / 2);

            // Rasterising happens only after every child is sized and filled, so the bitmap
            // matches the final layout.
            Bitmap cache = measureViewBitmap(view);
            //绘制之前应当将弹幕的动画进度应用上
            if (danmaku.offsetY != 0) {
                // A positive offsetY moves the bitmap up.
                top -= danmaku.offsetY;
            }
            // The paint config gets the top after the offset has been applied.
            config.applyPaintConfig(danmaku, paint, left, top, false);
            // top 为文字基线，加上 ascent 得到位图顶部
            canvas.drawBitmap(cache, left, top + tvSystemMessage.getPaint().ascent(), paint);

        } else {
            // Other line types use the spanned text renderer's drawing.
            super.drawText(danmaku, canvas, left, top, paint, isOutside, isBorder, config);
        }
    }
}
