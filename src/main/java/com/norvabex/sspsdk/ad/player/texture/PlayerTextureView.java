package com.norvabex.sspsdk.ad.player.texture;

import android.content.Context;
import android.view.TextureView;

/**
 * The texture an ssp video plays on: once the video's size is known it keeps the video's aspect
 * ratio inside the space it is given (centred by its parent).
 */
public class PlayerTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public PlayerTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        if (width != videoWidth || height != videoHeight) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}
