package gdt;

import android.content.Context;

import com.norvabex.unionsdk.AdLoader;
import com.norvabex.unionsdk.AdRequest;

/**
 * The union loader of the Tencent GDT network (sdk id 8). The network's SDK is a stand-in that is
 * not started, so every load answers with an error at once and no ad is served.
 */
public class GdtAdLoader implements AdLoader {

    /** The code every load fails with, as the other loaders' "before any SDK call" failures. */
    static final int ERROR_NOT_AVAILABLE = -999;

    private final Context context;

    public GdtAdLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadFeedAd(AdRequest request, NativeAdListCallback listener) {
        listener.onError(ERROR_NOT_AVAILABLE, "gdt_not_available");
    }

    @Override
    public void loadSplashAd(AdRequest request, SplashAdCallback listener) {
        listener.onError(ERROR_NOT_AVAILABLE, "gdt_not_available");
    }

    @Override
    public void loadVideoAd(AdRequest request, VideoAdListCallback listener) {
        listener.onError(ERROR_NOT_AVAILABLE, "gdt_not_available");
    }
}
