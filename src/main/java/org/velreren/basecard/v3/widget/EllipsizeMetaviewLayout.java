/*
 * A horizontal LinearLayout that, before its normal measure, shrinks one ellipsizing TextView so
 * the row fits its width. The mode read from attributes picks the direction: 1 scans children
 * first to last and caps the first TextView with an ellipsize setting, 2 scans last to first and
 * caps the first one found from the end. Inside a MetaView, its text view is the one examined.
 * Both scans measure the counted children against the full width, then cut the chosen text's max
 * width by the overflow before super.onMeasure lays the row out.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.ViewIds;
import res.DefaultConfigStore;

public class EllipsizeMetaviewLayout extends LinearLayout {
    public static final String QY_TEXT_ICON_TAG = "qy_text_icon_tag";
    /**
     * Stays 1 when built without attributes; with attributes but no mode set it becomes -1, and
     * onMeasure then skips both passes.
     */
    private int mEllipsizeMode = 1;

    public EllipsizeMetaviewLayout(Context context) {
        this(context, null);
    }

    public EllipsizeMetaviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null || context == null) {
            return;
        }
        // Attributes are read once at construction and the TypedArray is recycled straight after.
        TypedArray a = context.obtainStyledAttributes(attrs, DefaultConfigStore.ellipsizeLayout);
        mEllipsizeMode = a.getInteger(DefaultConfigStore.ellipsizeLayoutMode, -1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getOrientation() == HORIZONTAL) {
            // 2: ellipsize end, 1: ellipsize start
            if (mEllipsizeMode == 2) {
                ellipsizeEnd(widthMeasureSpec, heightMeasureSpec);
            } else if (mEllipsizeMode == 1) {
                ellipsizeStart(widthMeasureSpec, heightMeasureSpec);
            }
        }

        // Runs after either pass so the final measure uses the max width just set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void ellipsizeStart(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        TextView text = null;
        int totalWidth = 0;
        boolean shouldSkipEllipsize = false;
        for (int i = 0; i < count; i++) {
            if (shouldSkipEllipsize) {
                break;
            }
            View v = getChildAt(i);
            if (v == null) {
                continue;
            }
            if (v.getVisibility() == GONE) {
                continue;
            }
            View textTarget = v;
            if (v instanceof MetaView) {
                TextView textView = ((MetaView) v).getTextView();
                if (textView != null) {
                    textTarget = textView;
                }
            }
            if (textTarget instanceof TextView) {
                TextView textView = (TextView) textTarget;
                TextUtils.TruncateAt ellipsize = textView.getEllipsize();
                if (ellipsize != null && text == null) {
                    text = textView;
                    // The cap is lifted before measuring so the measured width is the text's full
                    // width, not a limit left by an earlier pass.
                    text.setMaxWidth(Integer.MAX_VALUE);
                }
            }
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            boolean hasWeight = lp.weight > 0;
            // A weighted child is still measured and counted, but the loop then stops and no cap
            // is applied, as weight shares out the spare width.
            shouldSkipEllipsize |= hasWeight;
            // Each child is measured with no width used, so totalWidth is the sum of the widths
            // each would take alone, margins included.
            measureChildWithMargins(v, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int width = v.getMeasuredWidth();
            width += lp.leftMargin + lp.rightMargin;
            totalWidth += width;
        }
        //当宽度总计>限定的宽度，并且存在truncate attr时，ellipsize start
        shouldSkipEllipsize |= text == null || totalWidth == 0;
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (!shouldSkipEllipsize && totalWidth > measureWidth) {
            // Example: width 300, children totalling 360 and the text measuring 200 give a max
            // width of 140; an overflow larger than the text clamps it to 0.
            int newMaxWidth = (text.getMeasuredWidth()) - (totalWidth - measureWidth);
            if (newMaxWidth < 0) {
                newMaxWidth = 0;
            }
            text.setMaxWidth(newMaxWidth);
        }

    }

    private void ellipsizeEnd(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        TextView text = null;
        int totalWidth = 0;
        boolean shouldSkipEllipsize = false;
        //从后向前测量,这样就将word_wrap的部分尽量显示出来
        for (int i = count - 1; i >= 0; i--) {
            if (shouldSkipEllipsize) {
                break;
            }
            int width;
            View v = getChildAt(i);
            if (v == null) {
                continue;
            }
            //处理得了图标，右帖文案
            if (QY_TEXT_ICON_TAG.equals(v.getTag(ViewIds.textIconTagKey))) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                int childWidth = 0;
                if (lp != null) {
                    childWidth = lp.leftMargin + lp.rightMargin;
                }
                measureChildWithMargins(v, widthMeasureSpec, 0, heightMeasureSpec, 0);
                width = v.getMeasuredWidth() + childWidth;
            } else {
                if (v.getVisibility() == GONE) {
                    continue;
                }
                View textTarget = v;
                if (v instanceof MetaView) {
                    TextView textView = ((MetaView) v).getTextView();
                    if (textView != null) {
                        textTarget = textView;
                    }
                }
                if (textTarget instanceof TextView) {
                    TextView textView = (TextView) textTarget;
                    TextUtils.TruncateAt ellipsize = textView.getEllipsize();
                    if (ellipsize != null && text == null) {
                        text = textView;
                        text.setMaxWidth(Integer.MAX_VALUE);
                    }
                }
                LayoutParams lp = (LayoutParams) v.getLayoutParams();
                boolean hasWeight = lp.weight > 0;
                shouldSkipEllipsize |= hasWeight;
                measureChildWithMargins(v, widthMeasureSpec, 0, heightMeasureSpec, 0);
                width = v.getMeasuredWidth();
                width += lp.leftMargin + lp.rightMargin;
            }
            totalWidth += width;
        }
        //当宽度总计>限定的宽度，并且存在truncate attr时，ellipsize end
        shouldSkipEllipsize |= text == null || totalWidth == 0;
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (!shouldSkipEllipsize && totalWidth > measureWidth) {
            int newMaxWidth = (text.getMeasuredWidth()) - (totalWidth - measureWidth);
            if (newMaxWidth < 0) {
                newMaxWidth = 0;
            }
            text.setMaxWidth(newMaxWidth);
        }
    }
}
