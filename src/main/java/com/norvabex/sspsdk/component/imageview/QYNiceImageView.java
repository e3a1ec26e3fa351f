package com.norvabex.sspsdk.component.imageview;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import callback.Callback2;

/**
 * The image view of the ssp ad views: loads a creative image from its URL (through Glide), can
 * round its corners or show as a circle, can fit its height to the image, and reports each load
 * to a listener with 1 for loaded and 0 for failed.
 */
public class QYNiceImageView extends AppCompatImageView {

    /** Load result: the image is shown. */
    public static final int LOAD_SUCCESS = 1;
    /** Load result: the image could not be loaded. */
    public static final int LOAD_FAILED = 0;

    private Callback2 loadListener;
    private float cornerRadius;
    private boolean circle;
    private boolean autoFit;
    private float imageRatio;
    private String imageUrl;

    public QYNiceImageView(Context context) {
        super(context);
    }

    public QYNiceImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener of the loads; it gets an Integer, 1 loaded or 0 failed. */
    public void setLoadListener(Callback2 listener) {
        this.loadListener = listener;
    }

    /** Same as setLoadListener. */
    public void setLoadCallback(Callback2 listener) {
        setLoadListener(listener);
    }

    /** Same as setLoadListener. */
    public void setImageLoadListener(Callback2 listener) {
        setLoadListener(listener);
    }

    /** Loads the image at the URL; an empty URL reports a failed load. */
    @SuppressWarnings("unchecked")
    public void setImageUrl(String url) {
        imageUrl = url;
        if (TextUtils.isEmpty(url)) {
            notifyResult(LOAD_FAILED);
            return;
        }
        try {
            Glide.with(this).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                    notifyResult(LOAD_FAILED);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                        DataSource dataSource, boolean isFirstResource) {
                    if (resource != null && resource.getIntrinsicHeight() > 0) {
                        imageRatio = resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                    }
                    if (autoFit) {
                        setAdjustViewBounds(true);
                    }
                    notifyResult(LOAD_SUCCESS);
                    return false;
                }
            }).into(this);
        } catch (IllegalArgumentException e) {
            // Glide refuses views of a destroyed activity.
            notifyResult(LOAD_FAILED);
        }
    }

    /** Same as setImageUrl. */
    public void loadUrl(String url) {
        setImageUrl(url);
    }

    /** Same as setImageUrl. */
    public void loadImage(String url) {
        setImageUrl(url);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Width over height of the last image loaded; 0 before one is loaded. */
    public float getImageRatio() {
        return imageRatio;
    }

    /** Whether the view's height follows the image's ratio. */
    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
        setAdjustViewBounds(autoFit);
    }

    /** Rounds the corners by the radius in px. */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        updateOutline();
    }

    /** Shows the image as a circle. */
    public void setCircle(boolean circle) {
        this.circle = circle;
        updateOutline();
    }

    private void updateOutline() {
        if (!circle && cornerRadius <= 0) {
            setClipToOutline(false);
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth();
                int h = view.getHeight();
                if (circle) {
                    int d = Math.min(w, h);
                    outline.setOval((w - d) / 2, (h - d) / 2, (w + d) / 2, (h + d) / 2);
                } else {
                    outline.setRoundRect(0, 0, w, h, cornerRadius);
                }
            }
        });
        setClipToOutline(true);
    }

    @SuppressWarnings("unchecked")
    private void notifyResult(final int result) {
        final Callback2 listener = loadListener;
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
