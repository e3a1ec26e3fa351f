package danmaku.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * dp转像素
 */
public class DimenUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * dp和px的转换
     *
     * @param dp dp值
     * @return 像素值
     */
    public static int dpToPx(final float dp) {
        // While appContext is null, the density comes from the system display metrics.
        Resources resources = appContext != null ? appContext.getResources() : Resources.getSystem();
        final float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 优先使用context计算值
     * if context is null , use dpToPx(float)
     *
     * @param context  context
     * @param dpValue  dp值
     */
    public static int dpToPxWithContext(Context context, float dpValue) {
        if (context == null) {
            return dpToPx(dpValue);
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取dimens中的值
     *
     * @param context  上下文
     * @param resId    resId
     */
    public static float getDimension2(Context context, int resId) {
        // A null context yields 0 instead of throwing.
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimension(resId);
    }

    /**
     * 判断是不是竖屏
     * @param context：当前Activity的context或者传入ApplicationContext
     * @return true：竖屏 false：横屏
     */
    public static boolean isPortrait(Context context) {
        // Context must not be null. Only ORIENTATION_PORTRAIT counts, so every other orientation
        // value reports false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


}
