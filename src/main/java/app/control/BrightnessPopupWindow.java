/*
 * Shows a centered brightness popup whose progress bar and icon follow vertical drags, and applies
 * each accepted level to the screen. A drag becomes a level measured from the brightness read when
 * the popup was shown. updateBrightness then throttles, moves the bar, applies the value and swaps
 * the icon. The value is applied through RalroVexService on a worker HandlerThread when
 * useLegacyBrightness is set, and through the activity window's screenBrightness otherwise.
 * showAtCenter starts the worker thread through initSlider, and dismiss quits it.
 */
package app.control;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.DrawableRes;

import app.startup.DeviceFeatures;

import ralrovex.service.RalroVexService;

import app.logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * Brightness popup shown centered over the anchor view, with an icon and a progress bar.
 * <p>
 * Brightness is applied either through the brightness service on a worker thread
 * or through the window attributes of the activity.
 */

public class BrightnessPopupWindow extends PopupWindow {

    /**
     * Read once at class load. Every level here is on a 0..maxBrightness scale, and window
     * brightness is the level divided by this value.
     */
    private static final float maxBrightness = RalroVexService.getInstance().getMaxBrightness();
    /**
     * Fixed at class load: true when the service or any listed device feature handles brightness,
     * which selects the service path for both reading and writing.
     */
    private static boolean useLegacyBrightness = RalroVexService.getInstance().isBrightnessServiceEnabled()
            || RalroVexService.getInstance().isBrightnessControlEnabled()
            || DeviceFeatures.usesHardwareBrightness()
            || (DeviceFeatures.usesVendorBrightness()
            || DeviceFeatures.usesServiceBrightness()
            || DeviceFeatures.usesCustomBrightness());

    private View anchorView;

    private WeakReference<Activity> activityRef;

    private ProgressBar brightnessBar;

    private ImageView brightnessIcon;

    private int anchorWidth;
    private int anchorHeight;

    /**
     * Brightness read in initSlider. Drags are measured from this value, so it stays fixed while
     * the popup is showing.
     */
    private int currentLevel = 1;
    /**
     * -1 matches no icon index, so the first updateIcon call always sets a drawable.
     */
    private int currentLevelIndex = -1;

    private List<Integer> levelDrawableIds = Arrays.asList(
            DrawableRes.brightness_low,
            DrawableRes.brightness_medium,
            DrawableRes.brightness_high
    );

    public BrightnessPopupWindow(Activity activity, View anchorView) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.anchorView = anchorView;

        Context originalContext = ContextUtils.getOriginalContext(activity);
        boolean isQiyiTvOs = DeviceFeatures.isQiyiTvOs();
        ViewGroup root = (ViewGroup) LayoutInflater.from(
                originalContext
        ).inflate(isQiyiTvOs ? LayoutIds.brightness_popup_tvos : LayoutIds.brightness_popup, null);

        brightnessBar = root.findViewById(ViewIds.brightness_bar);
        brightnessIcon = root.findViewById(ViewIds.brightness_icon);
        setContentView(root);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Color 0 is fully transparent, so only the inflated layout is drawn.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Window screenBrightness is a 0..1 fraction, or negative when the window does not override
     * it, and a negative product falls back to the system setting. Example with maxBrightness 200:
     * a fraction of 0.4 gives 80, while the default -1 gives -200 and so the system value is used.
     */
    public static int getCurrentBrightness(Activity activity) {
        int brightness;
        if (useLegacyBrightness) {
            brightness = RalroVexService.getInstance().getBrightness(activity);
        } else {
            brightness = (int) (activity.getWindow().getAttributes().screenBrightness
                    * maxBrightness);
            if (brightness < 0) {
                brightness = getSystemBrightness(activity);
            }
        }
        return brightness;
    }

    /**
     * The thresholds are a tenth and a half of the maximum. With a maximum of 200, levels 0..20
     * give 0, 21..99 give 1, and 100 and up give 2.
     */
    private int getLevelIndex(int level) {
        if (level <= getMaxBrightness() / 10.0f) {
            return 0; // low brightness
        } else if (level < getMaxBrightness() / 2f) {
            return 1; // medium brightness
        } else {
            return 2; // high brightness
        }
    }

    public static float getMaxBrightness() {
        return maxBrightness;
    }

    /**
     * Retrieves the system's screen brightness setting.
     *
     * @param activityWeakReference The context used to read the setting.
     * @return The screen brightness value, or 0 if it is not set.
     */
    private static int getSystemBrightness(Context activityWeakReference) {
        int defVal = 0;
        ContentResolver contentResolver = activityWeakReference.getContentResolver();
        try {
            defVal = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * Prepares the bar for one showing: it reads the current level, sets the range and starts the
     * worker thread that applyBrightness posts to. When Logger2.isDebug() is true, an exception is
     * rethrown instead of only printed.
     */
    private void initSlider() {
        try {
            currentLevel = getCurrentBrightness(activityRef.get());
            brightnessBar.setMax((int) maxBrightness);
            if (DeviceFeatures.isMinBrightnessOne()) {
                brightnessBar.setMin(1);
            }
            // Checked after the min-1 case, so if both features hold, the minimum ends at 100.
            if (DeviceFeatures.isMinBrightnessHundred()) {
                brightnessBar.setMin(100);
            }
            brightnessBar.setProgress(currentLevel);
            updateIcon(currentLevel);
            workerThread = new HandlerThread("video_controller");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Skipped on the TV OS layout. Otherwise the drawable changes only when the level crosses into
     * another band.
     */
    private void updateIcon(int level) {
        if (DeviceFeatures.isQiyiTvOs()) {
            return;
        }
        int levelIndex = getLevelIndex(level);
        if (currentLevelIndex != levelIndex) {
            brightnessIcon.setBackground(activityRef.get().getDrawable(levelDrawableIds.get(
                    levelIndex)));
            currentLevelIndex = levelIndex;
        }
    }

    /**
     * The service path runs only after initSlider has created workerHandler; before that the
     * window path is used even when useLegacyBrightness is set. Example: 100 with maxBrightness
     * 200 sets screenBrightness to 0.5.
     */
    private void applyBrightness(final int brightness) {
        // Apply brightness via legacy interface if supported
        if (useLegacyBrightness && workerHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("{PlayerBrightnessPopupWindow}", "setBrightness" + ":" + brightness);
                    RalroVexService.getInstance().setBrightness(activityRef.get(), brightness);
                }
            });
        } else {
            // Apply using Android window brightness
            WindowManager.LayoutParams windowLayoutParams = activityRef.get().getWindow()
                                                                       .getAttributes();

            windowLayoutParams.screenBrightness = brightness / maxBrightness;
            activityRef.get().getWindow().setAttributes(windowLayoutParams);
        }
    }

    private long lastUpdateTime = 0;//防止频繁更新

    protected Handler workerHandler = null;
    private HandlerThread workerThread = null;

    @Override
    public void dismiss() {
        // Quitting the looper drops brightness changes that were posted but have not yet run.
        if (workerThread != null) {
            workerThread.quit();
        }
        super.dismiss();
    }

    /**
     * Only the height is used, to lift the popup in showAtCenter. A height of 0 leaves the popup
     * centered.
     */
    public void setAnchorSize(int width, int height) {
        anchorWidth = width;
        anchorHeight = height;
    }

    public void showAtCenter() {
        // Does nothing when the activity is gone or finishing, or when the anchor has no parent,
        // because showAtLocation needs an attached anchor.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing() || anchorView == null || anchorView.getParent() == null) {
            return;
        }
        initSlider();
        int offset = 0;
        if (anchorHeight > 0) {
            if (!DeviceFeatures.isQiyiTvOs()) {
                // Integer math lifts the popup by a third of the anchor height: 1080 gives 180 * 2
                // = 360, so the y offset is -360.
                offset = -(anchorHeight / 6 * 2);
            }
        }
        showAtLocation(anchorView, Gravity.CENTER, 0, offset);
    }

    public void updateBrightness(int brightness) {
        long currentTimeMillis = System.currentTimeMillis();
        // Calls within 50 ms of the last accepted one are dropped, not deferred, so the bar keeps
        // the earlier value.
        if (currentTimeMillis - lastUpdateTime < 50) { // 防止频繁更新
            return;
        }
        lastUpdateTime = currentTimeMillis;
        if (brightnessBar == null) {
            Log.e("updateBrightness", "mBrightnessBar is null ");
            return;
        }
        brightnessBar.setProgress(brightness);
        applyBrightness(brightness);
        updateIcon(brightness);
    }

    /**
     * The displacement is divided by the anchor view's height, so both must be in the same units.
     * Example: height 1000, displacement 250, maxBrightness 200 and currentLevel 50 give 0.25 *
     * 200 + 50 = 100. A negative displacement lowers the level, which is clamped at 0.
     */
    public void onVerticalDrag(float proportionUpwardDisplacement) {
        // Calculate proportion of upward swipe relative to the anchor view's height
        float proportion =  (proportionUpwardDisplacement / (float) anchorView.getHeight());

        // Calculate new brightness level based on upward drag movement
        int brightness = (int) (proportion * maxBrightness + currentLevel);

        // Clamp the brightness between 0 and maxBrightness to avoid overflow
        brightness = Math.max(0, Math.min((int) maxBrightness, brightness));

        // Update the brightness SeekBar and apply the new value
        updateBrightness(brightness);
    }
}
