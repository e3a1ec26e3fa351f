/*
 * Runs the only-you panel and serves as its item listener. The constructor creates the
 * OnlyYouPanel and registers itself, so the adapter built in initView gets this listener. A row
 * click stores the star id in the player model and repository, asks the control-panel listener to
 * refresh the only-you layout and progress, sends a statistic, and then hides the panel with
 * animation.
 */
package player.onlyyou;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.panelservice.BasePanel;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import player.control.ControlPanelListener;

import repository.OnlyYouRepository2;

public class OnlyYouPanelPresenter extends BasePanel<OnlyYouItemListener> implements OnlyYouItemListener {

    private ControlPanelListener listener;
    private IVideoPlayerModel playerModel;

    public OnlyYouPanelPresenter(Activity activity, ViewGroup container, ControlPanelListener listener, IVideoPlayerModel playerModel) {
        this.listener = listener;
        this.playerModel = playerModel;
        (this.mView = new OnlyYouPanel(activity, container, playerModel)).setPresenter(this);
    }

    private void sendOnlyYouStatistics() {
        // Sends a fixed key and value pair to the player model's statistics.
        playerModel.updateStatistics(78, String.valueOf(1));
    }

    @Override
    public void onItemClick(View v) {
        Object starIdtag = v.getTag(ViewIds.onlyYouStarIdTag);
        // Row 0's "" tag is still a String, so it is stored as the star id too; without a String
        // tag the panel is only hidden.
        if (starIdtag instanceof String) {
            if (playerModel == null) {
                return;
            }
            playerModel.setOnlyYouStarId(starIdtag.toString());
            ((OnlyYouRepository2) playerModel.getOnlyYouRepository()).setCurrentStarId(starIdtag.toString());
            if (this.listener != null) {
                this.listener.updateOnlyYouLayout();
                this.listener.updateOnlyYouProgress();
            }
            sendOnlyYouStatistics();
        }
        hidePanelWithAnim();
    }

    @Override
    public boolean isOnlyYouEnabled() {
        IVideoPlayerModel videoPlayerModel = playerModel;
        PlayerInfo playerInfo = videoPlayerModel.getCurrentPlayerInfo();
        // Without player info or video info the old style is used.
        if (playerInfo == null) return false;
        PlayerVideoInfo playerVideoInfo = playerInfo.getVideoInfo();
        return playerVideoInfo != null && playerVideoInfo.isOnlyYouUseNewStyle();
    }

    public void hidePanelWithAnim() {
        // Without a panel manager the panel stays visible.
        if (mManager != null) {
            mManager.hidePanel(true);
        }
    }
}
