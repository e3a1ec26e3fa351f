/*
 * A load block holding a bitmap-ready callback, shaped like the block IVSimpleImageView's loading
 * takes; its invoke leaves both builders unchanged.
 */
package com.galrivan.iv.ivbase.widget.img

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.imagepipeline.request.ImageRequestBuilder

private class IVSimpleImageViewLoad2(val bitmapReadyCallback: IVSimpleImageView.BitmapReadyCallback?) : (ImageRequestBuilder, AbstractDraweeControllerBuilder<*, *, *, *>) -> Unit {
    override fun invoke(requestBuilder: ImageRequestBuilder, controllerBuilder: AbstractDraweeControllerBuilder<*, *, *, *>) {

    }

}
