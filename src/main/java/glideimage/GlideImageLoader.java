package glideimage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.f_2;
import org.velreren.basecore.imageloader.h_2;
import org.velreren.basecore.imageloader.k_2;

public class GlideImageLoader extends AbstractImageLoader{

    private final Handler mainHandler;
    private final OkHttpClient httpClient;
    /**
     * Stays null until init runs.
     */
    private Context context;

    public GlideImageLoader(OkHttpClient client) {
        this.httpClient = client;
        // The main looper is passed explicitly, so this handler posts to the UI thread even if the
        // loader is constructed on a background thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void fetchBitmapRawDataImpl(Context context,
                                          String imageUrl,
                                          ImageListener listener,
                                          boolean islistener,
                                          FetchLevel fetchLevel) {

        // fetchLevel.name() runs while the log arguments are built, so a null fetchLevel throws
        // here before any request is built.
        f_2.e("GlideImageLoaderImpl", "fetchBitmapRawDataImpl(), url=", imageUrl, ", isFullQuality=",
                islistener,", fetchLevel=",fetchLevel.name());
        // The context parameter shadows the field stored by init, so the request carries the
        // caller's context.
        submitRequest(new k_2.a_2()
                        .C(context)
                        .B(imageUrl)
                        .r()
                        .w(listener)
                        .v(islistener)
                        .t(fetchLevel)
                        .s());

    }

    @Override
    public void init(h_2 config) {
        // Super runs first, then the context field is taken from the same config.
        super.init(config);
        this.context = config.v();
    }

    @Override
    protected void loadImageImpl(Context context,
                                 ImageView imageView,
                                 String imageUrl,
                                 ImageListener listener,
                                 boolean isFullQuality,
                                 String extra,
                                 boolean extraFlag) {
        f_2.e("GlideImageLoaderImpl", "loadImageImpl(), image loaded by glide loader, url=", imageUrl);
        // isFullQuality goes to v(), the same builder call that islistener reaches in
        // fetchBitmapRawDataImpl.
        submitRequest(new k_2.a_2()
                        .C(context)
                        .B(imageUrl)
                        .w(listener)
                        .v(isFullQuality)
                        .z(extraFlag)
                        .u(imageView)
                        .s());
    }

    @Override
    protected void submitRequest(k_2 request) {
        // Requests are not dispatched by this loader.
    }
}
