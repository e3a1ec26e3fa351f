/*
 * Draws the text centred with a hard colour split: text left of the progress position is in
 * inverseColor and text right of it is in normalColor, and the split moves across the view as
 * progress goes from 0 to 100. A private TextPaint built in initPaint does this drawing and is
 * kept in step with setTextSize and setTypeface. At progress 0 or 100, or outside that range, the
 * inherited drawing is used.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 显示渐变色彩的TextView控件，继承自InverseTextView
 * 区别于InverseTextView，这个渐变色彩的文字将在View的中间进行渐显
 * 
 */
public class CenterInserseTextView extends InverseTextView {

    private Paint paint;

    public CenterInserseTextView(Context context) {
        super(context);
    }

    public CenterInserseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterInserseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /*** 画带渐变颜色的文字 */
    private void drawInverseText(Canvas canvas) {
        String text = getText().toString();

        int width = getMeasuredWidth();

        // Baseline that centres the glyphs vertically: half the height minus the midpoint of
        // ascent (negative) and descent.
        float y = getHeight() / 2.0F - (paint.descent() / 2.0F + paint.ascent() / 2.0F);

        float textWidth = paint.measureText(text);
        // Progress as pixels from the left edge; for example, progress 50 on a 200 px view gives
        // 100.
        float dis = progress * width / 100.0F;
        LinearGradient linearGradient = null;
        
        if (dis <= width / 2.0F - textWidth / 2.0F) {
            paint.setShader(null);
            paint.setColor(normalColor);
        } else if (dis >= width / 2.0F + textWidth / 2.0F) {
            paint.setShader(null);
            paint.setColor(inverseColor);
        } else {
            // Share of the text left of the split: width 200, textWidth 80 and dis 100 give (40 -
            // 100 + 100) / 80 = 0.5. The two equal stops make a hard edge at x 100 rather than a
            // blend.
            float per = (textWidth / 2.0F - width / 2.0F + dis) / textWidth;
            linearGradient = new LinearGradient((width - textWidth) / 2.0F, 0, (width + textWidth) / 2.0F, 0,
                    new int[] {inverseColor, normalColor}, new float[] {per, per},
                    Shader.TileMode.CLAMP);
            paint.setColor(normalColor);
            paint.setShader(linearGradient);
        }

        canvas.drawText(text, (width - textWidth) / 2.0F, y, paint);
    }
    
    @Override
    protected void initPaint(Context context, AttributeSet attrs) {
        super.initPaint(context, attrs);
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setTypeface(getTypeface());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0 && progress < 100) {
            drawInverseText(canvas);
        } else {
            super.onDraw(canvas);
        }
    }
    
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if(paint != null){
            paint.setTextSize(getTextSize());
        }
    }
    
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        if(paint != null){
            paint.setTypeface(tf);
        }
    }
}
