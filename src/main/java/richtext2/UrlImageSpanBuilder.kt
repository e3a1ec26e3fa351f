/*
 * Builds a SpanModel for an ImageNode, then attaches an image span made from the bitmap at the set
 * URL. A bitmap already in the node's loader cache becomes a span at once. Otherwise loadImage
 * fetches it, and the span is appended to the returned model's styles when the callback delivers
 * it, so the model can gain its image after build returns. The optional listener is told only of
 * spans made on the loaded path.
 */
package richtext2

import android.graphics.Bitmap
import android.text.style.DynamicDrawableSpan
import app.config5.AppEnv
import app.common.ResultCallback
import app.model4.ImageNode
import app.span.SpanFactory
import com.velreren.qyui.richtext.bitmap.BitmapLoader
import com.velreren.qyui.utils.ParseUtils
import text.span.SpanModel

open class UrlImageSpanBuilder(spanFactory: SpanFactory) : SpanBuilder<ImageNode>(spanFactory) {

    private var left: Int = -1
    private var right: Int = 0
    private var top: Int = -1
    private var bottom: Int = 0
    private var url: String? = null
    private var listener: SpanLoadListener? = null

    override fun build(): SpanModel {
        // The base build runs first so that the model exists to receive the image span.
        val model = super.build()
        // Use a cached bitmap when available, otherwise load it asynchronously
        val bitmap = this.url?.let { getData()?.bitmapLoader?.getCache(it) as Bitmap? }
        if (bitmap != null) {
            buildImageSpanByBitmap(bitmap, model)
        } else {
            loadImage(model)
        }
        return model
    }

    /**
     * The listener defaults to null, so the cache path in build adds the span without notifying
     * anyone.
     */
    protected fun buildImageSpanByBitmap(bitmap: Bitmap, spanModel: SpanModel, listener: SpanLoadListener? = null) {
        val span = spanFactory.createImageSpan(left, top, right, bottom, bitmap)
        spanModel.styles!!.add(span)
        listener?.onLoad(url, span, spanModel)
    }

    protected open fun loadImage(spanModel: SpanModel) {
        if (!ParseUtils.isCharSequenceEmpty(url)) {
            val url = url!!
            val context = AppEnv.getAppContext()
            val data = getData()
            // Falls back to the shared BitmapLoader.instance when the node carries no loader.
            val loader = data?.bitmapLoader ?: BitmapLoader.instance
            if (context != null) {
                loader.load(context, url, object : ResultCallback<Bitmap?> {
                    override fun onResult(error: Exception?, resource: Bitmap?) {
                        // A null bitmap, whatever the error, adds no span; no load starts at all
                        // for an empty URL or a null app context.
                        if (resource != null) {
                            buildImageSpanByBitmap(resource, spanModel, listener)
                        }
                    }
                })
            }
        }
    }


    fun setTop(top: Int): UrlImageSpanBuilder {
        this.top = top
        return this
    }

    fun setListener(listener: SpanLoadListener?): UrlImageSpanBuilder {
        this.listener = listener
        return this
    }

    fun setUrl(url: String?): UrlImageSpanBuilder {
        this.url = url
        return this
    }

    fun setRight(right: Int): UrlImageSpanBuilder {
        this.right = right
        return this
    }

    fun setBottom(bottom: Int): UrlImageSpanBuilder {
        this.bottom = bottom
        return this
    }

    fun setLeft(left: Int): UrlImageSpanBuilder {
        this.left = left
        return this
    }

    interface SpanLoadListener {
        fun onLoad(url: String?, span: DynamicDrawableSpan, spanModel: SpanModel)
    }

    companion object

}
