/*
 * A RadioButton that draws a green rounded bar centred at its bottom while it is checked, and
 * tells an optional listener each time setChecked runs. The constructors chain to the
 * three-argument one, which builds the paint once. setChecked invalidates the view, so onDraw
 * shows or hides the bar.
 */
package com.galrivan.iv.home.main.category.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.galrivan.iv.ivbase.util.DisplayUtils;

public class UnderlineRadioButton extends RadioButton {

    private Paint underlinePaint;
    private int underlineColor;

    public UnderlineRadioButton(Context context) {
        this(context, null);
    }

    public UnderlineRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlineRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The paint is built once here and not in onDraw, which runs on every redraw.
     */
    private void init() {
        underlineColor = Color.parseColor("#08C242");
        underlinePaint = new Paint();
        underlinePaint.setColor(underlineColor);
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStyle(Paint.Style.FILL);
        setClickable(true);
        initExtras();
    }

    private void initExtras() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            // 绘制下划线
            float left = getWidth() / 2 - DisplayUtils.dpToPx(18);
            float top = getHeight() - DisplayUtils.dpToPx(8);
            float right = getWidth() / 2 + DisplayUtils.dpToPx(18);
            float bottom = getHeight();
            canvas.drawRoundRect(left, top, right, bottom, 30, 30, underlinePaint);
        }
    }

    /**
     * Package-private, and null until setCheckListener is called.
     */
    OnCheckListener checkListener;

    public interface OnCheckListener {
        void onCheckedChanged(UnderlineRadioButton radioButton);
    }

    public void setCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * The listener runs on every call, including when the state does not change, and runs after
     * super so the button already reports its new state. The null check covers calls that
     * CompoundButton's constructor can make before any listener is set.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checkListener != null) {
            checkListener.onCheckedChanged(this);
        }
        invalidate();
    }
}
