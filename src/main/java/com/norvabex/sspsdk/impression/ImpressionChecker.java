/*
 * Decides whether a view currently counts as seen, using the thresholds carried in
 * `ImpressionParams`. The view must be shown, the screen on, both of its sides at least `minSize`
 * pixels, and its on-screen part at least `minVisibleRatio` percent of its full area. Only when
 * all of these pass does the check write the check time, view tag, width and height back into the
 * params. `isImpression` reduces the result code to a boolean and turns any exception into false.
 */
package com.norvabex.sspsdk.impression;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.logging.Logger2;
import common.ViewUtils;

class ImpressionChecker {
    ImpressionChecker() {
    }

    // 0 = visible, 1 = not shown, 3 = visible area too small, 4 = screen off, 6 = view too small
    private static int checkVisibility(ImpressionParams params) {
        int result;
        View view = params.view;
        if (view != null && view.isShown()) {
            result = 0;
        } else {
            result = 1;
        }
        if (result == 0) {
            // A null view never gets here, because the shown test above already gave 1.
            if (!isScreenOn(view.getContext(), false)) {
                result = 4;
            } else if (!(view.getWidth() >= params.minSize && view.getHeight() >= params.minSize)) {
                result = 6;
            } else {
                // Inside this block `result` briefly means "area test passed" (1) or "failed" (0);
                // the inversion below turns it into code 0 or 3.
                if (view != null && view.getVisibility() == View.VISIBLE && view.getParent() != null) {
                    Rect rect = new Rect();
                    result = 0;
                    // A view whose global visible rect is empty leaves the flag at 0 and ends as
                    // code 3.
                    if (view.getGlobalVisibleRect(rect)) {
                        long sVisibleArea = (long) rect.height() * rect.width();
                        int height = view.getHeight();
                        int width = view.getWidth();
                        long sArea = (long) height * width;
                        // Compares without dividing, in longs so large views cannot overflow. For
                        // example, 100×40 visible of 100×100 at 50 percent gives 400000 < 500000,
                        // which fails; zero full area also fails.
                        if (sArea <= 0 || sVisibleArea * 100 < params.minVisibleRatio * sArea) {
                            result = 0;
                        } else {
                            result = 1;
                            // The params are written only on success, so `getCheckTime` stays -1
                            // and the size key stays "-1_-1" until a view passes.
                            params.checkTime = ViewUtils.currentTime();
                            params.tag = ViewUtils.getViewTag(view);
                            params.width = width;
                            params.height = height;
                        }
                    }
                } else {
                    result = 0;
                }
                if (result == 0) {
                    result = 3;
                } else {
                    result = 0;
                }
            }
        }
        Logger2.debug("ssp_check", Byte.valueOf((byte) result));
        return result;
    }

    /**
     * Calls `isScreenOn` on `PowerManager` reflectively. A missing power service gives false, a
     * null result counts as false, and only reflection errors return `defaultValue`.
     * `checkVisibility` passes false, so any failure reads as screen off (code 4).
     */
    public static boolean isScreenOn(Context mContext, boolean defaultValue) {
        try {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            Method isScreenOn = null;
            if (pm != null) {
                isScreenOn = pm.getClass().getMethod("isScreenOn");
            }
            if (isScreenOn == null) {
                return false;
            }
            Object object = isScreenOn.invoke(pm);
            if (object == null) {
                object = false;
            }
            return ((Boolean) object).booleanValue();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Logger2.error("ssp_sdk", "", e);
            return defaultValue;
        }
    }

    public static boolean isImpression(ImpressionParams impressionParams) {
        boolean impression = false;
        try {
            if (checkVisibility(impressionParams) == 0) {
                impression = true;
            }
            return impression;
        } catch (Throwable th) {
            return false;
        }
    }
}
