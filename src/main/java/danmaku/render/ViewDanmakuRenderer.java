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
import com.velreren.danmaku.danmaku.model.android.a_2;
import com.velreren.danmaku.danmaku.model.d_2;
import com.velreren.danmaku.danmaku.model.r_2;
import com.velreren.danmaku.danmaku.model.z_2;

import app.res7.DimenIds;
import app.res7.DrawableIds;
import app.res7.LayoutIds;
import app.res7.ViewIds;
import danmaku.util.DanmakuLog;
import danmaku.util.DimenUtils;
import danmaku.util2.BitmapUtil2;
import danmaku.util2.DanmakuUtils;

/**
 * Draws type 8 danmaku by inflating a layout, rendering it to a bitmap and drawing that bitmap;
 * other types go to the parent.
 */
public class ViewDanmakuRenderer extends SpannedTextRenderer {

    public ViewDanmakuRenderer(float scaledDensity) {
        super(scaledDensity);
        // Bitmap size follows the density given here and later in h(w).
        BitmapUtil2.setBitmapSize((int) scaledDensity);
    }

    /**
     * Measures the view with no constraints, lays it out at its natural size and returns its
     * drawing cache, which can be null.
     */
    private Bitmap measureViewBitmap(View mView) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(lp);

        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(width, height);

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
     * For P2 bullets the first id is only recorded; a later, different id destroys l0 and returns
     * false without calling super. D2 runs only when super returns true.
     */
    @Override
    public boolean b(d_2 danmaku, r_2<Canvas> canvas, float left, float top, Paint backgroundPaint, TextPaint textPaint) {
        boolean isSystemBullet = DanmakuUtils.isType8(danmaku);
        if (isSystemBullet){
            z_2 baseBullet= (z_2) danmaku;
            if (baseBullet.P2()){
                if (lastSystemId==-1){
                    lastSystemId=baseBullet.H2();
                    DanmakuLog.debug("system ",lastSystemId+" init");
                }else if( lastSystemId!=baseBullet.H2()){
                    lastSystemId=baseBullet.H2();
                    if (danmaku.l0 != null) {
                        danmaku.l0.destroy();
                        danmaku.l0 = null;
                    }
                    DanmakuLog.debug("system ",lastSystemId+" new");
                    return false;
                }
            }
            // Once the Y1 icon is cached and b3() is false, l0 is dropped; e3(true) matches what j
            // sets after the icon loads.
            if (!baseBullet.b3() && BitmapUtil2.isCached(baseBullet.Y1)) {
                if (danmaku.l0 != null) {
                    danmaku.l0.destroy();
                    danmaku.l0 = null;
                }
                baseBullet.e3(true);

            }
        }
        boolean isNeedRebuild = super.b(danmaku, canvas, left, top, backgroundPaint, textPaint);
        if (isNeedRebuild && isSystemBullet){
            z_2 baseBullet= (z_2) danmaku;
            baseBullet.D2(canvas);
        }

        return isNeedRebuild;
    }

    /**
     * For type 8, top is moved down by -ascent, so j receives the baseline; e.g. top 100 and
     * ascent -24 give 124.
     */
    @Override
    public void c(d_2 danmaku, r_2<Canvas> canvas, float left, float top, boolean fromWorkerThread,
                  a_2.a_3 renderConfig) {
        if (danmaku.p0() == 8) {
            TextPaint paint = renderConfig.l(danmaku, fromWorkerThread);
            renderConfig.g(danmaku, paint, left, top, false);
            j(danmaku, canvas, left, top - paint.ascent(), paint, fromWorkerThread, fromWorkerThread, renderConfig);
        } else {
            super.c(danmaku, canvas, left, top, fromWorkerThread, renderConfig);
        }
    }

    /**
     * Type 8 width is computed by hand: text width + one text height + name width + name padding
     * for P2, else text width + text height (doubled for L2) + padding. E.g. text 200, height 30,
     * name 60 gives 290 plus padding. Height is always a. A null z leaves Z and a0 unchanged.
     */
    @Override
    public void d(d_2 danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku.p0() == 8) {
            CharSequence text = danmaku.z;
            float height = a;
            if (text != null) {
                StaticLayout staticLayout = new StaticLayout(text, paint, (int) Math.ceil((double) Layout.getDesiredWidth(danmaku.z, paint)), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                int width = staticLayout.getWidth();
                float textHeight = staticLayout.getHeight();
                float itemWidth = 0f;
                z_2 baseBullet = (z_2) danmaku;
                if (baseBullet.P2()) {
                    String systemName=baseBullet.G2();
                    //宽度除了文字，还要算上系统名字
                    StaticLayout systemNameLayout = new StaticLayout(systemName, paint, (int) Math.ceil((double) Layout.getDesiredWidth(systemName, paint)), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                    itemWidth = width + textHeight + systemNameLayout.getWidth();
                    itemWidth += DimenUtils.getDimension2(DanmakuContext.appContext, DimenIds.systemNamePadding);

                } else {
                    if (baseBullet.L2()) {
                        textHeight *= 2;
                    }
                    itemWidth = width + textHeight;
                    itemWidth += DimenUtils.getDimension2(DanmakuContext.appContext, DimenIds.systemPadding);

                }

                danmaku.Z = itemWidth;
                danmaku.a0 = height;
                if (baseBullet.O2()
                        || baseBullet.R2() || baseBullet.a3()
                        || baseBullet.V2()) {
                    // super.d runs only for O2, R2, a3 or V2 bullets.
                    super.d(danmaku, paint, fromWorkerThread);
                }
            }
            //手动测定系统弹幕
        } else {
            super.d(danmaku, paint, fromWorkerThread);
        }

    }

    @Override
    public void h(float w) {
        super.h(w);
        BitmapUtil2.setBitmapSize((int) w);
    }

    @Override
    public void j(d_2 danmaku, r_2<Canvas> canvas, float left, float top, TextPaint paint, boolean isOutside, boolean isBorder,
                  a_2.a_3 config) {
        if (danmaku.p0() == 8) {
            // E.g. a = 40 and 1 dp = 3 px give itemHeight 37.
            int itemHeight = (int) a - DimenUtils.dpToPx(1);
            float systemSideLength = DanmakuContext.appContext.getResources().getDimension(DimenIds.systemSideLength);
            // Icon edge is the item height less systemSideLength on both sides.
            int itemPadding = itemHeight - DimenUtils.dpToPx(DanmakuContext.appContext, systemSideLength)*2;

            //把系统弹幕的布局渲染成位图后绘制
            z_2 baseBullet = (z_2) danmaku;
            View view;
            if (baseBullet.P2()) {
                // A fresh view is inflated on every draw.
                view = LayoutInflater.from(DanmakuContext.appContext).inflate(LayoutIds.systemNamedLayout, null);
            } else {
                view = LayoutInflater.from(DanmakuContext.appContext).inflate(LayoutIds.systemPlainLayout, null);
            }
            TextView tvSystemMessage = view.findViewById(ViewIds.systemMessage);

            tvSystemMessage.setText(danmaku.z);
            if (baseBullet.U1 != null) {
                // Color.parseColor throws IllegalArgumentException on a malformed colour string.
                tvSystemMessage.setTextColor(Color.parseColor(baseBullet.U1));
            }
            // Text is 85% of the paint size; e.g. 36 px becomes 30.6 px.
            tvSystemMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize() * 0.85f);
            tvSystemMessage.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ImageView ivSystem2 = view.findViewById(ViewIds.systemIcon);
            ViewGroup.LayoutParams systemIconLayoutParams = ivSystem2.getLayoutParams();
            // Same params object as systemIconLayoutParams, so the icon is square.
            ivSystem2.getLayoutParams().width = itemPadding;
            systemIconLayoutParams.height = itemPadding;

            baseBullet.y2 = ivSystem2.getLayoutParams().width;
            baseBullet.z2 = itemPadding;
            if (baseBullet.P2()) {
                TextView tvSystem = view.findViewById(ViewIds.systemName);
                ImageView ivHeart = view.findViewById(ViewIds.heartIcon);
                View divideLine = view.findViewById(ViewIds.divideLine);
                // Integer ratios of the icon edge; e.g. edge 29 gives a divider of 20 and a heart
                // of 18.
                divideLine.getLayoutParams().height = 18*itemPadding/26;
                divideLine.setAlpha(0.2f);
                ivHeart.getLayoutParams().height = ivHeart.getLayoutParams().width = 17*itemPadding/26;
                DanmakuLog.debug("system",baseBullet.G2());
                tvSystem.setText(baseBullet.G2());
                tvSystem.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize() * 0.85f);
                ivHeart.setImageResource(baseBullet.T2() ? DrawableIds.heartActive : DrawableIds.heartInactive);


                tvSystem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                if (baseBullet.U1 != null) {
                    tvSystem.setTextColor(Color.parseColor(baseBullet.U1));
                }
            } else {
                ImageView ivRightArrow = view.findViewById(ViewIds.rightArrow);
                if (baseBullet.c3()) {
                    // Arrow width is half the message height. x2 is the message width plus the
                    // icon width, less 6 dp.
                    ivRightArrow.getLayoutParams().width = tvSystemMessage.getMeasuredHeight() / 2;
                    ivRightArrow.getLayoutParams().height = itemPadding;
                    baseBullet.x2 = tvSystemMessage.getMeasuredWidth() + ivSystem2.getLayoutParams().width - DimenUtils.dpToPx(6);
                } else {
                    ivRightArrow.setVisibility(View.GONE);
                }
            }

            // e3 records whether the icon bitmap loaded; on null the icon keeps its layout
            // default.
            Bitmap bitmap = BitmapUtil2.loadBitmapWithSize(baseBullet.Y1, true, 0);
            if (bitmap != null) {
                ivSystem2.setImageBitmap(bitmap);
                baseBullet.e3(true);
            } else {
                baseBullet.e3(false);
            }
            //边框颜色
            GradientDrawable backgroundDrawable = (GradientDrawable) view.getBackground();//第一步 首先拿到这个View的背景
            if (baseBullet.V1 != null) {
                backgroundDrawable.setStroke(DimenUtils.dpToPx(DanmakuContext.appContext, 0.8f), Color.parseColor(baseBullet.V1));
            }

            if (!TextUtils.isEmpty(baseBullet.W1)) {
                backgroundDrawable.setColor(Color.parseColor(baseBullet.W1));
            }

            // Radius of half the message height gives rounded ends.
            backgroundDrawable.setCornerRadius(tvSystemMessage.getMeasuredHeight() / 2);

            Bitmap cache = measureViewBitmap((View) view);
            //绘制之前应当将弹幕的动画进度应用上
            if (danmaku.T != 0) {
                // A positive T moves the bitmap up.
                top -= danmaku.T;
            }
            config.g(danmaku, paint, left, top, false);
            // top 为文字基线，加上 ascent 得到位图顶部
            canvas.i(cache, left, top + tvSystemMessage.getPaint().ascent(), paint);

        } else {
            super.j(danmaku, canvas, left, top, paint, isOutside, isBorder, config);
        }
    }
}
