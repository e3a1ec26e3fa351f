package app.util5;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * These public flags are not set anywhere in this class.
     */
    public static boolean isLandscape;
    public static boolean isTablet;
    /**
     * Set when the window already keeps the content clear of the navigation bar, so the player
     * adds no bottom padding of its own.
     */
    public static volatile boolean skipBottomPadding;
    /** The bottom inset the window last reported for the navigation bar in pixels; -1 while not known. */
    public static volatile int navigationInset = -1;

    public DisplayUtils() {
        super();
    }

    /**
     * The result is in pixels from the default display, or -1 when no WindowManager service is
     * returned.
     */
    public static int getScreenHeight(Context context) {
        int height = -1;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        if(windowManager == null) {
            return height;
        }

        windowManager.getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        return height;
    }

    /**
     * The width that page content takes, in pixels: the screen width, but at most 16:9 of the
     * screen height, so content on a very wide screen keeps a 16:9 area (-1 without a
     * WindowManager).
     */
    public static int getContentWidth(Context context) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        if (width <= 0 || height <= 0) {
            return width;
        }
        return Math.min(width, height * 16 / 9);
    }

    public static int getScreenWidth(Context context) {
        int width = -1;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        if(windowManager == null) {
            return width;
        }

        windowManager.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        return width;
    }
}
