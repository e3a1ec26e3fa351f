/*
 * Loads ad images into this Fresco drawee view through several setImageURI overloads, each of
 * which builds a controller that plays animated images automatically. The overloads that take an
 * AdImageConfig first swap in a new hierarchy with circle or corner rounding and an optional
 * border, built by the private setHierarchy. The overloads that take an AdImageLoaderListener
 * report the image's width and height as an AdImageInfo through onSuccess, or call onFail(-1) on
 * any failure. When both a config and a listener are given, the size comes from a separate
 * pipeline fetch, downsized by getResizeOption, and the callbacks are posted onto the view's
 * thread.
 */
package com.iqiyi.video.adview.view.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.video.adview.util.ADDrawableFactory;
import org.velreren.basecore.widget.QiyiDraweeView;

import org.teldetix.video.utils.ScreenUtils;

import imageconfig.ImageOptions;

public class AdDraweView extends QiyiDraweeView {

    public AdDraweView(Context context) {
        super(context);
    }

    public AdDraweView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdDraweView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(String url) {
        // A null or empty url returns at once, so whatever controller and image the view already
        // has stay in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(url)
                .build());
    }

    public void setImageURI(String url, AdImageConfig config) {
        // A null config falls back to the plain overload; otherwise the hierarchy is replaced
        // first, so the rounding and border are in place when the new controller shows the image.
        if (config == null) {
            setImageURI(url);
            return;
        }
        setHierarchy(config);
        setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(url)
                .build());
    }

    /**
     * Rounds the corners by the options' radius (doubled, as ImageOptions documents) and loads the
     * url. Null options load it with the current hierarchy.
     */
    public void setImageURI(String url, ImageOptions options) {
        if (options != null && getHierarchy() != null) {
            float radius = options.getCornerRadius() * 2.0F;
            // A radius of 3 becomes 6 here; zero or a negative radius clears any rounding by
            // passing null.
            getHierarchy().setRoundingParams(radius > 0 ? RoundingParams.fromCornersRadius(radius) : null);
        }
        // The rounding change has already been applied, so an empty url still changes the
        // hierarchy even though the load itself is skipped.
        setImageURI(url);
    }

    public void setImageURI(Uri uri, AdImageLoaderListener listener) {
        // A null uri returns without touching the current controller or calling the listener.
        if (uri == null) {
            return;
        }
        final AdImageLoaderListener _listener = listener;
        final Uri _uri = uri;
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (_listener != null) {
                    AdImageInfo.Builder builder = new AdImageInfo.Builder();
                    int height = 0;
                    int width = 0;
                    // If Fresco gives no ImageInfo, onSuccess still runs, with width and height 0
                    // and no uri set.
                    if (imageInfo != null) {
                        height = imageInfo.getHeight();
                        width = imageInfo.getWidth();
                        builder.height(height).width(width).uri(_uri);
                    }
                    _listener.onSuccess(builder.build());
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (_listener != null) {
                    // Every failure reports the same code -1, and the throwable is not passed on.
                    _listener.onFail(-1);
                }
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .setUri(uri)
                .build();
        setController(controller);
    }

    /**
     * Unlike the Uri overload, this one also installs ADDrawableFactory for drawable creation and
     * records the url string, not a Uri, in the reported info.
     */
    public void setImageURI(String url, final AdImageLoaderListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final AdImageLoaderListener _listener = listener;
        final String _url = url;
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (_listener != null) {
                    AdImageInfo.Builder builder = new AdImageInfo.Builder();
                    if (imageInfo != null) {
                        builder.height(imageInfo.getHeight()).width(imageInfo.getWidth()).url(_url);
                    }
                    _listener.onSuccess(builder.build());
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (_listener != null) {
                    _listener.onFail(-1);
                }
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .setCustomDrawableFactory(new ADDrawableFactory(getResources(), "adDraweeView"))
                .setUri(url)
                .build();
        setController(controller);
    }

    /**
     * With a config, the displayed controller carries no listener; the size is learned instead
     * from the separate decoded-image fetch below.
     */
    public void setImageURI(String url, final AdImageLoaderListener listener, AdImageConfig config) {
        if (config == null) {
            setImageURI(url, listener);
            return;
        }
        setHierarchy(config);
        setController(Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(url)
                .build());

        // The second fetch only runs when someone is listening for the result.
        if (listener != null) {
            final AdImageLoaderListener _listener = listener;
            final String _url = url;
            ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder()
                    .setDecodePreviewFrame(true).build();
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(getResizeOption())
                    .setImageDecodeOptions(imageDecodeOptions)
                    .build();
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, getContext());
            // CallerThreadExecutor runs these callbacks on whatever thread delivers the result, so
            // each one uses post to run the listener on the view's thread.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(final Bitmap bitmap) {
                    if (_listener != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                int height = bitmap.getHeight();
                                int width = bitmap.getWidth();
                                AdImageInfo info = new AdImageInfo.Builder().height(height).width(width).url(_url).build();
                                _listener.onSuccess(info);
                            }
                        });
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (_listener != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Failure reports the same code, -1, as the other listener
                                // overloads.
                                _listener.onFail(-1);
                            }
                        });
                    }
                }
            }, CallerThreadExecutor.getInstance());
        }
    }

    /**
     * A fresh hierarchy is built on each call, so no earlier hierarchy settings carry over; only
     * the rounding and border from the config apply.
     */
    private void setHierarchy(AdImageConfig config) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .build();
        RoundingParams params;
        // isRound takes precedence: a circle is drawn and cornersRadius is ignored.
        if (config.isRound()) {
            params = new RoundingParams();
            params.setRoundAsCircle(true);
        } else {
            // Like the ImageOptions overload, the radius is doubled: a cornersRadius of 5 gives a
            // radius of 10.
            params = RoundingParams.fromCornersRadius(config.getCornersRadius() * 2.0F);
        }
        int borderColor = config.getBorderColor();
        // The value -1 means no border color, so the RoundingParams default is kept.
        if (borderColor != -1) {
            params.setBorderColor(borderColor);
        }
        float borderWidth = config.getBorderWidth();
        // A border width of zero or less leaves the default border width untouched.
        if (borderWidth > 0) {
            params.setBorderWidth(borderWidth);
        }
        hierarchy.setRoundingParams(params);
        setHierarchy(hierarchy);
    }

    /**
     * Builds the resize target from the layout size, falling back to the screen width for the
     * width and 1 for the height. For example, a width of 300 with MATCH_PARENT height (-1) gives
     * ResizeOptions(300, 1).
     */
    public ResizeOptions getResizeOption() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int width = ScreenUtils.getScreenWidth();
        int height = 1;
        if (layoutParams != null && layoutParams.width > 0 ) {
            width = layoutParams.width;
        }
        if (layoutParams != null && layoutParams.height > 0 ) {
            height = layoutParams.height;
        }
        return new ResizeOptions(width, height);
    }
}
