/*
 * Presenter for the playback-error mask layer, sitting between the video view and a
 * PlayErrorIView. The constructor registers it on the layer and, when the layer's view implements
 * PlayErrorIView, links the two in both directions. renderWithData pulls error data from the video
 * view's mask-layer data source and pushes it to the view. Clicks come back through onInteract: a
 * retry rebuilds a PlayData from the current player info and replays it, and each interaction type
 * is then forwarded to the optional mask-layer listener. The report methods build pingback maps
 * that are keyed by the current tv id.
 */
package app.playerror2;

import android.text.TextUtils;

import app.locator.ServiceManager;

import app.login5.LoginService;

import app.player2.Preconditions;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import error.PlayerErrorV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.android.coreplayer.bigcore.NetDoctorManager;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The view field errorView is set only when the layer's view implements PlayErrorIView; otherwise
 * renderWithData does nothing.
 */
public class PlayErrorPresenter extends AbsMaskLayerPresenter<IPlayErrorView> implements IPlayErrorView {
    private String v2ErrorCode;
    private QYVideoView videoView;
    private PlayErrorIView errorView;
    private InteractInfo maskLayerListener;

    /**
     * These fields and v2ErrorCode are overwritten on each parseErrorV2 call with a non-null
     * argument.
     */
    private int errorCategory;
    private int errorSubCategory;

    private List errorCodeList = new ArrayList();

    private boolean pendingShow = false;

    /**
     * Order matters: the layer must get this presenter before the view's back-link is set, so that
     * both sides point at each other before any rendering.
     */
    public PlayErrorPresenter(AbsPelraVoLayer absPelraVoLayer, QYVideoView qYVideoView) {
        this.maskLayer = Preconditions.requireNonNull(absPelraVoLayer, "PlayErrorView cannot be null");
        this.videoView = Preconditions.requireNonNull(qYVideoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);
        if (this.maskLayer.getIView() instanceof PlayErrorIView) {
            this.errorView = (PlayErrorIView)this.maskLayer.getIView();
            ((PlayErrorIView)this.maskLayer.getIView()).setPresenter2(this);
        }

        errorCodeList.add(Integer.valueOf(18));
        errorCodeList.add(Integer.valueOf(17));
        errorCodeList.add(Integer.valueOf(14));
        errorCodeList.add(Integer.valueOf(6));
        errorCodeList.add(Integer.valueOf(5));
        errorCodeList.add(Integer.valueOf(4));
        errorCodeList.add(Integer.valueOf(3));
        errorCodeList.add(Integer.valueOf(2));
        errorCodeList.add(Integer.valueOf(1));
    }

    /**
     * Returns "" when there is no video view, so the pingbacks still carry qpid/sqpid keys, just
     * with empty values.
     */
    private String getCurrentTvId() {
        return videoView != null ? PlayerInfoUtils.getTvId(videoView.getNullablePlayerInfo()) : "";
    }

    /**
     * Asks the passport module for a login, using request type 201.
     */
    private void sendLoginRequest() {
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(201));

    }

    /**
     * Type 1 stops playback and type 10 retries. Any other type (for example 51 from the more
     * button) only reaches the listener at the end.
     */
    @Override
    public void onInteract(int interactType) {
        if (interactType == 1) {
            videoView.stopPlayback(true);
        } else if (interactType == 10) {
            if (videoView != null) {
                PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
                if (playerInfo != null && videoView.getPlayerConfig() != null) {

                    // A retry happens only when both the album id and the tv id are non-empty;
                    // otherwise the overlay stays up and nothing is replayed.
                    if (!TextUtils.isEmpty(PlayerInfoUtils.getAlbumId(playerInfo)) && !TextUtils.isEmpty(PlayerInfoUtils.getTvId(playerInfo))) {
                        PlayerStatistics statistics = PlayerInfoUtils.getPlayerStatistics(playerInfo);
                        // playSource falls back to 0 when the player info has no extra info.
                        PlayData playData = (new org.teldetix.video.mode.PlayData.Builder(PlayerInfoUtils.getAlbumId(playerInfo), PlayerInfoUtils.getTvId(playerInfo))).ctype(PlayerInfoUtils.getCtype(playerInfo)).playerStatistics(statistics)
                                .playSource(playerInfo.getExtraInfo() == null ? 0 : playerInfo.getExtraInfo().getCupidSource()).build();
                        videoView.doPlay(playData, videoView.getPlayerConfig());
                        // The mask is hidden only after doPlay has been issued, so a replay that
                        // fails can raise a fresh error overlay.
                        if (maskLayer.isShowing()) {
                            maskLayer.hide();
                        }
                    }
                }
            }
        }

        // Runs for every interaction type, after the branches above, so the listener sees stop and
        // retry actions as well.
        if (this.maskLayerListener != null) {
            this.maskLayerListener.setInteractType(interactType);
        }

    }

    @Override
    public IPlayErrorView getView() {
        return null;
    }

    /**
     * Records business and type as the category and subcategory, and takes the part of the error
     * code before the first "-" (for "3-12" that is "3"). Both exits return "", so renderWithData
     * always takes its showPlayerErrorV2 branch.
     */
    public String parseErrorV2(PlayerErrorV2 playerErrorV2) {
        if(playerErrorV2 != null) {
            errorCategory = playerErrorV2.getBusiness();
            errorSubCategory = playerErrorV2.getType();

            String prefix = "";
            v2ErrorCode = playerErrorV2.getErrorCode();
            if (!TextUtils.isEmpty(v2ErrorCode) && v2ErrorCode.contains("-")) {
                prefix = v2ErrorCode.split("-")[0];
                prefix.length();
            } else if (!TextUtils.isEmpty(v2ErrorCode)) {
                prefix = v2ErrorCode;
                prefix.length();
            }

            NetDoctorManager.getInstance();
            return "";
        }
        return "";
    }

    /**
     * isPageTurn decides whether a login request is sent; the phone-binding query runs in either
     * case. cupidSource is not read.
     */
    public void onLoginClick(boolean isPageTurn, int cupidSource) {
        if(isPageTurn) {
            sendLoginRequest();
        }
        ServiceManager.getService(LoginService.class).isPhoneBound("device");
    }

    /**
     * Click pingback, with t=20. retry chooses the feedback_retry block and seat names. rpage is
     * derived from the port mode, and qpid and sqpid both carry the current tv id.
     */
    public void reportFeedbackPingback(int portMode, boolean retry) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("t", "20");
        hashMap.put("block", retry ? "feedback_retry" : "feedback");
        hashMap.put("rseat", retry ? "feedback_retry_click" : "feedback_click");
        hashMap.put("rpage", StatisticsHelper.getRpage(portMode));
        String tvid = getCurrentTvId();
        hashMap.put("qpid", tvid);
        hashMap.put("sqpid", tvid);
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, hashMap);
    }

    /**
     * Show pingback, with t=21. It has the same block choice as the click report but no rseat key.
     */
    public void reportFeedbackShowPingback(int portMode, boolean retry) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("t", "21");
        hashMap.put("block", retry ? "feedback_retry" : "feedback");
        hashMap.put("rpage", StatisticsHelper.getRpage(portMode));
        String tvid = getCurrentTvId();
        hashMap.put("qpid", tvid);
        hashMap.put("sqpid", tvid);
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, hashMap);
    }

    /**
     * Click pingback for the refresh button, shaped like reportFeedbackPingback but with a fixed
     * refresh block.
     */
    public void reportRefreshPingback(int portMode) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("t", "20");
        hashMap.put("block", "refresh");
        hashMap.put("rseat", "refresh_click");
        hashMap.put("rpage", StatisticsHelper.getRpage(portMode));
        String tvid = getCurrentTvId();
        hashMap.put("qpid", tvid);
        hashMap.put("sqpid", tvid);
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, hashMap);
    }

    /**
     * Show pingback for the refresh button. It uses t=21 and has no rseat.
     */
    public void reportRefreshShowPingback(int portMode) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("t", "21");
        hashMap.put("block", "refresh");
        hashMap.put("rpage", StatisticsHelper.getRpage(portMode));
        String tvid = getCurrentTvId();
        hashMap.put("qpid", tvid);
        hashMap.put("sqpid", tvid);
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, hashMap);
    }

    @Override
    public void hide() {
        if (this.maskLayer != null) {
            this.maskLayer.hide();
        }
    }

    @Override
    public boolean isShowing() {
        if (this.maskLayer != null) {
            return this.maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public void setMaskLayerListener(InteractInfo interactInfo) {
        maskLayerListener = interactInfo;
    }

    @Override
    public void onRightPanelShowOrHide(boolean show, int delayTime) {
    }

    /**
     * Hides a visible layer and drops the listener, so later onInteract calls stop forwarding
     * interaction types.
     */
    @Override
    public void release() {
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        maskLayerListener = null;
    }

    /**
     * V2 error data takes precedence over the legacy PlayerError data. The poster is refreshed
     * whenever a view is linked, even when neither kind of error data is present.
     */
    @Override
    public void renderWithData() {
        IMaskLayerDataSource dataSource = videoView.getMaskLayerDataSource();
        if (this.errorView != null) {
            if(dataSource.getPlayerErrorV2Data() != null) {
                String title = parseErrorV2(dataSource.getPlayerErrorV2Data());
                // Because parseErrorV2 returns "", this branch is not taken as the code stands.
                if(!TextUtils.isEmpty(title)) {
                    this.errorView.showErrorMessage(title, dataSource.getPlayerErrorV2Data().getV2ErrorCode());
                }else{
                    this.errorView.showPlayerErrorV2(dataSource.getPlayerErrorV2Data());
                }
            }else if(dataSource.getPlayerErrorData() != null) {
                this.errorView.showPlayerError(dataSource.getPlayerErrorData());
            }
            this.errorView.showAlbumPoster(videoView.getNullablePlayerInfo());
        }
    }

    @Override
    public void show() {
        if (this.maskLayer != null) {
            this.maskLayer.show();
        }
    }
}
