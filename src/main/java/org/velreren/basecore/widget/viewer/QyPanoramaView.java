package org.velreren.basecore.widget.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * A panorama image block: the panorama picture, a placeholder image shown until it has loaded, and
 * a short hint ("turn the phone to look around") at the bottom. Cards bind it through
 * setPanoramaUrl; the placeholder gets the block's default image. The picture is shown flat
 * (centre-cropped) here.
 */
public class QyPanoramaView extends FrameLayout {

    private ImageView mPanoramaImage;
    private ImageView mPlaceholder;
    private TextView mRotationHint;
    private String mPanoramaUrl;

    public QyPanoramaView(Context context) {
        this(context, null);
    }

    public QyPanoramaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyPanoramaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPanoramaImage = new ImageView(context);
        mPanoramaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPanoramaImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPlaceholder = new ImageView(context);
        mPlaceholder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPlaceholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRotationHint = new TextView(context);
        mRotationHint.setTextColor(0xFFFFFFFF);
        mRotationHint.setTextSize(12);
        mRotationHint.setVisibility(View.GONE);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(mRotationHint, hintParams);
    }

    /**
     * Loads the panorama; the placeholder stays until it has loaded. The same url twice is loaded
     * once, and a result for an url that was replaced meanwhile is dropped.
     */
    public void setPanoramaUrl(final String url) {
        if (TextUtils.equals(mPanoramaUrl, url)) {
            return;
        }
        mPanoramaUrl = url;
        mPlaceholder.setVisibility(View.VISIBLE);
        mPanoramaImage.setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.loadImage(getContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int status) {
            }

            @Override
            public void onSuccessResponse(final Bitmap bitmap, String requestUrl) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null || !TextUtils.equals(mPanoramaUrl, url)) {
                            return;
                        }
                        mPanoramaImage.setImageBitmap(bitmap);
                        mPlaceholder.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    public String getPanoramaUrl() {
        return mPanoramaUrl;
    }

    /**
     * The hint shown over the bottom of the panorama; an empty text hides it.
     */
    public void setRotationHintTextStr(String text) {
        mRotationHint.setText(text);
        mRotationHint.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public ImageView getPlaceholder() {
        return mPlaceholder;
    }
}
