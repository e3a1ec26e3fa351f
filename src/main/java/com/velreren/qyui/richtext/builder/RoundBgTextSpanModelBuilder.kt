/*
 * Collects every style given to this builder into one RoundedBackgroundSpan instead of adding each
 * style to the builder itself. That span is registered with the builder once, at construction.
 * After that, each setter wraps its value in a framework span or a RoundBgFontFamilySpan and hands
 * it to that collection. Padding, margin, corner radii and text shadow are forwarded as plain
 * values. Every setter returns this, so calls can be chained.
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
import app.span.RoundedBackgroundSpan
import app.span.SpanFactory
import richtext2.SpanBuilder

class RoundBgTextSpanModelBuilder(spanFactory: SpanFactory) : TextSpanModelBuilder(spanFactory) {
    /**
     * Kotlin runs property initializers and init blocks in source order, so this instance exists
     * when init registers it. All styles added afterwards go into this same registered instance.
     */
    private val spanCollection = RoundedBackgroundSpan()

    init {
        addStyle(spanCollection)
    }

    /**
     * Copies four span kinds from the whole source range into the collection, in this order:
     * foreground, background, absolute size, style. It then sets the plain text via toString().
     * The spans' start and end positions are not passed on, and other kinds, such as underline,
     * are not copied. An empty source gives empty arrays and an empty text.
     */
    override fun setSourceSpannable(sourceSpannableStringBuilder: SpannableStringBuilder): SpanBuilder<ContentNode> {
        val foregroundColorSpans =
            sourceSpannableStringBuilder.getSpans(
                0,
                sourceSpannableStringBuilder.length,
                ForegroundColorSpan::class.java
            )
        if (CollectionUtils.isArrayEmpty(foregroundColorSpans).not()) {
            for (span in foregroundColorSpans) {
                spanCollection.addStyle(span)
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
                spanCollection.addStyle(span)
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
                spanCollection.addStyle(span)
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
                spanCollection.addStyle(span)
            }
        }

        setText(sourceSpannableStringBuilder.toString())
        return this
    }

    override fun setAbsoluteSize(size: Int): SpanBuilder<ContentNode> {
        // Passing false means the size is taken in pixels, not dip, so 42 stays 42 px.
        val span = AbsoluteSizeSpan(size, false)
        spanCollection.addStyle(span)
        return this
    }

    override fun setBackgroundColor(color: Int): SpanBuilder<ContentNode> {
        spanCollection.addStyle(BackgroundColorSpan(color))
        return this
    }

    override fun setFontFamily(fontFamily: String?, baseShift: BaselineShift?): SpanBuilder<ContentNode> {
        // A null family adds nothing, and baseShift is then ignored as well. A name is passed as
        // both family and fallback, so if CardFontFamily cannot load it, the platform family of
        // that same name is tried.
        fontFamily?.let {
            spanCollection.addStyle(
                RoundBgFontFamilySpan(
                    it,
                    it,
                    baseShift
                )
            )
        }

        return this
    }

    override fun setFontStyle(style: Int): SpanBuilder<ContentNode> {
        spanCollection.addStyle(StyleSpan(style))
        return this
    }

    override fun setForegroundColor(color: Int): SpanBuilder<ContentNode> {
        spanCollection.addStyle(ForegroundColorSpan(color))
        return this
    }

    override fun setDecoration(decoration: Decoration?): SpanBuilder<ContentNode> {
        // Null and any other Decoration value add no span and still return this.
        when (decoration) {
            Decoration.UNDERLINE -> {
                spanCollection.addStyle(UnderlineSpan())
            }
            Decoration.THROUGHLINE -> {
                spanCollection.addStyle(StrikethroughSpan())
            }
            else -> {
            }
        }
        return this
    }

    override fun setTextShadow(shadow: TextShadow): SpanBuilder<ContentNode> {
        // The shadow is forwarded to the collection, whereas the base class setTextShadow discards
        // it.
        spanCollection.setTextShadow(shadow)
        return this
    }

    fun setPadding(
        paddingLeft: Float,
        paddingTop: Float,
        paddingRight: Float,
        paddingBottom: Float
    ): SpanBuilder<ContentNode> {
        // The values go in left, top, right, bottom order, the same order the collection receives
        // them.
        spanCollection.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        return this
    }

    fun setMargin(
        marginLeft: Float,
        marginTop: Float,
        marginRight: Float,
        marginBottom: Float
    ): SpanBuilder<ContentNode> {
        spanCollection.setMargin(marginLeft, marginTop, marginRight, marginBottom)
        return this
    }

    /** Same as the Float form, for sizes in whole pixels (css spacings). */
    fun setPadding(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int): SpanBuilder<ContentNode> =
        setPadding(paddingLeft.toFloat(), paddingTop.toFloat(), paddingRight.toFloat(), paddingBottom.toFloat())

    /** Same as the Float form, for sizes in whole pixels (css spacings). */
    fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int): SpanBuilder<ContentNode> =
        setMargin(marginLeft.toFloat(), marginTop.toFloat(), marginRight.toFloat(), marginBottom.toFloat())

    fun setCornerRadii(radii: FloatArray): SpanBuilder<ContentNode> {
        // The array reference is passed straight through; this class checks neither its length nor
        // its values.
        spanCollection.setRadii(radii)
        return this
    }

    fun setCornerRadius(cornerRadius: Float): SpanBuilder<ContentNode> {
        spanCollection.setRadius(cornerRadius)
        return this
    }
}
