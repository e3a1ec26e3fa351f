/*
 * Contract for a control presenter on top of the activity lifecycle callbacks: panel visibility
 * and refresh, progress and long-press speed changes, and volume and brightness reads and writes,
 * alongside the canAdjustVolume and canAdjustBrightness checks.
 */
package player.control;

import android.app.Activity;

import com.iqiyi.videoview.player.IActivityLifeCycle;

public interface ControlPresenter extends IActivityLifeCycle {
    boolean isShowing();

    /** The user long-pressed the picture; nothing happens unless a presenter shows a hint. */
    default void onLongPress() {
    }

    void updateAlbumAndNextBtn();

    void updatePanel();

    void hidePanel();

    void onProgressChanged(long progress);

    void changeSpeedFromLongPress(int rate, boolean easeOut);

    boolean canAdjustVolume();

    boolean canAdjustBrightness();

    int getVolumeLevel();

    int getVolumeMax();

    void setVolumeLevel(int level);

    float getBrightnessLevel();

    int getScreenBrightness(Activity activity);

    void setBrightnessLevel(int brightness);

}
