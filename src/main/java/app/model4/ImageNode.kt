/*
 * Result that describes an image by url, paired with a BitmapProcessor, over AbstractResult's
 * fields.
 */
package app.model4

import com.velreren.qyui.richtext.bitmap.BitmapProcessor

class ImageNode(
    val url: String,
    val bitmapLoader: BitmapProcessor,
    key: String?,
    headers: Map<String, String>?,
    cacheable: Boolean,
    extra: Any?
) : AbstractResult(key, headers, cacheable, extra)
