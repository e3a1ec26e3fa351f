package com.velreren.qyui.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The design system's image view: remembers the uri it was last given, so a caller can skip
 * loading the same image again, and dims itself while pressed when a press alpha is set.
 */
public class QyUiImageView extends SimpleDraweeView {

    private String imageUriString;

    /** Alpha while pressed; a negative value leaves the view as it is. */
    private float pressAlpha = -1f;

    public QyUiImageView(Context context) {
        super(context);
    }

    public QyUiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QyUiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        imageUriString = uri == null ? null : uri.toString();
        super.setImageURI(uri, callerContext);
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
