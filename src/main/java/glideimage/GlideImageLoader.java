/*
 * Maps the two AbstractImageLoader hooks onto request objects. The raw-bitmap fetch path and the
 * view-load path each log their inputs, pack them into a StringUtils2 through its Builder, and
 * pass the result to submitRequest, which is where both paths meet. The constructor only stores
 * the given OkHttpClient and creates a Handler tied to the main looper. The context field stays
 * null until init has run, and init calls the base init before it reads the context from the
 * config.
 */
package glideimage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.AppLogger;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.StringUtils2;

public class GlideImageLoader extends AbstractImageLoader{

    /**
     * The handler is built from Looper.getMainLooper() rather than the calling thread's looper, so
     * the constructor works from any thread, including one that has no looper.
     */
    private final Handler mainHandler;
    private final OkHttpClient httpClient;
    /**
     * This field is not final and is null until init runs. The fetch and load methods each have a
     * parameter also named context that hides this field, so their requests carry the context
     * passed with each call, not this one.
     */
    private Context context;

    public GlideImageLoader(OkHttpClient client) {
        this.httpClient = client;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void fetchBitmapRawDataImpl(Context context,
                                          String imageUrl,
                                          ImageListener listener,
                                          boolean islistener,
                                          FetchLevel fetchLevel) {

        // fetchLevel.name() is evaluated while the logging arguments are built, so a null
        // fetchLevel throws NullPointerException here, before any request is built.
        AppLogger.debug("GlideImageLoaderImpl", "fetchBitmapRawDataImpl(), url=", imageUrl, ", isFullQuality=",
                islistener,", fetchLevel=",fetchLevel.name());
        submitRequest(new StringUtils2.Builder()
                        .context(context)
                        .url(imageUrl)
                        .listener(listener)
                        .fullQuality(islistener)
                        .fetchLevel(fetchLevel)
                        .build());

    }

    @Override
    public void init(ImageLoaderConfig config) {
        super.init(config);
        this.context = config.getContext();
    }

    @Override
    protected void loadImageImpl(Context context,
                                 ImageView imageView,
                                 String imageUrl,
                                 ImageListener listener,
                                 boolean isFullQuality,
                                 String extra,
                                 boolean extraFlag) {
        // Unlike the fetch path, this request sets a target view and the forceStatic flag (taken
        // from extraFlag) and sets no fetch level; the fetch path sets a fetch level and no view.
        AppLogger.debug("GlideImageLoaderImpl", "loadImageImpl(), image loaded by glide loader, url=", imageUrl);
        // isFullQuality goes to fullQuality(), the same builder call that islistener reaches in
        // fetchBitmapRawDataImpl.
        submitRequest(new StringUtils2.Builder()
                        .context(context)
                        .url(imageUrl)
                        .listener(listener)
                        .fullQuality(isFullQuality)
                        .forceStatic(extraFlag)
                        .view(imageView)
                        .build());
    }

    @Override
    protected void submitRequest(StringUtils2 request) {
        // Requests are not dispatched by this loader.
    }
}
