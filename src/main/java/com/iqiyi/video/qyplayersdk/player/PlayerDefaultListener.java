/*
 * Supplies a no-op OverlayHint that a caller can subclass, overriding only the callbacks it needs.
 * Every void callback has an empty body, and every argument is ignored. Value-returning methods
 * give fixed defaults: false for boolean queries; null for views, maps, the activity, the player
 * style and play data; 0 for ints; and 1 for splitRatio. Because the ad UI-event and click hooks
 * return false, an unextended instance reports every ad event as unhandled.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.velreren.android.corejar.model.AbsBuyInfo;

import error.PlayerErrorV2;

public class PlayerDefaultListener implements OverlayHint {
    @Override
    public void onMovieStart() {

    }

    @Override
    public void onMovieStart(String str) {

    }

    public void onMovieStartEnd() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPrepareMovie(long l) {

    }

    /**
     * The preparation time and string are dropped, as in onPrepareMovie.
     */
    @Override
    public void onPrepareMovieSync(long l, String str) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    @Deprecated
    public void onError(PlayerError error) {

    }

    @Override
    public void onErrorV2(PlayerErrorV2 error) {

    }

    @Override
    public void onErrorV2WithoutIntercept(PlayerErrorV2 error) {

    }

    /**
     * Ad callback types and payloads are ignored; a subclass must override this to react to them.
     */
    @Override
    public void onAdsCallback(int type, String data) {

    }

    @Override
    public void onEpisodeMessage(int type, String message) {

    }

    @Override
    public void onOutsiteAdPingbackEvent(CupidConstants.OutsideAdPingbackType pingbackType, int value) {

    }

    @Override
    public void onShowSubtitle(String subtitle) {

    }

    @Override
    public void onShowSubtitle(String subtitle, int type) {

    }

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {

    }

    @Override
    public void onSubtitleParserError() {

    }

    @Override
    public void onAudioTrackChange(boolean changed, AudioTrack from, AudioTrack to) {

    }

    @Override
    public void onAudioTrackChangeFail(int errorCode, AudioTrack from, AudioTrack to) {

    }

    @Override
    public void onTrialWatchingStart(TrialWatchingData data) {

    }

    @Override
    public void onTrialWatchingEnd() {

    }

    @Override
    public void onGotCommonUserData(CommonUserData data) {

    }

    @Override
    public void onRateChange(boolean changed, PlayerRate from, PlayerRate to) {

    }

    @Override
    public void onRateChangeFail(int errorCode, PlayerRate from, PlayerRate to) {

    }

    /**
     * Size, buffering, seek, progress and surface notifications below are all ignored by default.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {

    }

    @Override
    public void onSeekBegin() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onProgressChanged(long progress) {

    }

    @Override
    public void onSetMute(boolean isMute) {

    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void onSurfaceCreate(int width, int height) {

    }

    @Override
    public void onSurfaceCreateQueueFront(int width, int height) {

    }

    @Override
    public void onSurfaceLayoutParamsChanged() {

    }

    @Override
    public void onSurfaceDestroy() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onMoviePlayingAfterAd() {

    }

    @Override
    public void onSetNextMovie() {

    }

    @Override
    public void onSetNextMovie(long time) {

    }

    @Override
    public void onNextVideoPrepareStart() {

    }

    @Override
    public void onPreviousVideoCompletion() {

    }

    /**
     * Raw audio buffers passed here are neither read nor kept, so overriding is the only way to
     * receive them.
     */
    @Override
    public void onGetAudioData(int type, byte[] rawData,
                               int encodeType,int sampleRateInHz,
                               int nChannels,int nSampleBits,
                               double nDuration,double nPlayTimeStamp
                               ) {

    }

    @Override
    public void onPlayerCupidAdStateChange(CupidAdState cupidAdState) {

    }

    @Override
    public void onAdStateChange(int cupidAdState) {

    }

    @Override
    public boolean onAdUIEvent(int type, PlayerCupidAdParams playerCupidAdParams) {
        // This hook, onAdUIEventWithMapParams and onAdClicked all return false, so none of the
        // three claims an event unless it is overridden.
        return false;
    }

    @Override
    public boolean onAdUIEventWithMapParams(int type, Map<String, Object> stringObjectMap) {
        return false;
    }

    @Override
    public boolean onAdClicked(PlayerCupidAdParams params) {
        return false;
    }

    @Override
    public void onAdMayBeBlocked(int errorCode) {

    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSource) {

    }

    @Override
    public void onConvertCompleted(String dstMediaPath) {

    }

    @Override
    public void onConvertError(String errorMessage) {

    }

    @Override
    public void onConvertProgress(float progress) {

    }

    /**
     * No tip is shown for the buy info by default.
     */
    @Override
    public void showVipTip(AbsBuyInfo buyInfo) {

    }

    @Override
    public void onLiveStreamCallback(int code, String info) {

    }

    @Override
    public void onSpeedChanged(int speed) {

    }

    @Override
    public void showLiveTrialWatchingCountdown() {

    }

    /**
     * Success and failure callbacks for fetching play details and conditions do nothing, so fetch
     * results are lost unless a subclass handles them.
     */
    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {

    }

    @Override
    public void fetchCurrentPlayDetailFail(int code, String message) {

    }

    @Override
    public void fetchCurrentPlayConditionSuccess(PlayerInfo info) {

    }

    @Override
    public void fetchCurrentPlayConditionFail(int code, String message) {

    }

    @Override
    public void fetchNextPlayDetailSuccess(PlayerInfo playerInfo) {

    }

    @Override
    public void fetchNextPlayDetailFail(int code, String message) {

    }

    @Override
    public void showOrHideLayer(int layerType, boolean isShow) {

    }


    @Override
    public View getAnchorAdTopLayer() {
        // Both anchor getters return null, so callers must handle the case where no view is
        // supplied.
        return null;
    }

    @Override
    public View getSplitWebviewAnchor() {
        return null;
    }

    @Override
    public boolean isAdPanelShowing() {
        return false;
    }

    @Override
    public boolean isFoldPlayer() {
        return false;
    }

    @Override
    public void showElteRo(int tipType) {

    }

    @Override
    public int onIVGSeekTo(int time) {
        // Returns 0 whatever time is requested.
        return 0;
    }

    @Override
    public void onIVGAdVideoChanged(String aqyId) {

    }

    @Override
    public void onIVGAdProgressChanged(String aqyId, long progress) {

    }

    @Override
    public void onIVGAdShow(String aqyId) {

    }

    @Override
    public void onIVGAdPlayEnd() {

    }

    @Override
    public void onIVGAdVisibilityChanged(boolean isVisible) {

    }

    @Override
    public boolean isLandscapeForVertical() {
        return false;
    }

    @Override
    public boolean isTabletDevice() {
        return false;
    }

    public PlayData getNextVideoInfo() {
        return null;
    }

    @Override
    public HashMap<String, String> getContentBuyExtendParameter() {
        // Null rather than an empty map; getPageInfoFormPortraitVideoByAd behaves the same, so
        // callers reading these parameters must handle null.
        return null;
    }

    @Override
    public boolean isNeedRequestPauseAds() {
        return false;
    }

    @Override
    public boolean isForceIgnoreFlow() {
        return false;
    }

    @Override
    public void getPortraitAdContainerData(AdContainerData containerData) {

    }

    @Override
    public void onSendPingback(int dataType, int dataBlock) {

    }

    public boolean isInterceptorLayer(int interceptorLayer, boolean isShowRightPanel) {
        // With false here, a caller using this default treats no layer as an interceptor, and
        // processInterceptorLayer does nothing.
        return false;
    }

    public void processInterceptorLayer(int interceptorLayer, boolean isShowRightPanel) {
    }

    public boolean needFastHiddenCover(String curtainType) {
        return false;
    }

    public void showOrHideCurrentCover(boolean isShow) {

    }

    @Override
    public void showOrHideLoading(boolean isShow) {

    }

    @Override
    public boolean isMaxViewAdShowing() {
        return false;
    }

    @Override
    public void onAdReqBack(int showPolicy, String adStrategyType) {

    }

    @Override
    public void onCapturePicture(Bitmap bmp) {

    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void onPauseAdAudioPlayStart() {

    }

    @Override
    public void onPauseAdAudioPlayEnd(boolean isSuccess) {

    }

    @Override
    public double splitRatio() {
        // The only non-zero numeric default: a ratio of 1, while getSplitType and getAdShowPolicy
        // return 0.
        return 1;
    }

    @Override
    public int getSplitType() {
        return 0;
    }

    @Override
    public int getAdShowPolicy() {
        return 0;
    }

    @Override
    public PlayerStyle getPlayerStyle() {
        // No style is supplied, so callers must handle a null style.
        return null;
    }

    @Override
    public void onConcurrentTip(boolean isShow, String dialogTitle) {

    }

    @Override
    public void onBusinessEvent(int type, String event) {

    }

    @Override
    public void onBusinessEvent(int type, String data, String from) {

    }

    @Override
    public HashMap<String, String> getPageInfoFormPortraitVideoByAd() {
        return null;
    }

    @Override
    public void queryDownloadStatus(CupidAD<PreAD> ad) {

    }


}
