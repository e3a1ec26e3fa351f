/*
 * Small static helpers used across the cashier code. They treat empty strings and the text "null"
 * as empty, convert dp to px, read screen and status-bar sizes, append query parameters to URLs,
 * and read an Intent's extras once in advance.
 */
package app.pay.cashier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import app.logging.Logger2;

/**
 * 公共工具类
 */
public class CommonUtils {

    /**
     * 空字符串（包括 "null"）
     */
    public static boolean isEmptyStr(String str) {
        // The "null" check ignores case, so "NULL" and "Null" also count as empty, and so does a
        // null reference.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * 为空返回空字符串
     */
    public static String nullToEmpty(String input) {
        return isEmptyStr(input) ? "" : input;
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dpValue) {
        // With no context, the system resources supply the density.
        DisplayMetrics dm = (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 3dp gives 4.5
        // + 0.5 = 5.0, so 5 px; at density 3.0, 10dp gives 30.5, so 30 px.
        return (int) ((dpValue * dm.density) + 0.5f);
    }

    /**
     * 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Any failure is logged and the method returns 0, including a null context, which throws
        // inside the try. Callers must therefore treat 0 as "unknown".
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return 0;
    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return 0;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        int statusHeight = 0;
        // The platform's status_bar_height dimension is tried first; an identifier of 0 means it
        // was not found.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        // As a fallback, the height is the top of the content view minus the top of the visible
        // window frame. This only holds after the window has been laid out; before that, the
        // result may be 0.
        if (statusHeight <= 0) {
            Rect rect = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight1 = rect.top;
            int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
            statusHeight = contentViewTop - statusBarHeight1;
        }
        return statusHeight;
    }

    /**
     * 添加参数
     */
    public static String appendParam(String url, String param) {
        // Examples with param "x=1": "a" becomes "a?x=1", "a?b=2" becomes "a?b=2&x=1", and "a?" or
        // "a?b=2&" get "x=1" appended directly. The url must not be null.
        if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith("&")) {
                return url + param;
            } else {
                return url + "&" + param;
            }
        } else {
            return url + "?" + param;
        }
    }

    /**
     * 型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 提前读取一次extra，捕获畸形Intent引发的异常
     */
    public static void fixIntentDos(Intent intent) {
        try
        {
            if(intent!=null){
                // The returned value is thrown away. Reading any extra forces the Intent's extras
                // to be unpacked, so a malformed Intent throws here, where the RuntimeException is
                // caught and printed, and the caller continues.
                intent.getStringExtra("fix_dos");
            }
        }
        catch(RuntimeException t)
        {
            t.printStackTrace();
        }
    }

}
