/*
 * Computes screen size, density and dp/px conversions, caching values read from the default
 * display. init stores the Application, then onInit registers one ComponentCallbacks and reads
 * real display metrics. isInited becomes true only when both width and height come out positive.
 * Until then, and after a configuration change clears the flag, getters re-read metrics on each
 * call: system Resources for density and the WindowManager for size. Pixel scaling treats designs
 * as drawn for density 2.0 and rescales them to the device density.
 */
package com.velreren.qyui.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.config5.AppEnv;
import com.velreren.qyui.utils.Logger2;

/**
 * 屏幕计算通用实现
 */
class ScreenCompatDefault {

    /**
     * Wraps metric failures so they surface only when the debug switch is on; otherwise the caller
     * gets 0.
     */
    static class ScreenRuntimeException extends RuntimeException {
        public ScreenRuntimeException(Exception e) {
            super(e);
        }
    }

    private static final String TAG       = "ScreenCompatDefault";

    private              Point  mPoint;
    /**
     * One shared array that getScreenSize fills and returns to every caller.
     */
    private              int[]  screenSize            = new int[2];
    final                float  DEFAULT_REFERENCE_DENSITY;
    /**
     * Starts at the 2.0 reference so conversions have a density before any metrics are read.
     */
    private              float  mScreenDensity        ;    //屏幕像素密度
    private volatile     int    mScreenWidth;  // 屏幕宽度，单位px
    private volatile     int    mScreenHeight; // 屏幕高度，单位px
    /**
     * uptimeMillis of the latest configuration change that differed from the one before; it stays
     * 0 until such a change occurs.
     */
    private volatile     long   timeStamp;
    private volatile     int    mDensityDpi;
    /**
     * Cleared on a configuration change, so getters keep re-reading metrics until onInit succeeds
     * again.
     */
    private volatile     boolean isInited                = false;

    private Application mApplication;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    private DisplayMetrics dm;
    private WindowManager wm;
    private volatile DisplayMetrics displayMetrics;

    ScreenCompatDefault() {
        DEFAULT_REFERENCE_DENSITY = 2.0f;
        mScreenDensity = DEFAULT_REFERENCE_DENSITY;
    }

    private float pxToPxInt(float px) {

        // 1 and 0 pass through unscaled, so one-pixel lines stay one pixel and zero stays zero.
        if (px == 1) {
            return 1;
        }
        if (px == 0) {
            return 0;
        }
        // At density 2.75, 7 gives 7/2*2.75 = 9.625, plus 0.5 = 10.125. pxToPx(int) truncates that
        // to 10, the nearest integer.
        return px / DEFAULT_REFERENCE_DENSITY * getScreenDensity() + 0.5f;
    }

    /**
     * dp转px
     */
    public int dip2Px(float dpVal) {
        // The 0.5 makes truncation round to nearest: 3dp at density 1.5 gives 4.5+0.5, so 5.
        return (int) (dpVal * getScreenDensity() + 0.5);
    }

    /**
     * dp转px
     */
    public float dipToPx(float dpValue) {
        return dpValue * getScreenDensity();
    }

    /**
     * 按屏幕密度换算字体像素值
     */
    public float fontPxToPxInt(float px) {
        if (px == 1) {
            return 1;
        }
        if (px == 0) {
            return 0;
        }
        // No rounding offset here: 14 at density 2.75 gives 19.25.
        return px / DEFAULT_REFERENCE_DENSITY * getScreenDensity();
    }

    private ComponentCallbacks sComponentCallbacks;

    public ComponentCallbacks getComponentCallbacks() {
        return sComponentCallbacks;
    }

    /**
     * 获取配置发生变化的时间戳
     */
    public long getConfigChangeTimeStamp() {
        return timeStamp;
    }

    @TargetApi(17)
    int getDisplayHeight(Context context) {
        try {
            // The WindowManager and DisplayMetrics are created once and reused by the width,
            // height and init paths.
            if (wm == null) {
                wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            if (dm == null) {
                dm = new DisplayMetrics();
            }
            // Real metrics are not reduced by system bars, so this is the full display height in
            // the current orientation.
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm.heightPixels;
        } catch (Exception e) {
            // A result of 0 makes getScreenHeight try again on its next call, because it re-reads
            // while the cached height is 0.
            return 0;
        }
    }

    @TargetApi(17)
    private int getHeight(Activity activity) {
        if (activity == null) {
            return getScreenHeight();
        }
        try {
            // The measured height is 0 until the decor view has been laid out; in that case the
            // screen height is used instead.
            int height = activity.getWindow().getDecorView().getMeasuredHeight();
            if (height > 0) {
                return height;
            }
        } catch (Exception e) {
            Logger2.errorIfEnabled(TAG, e);
        }
        return getScreenHeight();

    }

    public int getHeight(Context context) {
        if (context instanceof Activity) {
            return getHeight((Activity) context);
        }
        return getScreenHeight();
    }

    /**
     * 获取系统的DisplayMetrics
     */
    public DisplayMetrics getDisplayMetrics() {
        try {
            if (displayMetrics == null) {
                // Read once from the system Resources and kept afterwards, even across
                // configuration changes.
                displayMetrics = Resources.getSystem().getDisplayMetrics();
            }
        } catch (Exception e) {
            Logger2.errorIfEnabled(TAG, e);
        }
        return displayMetrics;
    }

    int getDisplayWidth(Context context) {
        if (wm == null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            if (dm == null) {
                dm = new DisplayMetrics();
            }
            wm.getDefaultDisplay().getRealMetrics(dm);
            Logger2.debug(TAG, "getDisplayWidth get from displayMetrics:", dm.widthPixels);
            return dm.widthPixels;
        } catch (Exception e) {
            // In debug builds a failure throws; otherwise 0 is returned, and getScreenWidth
            // retries on its next call.
            if (AppEnv.isDebugSwitchOn()) {
                throw new ScreenRuntimeException(e);
            }
            return 0;
        }
    }

    float getScreenDensity() {
        try {
            // Before init, density is re-read from system metrics on each call. After init, the
            // value onInit set is kept until a configuration change.
            if (!isInited) {
                DisplayMetrics dm = getDisplayMetrics();
                if (dm != null) {
                    mScreenDensity = dm.density;
                }
            }
        } catch (Exception e) {
            Logger2.errorIfEnabled(TAG, e);
        }
        return mScreenDensity;
    }

    float getScreenDensityDpi() {
        if (!isInited) {
            // mDensityDpi stays 0 when no metrics are returned.
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            if (dm != null) {
                mDensityDpi = dm.densityDpi;
            }
        }
        return mDensityDpi;
    }

    public int getScreenHeight() {
        // Re-reads when not initialised or the cached height is 0. It uses the Application if init
        // ran and AppEnv's app context otherwise.
        if (!isInited || mScreenHeight == 0) {
            Context context = mApplication;
            if (context == null) {
                context = AppEnv.getAppContext();
            }
            mScreenHeight = getDisplayHeight(context);
        }
        return mScreenHeight;
    }

    int[] getScreenSize(Context context) {
        try {
            if (wm == null) {
                wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            Display display = wm.getDefaultDisplay();
            if (mPoint == null) {
                mPoint = new Point();
            }
            // Unlike the other size paths, this uses Display.getSize rather than real metrics.
            display.getSize(mPoint);
            screenSize[0] = mPoint.x;
            screenSize[1] = mPoint.y;

        } catch (Exception e) {

            Logger2.errorIfEnabled(TAG, e);
        }

        // On failure the previous contents come back, or zeros if nothing was ever read. The same
        // array is returned each time, so a later call overwrites what earlier callers hold.
        return screenSize;
    }

    @TargetApi(17)
    private int getWidth(Activity activity) {
        if (activity == null) {
            return getScreenWidth();
        }
        try {
            int width = activity.getWindow().getDecorView().getMeasuredWidth();
            if (width > 0) {
                return width;
            }
        } catch (Exception e) {

            Logger2.errorIfEnabled(TAG, e);
        }
        return getScreenWidth();
    }

    public int getScreenWidth() {
        if (!isInited || mScreenWidth == 0) {
            Context context = mApplication;
            if (context == null) {
                context = AppEnv.getAppContext();
            }
            mScreenWidth = getDisplayWidth(context);
        }
        return mScreenWidth;
    }

    public int getWidth(Context context) {
        if (context instanceof Activity) {
            return getWidth((Activity) context);
        }
        return getScreenWidth();
    }

    public void init(Application application) {
        // Repeated calls are ignored once initialised. A configuration change clears the flag so
        // this can run again.
        if (isInited) {
            return;
        }
        if (application == null) {
            return;
        }
        mApplication = application;
        onInit(application);
    }

    public boolean isLandscapeActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        return Configuration.ORIENTATION_LANDSCAPE == activity.getResources()
                .getConfiguration().orientation;
    }

    /**
     * Returning null means onInit registers no activity lifecycle callbacks.
     */
    Application.ActivityLifecycleCallbacks onCreateActivityCallBack() {
        return null;
    }

    protected ComponentCallbacks onCreateComponentCallbacks(final Application application) {
        return sComponentCallbacks = new ComponentCallbacks() {

            Configuration lastConfiguration;

            @Override
            public void onConfigurationChanged(Configuration configuration) {
                // Only a configuration that differs from the last one seen triggers a re-init; the
                // first callback always does.
                if (lastConfiguration == null || !lastConfiguration.equals(configuration)) {
                    timeStamp = SystemClock.uptimeMillis();
                    // Clearing isInited lets init proceed instead of returning early.
                    isInited = false;
                    init(application);
                    if (lastConfiguration == null) {
                        // A copy is kept so later comparisons are made against this snapshot.
                        lastConfiguration = new Configuration(configuration);
                    } else {
                        lastConfiguration.setTo(configuration);
                    }
                }

            }

            @Override
            public void onLowMemory() {

            }
        };
    }

    protected void onInit(Application application) {
        // The callbacks are created and registered only once, although onInit runs again after
        // every configuration change.
        if (sComponentCallbacks == null) {
            sComponentCallbacks = onCreateComponentCallbacks(application);
            mActivityLifecycleCallbacks = onCreateActivityCallBack();
            application.registerComponentCallbacks(sComponentCallbacks);
            if (mActivityLifecycleCallbacks != null) {
                application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            }
        }
        try {
            if (dm == null) {
                dm = new DisplayMetrics();
            }
            if (wm == null) {
                wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            }
            wm.getDefaultDisplay().getRealMetrics(dm);
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
            mScreenDensity = dm.density;
            mDensityDpi = dm.densityDpi;
            // For that one package, width and height are swapped when the display is wider than
            // tall, so 2400x1080 becomes 1080x2400 and width holds the shorter side.
            if ("com.velreren.video".equals(application.getPackageName()) && mScreenWidth > mScreenHeight) {
                int temp = mScreenWidth;
                mScreenWidth = mScreenHeight;
                mScreenHeight = temp;
            }
            if (mScreenWidth > 0 && mScreenHeight > 0) {
                isInited = true;
            }
        } catch (Exception e) {
            // Outside debug, a failure leaves isInited false, so getters keep re-reading.
            if (AppEnv.isDebugSwitchOn()) {
                throw new ScreenRuntimeException(e);
            }
        }
    }

    /**
     * px转换成px 再dp的时候，使用 pxToDp()
     */
    public float px2PxF(float px) {
        if (px == 1) {
            return 1;
        }
        if (px == 0) {
            return 0;
        }
        // Same scaling as fontPxToPxInt, with no rounding offset.
        return px / DEFAULT_REFERENCE_DENSITY * getScreenDensity();
    }

    public int pxToPx(int px) {
        // Truncating the +0.5 from pxToPxInt rounds to nearest.
        return (int) pxToPx((float) px);
    }

    public float pxToPx(float px) {
        // The float result keeps the +0.5 offset: 7 at density 2.75 returns 10.125.
        return pxToPxInt(px);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public float pxToDp(float px) {
        if (px == 1) {
            return 1;
        }
        if (px == 0) {
            return 0;
        }
        float ds = getScreenDensity();
        // A density that is zero or negative falls back to the 2.0 reference, so the division
        // cannot be by zero.
        if (ds <= 0) {
            ds = DEFAULT_REFERENCE_DENSITY;
        }
        // Subtracting 0.5 undoes the offset that dip2Px adds, so 30.5 at density 3 gives 10.0.
        return (px - 0.5f) / ds;
    }
}
