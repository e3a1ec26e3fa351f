package player.bottomtips;

import com.iqiyi.videoview.player.IActivityLifeCycle;

import app.tip.Tip;

import java.util.List;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;

/**
 * Drives the tip panel components of one player. Tip calls go out to every component in the list.
 */
public interface PlayerPanelController extends IActivityLifeCycle {

    void setPlayerInfo(TrialStatus playerInfo);

    void destroyVideoPlayer();

    void setTrialMode(boolean isTrial);

    void showBottomSolveViaTips(LannoNiaInfo data);

    void updateBottomTips(Tip tip);

    void showBottomTips(Tip tip);

    void onPlaybackStateChanged(boolean playing);

    void stopPlayback(boolean remain);

    void skipTrial();

    void switchAudioTrack();

    void rePlay();

    void requestContentBuy(IPlayerRequestCallBack<AbsBuyInfo> callback);

    /**
     * Type of the bottom tip last shown or updated. It is 0 after hideBottomTips.
     */
    int getCurrentShowType();

    void hideBottomTips();
    void showTip(Tip tip);
    boolean isMicroModel();
    void setPanelVisible(boolean visible);
    /**
     * Returns the live list, not a copy.
     */
    List<PanelComponent> getComponents();
    void onPipModeChanged(boolean isPipMode);
    void clearTips();

    /**
     * An ad started (true) or ended (false): the tip panels are hidden while it plays and shown
     * again after it.
     */
    void setAdPlaying(boolean adPlaying);

    /** The player is buffering (true) or playing on (false). */
    void setBuffering(boolean buffering);

    boolean isBuffering();
}
