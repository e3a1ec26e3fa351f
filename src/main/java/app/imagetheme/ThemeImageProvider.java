/*
 * Renders themed tile content for ViewRenderer: images, placeholders, colors and tracking data.
 * Images load through Fresco when the view is a SimpleDraweeView and through Glide for any other
 * ImageView. Each Fresco controller built here is stored in CONTROLLER_URLS with its url, so
 * asking again for the same url on the same view does nothing. The first Fresco attempt carries a
 * RetryImageListener, which after a decode failure evicts the url from cache and loads once more
 * without a listener. Placeholders and colors come from ThemeManager.
 */
package app.imagetheme;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;


import app.tile.ViewRenderer;
import app.tracking.TrackParams;
import app.ui.layout.ViewIdCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.Request;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galrivan.iv.home.page.tile.provider.ThemeManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.velreren.video.iv.linerect.layout.LineRectLog;

public class ThemeImageProvider implements ViewRenderer {
    /**
     * Decode size as a fraction of the view's content area: 400x200 content pixels give a 350x175
     * resize request.
     */
    private final float scale = 0.875f;

    public ThemeImageProvider() {
    }

    @Override
    public Drawable createDrawable(String key) {
        return ThemeManager.getInstance().parseDrawable(key);
    }

    @Override
    public void applyTransform(View view, String url, float[] radius, float auto, String key) {
        // Passing true attaches the retry listener, so every public load gets one retry after a
        // decode failure.
        loadImageInternal(view, url, radius, auto, key, true);
    }

    @Override
    public void applyText(View view, String text) {
        // Null or empty text clears the content description.
        if (text == null || text.isEmpty()) {
            view.setContentDescription(null);
            return;
        }
        // Only text starting with '{' is parsed as JSON; any other text clears the description.
        if (text.charAt(0) != '{') {
            view.setContentDescription(null);
        } else {
            try {
                JSONObject json = new JSONObject(text);
                // getString throws when any of the five required keys is missing, and that lands
                // in the catch below; optString yields "" for a missing dataId or actionType.
                String pageId = json.getString("pageId");
                String suffix = json.getString("blockId");
                String prefix = json.getString("itemId");
                String module = json.getString("id");
                String page = json.getString("description");
                String extra = json.optString("dataId");
                String action = json.optString("actionType");


                // Arguments go to TrackParams in the order pageId, blockId, itemId.
                new TrackParams(pageId, suffix, prefix)
                        .setExtra(extra)
                        .setPage(page)
                        .setModule(module)
                        .setAction(action)
                        .report(view);

            } catch (Exception e) {
                // Any parse or reporting failure is logged and clears the description.
                Log.e("LineRectThemeProvider", "setContentDescription: ", e);
                view.setContentDescription(null);
            }
        }
    }

    @Override
    public void recycle(View view) {
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setController(null);
        } else if (view instanceof ImageView){
            // A new Glide target reads the request Glide stored on this view, so clearing it stops
            // that view's load.
            DrawableImageViewTarget target = new DrawableImageViewTarget((ImageView) view);
            Request on = target.getRequest();
            if (on != null){
                on.clear();
            }
        }
    }

    @Override
    public int parseColor(String hex) {
        return ThemeManager.getInstance().parseColor(hex);
    }

    /** The url each controller built here loads; entries go with their controllers. */
    private static final java.util.Map<DraweeController, String> CONTROLLER_URLS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<DraweeController, String>());

    /**
     * The url the controller was built for here; null for a controller built elsewhere.
     */
    private static String getRequestUrl(DraweeController controller) {
        return CONTROLLER_URLS.get(controller);
    }

    /**
     * Returns early when the view already shows this url; otherwise it builds a Fresco request
     * with blur or decode, resize, placeholder and drawable-factory settings. Views that are
     * neither Drawee nor ImageView are ignored.
     */
    public void loadImageInternal(View tv, String url, float[] radius, float auto, String key, boolean isRetry) {
        if (tv instanceof SimpleDraweeView) {
            SimpleDraweeView view = (SimpleDraweeView) tv;
            RetryImageListener listener = new RetryImageListener(this,view,url,radius,auto,key);

            DraweeController oldController = view.getController();
            if (oldController instanceof PipelineDraweeController) {
                PipelineDraweeController pipelineDraweeController = (PipelineDraweeController) oldController;
                String oldUrl = getRequestUrl(pipelineDraweeController);
                // An unchanged url keeps the current controller and image; a different url is only
                // logged in debug builds before loading.
                if (TextUtils.equals(oldUrl, url)) {
                    return;
                } else if (LineRectLog.isDebug()) {
                    LineRectLog.d("LineRectThemeProvider",
                            "loadImage: "
                                    + "\nold=" + oldUrl
                                    + "\nnew=" + url);
                }
            }

            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));

            Log.i("LineRectThemeProvider", "loadImage() autoSpec： "+auto);

            // -100 asks for a blurred image
            if (auto == -100){
                IterativeBoxBlurPostProcessor postProcessor = new IterativeBoxBlurPostProcessor(24,10);
                builder.setPostprocessor(postProcessor);

            }else if (url.contains(".jpg") || url.contains(".jpeg")){
                ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder()
                        .setBitmapConfig(Bitmap.Config.RGB_565).build();
                builder.setImageDecodeOptions(decodeOptions);
            }

            // Debug label, built only when LineRectLog.isDebug() is true. Otherwise it is empty.
            String extra = LineRectLog.isDebug()?"0X"+ Integer.toHexString(tv.hashCode()).toUpperCase(Locale.ROOT)
                    + ", id=" + ViewIdCache.getInstance().getName(tv.getId())
                    :"";
            int width = tv.getWidth();
            int height = tv.getHeight();
            // Resize applies only once the view has been laid out; before that the image decodes
            // at full size.
            if (width > 0 && height > 0) {
                // Content size is the measured size minus padding, not getWidth, so padding never
                // enlarges the decode.
                width = tv.getMeasuredWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
                height = tv.getMeasuredHeight() - tv.getPaddingTop() - tv.getPaddingBottom();

                int targetWidth = (int) (scale * width);
                int targetHeight = (int) (scale * height);

                builder.setResizeOptions(ResizeOptions.forDimensions(targetWidth, targetHeight));
                if (LineRectLog.isDebug()) {
                    LineRectLog.d("LineRectThemeProvider",
                            "loadImage " + extra
                                    + ",resize=" + targetWidth + "_" + targetHeight
                                    + ",url=" + url
                    );
                }
            }

            // The placeholder is set on the hierarchy before the new controller is attached.
            view.getHierarchy().setPlaceholderImage(createDrawable(key));
            ImageRequest request = builder.build();
            // Passing the old controller lets Fresco reuse it rather than always creating a new
            // one.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(oldController);
            // Only the first attempt gets the listener, so a retry that fails to decode again is
            // not retried.
            if (isRetry){
                controllerBuilder.setControllerListener(listener);
            }
            ThemeDrawableFactory factory = new ThemeDrawableFactory(tv.getResources(), extra);
            controllerBuilder.setCustomDrawableFactory(factory);

            AbstractDraweeController controller = controllerBuilder.build();
            // Feeds the same-url check above; put replaces any earlier url stored for this
            // controller.
            CONTROLLER_URLS.put(controller, url);
            // Lets onFailure check that the view still shows this controller before retrying.
            listener.controllerRef = new WeakReference<>(controller);
            view.setController(controller);
        }else if (tv instanceof ImageView){
            RequestBuilder<Drawable> builder;
            // Rounded corners apply only with exactly four radii and at least one above zero, in
            // the order top-left, top-right, bottom-right, bottom-left; otherwise a plain center
            // crop.
            if (radius.length == 4 && (radius[0] > 0 || radius[1] > 0 || radius[2] > 0 || radius[3] > 0)){
                builder = Glide.with(tv).load(url).transform(new GranularRoundedCorners(radius[0],radius[1],radius[2],radius[3]),new CenterCrop());
            }else {
                builder = Glide.with(tv).load(url).centerCrop();
            }
            builder.into((ImageView) tv);
        }
    }
    /**
     * Carries everything needed to repeat one Fresco request. The view and controller are held
     * weakly, so the listener does not keep them reachable.
     */
    private static class RetryImageListener implements ControllerListener<ImageInfo> {
        public WeakReference<DraweeController> controllerRef;
        private final WeakReference<SimpleDraweeView> viewRef;
        private final String url;
        private final float[] radius;
        private final float autoSpec;
        /**
         * Used to call loadImageInternal again on retry.
         */
        private ThemeImageProvider owner;
        private final String placeholder;

        public RetryImageListener(ThemeImageProvider o, SimpleDraweeView view, String url, float[] radius, float autoSpec, String placeholder) {
            owner = o;
            viewRef = new WeakReference<>(view);
            this.url = url;
            this.radius = radius;
            this.autoSpec = autoSpec;
            this.placeholder = placeholder;
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // Only decode failures lead to a retry; every other failure is ignored.
            if (throwable instanceof DecodeException) {
                ImageFormat imageFormat = ((DecodeException) throwable).getEncodedImage().getImageFormat();
                Log.e("LineRectThemeProvider", "onFailure: imageFormat.name="+imageFormat.getName()+",imageFormat.getFileExtension="+imageFormat.getFileExtension());
                SimpleDraweeView view1 = viewRef.get();
                DraweeController controller1 = view1.getController();
                DraweeController controller2 = controllerRef == null ? null : controllerRef.get();

                // Eviction makes the retry fetch and decode the image again instead of reusing the
                // cached bytes that failed.
                Fresco.getImagePipeline().evictFromCache(Uri.parse(url));

                // Retry once without a listener, only if the view still shows this request
                if (controller1 == controller2) {
                    Log.i("LineRectThemeProvider", "onFailure: retry url=" + url);
                    // Removing the entry stops the same-url check from returning early on the
                    // retry.
                    CONTROLLER_URLS.remove(controller1);
                    owner.loadImageInternal(view1, url, radius, autoSpec, placeholder, false);
                } else {
                    Log.e("LineRectThemeProvider", "onFailure: do not retry,because controller1=" + controller1 + ",controller2" + controller2);
                }
            }
        }

        /**
         * The remaining callbacks do nothing.
         */
        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {

        }

        @Override
        public void onSubmit(String id, Object callerContext) {

        }


        @Override
        public void onRelease(String id) {
        }
    }


}
