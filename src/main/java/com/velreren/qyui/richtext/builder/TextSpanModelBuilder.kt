/*
 * Base rich-text builder that turns each style setter into an Android framework span and adds it
 * straight to the builder through addStyle. setSourceSpannable copies four span kinds out of an
 * existing SpannableStringBuilder and then sets its plain text. All setters are open, so
 * subclasses can change where spans go. setTextShadow does nothing here.
 */
package com.velreren.qyui.richtext.builder

import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

import com.velreren.qyui.style.css.BaselineShift
import com.velreren.qyui.style.css.TextShadow
import com.velreren.qyui.style.unit.Decoration
import com.velreren.qyui.utils.CollectionUtils

import app.model4.ContentNode
import app.span.SpanFactory
import richtext2.SpanBuilder

open class TextSpanModelBuilder(spanFactory: SpanFactory) : SpanBuilder<ContentNode>(spanFactory) {

    /**
     * Spans are gathered from index 0 to length, so every matching span counts wherever it lies.
     * Only the span objects reach addStyle, not their ranges. The order is foreground, background,
     * size, style, and then the text.
     */
    open fun setSourceSpannable(sourceSpannableStringBuilder: SpannableStringBuilder): SpanBuilder<ContentNode> {
        val foregroundColorSpans =
            sourceSpannableStringBuilder.getSpans(
                0,
                sourceSpannableStringBuilder.length,
                ForegroundColorSpan::class.java
            )
        if (CollectionUtils.isArrayEmpty(foregroundColorSpans).not()) {
            for (span in foregroundColorSpans) {
                addStyle(span)
            }
        }

        val backgroundColorSpans =
            sourceSpannableStringBuilder.getSpans(
                0,
                sourceSpannableStringBuilder.length,
                BackgroundColorSpan::class.java
            )
        if (!CollectionUtils.isArrayEmpty(backgroundColorSpans)) {
            for (span in backgroundColorSpans) {
                addStyle(span)
            }
        }

        val absoluteSizeSpans =
            sourceSpannableStringBuilder.getSpans(
                0,
                sourceSpannableStringBuilder.length,
                AbsoluteSizeSpan::class.java
            )
        if (!CollectionUtils.isArrayEmpty(absoluteSizeSpans)) {
            for (span in absoluteSizeSpans) {
                addStyle(span)
            }
        }

        val styleSpans =
            sourceSpannableStringBuilder.getSpans(
                0,
                sourceSpannableStringBuilder.length,
                StyleSpan::class.java
            )
        if (!CollectionUtils.isArrayEmpty(styleSpans)) {
            for (span in styleSpans) {
                addStyle(span)
            }
        }

        setText(sourceSpannableStringBuilder.toString())
        return this
    }

    open fun setAbsoluteSize(size: Int): SpanBuilder<ContentNode> {
        // Returns whatever addStyle returns rather than this. The size is in pixels because dip is
        // false.
        return addStyle(AbsoluteSizeSpan(size, false))
    }

    open fun setBackgroundColor(color: Int): SpanBuilder<ContentNode> {
        return addStyle(BackgroundColorSpan(color))
    }

    open fun setFontFamily(fontFamily: String?, baseShift: BaselineShift?): SpanBuilder<ContentNode> {
        // A null family adds nothing. The name doubles as its own fallback, so a failed
        // CardFontFamily load falls back to Typeface.create with the same name.
        fontFamily?.let { addStyle(TextFontFamilySpan(it, it, baseShift)) }
        return this
    }

    open fun setFontStyle(style: Int): SpanBuilder<ContentNode> {
        return addStyle(StyleSpan(style))
    }

    open fun setForegroundColor(color: Int): SpanBuilder<ContentNode> {
        return addStyle(ForegroundColorSpan(color))
    }

    open fun setDecoration(decoration: Decoration?): SpanBuilder<ContentNode> {
        // Only UNDERLINE and THROUGHLINE map to spans; null or any other value leaves the builder
        // unchanged.
        return when (decoration) {
            Decoration.UNDERLINE -> {
                addStyle(UnderlineSpan())
            }
            Decoration.THROUGHLINE -> {
                addStyle(StrikethroughSpan())
            }
            else -> this
        }
    }

    open fun setTextShadow(shadow: TextShadow): SpanBuilder<ContentNode> {
        // This is a no-op, so shadows are dropped unless a subclass overrides it.
        return this
    }
}
