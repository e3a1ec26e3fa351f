/*
 * Shows an audio ad overlay: a background image with an audio bar holding a duration label and two
 * Lottie animations, plus a voice clip that plays when the ad is clicked. updateAdModel stores the
 * ad, clears the "CommonOverlay" folder and starts downloading the clip there, then loads the
 * background. A click plays the clip only from that local file. Play, pause, resume and stop run
 * as Runnables on the ScheduledAsyncTask and share the flags mIsPlayingAudio and isAudioPause with
 * the public entry points. MediaPlayer callbacks post messages to MyHandler, which lowers the
 * video player's volume while the clip sounds and sets it back to 100 otherwise.
 * adjustLocationAndScale is what first attaches the audio bar, sized against a 480-wide layout.
 */
package com.iqiyi.video.adview.commonverlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.commonverlay.flexbox.AdClient;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel.AdViewModel;
import com.iqiyi.video.adview.util.StorageUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.img.AdImageInfo;
import com.iqiyi.video.adview.view.img.AdImageLoaderListener;
import com.iqiyi.video.qyplayersdk.adapter.CupidHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.module.download.DownloadCallback;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import app.file.FileUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;

import app.log4.PlayerLog;
import cupid.pingback.AdPingbackSender;

public class AudioCommonOverlayAdManager {

    private static final String TAG = "{AudioCommonOverlayAdManager}";

    /**
     * Builds a fresh MediaPlayer from the downloaded file and does nothing when that file is not
     * on disk yet, for example while the download is still running. mIsPlayingAudio is set right
     * after prepareAsync and before onPrepared fires, so a second click that arrives while the
     * player is preparing is rejected by playAdAudio.
     */
    private final Runnable playAudioTask = new Runnable() {
        @Override
        public void run() {
            // Read into a local once, so the start pingback in onPrepared names the ad that was
            // current when playback was requested, even if updateAdModel swaps mCupidAd before
            // preparation ends.
            int adId = mCupidAd.getAdId();
            String audioUrl = getAudioUrl();
            // The file name is the URL's last path segment, so two ads whose URLs end in the same
            // name resolve to the same local file.
            final String audioFileDir = getAudioFileDir(generateFileName(audioUrl));
            final boolean audioFileExist = audioFileExist(audioUrl);
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE",TAG, ", playAudio. audioFileExist？ ",
                    audioFileExist,", audioFilePath: " ,audioFileDir);
            if(audioFileExist) {
                mAudioPlayer  = new MediaPlayer();
                try {
                    mAudioPlayer.setDataSource(audioFileDir);
                    mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", play audio onPrepared");
                            if (mp != null) {
                                mp.start();
                                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", play current position: "
                                        + mp.getCurrentPosition(), " duration : " + mp.getDuration());
                            }
                            // Posted after start(), so MyHandler ducks the video volume and hides
                            // the idle animations at the moment sound begins.
                            mHandler.sendEmptyMessage(MSG_BEGIN_PLAY_AUDIO);
                            AdPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_AUDIO_PLAY_START);
                        }
                    });
                    mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", play audio onCompletion");
                            // Restores the video volume, and clearing the flag lets the next click
                            // replay the clip with a new player.
                            mHandler.sendEmptyMessage(MSG_END_PLAY_AUDIO);
                            mIsPlayingAudio = false;
                        }
                    });
                    mAudioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", play audio onError ", what, ", ", extra, "");
                            mHandler.sendEmptyMessage(MSG_ERROR_PLAY_AUDIO);
                            mIsPlayingAudio = false;
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // also call the completion listener for this failure.
                            return true;
                        }
                    });
                    mAudioPlayer.prepareAsync();
                    mIsPlayingAudio = true;

                } catch (IOException e) {
                    // A failed setDataSource leaves mIsPlayingAudio false, so a later click simply
                    // tries again.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Stops the clip whether it is playing or paused. isAudioPause is cleared first so that
     * startAudioTask cannot later call start() on a stopped player.
     */
    private final Runnable stopAudioTask = new Runnable() {
        @Override
        public void run() {
            if((mIsPlayingAudio || isAudioPause) && mAudioPlayer != null) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "play audio time out");
                isAudioPause = false;
                try {
                    mAudioPlayer.stop();
                    mIsPlayingAudio = false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Sent even if stop() threw, so the video volume always goes back to 100 once a
                // stop is attempted.
                mHandler.sendEmptyMessage(MSG_END_PLAY_AUDIO);
            }
        }
    };

    /**
     * Only flips mIsPlayingAudio. isAudioPause is set by pauseAdAudio on the calling thread when
     * it schedules this task.
     */
    private final Runnable pauseAudioTask = new Runnable() {
        @Override
        public void run() {
            if(mIsPlayingAudio && mAudioPlayer != null) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "pause play audio");
                try {
                    mAudioPlayer.pause();
                    mIsPlayingAudio = false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Sets the video volume back to full while the clip is paused.
                mHandler.sendEmptyMessage(MSG_PAUSE_PLAY_AUDIO);
            }
        }
    };

    /**
     * Resumes only a player that pauseAudioTask left paused. Its message ducks the volume again
     * without touching the animations, which were hidden when playback first began.
     */
    private final Runnable startAudioTask = new Runnable() {
        @Override
        public void run() {
            if(isAudioPause && !mIsPlayingAudio && mAudioPlayer != null) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "start play audio");
                try {
                    mAudioPlayer.start();
                    mIsPlayingAudio = true;
                    isAudioPause = false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(MSG_START_PLAY_AUDIO);
            }
        }

    };

    private Context mContext;
    /**
     * Video player whose volume MyHandler ducks and restores.
     */
    private PlayerControl mAdInvoker;
    private CupidAdHost mAdPresenter;
    private RelativeLayout mContentView;
    /**
     * Executor that runs every audio Runnable above.
     */
    private ScheduledAsyncTask mScheduledAsyncTask;
    private MyHandler mHandler;
    private boolean mIsFullScreen;

    //复用的view
    private RelativeLayout mAdContainer;
    //可动态换的view
    private AdDraweView mCreativeBg;
    /**
     * Lottie views built in initView and attached inside mAudioBarRel by adjustLocationAndScale.
     */
    private LottieAnimationView mBreathLightView;
    private LottieAnimationView mRippleView;
    private RelativeLayout mAudioBarContainer;
    /**
     * Visible rounded bar. It stays INVISIBLE until the background image loads and a show listener
     * is set.
     */
    private RelativeLayout mAudioBarRel;
    private TextView mAudioDurationTv;
    private RelativeLayout mFlexboxContainer;

    /**
     * Replaced on each run of playAudioTask. Pause, resume and stop act on whichever player was
     * created last.
     */
    private MediaPlayer mAudioPlayer;

    //update model
    private CupidAD<AdDisplayInfo> mCupidAd;
    private boolean mIsPlayingAudio;
    private boolean isAudioPause;
    /**
     * Set when entering full screen pauses a playing clip, so that changeVideoSize resumes it on
     * leaving full screen.
     */
    private boolean isNeedRestoreAudio;
    /**
     * Chooses between rendering from the flexbox JSON layout and using the image background with
     * the audio bar. It starts false and no method here assigns it, so the background-image path
     * is the one taken.
     */
    private boolean isUseFlex = false;

    /**
     * Message codes sent from the MediaPlayer callbacks and tasks to MyHandler. End, error and
     * pause share one handler branch.
     */
    private static final int MSG_BEGIN_PLAY_AUDIO = 100;
    private static final int MSG_END_PLAY_AUDIO = 101;
    private static final int MSG_ERROR_PLAY_AUDIO = 102;
    private static final int MSG_PAUSE_PLAY_AUDIO = 103;
    private static final int MSG_START_PLAY_AUDIO = 104;
    private AdClient mAdClient;
    /**
     * Called with the displayed size, either from the loaded background image or from the measured
     * flex container.
     */
    public interface AudioAdShowListener{
        void onShow(AdImageInfo info);
    }
    private AudioAdShowListener mAudioAdShowListener;

    /**
     * Notified on ad clicks. The clip is played on a click only while this listener is set.
     */
    public interface AudioAdOnClickListener{
        void onClick(View v);
    }
    private AudioAdOnClickListener mAudioAdOnClickListener;


    /**
     * Holds the manager weakly so queued messages do not keep it alive. It binds to the looper of
     * the thread that builds the manager, so all volume and view changes happen there, and that
     * thread must have a looper.
     */
    private static class MyHandler extends Handler {

        public final WeakReference<AudioCommonOverlayAdManager> mManagerWeakReference;

        public MyHandler(AudioCommonOverlayAdManager manager) {
            super(Looper.myLooper());
            this.mManagerWeakReference = new WeakReference<>(manager);
        }


        /**
         * Turns the creative's bgm volume, a fraction, into a 0–100 level: "0.3" gives 30, and
         * "0.295" gives 29 because the cast drops the fraction. If the text does not parse, the
         * default 1.0f applies and the result is 100, as it is when there is no manager or no ad.
         */
        private int getAudioBgmVol() {
            int audioBgmVol = 100;
            if( mManagerWeakReference.get() != null) {
                CupidAD<AdDisplayInfo> cupidAD = mManagerWeakReference.get().mCupidAd;
                if(cupidAD!= null) {
                    String bgmVol = cupidAD.getCreativeObject().getBgmVolume();
                    PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "getAudioBgmVol: ",
                            " ;bgmVol = ", bgmVol);
                    audioBgmVol = (int)(NumberUtils.parseFloat(bgmVol,1.0f ) * 100);
                }
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "getAudioBgmVol: ",
                    " ;audioBgmVol = ", audioBgmVol);
            return audioBgmVol;
        }

        /**
         * The ripple and breath-light animations cue the user before the first playback, so they
         * are hidden once sound starts. INVISIBLE, not GONE, keeps their space, so the duration
         * label does not shift.
         */
        private void onAudioPlayBegin() {
            if (mManagerWeakReference.get() != null) {
                PlayerControl adInvoker = mManagerWeakReference.get().mAdInvoker;
                if (adInvoker != null) {
                    int audioBgmVol = getAudioBgmVol();
                    adInvoker.setVolume(audioBgmVol, audioBgmVol);
                }

                View rippleView = mManagerWeakReference.get().mRippleView;
                if(rippleView != null  && rippleView.getVisibility() == View.VISIBLE) {
                    rippleView.clearAnimation();
                    rippleView.setVisibility(View.INVISIBLE);
                }
                View breathLightView = mManagerWeakReference.get().mBreathLightView;
                if(breathLightView != null  && breathLightView.getVisibility() == View.VISIBLE) {
                    breathLightView.clearAnimation();
                    breathLightView.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * End, error and pause all set the video back to full volume without showing the
         * animations again.
         */
        private void onAudioPlayEndOrError() {
            if (mManagerWeakReference.get() != null) {
                PlayerControl adInvoker = mManagerWeakReference.get().mAdInvoker;
                if (adInvoker != null) {
                    adInvoker.setVolume(100, 100);
                }
            }
        }

        private void onAudioPlayStart() {
            if (mManagerWeakReference.get() != null) {
                PlayerControl adInvoker = mManagerWeakReference.get().mAdInvoker;
                if (adInvoker != null) {
                    int audioBgmVol = getAudioBgmVol();
                    adInvoker.setVolume(audioBgmVol, audioBgmVol);
                }
            }
        }

        /**
         * Unknown message codes fall through and are ignored.
         */
        @Override public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_BEGIN_PLAY_AUDIO:{
                    onAudioPlayBegin();
                    break;
                }
                case MSG_ERROR_PLAY_AUDIO:
                case MSG_END_PLAY_AUDIO:
                case MSG_PAUSE_PLAY_AUDIO:{
                    onAudioPlayEndOrError();
                    break;
                }
                case MSG_START_PLAY_AUDIO:{
                    onAudioPlayStart();
                    break;
                }
            }
        }
    }

    /**
     * The callback only logs. Playback is not triggered by the download finishing; playAudioTask
     * checks for the file at click time instead.
     */
    private void downloadAudioFile(String url, String audioFileDir) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(audioFileDir)) {
            return;
        }
        DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onComplete(String url) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ">>onComplete: url  ",url);
            }
            @Override
            public void onStart(String url) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ">>onStart: ",url);
            }
            @Override
            public void onError(String url, String errCode, String errInfo) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ">>onError: ",url, ", errorCode: ",errCode,", errorInfo: ",errInfo);
            }
        };

        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", downloadAudio called. url: ",
                url, ", savePath: " , audioFileDir);
        CupidHelper.startDownload(mContext, url, audioFileDir,
                36, downloadCallback);
    }

    /**
     * Returns the text after the last '/': "a/b/clip.mp3" gives "clip.mp3". It returns null when
     * the URL is empty, has no '/', or has '/' only at index 0, because the index check below
     * rejects -1 and 0.
     */
    private static final String generateFileName(String url) {
        String result = null;
        if (StringUtils2.isEmpty(url)) {
            return result;
        }
        int index = url.lastIndexOf("/");
        if (index < 1) {
            return result;
        }
        result = url.substring(index + 1);
        return result;
    }

    /**
     * Deletes the whole CommonOverlay folder, not just one file, so files from earlier ads do not
     * pile up. updateAdModel calls it before each new download.
     */
    private void deleteOldAudioFileIfExist(){
        String audioFileParentPath = getAudioFileParentPath();
        File audioParentFile = new File(audioFileParentPath);
        if(audioParentFile.exists()){
            FileUtils.deleteFiles(audioParentFile);
        }
    }

    private boolean audioFileExist(String audioUrl) {
        String audioFileDir = getAudioFileDir(generateFileName(audioUrl));
        return FileUtils.fileExists(audioFileDir);
    }

    /**
     * Parent path and name are joined with no separator added, so the result is a usable path only
     * if the parent path string already ends with one.
     */
    private String getAudioFileDir(String audioFileName) {
        if (StringUtils2.isEmpty(audioFileName)) {
            return null;
        }
        return getAudioFileParentPath() + audioFileName;
    }

    private String getAudioFileParentPath() {
        return StorageUtils.getPlayerExternalFilesDir(mContext,
                "CommonOverlay");
    }

    /**
     * Returns null when there is no ad or no creative object, which makes the later path and
     * download steps return early.
     */
    private String getAudioUrl() {
        String url = null;
        if(mCupidAd != null && mCupidAd.getCreativeObject() != null) {
            url = mCupidAd.getCreativeObject().getAudioUrl();
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "getAudioUrl: ",
                    " ;url = ", url);
        }
        return url;
    }

    /**
     * Views from the layout are looked up once and cached. The audio bar views are newly created
     * here but stay detached until adjustLocationAndScale adds them. It is called only from the
     * constructor, after mContext is set, which the new views need.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initView() {
        if (mContentView == null) {
            // Inflated with a null root, so the layout's root params are not resolved against a
            // parent. The host attaches it through getContainerView.
            mContentView = (RelativeLayout) LayoutInflater.from(PlayerGlobalStatus.playerGlobalContext).inflate(
                    R.layout.qiyi_sdk_player_module_ad_common_overlay_audio, null);
        }
        if (mFlexboxContainer == null) {
            mFlexboxContainer = (RelativeLayout) mContentView.findViewById(R.id.audio_common_overlay_flexbox_container);
        }

        if (mAdContainer == null) {
            mAdContainer = (RelativeLayout) mContentView.findViewById(R.id.audio_common_overlay_container);
        }
        if (mCreativeBg == null) {
            mCreativeBg = (AdDraweView) mContentView.findViewById(R.id.audio_common_overlay_creative_bg);
        }
        // playAdAudio runs before the listener is told, and neither runs when no click listener is
        // set.
        mAdContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAudioAdOnClickListener != null){
                    playAdAudio();
                    mAudioAdOnClickListener.onClick(v);
                }
            }
        });


        mAudioBarContainer = new RelativeLayout(mContext);

        mAudioBarRel = new RelativeLayout(mContext);
        mAudioBarRel.setBackground(mContext.getResources()
                .getDrawable(R.drawable.audio_common_overlay_audio_bar_bg));
        mAudioBarRel.setVisibility(View.INVISIBLE);

        mAudioDurationTv = new TextView(mContext);
        mAudioDurationTv.setId(R.id.audio_common_overlay_audio_duration);
        mAudioDurationTv.setTextColor(mContext.getResources().getColor(R.color.color_FF333333));
        mAudioDurationTv.setTextSize(8);

        mRippleView = new LottieAnimationView(mContext);
        // The ripple repeats twice after its first run, while the breath light's -1 loops it until
        // onAudioPlayBegin hides it. Both start now, before they are attached.
        mRippleView.setRepeatCount(2);
        mRippleView.setAnimation("audio_common_overlay_ripple_data.json");
        mRippleView.playAnimation();

        mBreathLightView = new LottieAnimationView(mContext);
        mBreathLightView.setRepeatCount(-1);
        mBreathLightView.setAnimation("audio_common_overlay_breath_light_data.json");
        mBreathLightView.playAnimation();
    }

    /**
     * The handler is created here, so the calling thread's looper receives all playback messages.
     * initView must follow the field assignments because it builds views with mContext.
     */
    public AudioCommonOverlayAdManager(Context context, PlayerControl adInvoker, CupidAdHost adPresenter,
                                       ScheduledAsyncTask scheduledAsyncTask, boolean isFullScreen) {
        this.mContext = context;
        this.mAdInvoker = adInvoker;
        this.mAdPresenter = adPresenter;
        this.mScheduledAsyncTask = scheduledAsyncTask;
        this.mIsFullScreen = isFullScreen;

        mHandler = new MyHandler(this);

        initView();
        if(isUseFlex) {
            mAdClient = new AdClient(context);
            mAdClient.loadJson("QYCommonOverlayAudioFlex.json");
        }

    }

    /**
     * A null ad is ignored and the previous ad stays. Otherwise the save path is computed, the old
     * folder is cleared, and the new clip is downloaded, all before the background is loaded. A
     * missing background URL hides the whole overlay, but the download still goes ahead.
     */
    public void updateAdModel(CupidAD<AdDisplayInfo> cupidAD) {
        if (cupidAD == null) {
            return;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", updateAdModel: ", cupidAD, "");
        mCupidAd = cupidAD;

        String audioUrl = getAudioUrl();
        String savePath = getAudioFileDir(generateFileName(audioUrl));
        deleteOldAudioFileIfExist();
        downloadAudioFile(audioUrl,savePath);

        String bgUrl = cupidAD.getCreativeObject().getBackgroundUrl();
        if (!TextUtils.isEmpty(bgUrl)) {
            if (!isUseFlex) {
                // MyImageListener reports the image size and reveals the audio bar once the image
                // loads.
                mCreativeBg.setImageURI(bgUrl, new MyImageListener(this));
            }
        } else {
            mContentView.setVisibility(View.GONE);
        }


        String duration = cupidAD.getCreativeObject().getAudioDuration();
        if(!TextUtils.isEmpty(duration)  && !isUseFlex) {
            // A trailing double quote is appended as a seconds mark, so "15" is shown as 15".
            mAudioDurationTv.setText(duration + "\"");
        }
        if (isUseFlex) {
            if (mAdClient != null) {
                mAdClient.buildViewModel();
                mAdClient.render(0);
                FlexboxLayout adView = (FlexboxLayout) mAdClient.getView(0);
                mFlexboxContainer.addView(adView);
                // Posted so the size is read after layout. Reading it at once would give a
                // measured size of zero.
                mFlexboxContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAudioAdShowListener != null && mFlexboxContainer != null) {
                            int height = mFlexboxContainer.getMeasuredHeight();
                            int width = mFlexboxContainer.getMeasuredWidth();
                            AdImageInfo info = new AdImageInfo.Builder()
                                    .width(width).height(height).build();
                            mAudioAdShowListener.onShow(info);
                        }
                    }
                });
                mAdClient.setOnClickListener(new AdViewModel.OnClickListener() {
                    @Override
                    public void onClick(String adId, View view) {
                        // The Toast shows the flex view's adId on every click, before the usual
                        // play-and-notify path.
                        Toast.makeText(mContext, adId, Toast.LENGTH_LONG).show();

                        if(mAudioAdOnClickListener != null){
                            playAdAudio();
                            mAudioAdOnClickListener.onClick(view);
                        }
                    }
                });
            }
        }
    }

    /**
     * Pins the bar container to the bottom-right with a right margin of 42 at the 480 base, so
     * scale 1.5 gives 63. If the view already has params, those same params are changed in place,
     * which is how later calls resize attached views.
     */
    private RelativeLayout.LayoutParams updateAudioBarContainer(float scale) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mAudioBarContainer.getLayoutParams();
        if(params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = Math.round(42.0f * scale);

        PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY",TAG," updateAudioBarContainer : mAudioBarContainer rightMargin = ",
                params.rightMargin );
        return params;
    }

    /**
     * Bar size is 291×53 at scale 1. At scale 0.75 it is 218×40, since 218.25 and 39.75 round to
     * 218 and 40.
     */
    private RelativeLayout.LayoutParams updateAudioBar(float scale) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mAudioBarRel.getLayoutParams();
        if(params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.width = Math.round(291.0f * scale);
        params.height = Math.round(53.0f * scale);

        PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY",TAG," updateAudioBar : mAudioBarRel width = ",
                params.width, " height = " , params.height);
        return params;
    }

    /**
     * The label sits 66 from the bar's left edge at scale 1 and is centred vertically.
     */
    private RelativeLayout.LayoutParams updateDurationParams(float scale) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mAudioDurationTv.getLayoutParams();
        if(params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int durationLeftMargin = Math.round(66.0f * scale);
        PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY",TAG," updateDurationParams : mAudioDurationTv durationLeftMargin = ",
                durationLeftMargin );
        params.setMargins(durationLeftMargin,0,0,0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        return params;
    }

    /**
     * The ripple is a 53-square placed right of the duration label through its view id, which is
     * why initView gives the TextView that id.
     */
    private RelativeLayout.LayoutParams updateRippleParams(float scale) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)mRippleView.getLayoutParams();
        if(params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.height = Math.round(53.0f * scale);
        params.width = Math.round(53.0f * scale);

        params.addRule(RelativeLayout.RIGHT_OF,R.id.audio_common_overlay_audio_duration);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        int rippleLeftMargin = Math.round(44.0f * scale);
        PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY",TAG," updateRippleParams : mRippleView rippleLeftMargin = ",
                rippleLeftMargin, " width = ", params.width, " height = ", params.height );
        params.setMargins(rippleLeftMargin,0,0,0);
        return params;
    }

    /**
     * The breath light is a 14-square on the bar's right edge, 9 in from it at scale 1.
     */
    private RelativeLayout.LayoutParams updateBreathLightParams(float scale) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)mBreathLightView.getLayoutParams();
        if(params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        params.width = Math.round(14.0f * scale);
        params.height = Math.round(14.0f * scale);

        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        int breathLightRightMargin = Math.round(9.0f * scale);
        PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY",TAG," updateBreathLightParams : mBreathLightView breathLightRightMargin = ",
                breathLightRightMargin, " width = ", params.width, " height = ", params.height );
        params.setMargins(0,0,breathLightRightMargin,0);
        return params;
    }

    /**
     * Applies scale 1 to the existing params of the bar views. The returned objects are not set
     * back, so views that have no params yet are not affected.
     */
    private void updateAudioBar() {
        if(mAudioBarRel != null) {
            updateAudioBarContainer(1);
        }

        if(mAudioDurationTv != null) {
            updateDurationParams(1);
        }

        if(mRippleView != null) {
            updateRippleParams(1);
        }

        if(mBreathLightView != null) {
            updateBreathLightParams(1);
        }
    }


    /**
     * The scale is the target's layout-param width over 480, so a width of 720 gives 1.5. The
     * target therefore needs an explicit pixel width, since MATCH_PARENT would make the scale
     * negative. A child count of exactly one is taken to mean the bar is not attached yet. That
     * first call nests container, bar, label, ripple and breath light with fresh params and sets
     * the bottom padding, which later calls do not update.
     */
    public void adjustLocationAndScale(View adTargetView) {
        float baseScale = (float)adTargetView.getLayoutParams().width/ 480.0f;
        PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY",TAG," adjustLocationAndScale : baseScale = ",
                baseScale);

        if(mAdContainer.getChildCount() == 1) {
            int bottomPadding = Math.round(15.0f * baseScale);
            PlayerLog.debugArgs("PLAY_SDK_AD_OVERLAY",TAG," adjustLocationAndScale : mAudioBarContainer bottomPadding = ",
                    bottomPadding );
            mAudioBarContainer.setPadding(0,0,0,bottomPadding);
            mAdContainer.addView(mAudioBarContainer, updateAudioBarContainer(baseScale));
            mAudioBarContainer.addView(mAudioBarRel,updateAudioBar(baseScale));
            mAudioBarRel.addView(mAudioDurationTv, updateDurationParams(baseScale));
            mAudioBarRel.addView(mRippleView,updateRippleParams(baseScale));
            mAudioBarRel.addView(mBreathLightView,updateBreathLightParams(baseScale));
        } else {
            updateAudioBarContainer(baseScale);
            updateAudioBar(baseScale);
            updateDurationParams(baseScale);
            updateRippleParams(baseScale);
            updateBreathLightParams(baseScale);
        }

        // Needed because the later-call branch only mutates existing params, which would not take
        // effect without a new layout pass.
        adTargetView.requestLayout();
    }

    /**
     * Pause and resume only act when audio is playing or paused, because pauseAdAudio and
     * startAdAudio check the flags.
     */
    public void onActivityPause() {
        pauseAdAudio();
    }
    public void onActivityResume() {
        startAdAudio();
    }

    public void release() {

    }

    /**
     * The restore check runs before the pause check, so in a call that enters full screen nothing
     * is resumed. A later call that leaves full screen resumes the clip paused here. The label is
     * 12 in full screen and 8 otherwise.
     */
    public void changeVideoSize(boolean isPortrait,boolean isPlayerInFullScreen) {
        mIsFullScreen = isPlayerInFullScreen;

        if(isNeedRestoreAudio && !isPlayerInFullScreen) {
            startAdAudio();
        }
        if(mIsPlayingAudio && isPlayerInFullScreen) {
            isNeedRestoreAudio = true;
            pauseAdAudio();
        }

        mAudioDurationTv.setTextSize(isPlayerInFullScreen ? 12: 8.0f);

    }

    /**
     * Scheduled unconditionally; stopAudioTask itself skips when nothing is playing or paused.
     */
    public void stopAdAudio() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "stopAdAudio() ");
        mScheduledAsyncTask.execute(stopAudioTask);
    }
    /**
     * isAudioPause is set at once on the caller's thread, so a following startAdAudio sees it even
     * before pauseAudioTask has run.
     */
    private void pauseAdAudio() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "pauseAdAudio() ");
        if(mIsPlayingAudio) {
            mScheduledAsyncTask.execute(pauseAudioTask);
            isAudioPause = true;
        }
    }

    /**
     * While the clip is paused mIsPlayingAudio is false, so a click starts a new player from the
     * beginning instead of resuming.
     */
    private void playAdAudio() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "playAdAudio() ");
        if(!mIsPlayingAudio) {
            mScheduledAsyncTask.execute(playAudioTask);
        }
    }

    /**
     * Resumes only after a pause request. A clip that was stopped or never played is not started
     * here.
     */
    private void startAdAudio() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "startAdAudio() ");
        if(isAudioPause) {
            mScheduledAsyncTask.execute(startAudioTask);
        }
    }

    /**
     * Holds the manager weakly so a slow image load does not keep it alive after the host drops
     * it.
     */
    private static class MyImageListener implements AdImageLoaderListener {
        private final WeakReference<AudioCommonOverlayAdManager> mAudioCommonOverlayAdManagerWeakReference;

        public MyImageListener(AudioCommonOverlayAdManager manager) {
            this.mAudioCommonOverlayAdManagerWeakReference = new WeakReference<>(manager);
        }

        @Override public void onSuccess(AdImageInfo imageInfo) {
            if (mAudioCommonOverlayAdManagerWeakReference.get() != null) {
                AudioCommonOverlayAdManager.AudioAdShowListener audioInfoListener =
                        mAudioCommonOverlayAdManagerWeakReference.get().mAudioAdShowListener;

                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "creative bg show success");
                // The audio bar is revealed only when a show listener is set, and it is revealed
                // even if imageInfo is null.
                if(audioInfoListener != null) {
                    if(imageInfo != null) {
                        audioInfoListener.onShow(imageInfo);
                    }
                    View relativeLayout = mAudioCommonOverlayAdManagerWeakReference.get().mAudioBarRel;
                    if(relativeLayout != null) {
                        relativeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * A failed background hides the whole overlay, including the audio bar.
         */
        @Override public void onFail(int errorCode) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "creative bg show error", " errorCode = ", errorCode);
            if (mAudioCommonOverlayAdManagerWeakReference.get() != null) {
                View contentView = mAudioCommonOverlayAdManagerWeakReference.get().mContentView;
                if(contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setAudioAdShowListener(AudioAdShowListener mAudioAdShowListener) {
        this.mAudioAdShowListener = mAudioAdShowListener;
    }

    public void setAudioAdOnClickListener(AudioAdOnClickListener mAudioAdOnClickListener) {
        this.mAudioAdOnClickListener = mAudioAdOnClickListener;
    }

    public View getCreativeBg() {
        return mCreativeBg;
    }

    /**
     * Root overlay view, which the host adds to its own hierarchy.
     */
    public View getContainerView() {
        return mContentView;
    }
}
