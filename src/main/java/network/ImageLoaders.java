package network;

/**
 * The image loader the card framework was given at init, if any; with none, card images load
 * through the app's default loader (basecore ImageLoader, by way of ImageLoadHelper).
 */
public final class ImageLoaders {

    private static volatile ImageLoader sImageLoader;

    private ImageLoaders() {
    }

    /**
     * Sets the loader; null means the default one.
     */
    public static void init(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static ImageLoader get() {
        return sImageLoader;
    }
}
