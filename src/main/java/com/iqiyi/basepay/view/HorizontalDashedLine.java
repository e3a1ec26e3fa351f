/*
 * View that draws one dashed horizontal stroke across its full width at half its height, with the
 * colour set through setDashColor.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.pay.cashier.CommonUtils;

public class HorizontalDashedLine extends View {

    private Paint paint;
    private Path path;

    public HorizontalDashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(CommonUtils.dpToPx(context, 1f));
        // Dashes are 5 px on and 5 px off from phase 0, in raw pixels, unlike the 1 dp stroke
        // width.
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5},0));
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reused across draws, so reset removes the previous line before it is rebuilt
        // for the current size.
        path.reset();

        path.moveTo(0,this.getHeight() / 2);
        path.lineTo(this.getWidth(),this.getHeight() / 2);
        canvas.drawPath(path,paint);
    }

    /**
     * No invalidate is called, so the new colour shows on the next redraw.
     */
    public void setDashColor(int color){
        paint.setColor(color);
    }
}
