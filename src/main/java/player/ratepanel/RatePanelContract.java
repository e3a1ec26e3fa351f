/*
 * Operations the rate panel's view calls on its presenter: switching or saving a rate, hiding the
 * panel, resuming playback, and reading the player info, state and available bit rates.
 */
package player.ratepanel;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.panelservice.PanelPresenter;

import app.playerutil.RequestParam;

import com.velreren.vertical.player.model.PlayerRate;

public interface RatePanelContract extends PanelPresenter {
    void saveVipPlayerRate(PlayerRate rate);

    void changeRate(PlayerRate rate);

    void onRightPanelComponentClicked(int what, Object obj);

    PlayerInfo getPlayerInfo();

    void hidePanelWithAnim();

    IState getCurrentState();

    boolean start(RequestParam param);

    BitRateInfo getCurrentCodeRates();
}
