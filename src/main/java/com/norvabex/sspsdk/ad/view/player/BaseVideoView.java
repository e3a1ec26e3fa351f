package com.norvabex.sspsdk.ad.view.player;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface the ssp video creatives play on. It sizes itself to the video by the scale mode:
 * 0 fits the whole video inside the view, 1 stretches it to the view, 2 fills the view and crops
 * the video's overflow (the splash).
 */
public class BaseVideoView extends SurfaceView {

    /** Scale modes. */
    public static final int SCALE_FIT = 0;
    public static final int SCALE_STRETCH = 1;
    public static final int SCALE_CROP = 2;

    protected int scaleMode = SCALE_FIT;
    protected int videoWidth;
    protected int videoHeight;

    public BaseVideoView(Context context) {
        super(context);
    }

    /** The video's size in px, from the player; a new size lays the view out again. */
    public void setVideoSize(int width, int height) {
        if (width == videoWidth && height == videoHeight) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0 || scaleMode == SCALE_STRETCH) {
            setMeasuredDimension(width, height);
            return;
        }
        // Compare the view's ratio with the video's: widthRatio > heightRatio means the view is
        // relatively wider than the video.
        long viewByVideo = (long) width * videoHeight;
        long videoByView = (long) videoWidth * height;
        boolean viewWider = viewByVideo > videoByView;
        if (scaleMode == SCALE_CROP) {
            // Fill: the side that falls short grows past the view.
            if (viewWider) {
                height = (int) (viewByVideo / videoWidth);
            } else {
                width = (int) (videoByView / videoHeight);
            }
        } else {
            // Fit: the side that overflows shrinks into the view.
            if (viewWider) {
                width = (int) (videoByView / videoHeight);
            } else {
                height = (int) (viewByVideo / videoWidth);
            }
        }
        setMeasuredDimension(width, height);
    }
}
