/*
 * Connects the speed panel view to the player model and the panel manager. The constructor creates
 * a SpeedPanelView and hands it this presenter, so the view can call back into it. Each later call
 * forwards to the model, or to mManager when hiding. A call does nothing when its target is null.
 */
package player.speed;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.videoview.panelservice.BasePanel;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import player.control.ControlPanelListener;

public class SpeedPanelPresenter extends BasePanel<SpeedPanelContract> implements SpeedPanelContract {
    private IVideoPlayerModel playerModel;
    public SpeedPanelPresenter(Activity context, IVideoPlayerModel model,
                               ViewGroup parentView, ControlPanelListener controlPanelListener) {
        playerModel = model;
        mView = new SpeedPanelView(context, parentView, controlPanelListener);
        ((SpeedPanelView) mView).setPresenter(this);
    }

    @Override
    public void selectOption(int option, int value) {
        if (playerModel != null) {
            playerModel.onRightPanelComponentClicked(option, value);
        }
    }

    @Override
    public void changeSpeed(int value) {
        if (playerModel != null) {
            playerModel.changePlaybackSpeed(value);
        }
    }

    @Override
    public int getCurrentSpeed() {
        // With no model the speed reads as 0, which equals none of the view's option values, so no
        // option shows as selected.
        if (playerModel != null) {
            return playerModel.getPlaybackSpeed();
        } else {
            return 0;
        }
    }

    @Override
    public void hidePanelWithAnim() {
        if (mManager != null) {
            mManager.hidePanel(true);
        }
    }

    @Override
    public void initPanel() {
        super.initPanel();
    }
}
