/*
 * Picks between normal and elder-mode image resources. The elder-mode flag comes from PrefsUtils
 * and is kept in a static cache that later calls reuse.
 */
package app.pay.cashier;

import android.content.Context;
import android.widget.ImageView;

/**
 * 老人模式图片工具类
 */
public class ElderImageUtils {

    private static Boolean elderModeCache = null;

    /**
     * The cache is filled on the first call only, using that call's context. Later preference
     * changes are not seen until queryElderMode is called again.
     */
    public static boolean isElderMode(Context context) {
        if (elderModeCache == null) {
            elderModeCache = queryElderMode(context);
        }
        return elderModeCache;
    }

    public static boolean queryElderMode(Context context) {
        // This always reads the elder mode setting again and overwrites the cache.
        elderModeCache = PrefsUtils.isElderModeEnabled(context);
        return elderModeCache;
    }

    public static void setElderImageRes(ImageView iv, int normalRes, int elderRes) {
        if (iv == null) {
            return;
        }
        // A null ImageView is ignored above, and the view's own context is used for the lookup.
        iv.setImageResource(isElderMode(iv.getContext()) ? elderRes : normalRes);
    }
}
