/*
 * Callbacks from the control panel to its owner: layout, progress and speed button refreshes,
 * right-hand panel show and hide by panel type, seek bar changes, picture-in-picture and panel
 * visibility changes.
 */
package player.control;

import android.view.ViewGroup;
import android.widget.SeekBar;

public interface ControlPanelListener {
    void updateOnlyYouLayout();

    void updateOnlyYouProgress();

    void updateSpeedBtn(int speedState);

    void beginOutAudioAnim();

    ViewGroup getAnchorMaskLayerOverlying();

    void onShowingRightPanel(int panelType);

    void onHidingRightPanel(int panelType);

    void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean fromUser);

    void onPipModeChanged(boolean isPipMode);

    void onControlPanelShow();

    void onControlPanelHide();

    void onProjectionDialogShow();
}
