package iconres;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the data of a named icon (QYIcon's resource key). A key is a URL, or the name of a
 * drawable (a vector) or of a raw resource or asset "&lt;key&gt;.json" (a Lottie animation).
 */
public final class IconResources {

    private IconResources() {
    }

    public static boolean isEmptyKey(String key) {
        return TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim());
    }

    public static boolean isUrl(String key) {
        return key != null && (key.startsWith("http://") || key.startsWith("https://"));
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The id of the drawable named by the key, or 0 when vectors are off or there is none.
     */
    public static int getVectorResId(Context context, String key, boolean enabled) {
        if (!enabled || context == null || isEmptyKey(key)) {
            return 0;
        }
        return context.getResources().getIdentifier(key, "drawable", context.getPackageName());
    }

    /**
     * The Lottie data named by the key (raw resource first, then asset "&lt;key&gt;.json"), or null
     * when Lottie is off or there is none. Throws when the asset exists but cannot be read.
     */
    public static InputStream getLottieInputStream(Context context, String key, boolean enabled)
            throws IOException {
        if (!enabled || context == null || isEmptyKey(key)) {
            return null;
        }
        Resources res = context.getResources();
        int rawId = res.getIdentifier(key, "raw", context.getPackageName());
        if (rawId != 0) {
            return res.openRawResource(rawId);
        }
        try {
            return context.getAssets().open(key.endsWith(".json") ? key : key + ".json");
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static boolean hasColor(IconConfig config) {
        return config != null && config.getColor() != IconConfig.DEFAULT_COLOR
                && config.getSecondaryColor() == IconConfig.DEFAULT_COLOR;
    }

    public static boolean hasMultiColor(IconConfig config) {
        return config != null && config.getSecondaryColor() != IconConfig.DEFAULT_COLOR;
    }

    public static boolean hasColorFilter(IconConfig config) {
        return config != null && config.getFilterColor() != IconConfig.DEFAULT_COLOR;
    }
}
