/*
 * Sets up density scaling for the app with the AutoSize library and answers screen size queries
 * through it. init first installs the ScreenSizeProvider that ScreenUtils will use, choosing by
 * device feature flags among the app-window provider, the real screen size, or the real size
 * adjusted per device. It then configures AutoSizeConfig with a design size from the first
 * matching case: multi-window scaling, inch fit, ultra wide, or the default. Finally it converts
 * the global resource density. The size getters read back through ScreenUtils or the display
 * metrics of the application context.
 */
package com.galrivan.iv.ivcore.screen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import app.startup.DeviceFeatures;
import app.util5.DisplayUtils;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import me.jessyan.autosize.AutoSizeChangeSupportUpdateConfig;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.utils.ScreenUtils;

import org.velreren.context.QyContext;

@ServiceRegistration("iv/app/screen/strategy")
public class WindowAutoSpecStrategy implements ScreenStrategy {
    /**
     * Static shortcut used by callers such as IvDecorView; it returns whatever
     * ScreenStrategy.getInstance resolves, which need not be this class.
     */
    @Deprecated
    public static ScreenStrategy getInstance() {
        return ScreenStrategy.getInstance();
    }

    /**
     * A 2400x720 dp design scaled on width, with font scale excluded; used when inch fit is
     * enabled.
     */
    private static void configureWideDesign(Application application) {
        AutoSizeConfig.getInstance()
                .setDesignWidthInDp(2400)
                .setDesignHeightInDp(720)
                .setLog(true)
                .setBaseOnWidth(true)
                .setUseDeviceSize(true)
                .setExcludeFontScale(true)
                .init(application);
    }

    /**
     * A 3840x720 dp design for ultra-wide screens; unlike the other cases, it does not call
     * setExcludeFontScale.
     */
    private static void configureUltraWideDesign(Application application) {
        AutoSizeConfig.getInstance()
                .setDesignWidthInDp(3840)
                .setDesignHeightInDp(720)
                .setLog(true)
                .setBaseOnWidth(true)
                .setUseDeviceSize(true)
                .init(application);
    }

    private static void configureDynamicDesign(Application application) {
        // The design width is 2160 dp on devices flagged for the wide design width and 1920 dp
        // otherwise, both over a 720 dp height.
        int DEFAULT_WIDTH_DESIGN = DeviceFeatures.usesWideDesignWidth() ? 2160 : 1920;
        AutoSizeConfig.getInstance()
                .setDesignWidthInDp(DEFAULT_WIDTH_DESIGN)
                .setDesignHeightInDp(720)
                .setLog(true)
                .setBaseOnWidth(true)
                .setUseDeviceSize(true)
                .setExcludeFontScale(true)
                .init(application);
    }

    @Override
    public void init(Application application) {
        ScreenUtils.ScreenSizeProvider screenSizeProvider;
        // The app-window provider takes precedence over every other size rule, including the
        // per-device adjustments below.
        if (DeviceFeatures.useAppWindowSize()) {
            screenSizeProvider = new AppWindowSizeProvider();
            ScreenUtils.setScreenSizeProvider(screenSizeProvider);
        } else {
            screenSizeProvider = new ScreenUtils.RealScreenSizeProvider();
            // Any of these four flags wraps the real provider in one that edits its result;
            // without them, the real provider is installed as is.
            if (DeviceFeatures.isWideScreenClampDevice() || DeviceFeatures.isMaxWindowWidthDevice() || DeviceFeatures.isCustomScreenSizeDevice() || DeviceFeatures.usesCurrentWindowSize()) {
                final ScreenUtils.ScreenSizeProvider realProvider = screenSizeProvider;
                ScreenUtils.setScreenSizeProvider(new ScreenUtils.ScreenSizeProvider() {
                    @Override
                    public int[] getScreenSize(Context context) {
                        int[] result = realProvider.getScreenSize(context);
                        Log.i("WindowAutoSpecStrategy", "getScreenSize()-1 size[0]:" + result[0] + ", size[1]:" + result[1]);
                        // The adjustments run in order, and each sees the previous one's output.
                        // Example: with both the clamp and max-width flags set, a real width of
                        // 5120 becomes 1872 here and then passes the later checks unchanged, since
                        // 1872 is neither above 5000 nor below 1100.
                        if (DeviceFeatures.isWideScreenClampDevice()) {
                            if (result[0] > 3100) {
                                result[0] = 1872;
                            }
                        }

                        if (DeviceFeatures.isMaxWindowWidthDevice()) {
                            // Widths above 5000 are capped at 2560.
                            if (result[0] > 5000) {
                                result[0] = 2560;
                            }
                            // 只对R+处理
                            if (result[0] < 1100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // On API 30 and up, a width under 1100 is replaced by the longer
                                // side of the maximum window bounds.
                                android.view.WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                WindowMetrics metrics = windowManager.getMaximumWindowMetrics();
                                result[0] = Math.max(metrics.getBounds().width(), metrics.getBounds().height());
                            }
                        }
                        // Runs last, so on API 30 and up it overrides both width and height with
                        // the current window bounds; below API 30 the size is left as adjusted
                        // above.
                        if (DeviceFeatures.usesCurrentWindowSize()) {
                            String log = "getScreenSize() CarModelX sdk< R, keep realScreen size";
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                android.view.WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
                                result[0] = metrics.getBounds().width();
                                result[1] = metrics.getBounds().height();
                                log = "getScreenSize()-isCarModelX size[0]:" + result[0] + ", size[1]:" + result[1];
                            }
                            Log.i("WindowAutoSpecStrategy", log);
                        }
                        Log.i("WindowAutoSpecStrategy", "getScreenSize()-2 size[0]:" + result[0] + ", size[1]:" + result[1]);
                        return result;
                    }
                });
            } else {
                ScreenUtils.setScreenSizeProvider(screenSizeProvider);
            }
        }
        // Multi-window scaling takes priority over inch fit, ultra wide and the default design.
        if (DeviceFeatures.isMultiWindowScaleDevice()) {
            // Shared between the lifecycle callback and the size factory below; they hold the
            // values from the most recently created activity.
            final AtomicBoolean inMultiWindow = new AtomicBoolean(false);
            final AtomicBoolean isPortrait = new AtomicBoolean(false);
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Read only on activity creation; these values stay until the next activity is
                    // created.
                    inMultiWindow.set(activity.isInMultiWindowMode());
                    isPortrait.set(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                    Log.i("WindowAutoSpecStrategy", "onActivityCreated: orientaition-" + activity.getResources().getConfiguration().orientation);
                    // Also publishes the orientation to DisplayUtils, setting isTablet from the
                    // portrait flag.
                    DisplayUtils.isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    DisplayUtils.isTablet = isPortrait.get();
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });

            // A 1920x540 dp design whose screen width and height are supplied by the factory
            // below.
            AutoSizeConfig.getInstance()
                    .setDesignWidthInDp(1920)
                    .setDesignHeightInDp(540)
                    .setLog(true)
                    .setBaseOnWidth(true)
                    .setUseDeviceSize(true)
                    .setExcludeFontScale(true)
                    .setScreenSizeFactory(new AutoSizeConfig.IScreenSizeFactory() {
                        @Override
                        public int screenHeight(int orientation) {
                            return application.getResources().getDisplayMetrics().heightPixels;
                        }

                        @Override
                        public int screenWidth(int orientation) {
                            // Example: a display-metrics width of 1000 px becomes (int)(1300.0) =
                            // 1300 while in multi-window or portrait; otherwise the raw width is
                            // returned.
                            int w = application.getResources().getDisplayMetrics().widthPixels;
                            if (inMultiWindow.get() || isPortrait.get()) {
                                w = (int) (w * 1.3f);
                            }
                            return w;
                        }
                    })
                    .setChangeSupport(new AutoSizeChangeSupportUpdateConfig())
                    .init(application);

        } else if (ScreenInchFitManager.getInstance().isFitEnabled()) {
            configureWideDesign(application);
        } else if (DeviceFeatures.isUltraWideScreen()) {
            configureUltraWideDesign(application);
        } else {
            configureDynamicDesign(application);

            // Logs the raw, real and, on API 30 and up, maximum screen sizes side by side;
            // MaxScreenSizeProvider is only queried there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Log.i("WindowAutoSpecStrategy", "init() initNormal, raw=" + Arrays.toString(new ScreenUtils.RawScreenSizeProvider().getScreenSize(application))
                        + ", real" + Arrays.toString(new ScreenUtils.RealScreenSizeProvider().getScreenSize(application))
                        + ", max" + Arrays.toString(new ScreenUtils.MaxScreenSizeProvider().getScreenSize(application)));
            } else {
                Log.i("WindowAutoSpecStrategy", "init() initNormal, raw=" + Arrays.toString(new ScreenUtils.RawScreenSizeProvider().getScreenSize(application))
                        + ", real" + Arrays.toString(new ScreenUtils.RealScreenSizeProvider().getScreenSize(application)));
            }
        }
        // Runs after every branch, so the configured density is applied to the application's
        // global resources.
        AutoSizeCompat.autoConvertDensityOfGlobal(application.getResources());
    }

    @Override
    public int getScreenWidth() {
        // The width comes from whichever ScreenUtils provider init installed, so it includes the
        // per-device adjustments.
        return ScreenUtils.getScreenSize(QyContext.getAppContext())[0];
    }

    /**
     * Overrides the interface default with an empty body, so this strategy does not forward insets
     * to the window's IvDecorView.
     */
    @Override
    public void applyWindowInsets(Window window, Rect oldInsets) {

    }

    @Override
    public int getDisplayHeight() {
        // The height comes from the application's display metrics, not from the screen size
        // provider, so it can differ from getScreenHeight.
        DisplayMetrics metrics = QyContext.getAppContext().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    @Override
    public int getDisplayWidth() {
        // Same source as getScreenWidth; IvDecorView reads this value as its base width.
        return ScreenUtils.getScreenSize(QyContext.getAppContext())[0];
    }

    @Override
    public int getScreenHeight() {
        return ScreenUtils.getScreenSize(QyContext.getAppContext())[1];
    }
}
