/*
 * Presenter side of the speed panel: record a choice, set and read speed, hide the panel.
 */
package player.speed;

import com.iqiyi.videoview.panelservice.PanelPresenter;

public interface SpeedPanelContract extends PanelPresenter {

    void selectOption(int option, int value);
    void changeSpeed(int value);
    int getCurrentSpeed();
    void hidePanelWithAnim();
}
