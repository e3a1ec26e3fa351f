/*
 * A RelativeLayout that records where a touch went down and up, and can clip its drawing to a
 * rounded rectangle. dispatchTouchEvent stores view-local coordinates before the children see the
 * event. getClickXY and getLocationProperties report the stored values, the latter in dp together
 * with the on-screen size. The clip path is rebuilt in onLayout and setRoundLayoutRadius, and
 * applied in draw only while the radius is positive.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import res.StyleableIds;

import density.DensityUtils;
import app.logging.Logger2;

import org.velreren.context.QyContext;

public class EventRelativeLayout extends RelativeLayout {

    /**
     * Cached by getCoordinate, which getLocationProperties calls first so these are current before
     * it reads them.
     */
    private int screenLeft = 0;
    private int screenTop = 0;
    private int screenRight = 0;
    private int screenBottom = 0;
    //点击位置原始坐标信息
    private int downX = 0;
    private int downY = 0;
    private int upX = 0;
    private int upY = 0;

    public EventRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public EventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EventRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private float cornerRadius;
    private RectF clipRect;
    private Path clipPath;

    /**
     * setWillNotDraw(false) keeps the draw path running for the clip. Without attributes the
     * radius stays 0 and no clipping happens.
     */
    private void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        cornerRadius = 0.0F;
        clipPath = new Path();
        clipRect = new RectF();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.EventRelativeLayoutAttrs);
            cornerRadius = typedArray.getDimensionPixelSize(StyleableIds.EventRelativeLayoutAttrs_cornerRadius, 0);
            typedArray.recycle();
        }
    }

    /**
     * Coordinates are relative to this view and truncated to int. Move and cancel events leave the
     * stored values unchanged.
     */
    private void recordTouch(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                Logger2.trace(EventRelativeLayout.class.getSimpleName(), " ad location click " + downX + " " + downY + " ---" + upX + " " + upY);
                break;
        }
    }

    //记录抬起坐标
    public void setUpPosition(int x, int y) {
        // The next ACTION_UP overwrites these values.
        upX = x;
        upY = y;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        recordTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path comes from the last layout, e.g. a radius of 24 on a 300x200 layout clips to
        // (0,0,300,200) with 24 px corners.
        if (cornerRadius > 0.0F) canvas.clipPath(clipPath);
        super.draw(canvas);
    }

    public int[] getClickXY() {
        return new int[]{downX, downY, upX, upY};
    }

    public int[] getCoordinate() {
        int[] location = new int[2];
        getLocationOnScreen(location);

        screenLeft = location[0];
        screenTop = location[1];
        screenRight = screenLeft + getMeasuredWidth();
        screenBottom = location[1] + getMeasuredHeight();
        Logger2.trace(EventRelativeLayout.class.getSimpleName(), " ad coordinate screen" + screenLeft + " " + screenTop + " ---" + screenRight + " " + screenBottom);


        return new int[]{screenLeft, screenTop, screenRight, screenBottom};
    }

    public Map<String, Object> getLocationProperties() {
        Map<String, Object> map = new HashMap<>();
        getCoordinate();
        Context context = QyContext.getAppContext();
        // "sia" is "0_0_width_height" and "dupos" is "downX_downY_upX_upY", all converted from px
        // with px2dip.
        map.put("sia", "0_0_" + DensityUtils.px2dip(context, screenRight - screenLeft) + "_" + DensityUtils.px2dip(context, screenBottom - screenTop));
        map.put("dupos", DensityUtils.px2dip(context, downX) + "_" + DensityUtils.px2dip(context, downY) + "_" + DensityUtils.px2dip(context, upX) + "_" + DensityUtils.px2dip(context, upY));
        return map;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        clipRect.set(0.0F, 0.0F, (float) getMeasuredWidth(), (float) getMeasuredHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    /**
     * This reuses the rectangle from the last layout, which is empty before the first one, so the
     * path then stays empty until onLayout rebuilds it.
     */
    public void setRoundLayoutRadius(float radius) {
        cornerRadius = radius;
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        postInvalidate();
    }
}
