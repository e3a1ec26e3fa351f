/*
 * Collects rich spans over a fixed text and turns them into a RichTextModel. Each add method
 * records one span with its range and returns the builder for chaining; StyledSpan entries always
 * cover a single index. build sorts the spans by start, inserts one space into the text for each
 * StyledSpan, and stores on every span, as its order, how many such spaces come before it. The
 * model's text is therefore one character longer per StyledSpan.
 */
package app.danmaku.rich;

import android.graphics.Rect;

import com.velreren.danmaku.bullet.ImageDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import richspan.BreakSpan;
import richspan.ColorSpan;
import richspan.RichSpan;
import richspan.SpacingSpan;
import richspan.StyledSpan;

public class SpanBuilder {
    /**
     * Defaults to empty, so build also works without setText.
     */
    private String text = "";
    private List<RichSpan> spans = new ArrayList<>();
    private StringBuilder builder;

    public SpanBuilder setText(String text) {
        this.text = text;
        // build recreates this buffer from text, so its insertions always start from the original
        // text.
        this.builder = new StringBuilder(text);
        return this;
    }

    public SpanBuilder addSpacing(float spacingMultiplier, int start, int end) {
        SpacingSpan spacingSpan = new SpacingSpan(spacingMultiplier);
        spacingSpan.setStart(start);
        spacingSpan.setEnd(end);
        spans.add(spacingSpan);
        return this;
    }

    public SpanBuilder addColor(int color, int start, int end) {
        ColorSpan colorSpan = new ColorSpan(color);
        colorSpan.setStart(start);
        colorSpan.setEnd(end);
        spans.add(colorSpan);
        return this;
    }

    public SpanBuilder addStyledText(String url, float leftPadding, float topPadding,
                                     float rightPadding, float bottomPadding, int edgeWidth, int[] colors, boolean withBorder, int index) {
        StyledSpan bgSpan = new StyledSpan(url, leftPadding, topPadding, rightPadding, bottomPadding,
                edgeWidth, colors, withBorder);
        // A styled span covers exactly one index, at which build inserts a space.
        bgSpan.setStart(index);
        bgSpan.setEnd(index + 1);
        spans.add(bgSpan);
        return this;
    }

    public SpanBuilder addImage(String url, ImageDescription.Padding padding, int edgeWidth, int[] colors,
                                boolean withBorder, int index, int res, int imageWidth, int imageHeight, Rect bounds, Rect sourceRect) {
        StyledSpan span = new StyledSpan(url, padding.leftPadding, padding.topPadding,
                padding.rightPadding, padding.bottomPadding, edgeWidth, colors, withBorder);
        span.setStart(index);
        span.setEnd(index + 1);
        // Works like addStyledText but takes a padding object and adds an image layout: resource,
        // image size, display bounds and source crop.
        span.setImageLayout(res, imageWidth, imageHeight, bounds, sourceRect);
        spans.add(span);
        return this;
    }

    public SpanBuilder addBorderedText(String url, int bgResId, boolean autoAdd, int left, int top,
                                       int right, int bottom, int index) {
        // Uses the resource-backed StyledSpan constructor instead of an edge width and colours.
        RichSpan span = new StyledSpan(url, bgResId, left, top, right, bottom, autoAdd);
        span.setStart(index);
        span.setEnd(index + 1);
        spans.add(span);
        return this;
    }

    public SpanBuilder addBreak(int start, int end) {
        RichSpan span = new BreakSpan();
        span.setStart(start);
        span.setEnd(end);
        spans.add(span);
        return this;
    }

    public RichTextModel build() {
        this.builder = new StringBuilder(text);
        RichTextModel model = new RichTextModel();
        // Sorting by start makes the insertions below run from left to right, so each offset
        // counts only the styled spans before it.
        Collections.sort(spans, new Comparator<RichSpan>() {
            @Override
            public int compare(RichSpan lhs, RichSpan rhs) {
                // 起点相同时保持添加顺序
                int oldIndex1, oldIndex2;
                if (lhs.getStart() != rhs.getStart()) {
                    oldIndex1 = lhs.getStart();
                    oldIndex2 = rhs.getStart();
                } else {
                    oldIndex1 = spans.indexOf(lhs);
                    oldIndex2 = spans.indexOf(rhs);
                }
                return oldIndex1 - oldIndex2;
            }
        });
        int extraOffset = 1;
        // 每个 StyledSpan 在文本中插入一个占位空格，后续 span 记录累计偏移
        int imageSpanIndex = 0;
        int order;
        for (RichSpan span : spans) {
            if (span instanceof StyledSpan) {
                StyledSpan styledSpan = (StyledSpan) span;
                // Each earlier insertion shifts the text by one, hence the added imageSpanIndex.
                // With "abcdefg" and styled spans at 0 and 5, spaces go in at 0 and 6, giving
                // orders 0 and 1; a colour span starting at 3 sorts between them and gets order 1.
                builder.insert(styledSpan.getStart() + extraOffset * imageSpanIndex, " ");
                order = extraOffset * imageSpanIndex++;
                span.setOrder(order);
            } else {
                order = extraOffset * imageSpanIndex;
                span.setOrder(order);
            }
        }
        // The model text is the expanded text, while the span ranges are left as they were and
        // only their order values are set.
        model.setText(builder.toString());
        model.setSpanList(spans);
        return model;
    }
}
