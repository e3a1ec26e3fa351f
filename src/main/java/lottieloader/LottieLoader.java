package lottieloader;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

import iconres.IconConfig;

/**
 * Parses icon animations for QYIcon. A composition is cached under the icon key and its colours,
 * so one icon in several colours is parsed once per colour; the colours themselves are applied by
 * the view that shows it.
 */
public final class LottieLoader {

    private static volatile boolean showShadow;

    private LottieLoader() {
    }

    public static LottieResult<LottieComposition> fromJsonStreamSync(Context context, InputStream in, String key, IconConfig config) {
        return LottieCompositionFactory.fromJsonInputStreamSync(in, cacheKey(key, config));
    }

    public static LottieResult<LottieComposition> fromZipStreamSync(Context context, ZipInputStream in, String key, IconConfig config) {
        return LottieCompositionFactory.fromZipStreamSync(in, cacheKey(key, config));
    }

    /** Whether icon animations are drawn with their shadow layers. */
    public static void setShowShadow(boolean show) {
        showShadow = show;
    }

    public static boolean isShowShadow() {
        return showShadow;
    }

    private static String cacheKey(String key, IconConfig config) {
        if (key == null) {
            return null;
        }
        if (config == null) {
            return key;
        }
        return key + "#" + config.getColor() + "#" + config.getSecondaryColor() + "#" + config.getFilterColor();
    }
}
