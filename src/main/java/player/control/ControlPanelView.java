/*
 * Operations a control panel view offers its presenter: refreshing, hiding and resetting panels,
 * showing a right-hand panel by state with or without a supplied view, seek bar start, change and
 * stop events, and fullscreen mode changes.
 */
package player.control;

import android.view.View;
import android.widget.SeekBar;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface ControlPanelView {
    void refreshPanel();

    void hidePanel();

    void updateLayout();

    void resetPanels();

    void onBottomRightShow(boolean visible);

    boolean isSupportSpeedPlay();

    boolean isAdShowing();

    ControlPanelListener getPanelListener();

    PlayerInfo getPlayerInfo();

    void hideTopComponent();

    void showRightPanel(int showState, View panel);

    void showRightPanel(int showState);

    void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean fromUser);

    void onStartToSeek(int progress);

    void onStopToSeek();

    void onProjectionDialogShow();

    void onFullscreenChanged(int fullScreenMode);

    /**
     * 已停用。
     */
    @Deprecated
    void switchSoundChannel(Integer channel);
}
