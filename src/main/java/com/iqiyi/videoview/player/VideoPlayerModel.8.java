package com.iqiyi.videoview.player;

import android.util.Log;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import app.tip.YueyinTip;

import org.json.JSONObject;

import com.velreren.baselib.utils.StringUtils2;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import ralrovex.service.RalroVexService;
import app.audio3.AudioTrackUtil;
import app.tip.VividChannelTip;
import app.tip.WanosTip;
import app.tip.DolbyTip;
import logging.Logger2;

/**
 * Player model that forwards calls to the wrapped QYVideoView, mostly skipping them when it is
 * null, and builds audio-effect and try-see bottom tips for the presenter.
 */
public class VideoPlayerModel extends BaseVideoPlayerModel {

    private int mShowSoundTipDelay;
    private boolean audioCheck;
    private QYVideoView mQYVideoView;

    /********************************player********************************/

    @Override
    public void stopPlayback(boolean clearView) {
        try {
            if (mQYVideoView != null) {
                mQYVideoView.stopPlayback(clearView);
            }
            // Data readiness is cleared even when there is no video view to stop.
            SpeakerPlayerDataCenter.getInstance().setDataReady(false);
        } catch (Exception e) {
            // rethrow in debug builds
            if (Logger2.isDebug()) {
                throw e;
            }
            // Outside debug builds the exception is only printed, so stopPlayback never throws to
            // its caller.
            e.printStackTrace();
        }
    }

    @Override
    public void shutDown() {

    }

    @Override
    public void updatePlayerConfig(QYPlayerConfig playerConfig) {
        if (mQYVideoView != null) {
            mQYVideoView.updatePlayerConfig(playerConfig);
        }
    }

    public void updatePelraVoLayer(int videoViewConfig) {
        if (mQYVideoView != null) {
            mQYVideoView.updatePelraVoLayer(videoViewConfig);
        }
    }

    @Override
    public void startLoad() {
        if (mQYVideoView != null) {
            mQYVideoView.startLoad();
        }
    }

    @Override
    public void updateStatistics(int key, String value) {
        if (mQYVideoView != null) {
            mQYVideoView.updateStatistics(key, value);
        }
    }

    @Override
    public void skipSlide(boolean isSkipTitle) {
        if (mQYVideoView != null) {
            mQYVideoView.skipSlide(isSkipTitle);
        }
    }

    @Override
    public void skipSlideOnce(boolean isSkipTitle) {
        if (mQYVideoView != null) {
            // Clearing both one-shot flags first means the second call sets title and tail
            // skipping to the same value, isSkipTitle, and replaces any earlier one-shot setting.
            mQYVideoView.skipTitleTailOnce(false, false);
            mQYVideoView.skipTitleTailOnce(isSkipTitle, isSkipTitle);
        }
    }

    /********************************气泡提示********************************/
    @Override
    public void showVividBottomTips(final String des, final boolean isChanging) {
        final AudioTrack from = getCurrentAudioTrack();
        if (from == null) {
            return;
        }
        VividChannelTip vividChannelTip = new VividChannelTip() {
            @Override
            public int getFromSoundChannel() {
                // This reads the current track each time it is called, not the null-checked from
                // captured above, so it reflects whatever track is active when the tip asks.
                return getCurrentAudioTrack().getSoundChannel();
            }

            @Override
            public int getToSoundChannel() {
                return 11;
            }

            @Override
            public boolean isVividChanging() {
                return isChanging;
            }

            @Override
            public long getVividTrialWatchingEndTime() {
                return getAudioVividWatchingEndTime();
            }


            @Override
            public String getDescription() {
                return des;
            }

            @Override
            public long showDuration() {
                return mShowSoundTipDelay;
            }
        };
        mPresenter.showBottomTips(vividChannelTip);
    }

    @Override
    public void showWanosBottomTips(final String des, final boolean isChanging) {
        Log.d("VideoPlayerModel", " showWanosBottomTips " + des + " isChanging " + isChanging);
        final AudioTrack from = getCurrentAudioTrack();
        if (from == null) {
            return;
        }
        WanosTip wanosTip = new WanosTip() {
            @Override
            public int getFromSoundChannel() {
                return from.getSoundChannel();
            }

            @Override
            public int getToSoundChannel() {
                return 8;
            }

            @Override
            public boolean isWanosChanging() {
                return isChanging;
            }

            @Override
            public String getDescription() {
                return des;
            }

            @Override
            public long showDuration() {
                // Wanos tips use a fixed 3000 ms rather than mShowSoundTipDelay.
                return 3000L;
            }
        };
        mPresenter.showBottomTips(wanosTip);
    }

    @Override
    public void showYueyinBottomTips(final String des, final boolean ischanging) {
        // The end time is read once, when the tip is built, and later calls return that value.
        final long endTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        DolbyTip dolbyTip = new DolbyTip() {
            @Override
            public boolean isDolbyChanging() {
                return ischanging;
            }

            @Override
            public int getToType() {
                return 1;
            }

            @Override
            public int getFromType() {
                return 1;
            }

            @Override
            public long getDolbyTrialWatchingEndTime() {
                return endTime;
            }

            @Override
            public String getDescription() {
                return des;
            }

            @Override
            public long showDuration() {
                // Integer division, so the tip lasts one second per whole five characters: 12
                // characters give 12/5*1000 = 2000 ms, and fewer than 5 give 0.
                return des.length()/5 * 1000;
            }

            @Override
            public boolean isAtoms() {
                return AudioTrackUtils.isSupportAtmos(getAudioTrackInfo());
            }
        };
        mPresenter.showBottomTips(dolbyTip);
    }

    @Override
    public void updateDolbyBottomTip() {
        final long endTime = mQYVideoView.getDolbyTrialWatchingEndTime();
        DolbyTip dolbyTip = new DolbyTip() {
            @Override
            public boolean isDolbyChanging() {
                return false;
            }

            @Override
            public int getToType() {
                return 0;
            }

            @Override
            public int getFromType() {
                return 0;
            }

            @Override
            public long getDolbyTrialWatchingEndTime() {
                return endTime;
            }

            @Override
            public long showDuration() {
                return mShowSoundTipDelay;
            }

            @Override
            public boolean isAtoms() {
                return AudioTrackUtils.isSupportAtmos(getAudioTrackInfo());
            }
        };
        mPresenter.showBottomTips(dolbyTip);
    }

    @Override
    public void updateYueYinBottomTip() {
        final long yueyinTrialWatchEndTime = mQYVideoView.getYueYinTrialWatchingEndTime();
        YueyinTip yueyinTip = new YueyinTip() {
            @Override
            public boolean isYueyinChanging() {
                return false;
            }

            @Override
            public int getFromSoundChannel() {
                return 0;
            }

            @Override
            public int getToSoundChannel() {
                return 0;
            }

            @Override
            public long getYueyinTrialWatchingEndTime() {
                return yueyinTrialWatchEndTime;
            }

            @Override
            public long showDuration() {
                return mShowSoundTipDelay;
            }
        };
        mPresenter.showBottomTips(yueyinTip);
    }

    @Override
    public void updateBigCorePingbackInfo(String bigcoredata) {
    }


    /********************************switchAudioTrack*********************************/
    public void switchAudioStreamNoTimeLogic(final AudioTrack audioTrack) {
        try {
            AudioTrack from = getCurrentAudioTrack();
            if (mQYVideoView == null || mPresenter == null) {
                return;
            }
            // Show type 2 updates progress by sound channel and 3 by track type. Any other value
            // updates no progress but still switches the track below.
            if (AudioTrackUtil.getBottomTipsShowType(from, audioTrack) == 2) {
                mPresenter.updateYueyinChangeProgress(audioTrack.getSoundChannel());
            } else if (AudioTrackUtil.getBottomTipsShowType(from, audioTrack) == 3) {
                mPresenter.updateDolbyChangeProgress(audioTrack.getType());
            }
            // A null result means no switch is made, though the progress update above has already
            // been sent.
            final AudioTrack targetTrack = setAudioTrackAudioModeType(audioTrack);
            Logger2.log("dolby", "AudioMode:change dolby target track = ", targetTrack);
            if (targetTrack != null) {
                mQYVideoView.changeAudioTrack(targetTrack);
            }
        } catch (Exception e) {
            // rethrow in debug builds
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void startDispatch() {
        boolean isMini = isCurrentPlayAudioMode();
        // The mode is synced only when the car service enables audio mode sync. Otherwise isMini
        // is computed but unused.
        if(RalroVexService.getInstance().isAudioModeSyncEnabled()){
            setAudioMode(isMini);
        }
    }

    @Override
    public void upVVByAudioMode(boolean isAudioMode) {
        // Audio mode reports "6" under "wint", video mode "4".
        mQYVideoView.updateStatistics2BizNewData("wint", isAudioMode ? "6" : "4");
    }

    @Override
    public void tryShowSolveViaTips(){
        if(mPresenter != null && mSolveViaBean != null) {
            String  response = getMovieJson();
            try {
                if(StringUtils2.isEmpty(response)){
                    return;
                }
                JSONObject job = new JSONObject(response);
                job = job.optJSONObject("data");
                if(job != null){
                    JSONObject content = job.optJSONObject("content");
                    // A present ctt other than -1 suppresses the tip. Only -1 shows it.
                    if(content.has("ctt")) {
                        if(content.optInt("ctt") != -1){
                            return;
                        }else{
                            mPresenter.showBottomTips(mSolveViaBean);
                        }
                    }else if(mSolveViaBean.getTrialWatchingData().getTipType() == 2){
                        getContentBuyInfo();
                    }else{
                        mPresenter.showBottomTips(mSolveViaBean);
                    }

                }
            } catch (Exception e) {
                // Malformed JSON ends here without showing any tip.
                e.printStackTrace();
            }
        }else {
            // Without a presenter or try-see data, this falls back to the trial-listen check and
            // marks it with audioCheck.
            audioCheck  = true;
            onTrialListenCheck();
        }
    }
}
