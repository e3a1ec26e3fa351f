/*
 * Renders a text element onto a TextView. render sets the text that buildText builds from the
 * element's own text with its spans appended one after another. It then applies each text
 * attribute only when the value is usable, so a zero or negative value leaves the view's current
 * setting in place. Typeface style and gravity are the exceptions and are always set, with styleOf
 * mapping the style string to a Typeface constant. The class holds no fields, so one instance can
 * render any number of elements.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.render.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdMeta;
import com.iqiyi.video.adview.commonverlay.flexbox.render.IAdViewRender;

/**
 * Applies a text element's text attributes (text and spans, colour, size, style, gravity, lines,
 * line spacing, maximum size) to a text view; layout and background are AdBaseViewRender's.
 */
public class AdMetaViewRender implements IAdViewRender<AdMeta, TextView> {

    @Override
    public void render(Context context, AdMeta meta, TextView view) {
        // A null element or view renders nothing, and no attribute of the view is touched.
        if (meta == null || view == null) {
            return;
        }
        view.setText(buildText(meta));
        // A colour of 0 (fully transparent) counts as unset, so the view keeps its current text
        // colour.
        if (meta.getTextColor() != 0) {
            view.setTextColor(meta.getTextColor());
        }
        if (meta.getTextSize() > 0) {
            // The size is in raw pixels and is not scaled by the user's font scale; for example,
            // 36 gives 36 px text on every screen density.
            view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, meta.getTextSize());
        }
        // This is always applied, so a null or unknown style resets a view that was bold before to
        // normal.
        view.setTypeface(Typeface.defaultFromStyle(styleOf(meta.getTextStyle())));
        // Gravity is applied even when it is 0, which TextView turns into top-start.
        view.setGravity(meta.getGravity());
        if (meta.getMaxLines() > 0) {
            view.setMaxLines(meta.getMaxLines());
            // The ellipsis is added only when a line limit is set; without a limit the text wraps
            // freely.
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (meta.getLineSpace() > 0) {
            // This adds extra pixels between lines on top of the normal line height, with the
            // multiplier kept at 1.
            view.setLineSpacing(meta.getLineSpace(), 1f);
        }
        if (meta.getMaxWidth() > 0) {
            view.setMaxWidth(meta.getMaxWidth());
        }
        if (meta.getMaxHeight() > 0) {
            view.setMaxHeight(meta.getMaxHeight());
        }
    }

    /** The text followed by its spans, each span in its own colour and size. */
    private CharSequence buildText(AdMeta meta) {
        // A null text becomes empty, so the spans are still appended starting from position 0.
        String text = meta.getText() == null ? "" : meta.getText();
        if (meta.getSpans().isEmpty()) {
            // Without spans the plain string is returned and no spannable builder is made.
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (AdMeta span : meta.getSpans()) {
            String spanText = span.getText();
            if (TextUtils.isEmpty(spanText)) {
                // An empty span text is skipped, so its colour and size are dropped instead of
                // being attached to a zero-length range.
                continue;
            }
            // start and end bracket only the text just appended; for example, text "Buy " (length
            // 4) plus span "now" gives start 4 and end 7, so the span styles only "now".
            int start = builder.length();
            builder.append(spanText);
            int end = builder.length();
            if (span.getTextColor() != 0) {
                builder.setSpan(new ForegroundColorSpan(span.getTextColor()), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (span.getTextSize() > 0) {
                // AbsoluteSizeSpan with an int takes pixels, which matches the px unit that render
                // uses for the whole view.
                builder.setSpan(new AbsoluteSizeSpan(span.getTextSize()), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /** "bold", "italic" or "bold-italic"; anything else is normal. */
    private static int styleOf(String textStyle) {
        // Null is handled before the switch, because switching on a null String throws a
        // NullPointerException.
        if (textStyle == null) {
            return Typeface.NORMAL;
        }
        switch (textStyle) {
            case "bold":
                return Typeface.BOLD;
            case "italic":
                return Typeface.ITALIC;
            case "bold-italic":
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }
}
