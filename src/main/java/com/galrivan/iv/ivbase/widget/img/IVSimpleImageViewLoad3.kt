/*
 * A load block that puts an IVSimpleImageView.UriRequestListener, built from the held URI and load
 * listener, on the image request before the request is built.
 */
package com.galrivan.iv.ivbase.widget.img

import android.net.Uri

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.imagepipeline.request.ImageRequestBuilder

private class IVSimpleImageViewLoad3(val uri: Uri?, val listener: IVSimpleImageView.LoadListener?) : (ImageRequestBuilder, AbstractDraweeControllerBuilder<*, *, *, *>) -> Unit {

    override fun invoke(requestBuilder: ImageRequestBuilder, controllerBuilder: AbstractDraweeControllerBuilder<*, *, *, *>) {
        // uri must be non-null when invoke runs; a null uri throws at this line.
        requestBuilder.setRequestListener(IVSimpleImageView.UriRequestListener(uri!!, listener))
    }
}
