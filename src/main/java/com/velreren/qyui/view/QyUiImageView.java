package com.velreren.qyui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * The design system's image view: remembers the uri it was last given, so a caller can skip
 * loading the same image again, and dims itself while pressed when a press alpha is set. Every
 * image request goes out with the view's own listener ({@link #createControllerListener()}),
 * which passes the callbacks on to the caller's listener.
 */
public class QyUiImageView extends SimpleDraweeView {

    private String imageUriString;

    /** Alpha while pressed; a negative value leaves the view as it is. */
    private float pressAlpha = -1f;

    /** The listener of this view's image requests; subclasses give their own. */
    ImageControllerListener controllerListener;

    public QyUiImageView(Context context) {
        super(context);
        if (controllerListener == null) {
            controllerListener = createControllerListener();
        }
    }

    public QyUiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (controllerListener == null) {
            controllerListener = createControllerListener();
        }
    }

    public QyUiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (controllerListener == null) {
            controllerListener = createControllerListener();
        }
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        setImageURI(uri, callerContext, controllerListener);
    }

    /**
     * Loads the uri with the given listener on the request (the view's own one passes the
     * callbacks on to the caller's).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> listener) {
        imageUriString = uri == null ? null : uri.toString();
        AbstractDraweeControllerBuilder builder = getControllerBuilder();
        builder.setCallerContext(callerContext);
        builder.setUri(uri);
        builder.setOldController(getController());
        builder.setControllerListener(listener);
        setController(builder.build());
    }

    /** The listener this view puts on its image requests. */
    ImageControllerListener createControllerListener() {
        return new ImageControllerListener();
    }

    public String getImageUriString() {
        return imageUriString;
    }

    /**
     * True while nothing is loaded into the view (no controller), so the same uri must still be
     * loaded.
     */
    public boolean needsReload() {
        return getController() == null;
    }

    public void setPressAlpha(float pressAlpha) {
        this.pressAlpha = pressAlpha;
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (pressAlpha >= 0f) {
            setAlpha(isPressed() ? pressAlpha : 1f);
        }
    }
}
