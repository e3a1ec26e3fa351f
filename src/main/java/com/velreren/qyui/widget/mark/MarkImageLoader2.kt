package com.velreren.qyui.widget.mark

import android.content.Context
import com.velreren.qyui.component.QYCContextInit
import com.velreren.qyui.utils.ImageLoadHelper
import org.velreren.basecore.imageloader.ImageLoader
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * Starts a mark image load and stamps the view with a key derived from the URL, so
 * MarkImageListener can discard results of superseded loads.
 */
object MarkImageLoader2 {

    private fun toKey(imageUrl: String?): String {
        //用url的hashCode作为key，空url对应空key
        return if (imageUrl.isNullOrBlank()) "" else imageUrl.hashCode().toString()
    }

    fun load(
        context: Context,
        markView: BaseQYMarkView,
        borderShape: ShapeAppearanceModel?,
        imageUrl: String?
    ) {
        // The key is set before the load starts, so results of any earlier load for this view stop
        // matching. With a platform initializer, ImageLoadHelper gets the border shape and the
        // listener skips its own mask.
        val key = toKey(imageUrl)
        markView.markKey = key
        //平台UIInitializer注入
        if (QYCContextInit.getInstanceLazy().getUIInitializer() != null) {
            ImageLoadHelper.loadImage(
                context, imageUrl, borderShape, MarkImageListener(
                    markView, key, borderShape, skipMask = true
                )
            )
        } else {
            ImageLoader.loadImage(
                context, imageUrl, MarkImageListener(markView, key, borderShape)
            )
        }
    }

}
