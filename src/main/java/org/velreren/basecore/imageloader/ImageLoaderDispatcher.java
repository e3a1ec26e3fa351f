package org.velreren.basecore.imageloader;

import android.view.View;

import com.facebook.drawee.view.DraweeView;

import java.util.EnumMap;
import java.util.Map;

import org.velreren.basecore.imageloader.impl.legacy.LegacyImageLoaderImpl;

/**
 * Picks the loader for each {@link ImageLoader} request among those registered by
 * ImageLoader.init. A request for a Fresco view (a DraweeView) needs the Fresco loader; any other
 * request goes to Fresco when it is there, then Glide, then the legacy loader. A dispatcher made
 * before init (the lazy default) has no loaders; it then makes a legacy loader from its config on
 * the first request, so early requests still load.
 */
public class ImageLoaderDispatcher {

    private final ImageLoaderConfig config;
    private final Map<AbstractImageLoader.ImageLoaderType, AbstractImageLoader> loaders =
            new EnumMap<>(AbstractImageLoader.ImageLoaderType.class);
    private boolean paused;

    public ImageLoaderDispatcher(ImageLoaderConfig config) {
        this.config = config;
    }

    /**
     * Registers the loader of a type; a later one of the same type replaces it. A new loader
     * takes the current pause state.
     */
    public synchronized void registerLoader(AbstractImageLoader.ImageLoaderType type,
                                            AbstractImageLoader loader) {
        if (type == null || loader == null) {
            return;
        }
        loaders.put(type, loader);
        if (paused) {
            loader.setPauseNetwork(true);
        }
    }

    /**
     * The loader for the request, or null when there is none for it.
     */
    public synchronized AbstractImageLoader getLoader(StringUtils2 request) {
        AbstractImageLoader fresco = loaders.get(AbstractImageLoader.ImageLoaderType.FRESCO_LOADER);
        View view = request != null ? request.getView() : null;
        if (view instanceof DraweeView) {
            return fresco;
        }
        if (fresco != null) {
            return fresco;
        }
        AbstractImageLoader glide = loaders.get(AbstractImageLoader.ImageLoaderType.GLIDE_LOADER);
        if (glide != null) {
            return glide;
        }
        AbstractImageLoader legacy = loaders.get(AbstractImageLoader.ImageLoaderType.LEGACY_LOADER);
        if (legacy == null && config != null) {
            legacy = new LegacyImageLoaderImpl(OkHttpClientFactory.createOkHttpClient(config));
            legacy.setImageLoaderTracker(ImageLoader.tracker);
            legacy.init(config);
            registerLoader(AbstractImageLoader.ImageLoaderType.LEGACY_LOADER, legacy);
        }
        return legacy;
    }

    /**
     * Pauses or resumes the network work of every loader (ImageLoader pauses while lists fling).
     */
    public synchronized void setPauseWork(boolean pause) {
        paused = pause;
        for (AbstractImageLoader loader : loaders.values()) {
            loader.setPauseNetwork(pause);
        }
    }
}
