/*
 * Text child of CombinedTextView that reacts to hover events and updates accessibility text only
 * while QyContext.isSysTalkbackOpen reports true.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velreren.qyui.view.QyUiTextView;

import org.velreren.context.QyContext;

/**
 * 支持设置 ClickableSpan 的TextView
 */
@Deprecated
public class SpanClickableTextView extends QyUiTextView {


    public SpanClickableTextView(Context context) {
        this(context, null);
    }

    public SpanClickableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (QyContext.isSysTalkbackOpen(getContext())) {
            return super.onHoverEvent(event);
        }
        // Otherwise the hover event is reported as not handled, and the TextView's own hover logic
        // does not run.
        return false;
    }

    /**
     * 无障碍模式下，将父View（CombinedTextView）的描述设置为当前文本
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (QyContext.isSysTalkbackOpen(getContext())) {
            // Only a CombinedTextView parent receives the description; the text passed in is used
            // as is, after the superclass has set it.
            if (getParent() instanceof CombinedTextView) {
                ((View) getParent()).setContentDescription(text);
            }
        }
    }

}
