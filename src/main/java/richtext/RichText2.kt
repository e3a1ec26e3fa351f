/*
 * Turns a list of parsed result nodes into one SpannableStringBuilder, and the class then behaves
 * as a CharSequence that hands off to that builder. Construction runs buildSpanData.
 * buildSpanModels looks up each node's StyleSet in the theme, picks a type-specific model builder,
 * and numbers the pieces from one shared AtomicInteger offset. buildSpan then appends each model's
 * text in list order and applies its styles at the recorded positions. URL images finish later
 * through ImageSpanUpdater, which sets the drawable span on the same builder and pushes it to
 * whatever TextView or TextCallBack was bound, so binding should happen before loads complete.
 */
package richtext

import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.widget.TextView
import app.model4.AbstractResult
import app.model4.BitmapResult
import app.model4.ContentNode
import app.model4.HtmlNode
import app.model4.ImageNode
import app.span.DefaultSpanFactory
import app.span.SpanFactory
import app.theme.StyleSetFactory
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.unit.Decoration
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.style.unit.Spacing
import com.velreren.qyui.utils.CollectionUtils
import com.velreren.qyui.utils.Logger2
import richtext2.ColorSpanBuilder
import richtext2.ShapeSpanBuilder
import richtext2.UrlImageSpanBuilder
import span.SpanClickListener
import span.SpanClickStyle
import text.span.SpanModel
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

open class RichText2 constructor(metaSpans: List<AbstractResult>, val theme: StyleSetFactory) : CharSequence {
    companion object {
        private const val TAG = "RichText"

        private val SPAN_FACTORY = DefaultSpanFactory()

        // Placeholder text that image and blank spans are drawn over.
        const val replaceStr = "."

    }
    /**
     * The single output buffer; ImageSpanUpdater holds this same instance, so late image spans
     * land in the text already shown.
     */
    private var spanStringBuilder: SpannableStringBuilder = SpannableStringBuilder()
    /**
     * Kept after construction so setSpanListener can reach each model's styles.
     */
    private var spanModels: ArrayList<SpanModel>? = null
    private var imageSpanUpdater: ImageSpanUpdater = ImageSpanUpdater()

    /**
     * Runs getSpanFactory from inside construction, so a subclass override must not rely on fields
     * its own constructor has not yet set.
     */
    init {
        buildSpanData(metaSpans, theme)
    }


    private  fun getBitmapImageSpanModel(result: BitmapResult?, styleSet: StyleSet?, offset: AtomicInteger): SpanModel? {
        return getBitmapImageSpanModel(result, styleSet, offset, ShapeSpanBuilder(getSpanFactory()))
    }

    /**
     * A corner radius or radii in the style selects the rounded-background builder; otherwise a
     * plain text builder is used. Empty or null content yields no model and no offset change.
     */
    private fun getTextSpanModel(node: ContentNode?, styleSet: StyleSet?, offset: AtomicInteger): SpanModel? {
        if (node == null || com.velreren.qyui.utils.ParseUtils.isCharSequenceEmpty(node.content))
            return null
        var builder: com.velreren.qyui.richtext.builder.TextSpanModelBuilder
        if (styleSet?.borderRadius?.radius != null || (styleSet?.borderRadius?.radii) != null) {
            builder = com.velreren.qyui.richtext.builder.RoundBgTextSpanModelBuilder(getSpanFactory())
        } else {
            builder = com.velreren.qyui.richtext.builder.TextSpanModelBuilder(getSpanFactory())
        }
        return getTextSpanModel(node, styleSet, offset, builder)
    }

    private fun getUrlBitmapImageSpanModel(node: ImageNode, styleSet: StyleSet?, offset: AtomicInteger, listener: UrlImageSpanBuilder.SpanLoadListener): SpanModel? {
        return getUrlBitmapImageSpanModel(node, styleSet, offset,
                UrlImageSpanBuilder(getSpanFactory()), listener)
    }

    /**
     * Registers the view weakly for later image loads, hides the press highlight of clickable
     * spans, and shows the current buffer as SPANNABLE.
     */
    fun bindTextView(view: TextView) {
        imageSpanUpdater.setTextView(view)
        view.highlightColor = Color.TRANSPARENT
        view.setText(spanStringBuilder, TextView.BufferType.SPANNABLE)
    }

    /**
     * With no StyleSet or no bitmap, nothing is added and the offset is unchanged. Width and
     * height are the Sizing size only for EXACT units, else -1; for example, EXACT 24.0 gives 24
     * and any other unit gives -1. Missing margins default to 0.
     */
    private fun getBitmapImageSpanModel(result: BitmapResult?, styleSet: StyleSet?, offset: AtomicInteger, builder: ShapeSpanBuilder): SpanModel? {
        styleSet ?: return null
        result ?: return null
        val width = styleSet.width?.let {
            val attribute = it.attribute as Sizing
            if (attribute.unit == Sizing.SizeUnit.EXACT) attribute.size.toInt() else -1
        } ?: -1
        val height = styleSet.height?.let {
            val attribute = it.attribute as Sizing
            if (attribute.unit == Sizing.SizeUnit.EXACT) attribute.size.toInt() else -1
        } ?: -1
        val spacingLeft = styleSet.margin?.let { (it.attribute as Spacing).left } ?: 0
        val spacingRight= styleSet.margin?.let { (it.attribute as Spacing).right } ?: 0
        val spanModel = builder
            .setRight(spacingLeft)
            .setBottom(spacingRight)
            .setLeft(width)
            .setTop(height)
            .setStart(offset.get())
            .setText(replaceStr)
            .setData(result)
            .build()
        // Matches the one-character replaceStr, keeping later starts aligned with the appended
        // text.
        offset.addAndGet(1)
        return spanModel
    }

    /**
     * Reached from the two-argument overload and from getHtmlTextSpanModel; a null builder falls
     * back to a plain TextSpanModelBuilder. fontColor wins over color when both are set. Corner,
     * padding and margin values are applied only when the builder is the rounded-background kind.
     */
    private fun getTextSpanModel(node: ContentNode?, styleSet: StyleSet?, offset: AtomicInteger, builder: com.velreren.qyui.richtext.builder.TextSpanModelBuilder?): SpanModel? {
        node ?: return null
        if (com.velreren.qyui.utils.ParseUtils.isCharSequenceEmpty(node.content)) {
            return null
        }
        val spanModelBuilder = builder ?: com.velreren.qyui.richtext.builder.TextSpanModelBuilder(getSpanFactory())
        if (styleSet != null) {
            (styleSet.fontColor ?: styleSet.color)?.let {
                spanModelBuilder.setForegroundColor(it.attribute as Int)
            }
            styleSet.backgroundColor?.let {
                spanModelBuilder.setBackgroundColor(it.attribute as Int)
            }
            styleSet.borderRadius?.radius?.let {
                if (spanModelBuilder is com.velreren.qyui.richtext.builder.RoundBgTextSpanModelBuilder)
                    spanModelBuilder.setCornerRadius(it)
            }
            styleSet.borderRadius?.radii?.let {
                if (spanModelBuilder is com.velreren.qyui.richtext.builder.RoundBgTextSpanModelBuilder)
                    spanModelBuilder.setCornerRadii(it)
            }
            styleSet.padding?.let {
                val padding = it.attribute as Spacing?
                if (padding != null && spanModelBuilder is com.velreren.qyui.richtext.builder.RoundBgTextSpanModelBuilder)
                    spanModelBuilder.setMargin(padding.top, padding.right, padding.bottom, padding.left)
            }
            styleSet.margin?.let {
                val margin = it.attribute as Spacing?
                if (margin != null && spanModelBuilder is com.velreren.qyui.richtext.builder.RoundBgTextSpanModelBuilder)
                    spanModelBuilder.setPadding(margin.top, margin.right, margin.bottom, margin.left)
            }
            styleSet.fontSize?.let {
                spanModelBuilder.setAbsoluteSize((it.attribute).size.toInt())
            }
            styleSet.fontWeight?.let {
                spanModelBuilder.setFontStyle((it.attribute as Int))
            }
            styleSet.fontStyle?.let {
                spanModelBuilder.setFontStyle((it.attribute as Int))
            }
            styleSet.fontFamily?.let {
                spanModelBuilder.setFontFamily(it.attribute as String, styleSet.baselineShift)
            }
            styleSet.textDecoration?.let {
                spanModelBuilder.setDecoration(it.attribute as Decoration)
            }
            styleSet.textShadow?.let {
                spanModelBuilder.setTextShadow(it)
            }
        }
        // The start is read before the offset grows by the content length. For example, an offset
        // of 5 and content "abc" give start 5 and a next offset of 8.
        spanModelBuilder.setStart(offset.get())
                .setText(node.content)
                .setData(node)
        offset.addAndGet(node.content.length)
        return spanModelBuilder.build()
    }

    /**
     * A null StyleSet or an empty URL drops the image entirely. The updater is passed in as the
     * listener so the finished drawable can be placed at this model's start and end.
     */
    private fun getUrlBitmapImageSpanModel(node: ImageNode, styleSet: StyleSet?, offset: AtomicInteger, builder: UrlImageSpanBuilder, listener: UrlImageSpanBuilder.SpanLoadListener): SpanModel? {
        styleSet ?: return null
        if (com.velreren.qyui.utils.ParseUtils.isCharSequenceEmpty(node.url)) {
            return null
        }
        val width = styleSet.width?.let {
            val attribute = it.attribute as Sizing
            if (attribute.unit == Sizing.SizeUnit.EXACT) attribute.size.toInt() else -1
        } ?: -1
        val height = styleSet.height?.let {
            val attribute = it.attribute as Sizing
            if (attribute.unit == Sizing.SizeUnit.EXACT) attribute.size.toInt() else -1
        } ?: -1
        val spacingLeft = styleSet.margin?.let { (it.attribute as Spacing).left } ?: 0
        val spacingRight= styleSet.margin?.let { (it.attribute as Spacing).right } ?: 0
        val spanModel = builder
            .setRight(spacingLeft)
            .setBottom(spacingRight)
            .setLeft(width)
            .setTop(height)
            .setListener(listener)
            .setUrl(node.url)
            .setStart(offset.get())
            .setData(node)
            .setText(replaceStr)
            .build()
        offset.addAndGet(1)
        return spanModel
    }


    /**
     * Takes the callback-based binding path; the callback receives the current buffer at once and
     * again after each image load.
     */
    fun bindTextView(callBack: TextCallBack) {
        imageSpanUpdater.setCallBack(callBack)
        callBack.onTextUpdated(spanStringBuilder)
    }

    /**
     * Models must arrive in offset order, since each start and end was computed assuming
     * everything before it is already appended. SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at a
     * span's start take its style and text at its end not. styles must be non-null for every
     * model.
     */
    private fun buildSpan(builder: SpannableStringBuilder?, list: ArrayList<SpanModel>) {
        builder ?: return
        if (CollectionUtils.INSTANCE.isEmpty(list)) return
        for (span in list) {
            builder.append(span.content)
            for (style in span.styles!!) {
                builder.setSpan(style, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * The updater is given the buffer before any model is built, so a load reported during
     * building still has a target.
     */
    private fun buildSpanData(metaSpans: List<AbstractResult>, theme: StyleSetFactory) {
        imageSpanUpdater.setSpannable(spanStringBuilder)
        spanModels = ArrayList<SpanModel>()
        buildSpanModels(spanModels!!, metaSpans, theme)
        buildSpan(spanStringBuilder, spanModels!!)
    }

    /**
     * The counter starts at 0 and is shared by every builder call, so each model's start equals
     * the buffer length at the moment it is appended.
     */
    private fun buildSpanModels(models: ArrayList<SpanModel>, metaSpans: List<AbstractResult>, theme: StyleSetFactory) {
        val count = AtomicInteger()
        metaSpans.forEach { node ->
            val styleSet = theme.getStyleSet(node.key, node.headers)
            // Only logs the failure. The node is still processed with a null StyleSet: text
            // renders unstyled, while image and bitmap nodes yield nothing.
            if (styleSet == null && (node.key != null || node.headers != null)) {
                Logger2.error(TAG, node
                        , " {", node.key, "}", " 's StyleSet cannot be found！！！")
            }
            // HtmlNode is tested before ContentNode, and getHtmlTextSpanModel treats it as a
            // ContentNode. The branch order therefore decides which path such a node takes.
            val spanModel = when (node) {
                is HtmlNode -> getHtmlTextSpanModel(node, styleSet, count)
                is ImageNode -> getUrlBitmapImageSpanModel(node, styleSet, count, imageSpanUpdater)
                is BitmapResult -> getBitmapImageSpanModel(node, styleSet, count)
                is ContentNode -> {
                    // An inline node is wrapped as left blank, text, right blank. The two blanks
                    // are added here in that order, and the right one flows to the common add
                    // below.
                    var isInline = node.inline
                    // A rounded background is laid out by its own builder, so no blank margin spans are added.
                    if (styleSet != null && styleSet?.borderRadius != null && (styleSet!!.borderRadius!!.radii != null || styleSet!!.borderRadius!!.radius != null)) {
                        isInline = false
                    }
                    if (isInline) {
                        getLeftBlankSpanModel(node, styleSet, count)?.run {
                            models.add(this)
                        }
                    }
                    getTextSpanModel(node, styleSet, count)?.run {
                        models.add(this)
                    }
                    if (isInline) {
                        getRightBlankSpanModel(node, styleSet, count)
                    } else {
                        null
                    }
                }
                else -> {
                    // Any other result type aborts the whole construction.
                    throw UnsupportedOperationException("unknown Span data")
                }
            }
            spanModel?.run {
                models.add(this)
            }
        }
    }

    /**
     * The margin value is handed to setColor, and the model takes one placeholder character. For
     * example, at offset 3 it starts at 3 and leaves the offset at 4.
     */
    private fun getBlankSpanModel(node: ContentNode, space: Int, offset: AtomicInteger, builder: ColorSpanBuilder): SpanModel {
        builder
            .setColor(space)
            .setStart(offset.get())
            .setText(replaceStr)
            .setData(node)
        offset.addAndGet(1)
        return builder.build()
    }

    /**
     * Html.fromHtml output is used only when it is a SpannableStringBuilder; otherwise the node is
     * dropped. node.content is overwritten with the rendered plain text, so the offset grows by
     * the visible length rather than the markup length.
     */
    private fun getHtmlTextSpanModel(node: HtmlNode?, styleSet: StyleSet?, offset: AtomicInteger): SpanModel? {
        node ?: return null
        if (com.velreren.qyui.utils.ParseUtils.isCharSequenceEmpty(node.html)) {
            return null
        }
        val spanned = Html.fromHtml(node.html)
        if (spanned is SpannableStringBuilder) {
            val spanModelBuilder = com.velreren.qyui.richtext.builder.TextSpanModelBuilder(getSpanFactory())
            // Carries the parsed HTML spans into the model builder alongside the theme styles.
            spanModelBuilder.setSourceSpannable(spanned)
            node.content = spanned.toString()
            return getTextSpanModel(node, styleSet, offset, spanModelBuilder)
        }
        return null
    }

    /**
     * Adds nothing when the content is empty or the StyleSet has no margin, so empty text gets no
     * surrounding blanks.
     */
    private fun getLeftBlankSpanModel(node: ContentNode?, styleSet: StyleSet?, offset: AtomicInteger): SpanModel? {
        if (node == null || com.velreren.qyui.utils.ParseUtils.isCharSequenceEmpty(node.content)) {
            return null
        }
        // A margin with a null left value also yields no blank.
        val margin = (styleSet?.margin?.attribute as Spacing?)?.left
        return if (margin == null) {
            null
        } else {
            getBlankSpanModel(node, margin, offset, ColorSpanBuilder(getSpanFactory())
            )
        }
    }

    private fun getRightBlankSpanModel(node: ContentNode?, styleSet: StyleSet?, offset: AtomicInteger): SpanModel? {
        if (node == null || com.velreren.qyui.utils.ParseUtils.isCharSequenceEmpty(node.content)) {
            return null
        }
        // Same rules as the left side, reading the right margin instead.
        val margin = (styleSet?.margin?.attribute as Spacing?)?.right
        return if (margin == null) {
            null
        } else {
            getBlankSpanModel(node, margin, offset, ColorSpanBuilder(getSpanFactory()))
        }
    }

    override fun get(index: Int): Char {
        return spanStringBuilder.get(index)
    }

    /**
     * Overridable source of span objects; every model builder in this class is built with it.
     */
    open fun getSpanFactory(): SpanFactory {
        return SPAN_FACTORY
    }

    fun getText(): CharSequence? {
        return spanStringBuilder
    }

    override val length: Int
        get() = spanStringBuilder.length

    /**
     * Must be called after construction, because spanModels is filled during init. Only styles
     * that are SpanClickStyle receive the listener, and each one gets the same listener.
     */
    fun setSpanListener(spanClickEvent: SpanClickListener) {
        for (i in 0 until CollectionUtils.size(spanModels)) {
            val model = spanModels!![i]
            val styleCount = CollectionUtils.size(model.styles)
            for (j in 0 until styleCount) {
                val style = model.styles!![j]
                if (style is SpanClickStyle) {
                    (style as SpanClickStyle).setClickListener(spanClickEvent)
                }
            }
        }
    }

    /**
     * Implements the load listener for URL image builders. Weak references mean a discarded view
     * or callback is skipped instead of being kept alive.
     */
    private class ImageSpanUpdater : UrlImageSpanBuilder.SpanLoadListener {
        private var textViewRef: WeakReference<TextView>? = null
        private var callBackRef: WeakReference<TextCallBack>? = null
        private var spannable: SpannableStringBuilder? = null

        fun setCallBack(callBack: TextCallBack?) {
            callBackRef = if (callBack != null) WeakReference(callBack) else null
        }

        fun setSpannable(spannable: SpannableStringBuilder?) {
            this.spannable = spannable
        }

        fun setTextView(view: TextView?) {
            textViewRef = if (view != null) WeakReference(view) else null
        }

        /**
         * When both a view and a callback are alive, the span is set for each. The view gets the
         * shared buffer reassigned so it redraws, and the callback is handed the same buffer.
         */
        override fun onLoad(url: String?, span: DynamicDrawableSpan, spanModel: SpanModel) {
            val tv = textViewRef?.get()
            if (tv != null) {
                spannable!!.setSpan(span, spanModel.start, spanModel.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tv.text = spannable
            }
            val callback = callBackRef?.get()
            if (callback != null) {
                Logger2.error(TAG, spannable,spanModel, "length:", spannable!!.length)
                spannable!!.setSpan(span, spanModel.start, spanModel.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                callback.onTextUpdated(spannable)
            }
        }
    }

    interface TextCallBack {
        fun onTextUpdated(text: CharSequence?)
    }

    /**
     * Returns a slice of the built buffer, including any spans already set on it.
     */
    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return spanStringBuilder.subSequence(startIndex, endIndex)
    }

}
