package org.velreren.basecore.imageloader;

import android.content.Context;
import android.view.View;

import postprocess.PostProcessor;

/**
 * One image load as the loaders hand it to their submitRequest: where the image comes from (url,
 * local path), where it goes (view and/or listener), and how it is fetched (full quality, fetch
 * level, static frame only, placeholder). Built with {@link Builder}; immutable once built.
 */
public class StringUtils2 {

    private final Context context;
    private final View view;
    private final String url;
    private final String localPath;
    private final AbstractImageLoader.ImageListener listener;
    private final boolean fullQuality;
    private final AbstractImageLoader.FetchLevel fetchLevel;
    private final boolean forceStatic;
    private final int placeholderResId;
    private final PostProcessor pingbackInfo;

    private StringUtils2(Builder builder) {
        this.context = builder.context;
        this.view = builder.view;
        this.url = builder.url;
        this.localPath = builder.localPath;
        this.listener = builder.listener;
        this.fullQuality = builder.fullQuality;
        this.fetchLevel = builder.fetchLevel;
        this.forceStatic = builder.forceStatic;
        this.placeholderResId = builder.placeholderResId;
        this.pingbackInfo = builder.pingbackInfo;
    }

    public Context getContext() {
        return context;
    }

    /** The view the image goes into; null for a raw fetch. */
    public View getView() {
        return view;
    }

    public String getUrl() {
        return url;
    }

    /** A local file to read instead of the url; null when there is none. */
    public String getLocalPath() {
        return localPath;
    }

    public AbstractImageLoader.ImageListener getListener() {
        return listener;
    }

    public boolean isFullQuality() {
        return fullQuality;
    }

    public AbstractImageLoader.FetchLevel getFetchLevel() {
        return fetchLevel;
    }

    /** Whether only the first frame of an animated image is shown. */
    public boolean isForceStatic() {
        return forceStatic;
    }

    /** The drawable shown while loading; 0 for none. */
    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public PostProcessor getPingbackInfo() {
        return pingbackInfo;
    }

    /**
     * Builds a request; everything not set stays null, false or 0.
     */
    public static class Builder {
        private Context context;
        private View view;
        private String url;
        private String localPath;
        private AbstractImageLoader.ImageListener listener;
        private boolean fullQuality;
        private AbstractImageLoader.FetchLevel fetchLevel;
        private boolean forceStatic;
        private int placeholderResId;
        private PostProcessor pingbackInfo;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder localPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder listener(AbstractImageLoader.ImageListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder fullQuality(boolean fullQuality) {
            this.fullQuality = fullQuality;
            return this;
        }

        public Builder fetchLevel(AbstractImageLoader.FetchLevel fetchLevel) {
            this.fetchLevel = fetchLevel;
            return this;
        }

        public Builder forceStatic(boolean forceStatic) {
            this.forceStatic = forceStatic;
            return this;
        }

        public Builder placeholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder pingbackInfo(PostProcessor pingbackInfo) {
            this.pingbackInfo = pingbackInfo;
            return this;
        }

        /**
         * ImageLoader's name for {@link #view(View)}.
         */
        public Builder imageView(View imageView) {
            return view(imageView);
        }

        /**
         * ImageLoader's name for {@link #localPath(String)}: where the downloaded file is kept.
         */
        public Builder localCachePath(String localCachePath) {
            return localPath(localCachePath);
        }

        /**
         * ImageLoader's name for {@link #placeholderResId(int)}.
         */
        public Builder loadingImgRes(int loadingImgRes) {
            return placeholderResId(loadingImgRes);
        }

        /**
         * ImageLoader's name for {@link #pingbackInfo(PostProcessor)}.
         */
        public Builder postProcessor(PostProcessor postProcessor) {
            return pingbackInfo(postProcessor);
        }

        /**
         * ImageLoader's cutMemCache flag; the loaders take it in the full-quality place
         * (AbstractImageLoader.loadImageImpl's cutMemCache is the Fresco loader's fullQuality).
         */
        public Builder cutMemCache(boolean cutMemCache) {
            return fullQuality(cutMemCache);
        }

        /**
         * ImageLoader's svg flag; the loaders take it in the static-frame place
         * (AbstractImageLoader.loadImageImpl's isSmallVision is the Fresco loader's forceStatic).
         */
        public Builder svg(boolean svg) {
            return forceStatic(svg);
        }

        public StringUtils2 build() {
            return new StringUtils2(this);
        }
    }
}
