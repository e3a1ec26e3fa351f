/*
 * Draws text from a prebuilt StaticLayout held by a TextLayoutParams object, and falls back to
 * normal TextView behavior whenever any other text is set. setText decides the mode: a
 * TextLayoutParams value is stored together with its layout, while any other CharSequence clears
 * both fields. In custom mode each TextView setter calls super first, then usually clones the
 * params, applies the value, rebuilds the layout with createLayout and calls refreshLayout.
 * refreshLayout recomputes the cached width and height, and onMeasure reports those without
 * reading the measure specs. onDraw offsets the layout by gravity and padding, sets any gradient
 * shader on the paint, and draws.
 */
package com.velreren.qyui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 使用StaticLayout绘制文本的自定义文本标签。<br>
 * 以TextLayoutParams作为文本内容及其布局属性，通过setText(CharSequence)传入。<br>
 * 注意：因为不是原生实现，所以在功能上和属性上与TextView存在差异，这些差异参考TextLayoutParams。<br>
 */
public class StaticLayoutTextView extends AppCompatTextView{

    /**
     * StaticLayout drawn in custom mode. It is taken from the params in setText or rebuilt by the
     * setters, and it is null in plain-text mode.
     */
    private Layout             layout;
    /**
     * Non-null only while the last text set was a TextLayoutParams. Most setters replace it with a
     * clone, so the object passed to setText keeps its old field values. The clone still shares
     * the same TextPaint, so paint changes reach both objects.
     */
    private TextLayoutParams   layoutParams;
    /**
     * Sizes cached by refreshLayout and returned as they are by onMeasure in custom mode. Both
     * start at 0, so a first refresh that yields any non-zero size requests a layout pass.
     */
    private int                measuredWidth;
    private int                measuredHeight;

    public StaticLayoutTextView(Context context){
        this(context, null);
    }

    /**
     * No layout rebuild is needed here. The params write the color straight onto the TextPaint
     * that the current layout draws with, so refreshLayout only has to redraw.
     */
    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        if(layoutParams!=null){
            layoutParams = layoutParams.clone();
            layoutParams.setTextColor(textColor);
            refreshLayout();
        }
    }

    /**
     * A typeface changes glyph widths, so the layout is rebuilt before refreshLayout compares the
     * new sizes with the cached ones.
     */
    @Override
    public void setTypeface(Typeface typiface) {
        super.setTypeface(typiface);
        if(layoutParams!=null){
            layoutParams=layoutParams.clone();
            layoutParams.setTypeface(typiface);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    public StaticLayoutTextView(Context context, AttributeSet attributeSet){
        this(context, attributeSet, 0);
    }

    /**
     * Like the int variant, this relies on the params writing the list's default color directly to
     * the paint, so no rebuild is needed. Colors for other drawable states are applied later by
     * drawableStateChanged.
     */
    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if(layoutParams!=null){
            layoutParams=layoutParams.clone();
            layoutParams.setTextColor(colors);
            refreshLayout();
        }
    }

    /**
     * Stores both the typeface and the style so that createLayout can derive a styled font from
     * them.
     */
    @Override
    public void setTypeface(Typeface typiface, int style) {
        super.setTypeface(typiface, style);
        if(layoutParams!=null){
            layoutParams = layoutParams.clone();
            layoutParams.setTypeface(typiface);
            layoutParams.setTextStyle(style);
            this.layout = layoutParams.createLayout();
            requestLayout();
        }
    }

    public StaticLayoutTextView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
    }


    /**
     * Syncs TextView's single-line setting from the params: 1 sets it, 0 clears it and -1 leaves
     * it alone. The height is then recomputed from the current layout, so layoutParams and layout
     * must both be set first. requestLayout runs only when the width or height differs from the
     * cached values, so a same-size change such as a new color just redraws. invalidate runs in
     * every case.
     */
    @SuppressLint("NewApi")
    private void refreshLayout() {
        if (this.layoutParams.getSingleLineMode() == 1) {
            setSingleLine();
        } else if (this.layoutParams.getSingleLineMode() == 0) {
            setSingleLine(false);
        }

        int newMeasuredHeight = computeHeight(layoutParams, layout);
        if (measuredWidth != layoutParams.getMeasuredWidth()
                || measuredHeight != newMeasuredHeight) {
            measuredWidth = this.layoutParams.getMeasuredWidth();
            measuredHeight = newMeasuredHeight;
            requestLayout();
        }
        invalidate();
    }



    /**
     * 应用文本的渐变颜色, 在onDraw前调用
     */
    private void applyGradientShader() {
        // LinearGradient needs at least two colors. With the Builder's default one-entry array
        // this returns at once, and the paint keeps whatever shader it already had.
        int[] gradientColors = layoutParams.getGradientColors();
        if (gradientColors == null || gradientColors.length < 2) {
            return;
        }
        int x0 = 0, x1 = 0;
        int y0 = 0, y1 = 0;
        // 根据渐变角度计算起止坐标
        if (layoutParams != null && layout != null) {
            // Maps the angle to start and end points in view pixels. 45 runs bottom-left to
            // top-right, 90 runs bottom to top, 180 right to left, 270 top to bottom, 135
            // bottom-right to top-left, 225 top-right to bottom-left, and 315 top-left to
            // bottom-right. Any other value, 0 included, takes the default left-to-right run;
            // where the default label sits among the cases does not change this. Example: a 100x40
            // view at 45 runs from (0,40) to (100,0).
            switch(layoutParams.getGradientAngle()){
                case 45:{
                    x0 = 0;
                    y0 = getHeight();
                    x1 = getWidth();
                    y1 = 0;
                }
                break;
                case 90:{
                    x0 = 0;
                    y0 = getHeight();
                    x1 = 0;
                    y1 = 0;
                }
                break;
                case 180:{
                    x0 = getWidth();
                    y0 = 0;
                    x1 = 0;
                    y1 = 0;
                }
                break;
                case 270:{
                    x0 = 0;
                    y0 = 0;
                    x1 = 0;
                    y1 = getHeight();
                }
                break;
                default:{
                    x0 = 0;
                    y0 = 0;
                    x1 = getWidth();
                    y1 = 0;
                }
                break;
                case 225:{
                    x0 = getWidth();
                    y0 = 0;
                    x1 = 0;
                    y1 = getHeight();
                }
                break;
                case 135:{
                    x0 = getWidth();
                    y0 = getHeight();
                    x1 = 0;
                    y1 = 0;
                }
                break;
                case 315:{
                    x0 = 0;
                    y0 = 0;
                    x1 = getWidth();
                    y1 = getHeight();
                }
                break;
            }
        }
        // REPEAT tiles the color run beyond the end points. The shader goes onto the params'
        // paint, which is the paint the layout draws with, so it stays there for later draws as
        // well.
        LinearGradient lg =
                new LinearGradient(x0, y0, x1, y1, gradientColors, null, Shader.TileMode.REPEAT);
        layoutParams.getPaint().setShader(lg);
    }



    @SuppressLint("NewApi")
    private int calculateHeight(TextLayoutParams params, Layout layout) {
        int desired = layout.getHeight();
        desired = desired + params.getPaddingBottom()
                + params.getPaddingTop()
                + getCompoundPaddingTop()
                + getCompoundPaddingBottom();
        if (getMaxHeight() > 0) {
            desired = Math.min(desired, getMaxHeight());
        }
        if (params.getLines() > 0) {
            if (layout.getLineCount() < params.getLines()) {
                // 行数不足时按行高补齐
                desired +=
                        getLineHeight() * (params.getLines() - layout.getLineCount());
            }
        } else {
            desired = Math.max(desired, getMinHeight());
        }
        return Math.max(desired, getSuggestedMinimumHeight());
    }

    private int computeHeight(TextLayoutParams params, Layout layout) {
        return calculateHeight(params, layout);
    }

    /**
     * Picks the color for the current drawable state, or 0 when the list has no matching entry. It
     * redraws only if that color differs from the one last written to the paint. The caller must
     * have checked that the params hold a non-null list.
     */
    private void updateTextColorState() {
        int color = layoutParams.getColorStateList().getColorForState(getDrawableState(), 0);
        if (layoutParams.setColorIfChanged(color)) {
            invalidate();
        }
    }

    /**
     * Only stateful lists need per-state updates. A plain list was already written to the paint
     * with its default color when it was set.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (layoutParams != null) {
            final ColorStateList textColor = layoutParams.getColorStateList();
            if (textColor != null && textColor.isStateful()) {
                updateTextColorState();
            }
        }
    }

    /**
     * Reports the custom layout's line count in custom mode, because TextView's own text was set
     * to null there.
     */
    @Override
    public int getLineCount() {
        return layout != null ? layout.getLineCount() : super.getLineCount();
    }

    /**
     * Returns the layout's paint in custom mode, so callers measure and style with the same
     * TextPaint the StaticLayout draws with. That paint is also the params' paint.
     */
    @Override
    public TextPaint getPaint() {
        TextPaint paint = null;
        if (layoutParams != null && layout != null) {
            paint = layout.getPaint();
        } else {
            paint = super.getPaint();
        }
        return paint;
    }

    /**
     * Returns the params object itself as the text in custom mode. Its CharSequence methods
     * forward to the wrapped text.
     */
    @Override
    public CharSequence getText() {
        CharSequence text =
                layoutParams != null ? (CharSequence) layoutParams : super.getText();
        return text;
    }

    /**
     * Package-private accessor that prefers the custom layout and falls back to TextView's own
     * layout, which can itself be null before the view is measured.
     */
    Layout getTextLayout() {
        Layout layout = this.layout != null ? this.layout : getLayout();
        return layout;
    }
    
    /**
     * In custom mode TextView's own drawing is skipped. The canvas state is saved so that the
     * translation below does not carry over into later drawing.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onDraw(Canvas canvas) {
        if (layout != null && layoutParams != null) {
            canvas.save();
            float xy[] = new float[2];
            // Gravity is matched by exact value, so combined flags such as CENTER|TOP take the
            // default top-left branch. Horizontal centering uses integer pixels. With a measured
            // width of 200, content width of 100 and padding of 10 and 10, the free space
            // 200-100-20 = 80 is positive, so x = 100-50+5-5 = 55. With no free space, x falls
            // back to the left padding.
            switch(layoutParams.getGravity()){
                case Gravity.CENTER:{
                    xy[0] =
                            layoutParams.getMeasuredWidth()
                                    - layoutParams.getContentWidth()
                                    - layoutParams.getPaddingLeft()
                                    - layoutParams.getPaddingRight() > 0 ? layoutParams
                                    .getMeasuredWidth() / 2 - layoutParams.getContentWidth()
                                    / 2 + layoutParams.getPaddingLeft() / 2
                                    - layoutParams.getPaddingRight() / 2 : layoutParams
                                    .getPaddingLeft();
                    // Vertical centering compares the params' height, not the view's height. A
                    // height of 100 with a 40 px layout and top padding 10 gives 50-20+5-0 = 35. A
                    // WRAP_CONTENT height is negative, so in that case the text always sits at the
                    // top padding.
                    xy[1] =
                            layoutParams.getHeight() - layout.getHeight() > 0 ? layoutParams
                                    .getHeight() / 2
                                    - layout.getHeight() / 2
                                    + layoutParams.getPaddingTop() / 2
                                    - layoutParams.getPaddingBottom() / 2 : layoutParams
                                    .getPaddingTop();
                }
                break;
                case Gravity.CENTER_VERTICAL:{
                    xy[0] =
                            layoutParams.getPaddingLeft();
                    xy[1] =
                            layoutParams.getHeight() - layout.getHeight() > 0 ? layoutParams
                                    .getHeight() / 2
                                    - layout.getHeight() / 2
                                    + layoutParams.getPaddingTop() / 2
                                    - layoutParams.getPaddingBottom() / 2 : layoutParams
                                    .getPaddingTop();
                }
                break;
                case Gravity.CENTER_HORIZONTAL:{
                    xy[0] =
                            layoutParams.getMeasuredWidth()
                                    - layoutParams.getContentWidth()
                                    - layoutParams.getPaddingLeft()
                                    - layoutParams.getPaddingRight() > 0 ? layoutParams
                                    .getMeasuredWidth() / 2 - layoutParams.getContentWidth()
                                    / 2 + layoutParams.getPaddingLeft() / 2
                                    - layoutParams.getPaddingRight() / 2 : layoutParams
                                    .getPaddingLeft();
                    xy[1] = layoutParams.getPaddingTop();
                }
                break;
                default:{
                    xy[0] = layoutParams.getPaddingLeft();
                    xy[1] = layoutParams.getPaddingTop();
                }
            }
            // 先应用渐变色在绘制
            applyGradientShader();
            // Adding the scroll offsets cancels the scroll translation the framework applies
            // before onDraw, so the text does not move when the view scrolls.
            canvas.translate(getScrollX() + xy[0], xy[1] + getScrollY());
            layout.draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * In custom mode the measure specs are ignored and the sizes cached by refreshLayout are
     * reported, so a parent's limits do not change them. Any change to the params must go through
     * refreshLayout before it shows up here.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutParams != null && this.layout != null) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * The strategy only takes effect in a rebuilt StaticLayout, so it is copied into the params
     * before createLayout runs.
     */
    @Override
    public void setBreakStrategy(int breakStrategy) {
        super.setBreakStrategy(breakStrategy);
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setBreakStrategy2(breakStrategy);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }
    /**
     * Gravity is read only by onDraw's offset switch, not by createLayout's width logic. The
     * cached sizes therefore stay valid, and requestLayout plus the draw that follows is enough.
     */
    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setGravity(gravity);
            this.layout = layoutParams.createLayout();
            requestLayout();
        }
    }

    /**
     * The params' height is used by onDraw for vertical centering. The measured height comes from
     * calculateHeight, which reads TextView's own limits through getMaxHeight and getMinHeight.
     */
    @Override
    public void setHeight(int pixels) {
        super.setHeight(pixels);
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setHeight(pixels);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    /**
     * The params store the count as both lines and maxLines. The layout then stops at that many
     * lines, and calculateHeight pads shorter text up to the count.
     */
    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setLines(lines);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    @Override
    public void setMaxEms(int maxEms) {
        super.setMaxEms(maxEms);
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setMaxEms(maxEms);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        if (layoutParams != null) {
            layoutParams.setMaxLines2(maxlines);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    @Override
    public void setMaxWidth(int maxpixels) {
        super.setMaxWidth(maxpixels);
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setMaxWidth(maxpixels);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    @Override
    public void setMinEms(int minems) {
        super.setMinEms(minems);
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setMinEms(minems);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    @Override
    public void setMinWidth(int minpixels) {
        super.setMinWidth(minpixels);
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setMinWidth(minpixels);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    /**
     * The padding is mirrored into the params because createLayout subtracts the horizontal part
     * from the layout width, and onDraw offsets the text by it.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setPaddingLeft(left);
            layoutParams.setPaddingTop(top);
            layoutParams.setPaddingRight(right);
            layoutParams.setPaddingBottom(bottom);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    /**
     * The shadow goes onto the TextPaint shared by the params and the layout, and the rebuild and
     * refresh then redraw with it.
     */
    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setShadowLayer(radius, dx, dy, color);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    /**
     * This is not a TextView override. It acts only in custom mode and does nothing while plain
     * text is shown.
     */
    public void setStrikeThruText(boolean strikeThru) {
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setStrikeThruText(strikeThru);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    /**
     * A TextLayoutParams switches the view to custom mode. TextView's own text is set to null, and
     * the object is kept by reference. The layout already built by Builder.build or createLayout
     * is reused rather than rebuilt. Any other text, null included, drops the params and the
     * layout so that every override falls back to TextView.
     */
    @Override
    @SuppressLint("NewApi")
    public void setText(CharSequence text, TextView.BufferType bufferType) {
        if (text instanceof TextLayoutParams) {
            super.setText((CharSequence) null, bufferType);

            layoutParams = (TextLayoutParams) text;
            this.layout = layoutParams.getLayout();
            refreshLayout();
        } else {
            super.setText(text, bufferType);
            layoutParams = null;
            this.layout = null;
            requestLayout();
        }
    }

    /**
     * The float is truncated to a whole number, so 14.7 becomes 14, and createLayout passes that
     * number straight to TextPaint.setTextSize.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setTextSize((int) size);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    /**
     * Same custom-mode-only rule as setStrikeThruText.
     */
    public void setUnderLineText(boolean underline) {
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setUnderLineText(underline);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

    /**
     * A positive width becomes the params' width spec. createLayout reports it as the measured
     * width and uses it as a cap on the layout width.
     */
    @Override
    public void setWidth(int pixels) {
        super.setWidth(pixels);
        if (layoutParams != null) {
            layoutParams = layoutParams.clone();
            layoutParams.setWidth(pixels);
            this.layout = layoutParams.createLayout();
            refreshLayout();
        }
    }

}
