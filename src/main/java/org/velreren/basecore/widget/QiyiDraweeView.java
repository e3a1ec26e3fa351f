package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's image view: a Fresco drawee that loads its image from a URI. An empty URI string
 * clears the image instead of failing.
 */
public class QiyiDraweeView extends SimpleDraweeView {

    public QiyiDraweeView(Context context) {
        super(context);
    }

    public QiyiDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiyiDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(String uriString) {
        if (uriString == null || uriString.isEmpty()) {
            setController(null);
            return;
        }
        super.setImageURI(uriString);
    }

    /**
     * Loads the image and reports its loading to the listener; the caller context goes with the
     * request (null for none).
     */
    public void setImageURI(android.net.Uri uri, Object callerContext,
                            com.facebook.drawee.controller.ControllerListener listener) {
        setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(listener)
                .build());
    }

    /**
     * Like setImageURI(uri, callerContext, listener); progressive also renders a progressive JPEG
     * scan by scan while it loads. A null uri clears the image.
     */
    public void setImageURI(android.net.Uri uri, Object callerContext,
                            com.facebook.drawee.controller.ControllerListener listener,
                            boolean progressive) {
        if (uri == null) {
            setController(null);
            return;
        }
        setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setCallerContext(callerContext)
                .setImageRequest(com.facebook.imagepipeline.request.ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setProgressiveRenderingEnabled(progressive)
                        .build())
                .setOldController(getController())
                .setControllerListener(listener)
                .build());
    }

    /** Same as setImageURI(uri, null, listener). */
    public void setImageURI(android.net.Uri uri, com.facebook.drawee.controller.ControllerListener listener) {
        setImageURI(uri, null, listener);
    }

    private java.util.Map<String, String> pingbackInfoExpand;
    private String uriString;

    /**
     * Extra fields (page, block, ...) that go with this view's image-load pingbacks.
     */
    public void setPingbackInfoExpand(java.util.Map<String, String> pingbackInfoExpand) {
        this.pingbackInfoExpand = pingbackInfoExpand;
    }

    public java.util.Map<String, String> getPingbackInfoExpand() {
        return pingbackInfoExpand;
    }

    /**
     * The URI of the image the loader set last (the loader sets it with its controller).
     */
    public void setUriString(String uriString) {
        this.uriString = uriString;
    }

    public String getUriString() {
        return uriString;
    }
}
