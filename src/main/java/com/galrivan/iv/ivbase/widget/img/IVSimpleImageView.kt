/*
 * Loads images into a Fresco drawee view from a URL string or a resource id and picks placeholder
 * and failure drawables from a placeholder type read from XML. Each constructor runs init, which
 * gives a pipeline controller builder a custom drawable factory, then readAttributes, which stores
 * placeHolderType and, for types 1 to 3, sets fixed drawables on the hierarchy built by
 * inflateHierarchy. loadUrl and loadResource turn their input into a Uri and pass it with a
 * builder block to loadUri. For type 4, loadUri picks the drawables per URL before buildController
 * adds resize options, runs the block, and installs a controller that reuses the old one.
 */
package com.galrivan.iv.ivbase.widget.img

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat

import com.facebook.common.logging.FLog
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.qiyi.QiyiFrescoConfig
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.systrace.FrescoSystrace
import com.galrivan.iv.ivbase.DrawableRes
import com.galrivan.iv.ivbase.ResourceStyleables
import com.galrivan.iv.ivbase.StyleRes
import app.logging.Logger2
/**
 * 基于 Fresco 的图片控件，可按类型设置占位图和失败图
 */
class IVSimpleImageView : SimpleDraweeView {

    /**
     * 1 to 3 choose a fixed drawable in readAttributes; 4 makes loadUri choose between the type 1
     * and type 2 drawables per URL; 0 and any other value leave the hierarchy's drawables as
     * inflated.
     */
    var placeHolderType = 0

    /** The URI of the last load, kept for logging. */
    private var uriString: String? = null

    class CornerRadius {

    }

    /**
     * Setting the controller to null detaches the current request; any throwable is logged and not
     * rethrown, so loadUri can clear the view on a null URI.
     */
    fun clear() {
        try {
            controller = null
        } catch (e: Throwable) {
            Log.e("IVSimpleImageView", "clear: ", e)
        }
    }

    interface BitmapReadyCallback {

    }

    internal class UriRequestListener(private val uri: Uri, listener: LoadListener?) :
        BaseRequestListener() {
        override fun onUltimateProducerReached(
            requestId: String,
            producerName: String,
            successful: Boolean
        ) {
            throw NullPointerException()
        }

    }

    interface LoadListener {


    }

    /**
     * init runs before readAttributes in every constructor; both run after super(...), whose
     * inflation has already built the hierarchy that readAttributes writes placeholder images
     * into.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
        readAttributes(null, context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
        readAttributes(attrs, context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
        readAttributes(attrs, context)
    }

    /**
     * Returns null when the auto-resize switch is off, and then no resizing is requested. A null
     * view gets the screen size. Otherwise each axis is taken from a positive layout param first,
     * then from a measured size over 2 px, and last from max size capped at the screen size.
     * Example: width MATCH_PARENT (-1) with measured 720 gives 720, and a layout width of 300
     * gives 300 whatever is measured.
     */
    private fun getResizeOption(view: ImageView?): ResizeOptions? {
        return try {
            if (!QiyiFrescoConfig.isSimpleDraweeAutoResizeopen()) {
                return null
            }
            if (view == null) {
                ResizeOptions(
                    resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels
                )
            } else {
                var width = view.maxWidth
                var height = view.maxHeight
                val widthDraw = view.measuredWidth
                val heightDraw = view.measuredHeight
                val params = view.layoutParams
                // WRAP_CONTENT and MATCH_PARENT are negative, so they fall through to the measured
                // size.
                if (params != null && params.width > 0) {
                    width = params.width
                } else if (widthDraw > 2) {
                    width = widthDraw
                } else if (width > resources.displayMetrics.widthPixels) {
                    width = resources.displayMetrics.widthPixels
                }
                if (params != null && params.height > 0) {
                    height = params.height
                } else if (heightDraw > 2) {
                    height = heightDraw
                } else if (height > resources.displayMetrics.heightPixels) {
                    height = resources.displayMetrics.heightPixels
                }
                ResizeOptions(width, height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while measuring requests a 1x1 resize instead of throwing.
            ResizeOptions(1, 1)
        }
    }


    /**
     * Only a BitmapDrawable's bitmap gets its density set to the screen densityDpi; other drawable
     * types come back unchanged.
     */
    private fun loadPlaceholderDrawable(resId: Int): Drawable? {
        val drawable = ResourcesCompat.getDrawable(resources, resId, context.theme)
        (drawable as? BitmapDrawable)?.bitmap?.density =
            context.resources.displayMetrics.densityDpi
        return drawable
    }

    /**
     * With no attrs the type stays 0 and the method returns without touching the hierarchy. The
     * TypedArray is recycled once the int is read, before the value is used.
     */
    private fun readAttributes(attrs: AttributeSet?, context: Context) {
        val attr: TypedArray? = attrs?.let {
            context.obtainStyledAttributes(
                attrs, ResourceStyleables.IVSimpleImageViewAttrs
            )
        }
        this.placeHolderType =
            attr?.getInt(ResourceStyleables.placeHolderTypeIndex, 0) ?: 0
        attr?.recycle()
        // Type 4 also returns here, because its drawables are chosen in loadUri once the URL is
        // known.
        val resId = when (this.placeHolderType) {
            0 -> return
            1 -> DrawableRes.placeholderType1
            2 -> DrawableRes.placeholderType2
            3 -> DrawableRes.placeholderType3
            else -> return
        }
        hierarchy?.setPlaceholderImage(loadPlaceholderDrawable(resId))
        hierarchy?.setFailureImage(loadPlaceholderDrawable(resId))
    }

    /**
     * A null Uri clears the current controller and loads nothing.
     */
    private fun loadUri(uri: Uri?, block: (ImageRequestBuilder, AbstractDraweeControllerBuilder<*, *, *, *>) -> Unit) {
        if (uri == null) {
            clear()
            return
        }
        // 类型 4：根据 url 中的 _宽_高 判断横图或竖图，选用对应的占位图
        if (placeHolderType == 4) {
            var isAlbumH = true
            // Takes the first "_W_H.ext" in the full URI string. Example: ".../cover_800_600.jpg"
            // gives w=800, h=600, so the image is horizontal and the type 1 drawables are used;
            // ".../cover_300_500.png" gives type 2.
            val regex = Regex("(_(\\d+)_(\\d+)\\.\\w+\\??)")
            val size = regex.find(uri.toString())?.let { group ->
                group.groupValues.getOrNull(2)?.toIntOrNull() to group.groupValues.getOrNull(3)?.toIntOrNull()
            }
            size?.let { (w, h) ->
                if ((w != null) && (h != null)) {
                    // Equal sizes count as vertical. When nothing matches, or a number overflows
                    // Int and toIntOrNull returns null, isAlbumH stays true.
                    isAlbumH = w > h
                }
            }
            Logger2.log(
                "IVSimpleImageView",
                "load: size = $size,url = $uri"
            )
            if (isAlbumH) {
                hierarchy?.setPlaceholderImage(loadPlaceholderDrawable(DrawableRes.placeholderType1))
                hierarchy?.setFailureImage(loadPlaceholderDrawable(DrawableRes.placeholderType1))
            } else {
                hierarchy?.setPlaceholderImage(loadPlaceholderDrawable(DrawableRes.placeholderType2))
                hierarchy?.setFailureImage(loadPlaceholderDrawable(DrawableRes.placeholderType2))
            }
        }
        // No caller context is passed, so the builder's existing one stays.
        buildController(uri, null, block)
    }

    private fun buildController(uri: Uri?, o: Any?, block: (ImageRequestBuilder, AbstractDraweeControllerBuilder<*, *, *, *>) -> Unit) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            FLog.e("SimpleDraweeView", "url is null")
        }
        uri?.let {
            uriString = it.toString()
        }
        val path = uri?.path
        if (uri == null || path == null || path.length <= 1) {

        } else {
            val builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(this.getResizeOption(this))
            // The block runs after the resize options are set and before build(), so it can change
            // the request or the controller builder.
            block(builder, controllerBuilder)
            // The builder's caller context parameter is not nullable in Kotlin's view, so a null
            // one leaves it as it is.
            val builder3 = controllerBuilder.setImageRequest(builder.build())
                .apply { if (o != null) setCallerContext(o) }
                .setOldController(this.controller)
            this.controller = builder3.build()
        }
    }

    private fun setCornerRadius(radius: CornerRadius) {
        hierarchy?.run {
            throw NullPointerException()
        }
    }



    /**
     * Replaces the default inflation. Fresco's own attributes are read first, then the four in
     * styleableAttrs, whose array order gives indices 0 to 3.
     */
    override fun inflateHierarchy(context: Context, attrs: AttributeSet?) {
        try {
            if (FrescoSystrace.isTracing()) {
                FrescoSystrace.beginSection("GenericDraweeView#inflateHierarchy")
            }
            val builder = GenericDraweeHierarchyInflater.inflateBuilder(context, attrs)
            val attr = attrs?.let { context.obtainStyledAttributes(attrs, styleableAttrs) }
            attr?.let {
                val scaleTypeIndex = it.getInt(0, -1)
                // The android:scaleType value indexes scaleTypes; for example 3 gives FIT_CENTER,
                // while a missing (-1) or out-of-range value gives CENTER_CROP.
                val scaleType = scaleTypes.getOrNull(scaleTypeIndex)
                    ?: ScalingUtils.ScaleType.CENTER_CROP
                // The shared scale type applies to a slot only when that slot has no scale type of
                // its own.
                if (!(it.hasValue(1))) {
                    builder.setPlaceholderImageScaleType(scaleType)
                }
                if (!(it.hasValue(2))) {
                    builder.setFailureImageScaleType(scaleType)
                }
                if (!(it.hasValue(3))) {
                    builder.setActualImageScaleType(scaleType)
                }
                (builder.placeholderImage as? BitmapDrawable)?.bitmap?.density =
                    context.resources.displayMetrics.densityDpi
                (builder.failureImage as? BitmapDrawable)?.bitmap?.density =
                    context.resources.displayMetrics.densityDpi
            }

            attr?.recycle()
            // The aspect ratio from XML is copied to the view before the hierarchy is installed.
            aspectRatio = builder.desiredAspectRatio
            hierarchy = builder.build()
            if (FrescoSystrace.isTracing()) {
                FrescoSystrace.endSection()
            }
        } catch (e: Exception) {
            Log.e("IVSimpleImageView", "inflateHierarchy: ", e)
            // Inflation errors are logged and then rethrown, so the view's construction fails.
            throw RuntimeException(e)
        }
    }

    /**
     * Runs from each constructor, after SimpleDraweeView has set up its controller builder.
     */
    private fun init(context: Context?, attrs: AttributeSet?) {
        (controllerBuilder as? PipelineDraweeControllerBuilder)
            ?.setCustomDrawableFactory(BitmapDrawableFactory(resources, ""))
    }


    /**
     * Null, empty or whitespace-only input becomes a null Uri, which clears the view; for example
     * "  " trims to "" and loads nothing.
     */
    fun loadUrl(url: String?) {
        var uri = url?.trim()?.let {
            if (it.isNotEmpty()) {
                Uri.parse(it)
            } else {
                null
            }
        }
        loadUri(uri) { requestBuilder, controllerBuilder ->

        }
    }


    /**
     * The resource is loaded as a URI, so it takes the same path as a URL, including the type 4
     * size check and the path length check.
     */
    fun loadResource(resId: Int) {
        loadUri(UriUtil.getUriForResourceId(resId)) { requestBuilder, controllerBuilder ->

        }
    }

    override fun setActualImageResource(resId: Int) {
        super.setActualImageResource(resId)
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
    }

    /**
     * This goes straight to SimpleDraweeView and skips loadUri, so type 4 placeholders and resize
     * options are not applied.
     */
    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
    }

    companion object {
        /**
         * The order must match the indices 0 to 3 that inflateHierarchy reads.
         */
        private val styleableAttrs = intArrayOf(
            android.R.attr.scaleType,
            StyleRes.placeholderImageScaleType,
            StyleRes.failureImageScaleType,
            StyleRes.actualImageScaleType
        )

        /**
         * Indexed by the android:scaleType enum value; both index 0 and index 6 map to
         * CENTER_CROP.
         */
        private val scaleTypes = arrayOf(
            ScalingUtils.ScaleType.CENTER_CROP,
            ScalingUtils.ScaleType.FIT_XY,
            ScalingUtils.ScaleType.FIT_START,
            ScalingUtils.ScaleType.FIT_CENTER,
            ScalingUtils.ScaleType.FIT_END,
            ScalingUtils.ScaleType.CENTER,
            ScalingUtils.ScaleType.CENTER_CROP,
            ScalingUtils.ScaleType.CENTER_INSIDE
        )
    }

}
