/*
 * Checks the default display's modes against refresh-rate targets, treating any rate within 5 Hz
 * of a target as a match. Every public method fetches the display again through the app context,
 * and nothing is cached. getFrameRateModeId and isCurrentDisplaySupportHighFrameRate run the same
 * search over supported modes, which keeps only modes with the current mode's physical width.
 * isCurrentModelSupportHighFrameRate reads a stored preference instead of querying the display.
 */
package org.teldetix.video.mode.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class HighFrameRateUtils {
    public static final int NORMAL_FRAME_RATE_60 = 60;
    public static final int HIGH_FRAME_RATE_90 = 90;
    public static final int HIGH_FRAME_RATE_120 = 120;

    /**
     * Tolerance in Hz for comparing refresh rates. For example, 89.9 against 90 differs by 0.1 and
     * matches, while 96 against 90 differs by 6 and does not.
     */
    private static final int HIGH_FRAME_GAP = 5;

    /**
     * Returns null when the display service is unavailable, and each caller falls back to its own
     * default in that case.
     */
    private static Display getCurrentDisPlay() {
        DisplayManager mDisplayManager = (DisplayManager) QyContext.getAppContext().getSystemService(Context.DISPLAY_SERVICE);
        if (mDisplayManager != null) {
            return mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
        }
        return null;
    }

    private static Display.Mode[] getCurrentSupportModes() {
        Display mDisplay = getCurrentDisPlay();
        if (mDisplay != null) {
            return mDisplay.getSupportedModes();
        }
        return null;
    }

    /**
     * Returns the id of the first supported mode that has the current physical width and a refresh
     * rate within the gap of the frame argument. If there is no display or no mode matches, it
     * returns 0. If the supported-mode array is null, it returns the current mode's id.
     */
    public static int getFrameRateModeId(int frame) {
        Display mDisplay = getCurrentDisPlay();
        if (mDisplay == null) {
            return 0;
        }
        Display.Mode[] all_modes = getCurrentSupportModes();
        if (all_modes == null) {
            return mDisplay.getMode().getModeId();
        }
        for (Display.Mode all_mode : all_modes) {
            // Matching on physical width keeps the chosen mode at the current resolution, so only
            // the refresh rate changes.
            if (mDisplay.getMode().getPhysicalWidth() == all_mode.getPhysicalWidth() &&
                    Math.abs(all_mode.getRefreshRate() - frame) <= HIGH_FRAME_GAP) {
                return all_mode.getModeId();
            }
        }
        return 0;
    }

    /**
     * 判断屏幕是否支持高刷新率
     * @param framerate 待检测的刷新率
     * @return true: 支持高刷新率 false: 不支持高刷新率
     */
    public static boolean isCurrentDisplaySupportHighFrameRate(int framerate) {
        Display mDisplay = getCurrentDisPlay();
        if (mDisplay == null) {
            return false;
        }
        Display.Mode[] all_modes = getCurrentSupportModes();
        if (all_modes == null) {
            return false;
        }
        for (Display.Mode all_mode : all_modes) {
            if (mDisplay.getMode().getPhysicalWidth() == all_mode.getPhysicalWidth() &&
                    Math.abs(all_mode.getRefreshRate() - framerate) <= HIGH_FRAME_GAP) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCurrentModelSupportHighFrameRate() {
        // True only when the stored int is exactly 1; a key that was never written reads as 0,
        // which gives false.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_high_frame_rate", 0) == 1;
    }

    /**
     *
     * @return true:当前运行在高刷新率下，false:当前不是高刷新率
     */
    public static boolean isCurrentRunHighFrameRate() {
        Display mDisplay = getCurrentDisPlay();
        if (mDisplay == null) {
            return false;
        }
        float realFrame = mDisplay.getMode().getRefreshRate();
        // A rate of 119.88 is within 5 of 120 and gives true. A rate of 60 or 96 is more than 5
        // away from both 90 and 120 and gives false.
        return Math.abs(realFrame - HIGH_FRAME_RATE_90) <= HIGH_FRAME_GAP ||
                Math.abs(realFrame - HIGH_FRAME_RATE_120) <= HIGH_FRAME_GAP;
    }
}
