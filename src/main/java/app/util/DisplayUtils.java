/*
 * Reads screen dimensions in pixels and derives a tall-screen flag from their ratio. Height comes
 * from the app context's default display and width from the system Resources metrics, and
 * isTallScreen combines the two.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.context.QyContext;

import app.error.ErrorReporter;

public class DisplayUtils {



    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) QyContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Calls Display.getRealSize through reflection. If the method is missing or the call
        // fails, the exception is logged and the height from getMetrics is kept.
        try {
            Display realDisplay = display;
            Method m = Display.class.getMethod("getRealSize", new Class<?>[]{Point.class});
            Point realSize = new Point();
            m.invoke(realDisplay, new Object[]{realSize});
            screenHeight = realSize.y;
        } catch (NoSuchMethodException e) {
            ErrorReporter.logException(e);
        } catch (SecurityException e) {
            ErrorReporter.logException(e);
        } catch (InvocationTargetException e) {
            ErrorReporter.logException(e);
        } catch (IllegalAccessException e) {
            ErrorReporter.logException(e);
        }
        return screenHeight;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        int result = 0;
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Returns 0 when no metrics are available.
        if (dm != null) {
            result = dm.widthPixels;
        }
        return result;
    }

    public static boolean isTallScreen() {
        // Divides in doubles. 2340/1080 is about 2.17 and counts as tall, while 1920/1080 is about
        // 1.78 and does not; a width of 0 gives Infinity and so true.
        return getScreenHeight()*1.0d / getScreenWidth() > 1.85d;
    }
}
