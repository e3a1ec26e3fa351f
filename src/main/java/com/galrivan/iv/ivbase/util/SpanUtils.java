/*
 * Builds a SpannableStringBuilder in pieces. Each style call queues a span, and the span is
 * attached only when the next append, appendImage or create() flushes it onto the range of the
 * most recent piece. pieceStart and pieceEnd mark that range, so styles always apply to the piece
 * before them. Style calls made before the first piece, or after an empty piece, are discarded. An
 * image becomes one placeholder character replaced by AlignedImageSpan.
 */
package com.galrivan.iv.ivbase.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a styled text for a text view piece by piece: append a text or an image, then style
 * that last piece (size, colour, typeface, strike-through). create() puts the text into the view.
 */
public final class SpanUtils {

    /** Image alignments of appendImage: to the line's bottom, baseline, centre or top. */
    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_TOP = 3;

    private final TextView view;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Spans queued since the last piece was added; flush attaches them to that piece and then
     * empties the list.
     */
    private final List<Object> pendingSpans = new ArrayList<>();
    /**
     * Start and end of the last piece in builder; equal when that piece was empty or nothing has
     * been appended yet.
     */
    private int pieceStart;
    private int pieceEnd;

    private SpanUtils(TextView view) {
        this.view = view;
    }

    public static SpanUtils with(TextView view) {
        return new SpanUtils(view);
    }

    public SpanUtils append(CharSequence text) {
        flush();
        pieceStart = builder.length();
        // A null text appends nothing, which leaves an empty piece, so styles set for it are
        // dropped.
        builder.append(text == null ? "" : text);
        pieceEnd = builder.length();
        return this;
    }

    public SpanUtils appendImage(Drawable drawable, int align) {
        flush();
        pieceStart = builder.length();
        if (drawable != null) {
            // A drawable with no bounds yet gets its intrinsic size, since AlignedImageSpan takes
            // the image's width and height from the bounds.
            if (drawable.getBounds().isEmpty()) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            // The image needs a character to cover; the span draws the drawable in its place.
            builder.append("\u3000");
            builder.setSpan(new AlignedImageSpan(drawable, align), pieceStart, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        pieceEnd = builder.length();
        return this;
    }

    /**
     * The size of the last piece: in dp when isDp, else in px.
     */
    public SpanUtils setFontSize(int size, boolean isDp) {
        // Example: append("A").setFontSize(12, true).append("B") puts the 12dp span on 0..1 when
        // the second append flushes, and B stays unstyled.
        pendingSpans.add(new AbsoluteSizeSpan(size, isDp));
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        pendingSpans.add(new ForegroundColorSpan(color));
        return this;
    }

    public SpanUtils setStrikethrough() {
        pendingSpans.add(new StrikethroughSpan());
        return this;
    }

    public SpanUtils setTypeface(Typeface typeface) {
        if (typeface != null) {
            pendingSpans.add(new CustomTypefaceSpan(typeface));
        }
        return this;
    }

    /**
     * The text built so far, also set into the view (when there is one).
     */
    public SpannableStringBuilder create() {
        // Flushing here lets styles set after the final append take effect; create can be called
        // again, and later pieces add to the same builder.
        flush();
        if (view != null) {
            view.setText(builder);
        }
        return builder;
    }

    private void flush() {
        if (pieceEnd > pieceStart) {
            for (Object span : pendingSpans) {
                builder.setSpan(span, pieceStart, pieceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        pendingSpans.clear();
    }

    /** A typeface span that takes a Typeface object, not a family name. */
    private static final class CustomTypefaceSpan extends TypefaceSpan {
        private final Typeface typeface;

        CustomTypefaceSpan(Typeface typeface) {
            super("");
            this.typeface = typeface;
        }

        /**
         * Drawing and measuring both use the given Typeface, so the measured width matches what is
         * drawn.
         */
        @Override
        public void updateDrawState(android.text.TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(android.text.TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }

    /** An image in the text, placed on the line as align says. */
    private static final class AlignedImageSpan extends ReplacementSpan {
        private final Drawable drawable;
        private final int align;

        AlignedImageSpan(Drawable drawable, int align) {
            this.drawable = drawable;
            this.align = align;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The bounds' right edge, which is the image width when the left edge is 0; fm is left
            // unchanged, so the line height still comes from the text.
            return drawable.getBounds().right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                int bottom, Paint paint) {
            int height = drawable.getBounds().height();
            float transY;
            // With top 0, bottom 60, baseline 45 and an image 40 high, top gives 0, center gives
            // 10, baseline gives 5, and bottom or any unknown align gives 20.
            switch (align) {
                case ALIGN_TOP:
                    transY = top;
                    break;
                case ALIGN_CENTER:
                    transY = top + (bottom - top - height) / 2f;
                    break;
                case ALIGN_BASELINE:
                    transY = y - height;
                    break;
                default:
                    transY = bottom - height;
                    break;
            }
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
