/*
 * Shows the system volume in a popup while a vertical gesture changes it: a progress bar, plus a
 * mute, low or high icon outside compact mode. show reads the current and maximum volume from
 * VolumeManager into the bar and into the currentVolume baseline. adjustByDistance turns each drag
 * distance into a volume relative to that baseline and hands it to setVolume. setVolume sends the
 * volume to VolumeManager and redraws the bar and icon. The callback hears volumes back through
 * notifyCallback, and directly for positive distances when real-time callbacks are on.
 */
package app.control;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.videoview.DrawableRes;
import com.iqiyi.videoview.LayoutIds;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import app.logging.Logger2;
import app.playerutil.ViewFinder;
import app.playerutil.VolumeManager;
import app.startup.DeviceFeatures;

import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class VolumeGestureWindow extends PopupWindow {
    private WeakReference<Activity> activityRef;
    private View anchorView;
    private int anchorX;
    private int anchorY;
    private TextView volumeIcon;
    private ProgressBar progressBar;
    private VolumeCallback callback;
    private int currentVolume = 0; // 0~maxVolume
    /**
     * Icon level last applied; -1 means none yet, so the first updateIcon call always sets an
     * icon.
     */
    private int lastLevel = -1;
    // icons for mute, low and high volume, indexed by levelForVolume()
    private List<Integer> levelIcons = Arrays.asList(DrawableRes.volumeMute, DrawableRes.volumeLow,
            DrawableRes.volumeHigh);

    public static int getCurrentVolume() {
        return VolumeManager.getCurrentVolume();
    }

    public static int getMaxVolume() {
        return VolumeManager.getMaxVolume();
    }

    /**
     * Maps a volume to an index in levelIcons using integer halving of the maximum: with a maximum
     * of 15, 0 gives 0, 1 to 6 give 1, and 7 or more give 2.
     */
    private int levelForVolume(int vol) {
        int maxVol = getMaxVolume();
        if (vol == 0) {
            return 0;
        } else if (vol < maxVol / 2) {
            return 1;
        } else {
            return 2;
        }
    }

    public VolumeGestureWindow(Activity activity, View anchorView, VolumeCallback callback) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.anchorView = anchorView;
        this.callback = callback;
        // Inflates from the activity's original context, or from the app context if the activity
        // is already gone, and picks the compact or regular layout; both layouts must keep the two
        // view names looked up below.
        ViewGroup layoutView = (ViewGroup) View.inflate(ContextUtils.getOriginalContext(
                activityRef.get() != null ?
                        activityRef.get() : QyContext.getAppContext()),
                DeviceFeatures.isCompactMode() ? LayoutIds.volumeGestureCompact
                        : LayoutIds.volumeGesture, null);
        progressBar = (ProgressBar) ViewFinder.findViewByName(layoutView, "gesture_volume_progress");
        volumeIcon = (TextView) ViewFinder.findViewByName(layoutView, "gesture_volume_img");
        setContentView(layoutView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void syncVolume() {
        try {
            int total = getMaxVolume();
            currentVolume = getCurrentVolume();
            progressBar.setMax(total);
            progressBar.setProgress(currentVolume);
            updateIcon(currentVolume);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    private void notifyCallback(int vol) {
        if (callback != null) {
            callback.callback(vol);
        }
    }

    private void updateIcon(int volume) {
        if (DeviceFeatures.isCompactMode()) {
            return;
        }
        int newLevel = levelForVolume(volume);
        // The drawable is swapped only when the level changes, so dragging within one band does
        // not reload it.
        if (lastLevel != newLevel) {
            volumeIcon.setBackground(activityRef.get().getDrawable(levelIcons.get(newLevel)));
            lastLevel = newLevel;
        }
    }

    public void setAnchor(int x, int y) {
        anchorX = x;
        anchorY = y;
    }

    public void show() {
        // Shows nothing when the activity is gone or finishing, or when the anchor has no parent.
        if (activityRef == null || activityRef.get() == null
                || activityRef.get().isFinishing()) {
            return;
        }
        if (anchorView == null || anchorView.getParent() == null) {
            return;
        }
        syncVolume();
        int offsetY = 0;
        // Lifts the popup above center by a third of anchorY in integer steps: anchorY 1080 gives
        // 1080/6*2 = 360, so offsetY is -360; compact mode stays centered.
        if (anchorY > 0 && !DeviceFeatures.isCompactMode()) {
            offsetY =  - (anchorY / 6 * 2);
        }
        showAtLocation(anchorView, Gravity.CENTER, 0, offsetY);
    }

    public void adjustByDistance(float distance) {
        try {
            int total = progressBar.getMax();
            // Scales the drag by the anchor's height and adds it to the baseline from show:
            // distance 300 on a 1200-pixel anchor with a maximum of 15 gives (int)3.75 = 3, plus a
            // baseline of 5 makes 8. Negative distances lower it, truncating toward zero.
            int newVol = (int) (1.0f * distance / anchorView.getHeight() * total) + currentVolume;
            if (DeviceFeatures.isRealtimeVolumeCallback() && distance > 0) {
                callback.callback(newVol);
            }
            setVolume(newVol);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public void setVolume(int newVol) {
        int total = getMaxVolume();
        // VolumeManager gets newVol as passed and reports back through notifyCallback; only the
        // bar and icon use the clamped value, so with a maximum of 15 a request of 18 shows 15 and
        // -2 shows 0.
        VolumeManager.updateVolume(newVol, this::notifyCallback);
        newVol = Math.max(0, Math.min(total, newVol));
        progressBar.setProgress(newVol);
        updateIcon(newVol);
    }

    public interface VolumeCallback {
        public void callback(int vol);
    }
}
