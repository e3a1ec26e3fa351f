/*
 * Implements PlayerPanelController with a list of panel components, built once in the constructor
 * from the tips panel view, and fans show, hide, update and lifecycle calls out to each of them.
 * It forwards playback requests such as skipping the trial, replay, stop, content purchase and
 * destroy to the player model or the presenter. It also keeps a little state: the last shown tip
 * type, the ad-playing, buffering and picture-in-picture flags.
 */
package player.bottomtips;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import app.startup.DeviceFeatures;
import app.tip.Tip;
import app.tip.TipConstants;
import app.tip.TipItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.logging.Logger2;

public class DefaultPlayerPanelController implements PlayerPanelController {

    private ViewGroup container;
    private IVideoPlayerContract.Presenter presenter;
    private IVideoPlayerModel playerModel;
    private List<PanelComponent> components;
    private WeakReference<Activity> activityRef;
    private boolean pipMode = false;

    /**
     * Type of the last tip passed to showBottomTips or updateBottomTips; hideBottomTips resets it
     * to 0.
     */
    private int showType = 0;
    private boolean adPlaying;
    private boolean buffering;

    public DefaultPlayerPanelController(Activity activity, IVideoPlayerContract.Presenter presenter, IVideoPlayerModel playerModel, ViewGroup container) {
        this.activityRef = new WeakReference<>(activity);
        this.presenter = presenter;
        this.playerModel = playerModel;
        this.container = container;
        components = new ArrayList<>();
        initComponents();
    }

    /**
     * Builds the single component and hands it this controller. In debug builds a failure is
     * rethrown from the constructor; otherwise the list stays empty and every fan-out call does
     * nothing.
     */
    private void initComponents() {
        try {
            View root = container.findViewById(ViewIds.tipsPanel);
            PanelComponent component = createComponent(activityRef.get(), root);
            component.setController(this);
            components.add(component);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void showTip(Tip tip) {
        // During trial watch no tip from this path is shown, and that includes the audio-effect
        // tips the components send back here.
        if(playerModel.isTrailWatch()){
            return;
        }
        for (PanelComponent component : components) {
            component.showTip(tip);
        }
    }

    /**
     * Protected factory, so a subclass can supply a different component.
     */
    protected BottomTipsPanelView createComponent(Activity activity, View root) {
        return new BottomTipsPanelView(activity, root);
    }

    @Override
    public void skipTrial() {
        // The flag is stored before the model is checked, so it is saved even when the model is
        // null.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_SETTING_SKIP", "1");
        IVideoPlayerModel playerModel = this.playerModel;
        if (playerModel != null) {

            playerModel.skipSlide(false);

            playerModel.skipSlide(true);

            playerModel.start();
            // In audio mode the presenter is asked to show the controls after playback restarts.
            if (playerModel.isAudioMode() && presenter != null) {
                presenter.showOrHideControl(true);
            }

        }
    }

    @Override
    public void setPanelVisible(boolean visible) {
        for (PanelComponent component : components) {
            component.setPanelVisible(visible);
        }
    }

    @Override
    public void destroyVideoPlayer() {
        // In edge-to-edge mode playback is only stopped, with false, instead of the player being
        // destroyed.
        if (DeviceFeatures.isEdgeToEdge()) {
            presenter.stopPlayback(false);
        } else {
            presenter.destroyVideoPlayer();
        }
    }

    @Override
    public void setTrialMode(boolean trial) {
        for (PanelComponent component : components) {
            // The same default tip item is used for both the center show and the center hide.
            TipItem tip = TipConstants.DEFAULT_TIP;
            if (trial) {
                component.showCenterTips(tip);
            } else {
                component.hideCenterTips(tip);
            }
        }
    }

    @Override
    public int getCurrentShowType() {
        return showType;
    }

    @Override
    public void switchAudioTrack() {
        // Needs a non-null model; the track the model returns is passed straight back to
        // switchAudioStream.
        playerModel.switchAudioStream(playerModel.getOneAudioTrack(true));
    }

    @Override
    public boolean isMicroModel() {
        if (playerModel != null) {
            return playerModel.isMicroModel();
        } else {
            return false;
        }
    }

    @Override
    public void hideBottomTips() {
        // Resets showType, hides each component's tips at once and tells the presenter; clearTips
        // hides tips the same way but keeps showType and does not notify.
        showType = 0;
        for (PanelComponent component : components) {
            component.hideBottomTips(false);
        }
        if (presenter != null) {
            presenter.onBottomTipsHide();
        }
    }

    @Override
    public List<PanelComponent> getComponents() {
        return components;
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityDestroy() {
        for (PanelComponent component : components) {
            component.onActivityDestroy();
        }
    }

    @Override
    public void onActivityFinish() {
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onPipModeChanged(boolean isPipMode) {
        this.pipMode = isPipMode;
        // The whole tips container is hidden in picture-in-picture mode and shown again on leaving
        // it.
        container.setVisibility(isPipMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void rePlay() {
        IVideoPlayerModel playerModel = this.playerModel;
        if (playerModel != null) {
            playerModel.rePlay();
        }
    }

    @Override
    public void requestContentBuy(IPlayerRequestCallBack<AbsBuyInfo> callback) {
        presenter.requestContentBuy(callback);
    }

    @Override
    public void showBottomTips(Tip tip) {
        // Recorded before the components run, so getCurrentShowType reports it even if no
        // component displays the tip.
        showType = tip.getType();
        for (PanelComponent component : components) {
            component.showBottomTips(tip);
        }
    }

    @Override
    public void showBottomSolveViaTips(LannoNiaInfo data) {
        for (PanelComponent component : components) {
            component.showBottomSolveViaTips(data);
        }
    }

    @Override
    public void stopPlayback(boolean isAutoReplay) {
        if (presenter != null) {
            presenter.stopPlayback(isAutoReplay);
        }
    }

    @Override
    public void onPlaybackStateChanged(boolean playing) {

    }

    @Override
    public void updateBottomTips(Tip tip) {
        showType = tip.getType();
        // 更新底部的各个提示
        for (PanelComponent component : components) {
            component.updateBottomTips(tip);
        }
    }

    @Override
    public void setPlayerInfo(TrialStatus playerInfo) {
        for (PanelComponent component : components) {
            component.setPlayerInfo(playerInfo);
        }
    }

    @Override
    public void clearTips() {
        for (PanelComponent component : components) {
            component.hideBottomTips(false);
        }
    }

    /**
     * Hides the tip panels while an ad plays and shows them again when it ends; a repeat of the
     * current state does nothing.
     */
    @Override
    public void setAdPlaying(boolean adPlaying) {
        if (this.adPlaying == adPlaying) {
            return;
        }
        this.adPlaying = adPlaying;
        setPanelVisible(!adPlaying);
    }

    @Override
    public void setBuffering(boolean buffering) {
        // Only stored for isBuffering; nothing in this controller shows or hides tips because of
        // it.
        this.buffering = buffering;
    }

    @Override
    public boolean isBuffering() {
        return buffering;
    }
}
