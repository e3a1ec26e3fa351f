/*
 * Holds the mutable playback state of one banner ad wrapped around an AdInfo: a numeric state
 * code, completion and visibility flags, the furthest progress reached, a cover bitmap and an
 * interaction listener. shouldPlay combines a force flag with the play option and the Wi-Fi check
 * from DeviceInfo to decide whether playback may start. reset clears only the state code and the
 * progress, so the flags, bitmap, option and listener carry over to a replay.
 */
package ad.banner;

import android.graphics.Bitmap;

import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyVideoPlayOption;

import ad.info.AdInfo;
import app.scanner.DeviceInfo;

public class BannerAdState {
    private final AdInfo player;
    private Bitmap coverBitmap;
    private int state;
    private boolean completed;
    private boolean forcePlay = false;
    /**
     * 是否可见
     */
    private boolean visible = true;
    private int maxProgress;
    private QyVideoPlayOption playOption = QyVideoPlayOption.ALWAYS;
    private IQyBanner.IAdInteractionListener interactionListener;

    public BannerAdState(AdInfo player) {
        this.player = player;
    }

    public AdInfo getPlayer() {
        return player;
    }

    /**
     * Keeps a running maximum, so a lower report never shrinks it; for example 30 then 20 leaves
     * 30.
     */
    public void updateMaxProgress(int progress) {
        if (progress > this.maxProgress) {
            this.maxProgress = progress;
        }
    }

    /**
     * The long is narrowed to int before it is stored as the player's play count, so only its low
     * 32 bits are kept.
     */
    public void seekTo(long time) {
        player.setPlayCount((int) time);
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    public void setInteractionListener(IQyBanner.IAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setPlayOption(QyVideoPlayOption playOption) {
        this.playOption = playOption;
    }

    public void setForcePlay(boolean forcePlay) {
        this.forcePlay = forcePlay;
    }

    public IQyBanner.IAdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getState() {
        return state;
    }

    public QyVideoPlayOption getPlayOption() {
        return playOption;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    /**
     * Only state code 11 counts as finished.
     */
    public boolean isFinished() {
        return state == 11;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * forcePlay wins over the option; WIFI defers to the current connection, ALWAYS returns true
     * and any other option returns false.
     */
    public boolean shouldPlay() {
        if (forcePlay) {
            return true;
        }
        if (playOption == QyVideoPlayOption.WIFI) {
            return DeviceInfo.isWifi();
        }
        return playOption == QyVideoPlayOption.ALWAYS;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * completed, visible, forcePlay, playOption, the cover and the listener are left untouched.
     */
    public void reset() {
        state = 0;
        maxProgress = 0;
    }
}
