/*
 * Shows an animated image that plays on resume and falls back to a static poster on pause or when
 * the animation stops. The view's tag records whether url or posterUrl was loaded last: loadUrl
 * and showStaticImage set it, and resumePlay, pausePlay and setImageURI compare it with url to
 * choose their path. Unless useDefaultLoad is set, setImageURI builds its own Fresco controller.
 * That controller's FinalImageListener records load results, sizes the view to the image and
 * forwards callbacks to the caller's listener.
 */
package org.velreren.basecard.common.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.controller.ForwardingControllerListener
import com.facebook.fresco.animation.backend.AnimationBackendDelegate as AnimationBackendWrapper
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.BaseAnimationListener
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.velreren.baselib.utils.StringUtils
import com.velreren.baselib.utils.UriUtils
import java.lang.ref.WeakReference
import app.logging.Logger2 as Logger
import org.velreren.basecore.imageloader.ImageLoader

class StaticDraweeViewV2(context: Context?, attrs: AttributeSet?) : StaticDraweeView(context, attrs) {
    private var url: String? = null
    private var posterUrl: String? = null
    private var pingbackMap: MutableMap<String?, String?>? = null
    private var compatiblePoster = true

    override fun resumePlay() {
        // A tag that differs from url means the poster or nothing is showing, so the animated url
        // is loaded again.
        if (!StringUtils.isEmpty(url) && (url!! != getTag())) {
            loadUrl()
        }

        val animatable = controller?.animatable
        if (animatable != null && !animatable.isRunning) {
            controller?.animatable?.start()
        }
    }

    override fun pausePlay() {
        val animatable = controller?.animatable
        if (animatable != null && animatable.isRunning) {
            Logger.trace("StaticDraweeViewV2", "stopPlay")
            controller?.animatable?.stop()
        } else if (!StringUtils.isEmpty(url) && (url!! == getTag())) {
            Logger.trace("StaticDraweeViewV2", "stopPlay change staticController")
            showStaticImage()
        }
    }

    fun setOnPlayFinishedListener(callback: ScrollCallback?) {}
    fun setComptiablePosterType(compatiblePoster: Boolean) {
        this.compatiblePoster = compatiblePoster
    }

    override fun setImageURI(uri: Uri?, callerContext: Any?, controllerListener: ControllerListener<in ImageInfo>?, progressive: Boolean) {
        // useDefaultLoad passes loading to StaticDraweeView unchanged, which skips the tracker and
        // FinalImageListener.
        if (useDefaultLoad) {
            super.setImageURI(uri, callerContext, controllerListener, progressive)
            return
        }
        val viewRef = WeakReference<ImageView>(this)
        // A null uri gives the string "null" here, and that string is what the tracker records.
        val uriString = uri.toString()
        val forwardingListener: ForwardingControllerListener<ImageInfo> = FinalImageListener(uriString, viewRef, this)
        if (controllerListener != null) {
            // The caller's listener is added to FinalImageListener, so it receives every callback
            // that FinalImageListener forwards.
            forwardingListener.addListener(controllerListener)
        }
        // A null uri gives a null request; a controller is still built with it. The served
        // Fresco (2.5.0) has no caller view context on a request, so getCallerViewContext() is
        // not passed on; only the controller below takes a caller context.
        val request = if (uri != null)
            ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(getResizeOption()).setProgressiveRenderingEnabled(progressive)
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build()).build()
        else
            null
        val builder = Fresco.newDraweeControllerBuilder()
        builder.setImageRequest(request)
        builder.setControllerListener(forwardingListener)
        // Passing the current controller lets Fresco reuse it instead of building a new one.
        builder.setOldController(controller)
        // Example: with poster and url set and the tag equal to url, the poster loads first and
        // the animation starts on its own. In every other case auto-play is the opposite of
        // compatiblePoster, so with the default of true nothing plays until it is started.
        if (!StringUtils.isEmpty(posterUrl) && !StringUtils.isEmpty(url)) {
            if (url!! == getTag()) {
                // while the animated image loads, the static poster is shown as the low-res image
                builder.setLowResImageRequest(ImageRequestBuilder.newBuilderWithSource(UriUtils.parse(posterUrl))
                    .setResizeOptions(getResizeOption())
                    .setProgressiveRenderingEnabled(progressive)
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build())
                    .build())
                builder.setAutoPlayAnimations(true)
            } else {
                builder.setAutoPlayAnimations(!compatiblePoster)
            }
        } else {
            builder.setAutoPlayAnimations(!compatiblePoster)
        }
        if (callerContext != null) {
            builder.setCallerContext(callerContext)
        }
        // recordStart pairs with recordFinish in FinalImageListener, and both are keyed by the
        // same uri string.
        ImageLoader.tracker.recordStart(uriString, 512)
        controller = builder.build()
    }

    private fun loadUrl() {
        // The tag is set to url before loading, because the auto-play check in setImageURI reads
        // it to decide whether to add the poster as the low-res image.
        setTag(url)
        setPingBack(url)
        setImageURI(UriUtils.parse(url), object : BaseControllerListener<ImageInfo>(){
            override fun onFinalImageSet(id : String? , imageInfo : ImageInfo? , animatable : Animatable?){
                super.onFinalImageSet(id,imageInfo,animatable)
                Logger.trace("StaticDraweeViewV2","onFinalImageSet")
                if (animatable is AnimatedDrawable2){
                    val backend = animatable.animationBackend
                    // The drawable's backend is wrapped in AnimationBackendWrapper and an
                    // AnimationStopListener is attached, so the view returns to its poster when
                    // the animation stops.
                    animatable.setAnimationBackend(AnimationBackendWrapper(backend))
                    animatable.setAnimationListener(AnimationStopListener(this@StaticDraweeViewV2))
                }
            }
        })
    }

    private fun showStaticImage() {
        // Setting the tag to posterUrl makes the tag differ from url, so the next resumePlay
        // reloads the animated url.
        setTag(posterUrl)
        setPingBack(posterUrl)
        setImageURI(posterUrl)
    }

    private fun setPingBack(url: String?) {
        // url and a card bsource are written and passed on only when url is non-empty and the map
        // exists.
        if ((StringUtils.isEmpty(url)) || (pingbackMap == null)) {
            return
        }

        pingbackMap!!.put("url", url!!)
        pingbackMap!!.put("bsource", "card")
        setPingbackInfoExpand(pingbackMap)
    }

    private class FinalImageListener(
        private val uriString: String,
        private val viewRef: WeakReference<ImageView>,
        private val staticView: StaticDraweeViewV2
    ) : ForwardingControllerListener<ImageInfo>() {
        /**
         * The tracker and the view size are updated before the forwarded listeners run, and
         * onImageBeenSet is called last.
         */
        override fun onFinalImageSet(  id: String, imageInfo: ImageInfo?,  animatable: Animatable?) {
            ImageLoader.tracker.recordFinish(uriString, true, 512)
            updateViewSize(imageInfo, viewRef)
            super.onFinalImageSet(id, imageInfo, animatable)
            staticView.onImageBeenSet()
        }

        override fun onFailure(id: String, throwable: Throwable) {
            ImageLoader.tracker.recordFinish(uriString, false, 512)
            super.onFailure(id, throwable)
        }

        private fun updateViewSize(ii: ImageInfo?, viewRef: WeakReference<ImageView>) {
            val thisView = viewRef.get()
            // If the view has been collected, its size is left unchanged.
            if (thisView != null) {
                val params = staticView.notSupportParams(staticView.getLayoutParams())
                // Each true flag copies that image dimension into the layout params, and imageInfo
                // must then be non-null or !! throws.
                if ((params.first == true) || (params.second == true)) {
                    val layoutParams = thisView.getLayoutParams()
                    if (params.first == true) {
                        layoutParams.width = ii!!.getWidth()
                    }
                    if (params.second == true) {
                        layoutParams.height = ii!!.getHeight()
                    }
                    thisView.setLayoutParams(layoutParams)
                }
            }
        }
    }

    private class AnimationStopListener(
        private val view: StaticDraweeViewV2
    ) : BaseAnimationListener() {
        /**
         * Every stop of an animated image loaded by loadUrl reverts the view to the poster.
         */
        override fun onAnimationStop(drawable: AnimatedDrawable2) {
            super.onAnimationStop(drawable)
            view.showStaticImage()
        }
    }
}
