/*
 * Lays out radio buttons left to right and starts a new row when a child would pass the width
 * limit. onMeasure and onLayout run the same wrap test, so the measured height covers the rows
 * that are actually placed. Both passes read the first child as a RadioButton and indent every
 * wrapped row by its width plus margins. Wrapping happens only when useChildLimit is true: with
 * more than 22 children a child may wrap only past index count / 2 + 1, and with 22 or fewer a row
 * may run up to 200 pixels past the width first.
 */
package com.galrivan.iv.home.main.category.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup {

    /**
     * Set once in the constructor; when false, both wrap tests are always false, so every child
     * stays on one row.
     */
    private boolean useChildLimit;

    public FlowRadioGroup(Context context, boolean useChildLimit) {
        super(context);
        this.useChildLimit = useChildLimit;
    }

    /**
     * Places each child at the running x offset of the current row, and stacks rows by the tallest
     * child of the previous row, margins included.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int mLineWidth = getPaddingLeft();
        int mLineHeight = getPaddingTop();
        // Assumes at least one child and that it is a RadioButton, since it is cast and read with
        // no check; its width gives the indent of wrapped rows.
        RadioButton radioButton = (RadioButton) getChildAt(0);
        String text = radioButton.getText().toString();
        MarginLayoutParams marginLayoutParamsText = (MarginLayoutParams) radioButton.getLayoutParams();

        Log.i("FlowRadioGroup", "onLayout: r - l: " + (r - l));
        int maxHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();

            // && binds tighter than ||, so this is two separate cases. Example: with 30 children,
            // count / 2 + 1 is 16, so only children 17 and later may wrap; with 10 children, a
            // child wraps only when its right edge plus right padding lands more than 200 pixels
            // past r - l.
            if (useChildLimit && count > 22 && i > count / 2 + 1 &&
                    marginLayoutParams.leftMargin + mLineWidth + child.getMeasuredWidth() + marginLayoutParams.rightMargin + getPaddingRight() > r - l ||
                    (useChildLimit && count <= 22 &&
                            marginLayoutParams.leftMargin + mLineWidth + child.getMeasuredWidth() + marginLayoutParams.rightMargin + getPaddingRight() > r - l + 200)) {
                // A new row starts after the first button's column, not at the left padding.
                mLineWidth = getPaddingLeft() + radioButton.getMeasuredWidth() + marginLayoutParamsText.leftMargin + marginLayoutParamsText.rightMargin;
                // Move down by the finished row's tallest height, then start the new row's height
                // from this child alone.
                mLineHeight += maxHeight;
                maxHeight = getChildAt(i).getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                Log.i("FlowRadioGroup", "onLayout: maxHeight: " + maxHeight);
            } else {
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + marginLayoutParams.topMargin
                        + marginLayoutParams.bottomMargin);
            }
            // Bounds are relative to this group, so the padding already in mLineWidth and the
            // margins are added here, and the x offset is advanced after the child.
            int lc = mLineWidth + marginLayoutParams.leftMargin;
            int tc = mLineHeight + marginLayoutParams.topMargin;
            int rc = lc + child.getMeasuredWidth();
            int bc = tc + child.getMeasuredHeight();
            child.layout(lc, tc, rc, bc);
            mLineWidth += marginLayoutParams.leftMargin + child.getMeasuredWidth()
                    + marginLayoutParams.rightMargin;
        }
    }

    /**
     * Keep the wrap test in step with onLayout, or the measured height will not match the rows
     * actually placed. Wrapped rows start after the first button's column, as in onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取自定义控件的尺寸
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        Log.i("FlowRadioGroup", "onMeasure: size: " + sizeWidth);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // Children are measured with this group's own specs, so their measured sizes are ready for
        // the row sums below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;
        // Unlike onLayout, mLineWidth leaves out padding here, so both paddings are added in the
        // wrap test; this gives the same comparison when r - l equals sizeWidth.
        int mLineWidth = 0;
        int mLineHeight = 0;

        int childCount = getChildCount();

        RadioButton radioButton = (RadioButton) getChildAt(0);
        String text = radioButton.getText().toString();

        int lineCount = 1;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();

            int childTotalDiffX = child.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            // Example: sizeWidth 1000, no padding, first button 200 wide, 10 children with the
            // limit on. A row at 1150 plus a 100-wide child gives 1250, which is over 1200, so the
            // child wraps and the new row width becomes 200 + 100 = 300.
            if (useChildLimit && childCount > 22 && i > childCount / 2 + 1 &&
                    mLineWidth + childTotalDiffX + getPaddingLeft() + getPaddingRight() > sizeWidth ||
                    (useChildLimit && childCount <= 22 &&
                            mLineWidth + childTotalDiffX + getPaddingLeft() + getPaddingRight() > sizeWidth + 200)) {
                lineCount++;
                width = Math.max(mLineWidth, width);
                height += mLineHeight;
                mLineHeight = child.getMeasuredHeight()
                        + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                mLineWidth = radioButton.getMeasuredWidth() + ((MarginLayoutParams) radioButton.getLayoutParams()).leftMargin
                        + ((MarginLayoutParams) radioButton.getLayoutParams()).rightMargin + childTotalDiffX;
                Log.i("FlowRadioGroup", "onMeasure: totalHeight: " + height);
            } else {
                mLineWidth += childTotalDiffX;
                mLineHeight = Math.max(mLineHeight, child.getMeasuredHeight()
                        + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin);
            }
            // On the last child the open row's height is added, and width is raised to at least
            // sizeWidth before padding.
            if (i == childCount - 1) {
                height += mLineHeight;
                width = Math.max(mLineWidth, Math.max(width, sizeWidth));
            }

        }
        // Paddings are added once after the loop, because the row sums above leave them out.
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        //如果是精确模式，则直接取测量的尺寸值
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width, modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);
    }
}
