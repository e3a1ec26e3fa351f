/*
 * Measures the space a TextView's text occupies, through a lazily created singleton. Height is the
 * font's full line height times the line count; width is the widest newline-separated line
 * measured with the view's paint. Each result is capped at the view's size minus the padding
 * passed in.
 */
package text.measure;

import android.graphics.Paint;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description：对文本realWidth realHeight进行测量
 */
public class TextLayoutMeasurer {

    private static TextLayoutMeasurer instance;

    private TextLayoutMeasurer() {
    }

    /**
     * Checks once without the lock and again inside it, so only one instance is created when
     * several threads race on the first call.
     */
    public static TextLayoutMeasurer getInstance() {
        if (instance == null) {
            synchronized (TextLayoutMeasurer.class) {
                if (instance == null) {
                    instance = new TextLayoutMeasurer();
                }
            }
        }
        return instance;
    }

    /**
     * 测量文本总高度
     * 通过 paint.getFontMetrics() 获取对应字体的文字度量
     *
     */
    public float getTextHeight(TextView textView, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // A null view measures as zero height.
        if (textView == null) {
            return 0;
        }
        Paint paint = textView.getPaint();
        // Bottom minus top spans the font's full glyph extent. Example: top -30 and bottom 8 give
        // 38 per line, so 3 lines give 114.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        //文字高度
        float textHeight = Math.abs(fontMetrics.bottom - fontMetrics.top);
        //总行数 * 高度 = 文字总高度
        textHeight *= textView.getLineCount();
        // Caps the result at the view height minus vertical padding. Example: height 100 with 10
        // and 10 padding caps at 80. Before layout, getHeight is 0, so the cap becomes the
        // negative padding sum.
        float textViewContentHeight = textView.getHeight() - paddingTop - paddingBottom;
        if (textHeight > textViewContentHeight) {
            textHeight = textViewContentHeight;
        }
        return textHeight;

    }

    /**
     * 测量文本最大宽度
     * 依赖 paint.measureText()
     */
    public float getTextWidth(TextView textView, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (textView == null) {
            return 0;
        }
        //多行文本 获取最宽的那一行
        String text = textView.getText().toString();
        // Only explicit newlines split the text; a long line that the view wraps is measured as
        // one line and then capped.
        boolean result = text.contains("\n");
        float textWidth;
        if (result) {
            // A limit of -1 keeps trailing empty strings, so "ab\n" yields "ab" and "". Empty
            // lines measure 0 and never win the max, and the list is never empty.
            String[] textStr = text.split("\n", -1);
            List<Float> list = new ArrayList<>(textStr.length);
            for (String s : textStr) {
                float width = textView.getPaint().measureText(s);
                list.add(width);
            }
            //取最大值
            textWidth = Collections.max(list);

        } else {
            textWidth = textView.getPaint().measureText(text);
        }
        // Caps the result at the view width minus horizontal padding. Example: width 200 with 16
        // and 16 padding caps at 168.
        float textViewContentWidth = textView.getWidth() - paddingLeft - paddingRight;
        if (textWidth > textViewContentWidth) {
            textWidth = textViewContentWidth;
        }
        return textWidth;
    }
}
