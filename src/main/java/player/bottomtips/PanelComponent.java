/*
 * Contract a tip panel meets for the controller: it receives trial status and the controller,
 * shows, updates and hides bottom and center tips, sets visibility and cleans up on destroy.
 */
package player.bottomtips;

import app.tip.Tip;
import app.tip.TipItem;

import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;

public interface PanelComponent {

    void setPlayerInfo(TrialStatus info);

    void updateBottomTips(Tip tip);

    void showBottomTips(Tip tip);

    void showBottomSolveViaTips(LannoNiaInfo data);

    void showCenterTips(TipItem tip);

    void hideCenterTips(TipItem tip);

    void hideBottomTips(boolean withAnim);

    void setPanelVisible(boolean visible);

    void setController(PlayerPanelController controller);

    void onActivityDestroy();

    void showTip(Tip tip);

}
