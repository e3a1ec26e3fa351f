/*
 * Connects the rate panel view to the video player model. The constructor builds the RatePanelView
 * and gives it this presenter, so the view can reach the model through it when its list is built.
 * Every contract method then forwards to the model; when no model was given, the calls do nothing
 * and the getters return null or false.
 */
package player.ratepanel;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.videoview.panelservice.BasePanel;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import app.playerutil.RequestParam;

import com.velreren.vertical.player.model.PlayerRate;

public class RatePanelPresenter extends BasePanel<RatePanelContract> implements RatePanelContract {
    private IVideoPlayerModel model;
    public RatePanelPresenter(Activity activity, IVideoPlayerModel model, ViewGroup container) {
        // The view is created here and told about this presenter at once, since RatePanelView
        // reads its rates through the presenter when its view is built.
        mView = new RatePanelView(activity, container);
        ((RatePanelView) mView).setPresenter(this);
        this.model = model;
    }

    @Override
    public void saveVipPlayerRate(PlayerRate rate) {
        if(model != null) {
            model.saveVipPlayerRate(rate);
        }
    }

    @Override
    public void changeRate(PlayerRate rate) {
        if(model != null) {
            model.doChangeCodeRate(rate);
        }
    }

    @Override
    public void onRightPanelComponentClicked(int what, Object obj) {
        if(model != null) {
            model.onRightPanelComponentClicked(what, obj);
        }
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return model != null ? model.getCurrentPlayerInfo() : null;
    }

    @Override
    public void hidePanelWithAnim() {
        // mManager comes from the base panel; the hide request is skipped when none is set.
        if(mManager != null) {
            mManager.hidePanel(true);
        }
    }

    @Override
    public IState getCurrentState() {
        return model != null ? model.getCurrentState() : null;
    }

    @Override
    public boolean start(RequestParam param) {
        return model != null ? model.start(param) : false;
    }

    @Override
    public BitRateInfo getCurrentCodeRates() {
        return model != null ? model.getCurrentCodeRates() : null;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if(mView != null) {
            mView.onActivityResume();
        }
    }

    @Override
    public void initPanel() {
        super.initPanel();
    }

    @Override
    public void updatePanel() {
        // After the base update, the view re-reads the current rate and redraws its list.
        super.updatePanel();
        if(mView != null) {
            mView.updateView();
        }
    }
}
