package com.iqiyi.basepay.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.iqiyi.basepay.imageloader.impl.NormalImageLoaderImpl;

/**
 * Entry of the pay image loader. Views carry their image url in their tag (set it before the
 * call); a load checks memory, then disk, then the network. One loader serves the whole process.
 */
public final class ImageLoader {

    private static volatile AbstractImageLoader sLoader;

    private ImageLoader() {
    }

    /** The shared loader, built on first use. */
    public static AbstractImageLoader getLoader() {
        AbstractImageLoader loader = sLoader;
        if (loader == null) {
            synchronized (ImageLoader.class) {
                loader = sLoader;
                if (loader == null) {
                    loader = new NormalImageLoaderImpl(new SystemPropertyUtil());
                    sLoader = loader;
                }
            }
        }
        return loader;
    }

    /** Puts another loader in place, e.g. one with a bigger memory cache. */
    public static void setLoader(AbstractImageLoader loader) {
        if (loader != null) {
            sLoader = loader;
        }
    }

    /** Loads the url held in the view's tag into the view. */
    public static void loadImage(ImageView imageView) {
        loadImage(imageView, null);
    }

    /** Loads the url held in the view's tag into the view and tells the listener. */
    public static void loadImage(ImageView imageView, AbstractImageLoader.ImageLoadListener listener) {
        if (imageView == null) {
            return;
        }
        getLoader().loadImage(imageView.getContext(), imageView, null, null, listener, false);
    }

    /** Same as {@link #loadImage(ImageView)}. */
    public static void display(ImageView imageView) {
        loadImage(imageView, null);
    }

    /** Loads the url as a bitmap for the listener, with no view. */
    public static void loadBitmap(Context context, String url, boolean fullQuality,
                                  AbstractImageLoader.ImageLoadListener listener) {
        getLoader().loadImageByUrl(context, url, null, listener, fullQuality);
    }
}
