/*
 * Plays a short downloaded audio clip for a pause ad when the player's start reaches an
 * interceptor, then hands playback back to the video. updateAdModel stores the ad and, for an
 * audio ad, clears the PauseAd directory and downloads the clip into it. Once the ad shows and the
 * file exists, mStartPauseInterceptor becomes the player listener; its start() posts playAdAudio.
 * Completion, error or a 2300 ms timeout then messages MyHandler, which releases ad resources and
 * calls playOrPause(true). mCupidAd, isPauseAdShowing and mIsPlayingAudio are the state these
 * paths share.
 */
package com.iqiyi.video.adview.pause.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.video.adview.util.StorageUtils;
import com.iqiyi.video.qyplayersdk.adapter.CupidHelper;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.module.download.DownloadCallback;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.AdEvent;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import app.io.FileUtils;

import player.control3.PlaybackControl;

import cupid.pingback.AdPingbackSender;

import app.log4.PlayerLog;

public class AudioPauseAdManager
{
    private static final String TAG = "{AudioPauseAdManager}";
    private PlayerControl mAdInvoker;
    private Context mContext;
    private CupidAdHost mAdPresenter;
    private MediaPlayer mAudioPlayer;
    private ScheduledAsyncTask mScheduledAsyncTask;
    /**
     * Set by onPauseAdShow and cleared on close or release, so a download that finishes after the
     * ad closes does not install the interceptor.
     */
    private boolean isPauseAdShowing;
    /**
     * True from a successful start() until completion, error, timeout, close or release; while it
     * is true, further start() calls on the interceptor are ignored.
     */
    private boolean mIsPlayingAudio;
    private MyHandler mHandler;
    private AudioAdStatusListener mAudioAdStatusListener;

    /**
     * Installed as the player listener. pause() only logs, while start() chooses between playing
     * the clip and handing playback straight back.
     */
    private PlaybackControl mStartPauseInterceptor = new PlaybackControl()
    {
        @Override
        public void pause()
        {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG,
                ", IStartPauseInterceptor pause() called.");
        }

        @Override
        public void start()
        {
            boolean audioFileExist = audioFileExist();
            PlayerLog
                .infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", IStartPauseInterceptor start() called. mIsPlayingAudio ? ",
                    mIsPlayingAudio, ", audioFileExist ? ", audioFileExist);
            // Guards against starting a second clip while one is already playing.
            if (!mIsPlayingAudio)
            {
                if (audioFileExist)
                {
                    // Runs playAdAudio through the scheduled task rather than inline; the status
                    // listener and presenter are told right away, before the clip is prepared.
                    mScheduledAsyncTask.post(playAudioTask);
                    if (mAudioAdStatusListener != null)
                    {
                        mAudioAdStatusListener.onVideoPlaying();
                    }
                    if (mAdPresenter != null)
                    {
                        mAdPresenter.onPauseAdAudioPlayStart();
                    }
                }
                else
                {
                    // No file: release ad resources and call playOrPause(true), reporting the same
                    // end signal a finished clip produces.
                    if (mAdInvoker != null)
                    {
                        mAdInvoker.releaseAdResources();
                        mAdInvoker.playOrPause(true);
                    }
                    if (mAdPresenter != null)
                    {
                        mAdPresenter.onPauseAdAudioPlayEnd(true);
                    }
                }
            }
        }
    };

    private Runnable playAudioTask = new Runnable()
    {
        @Override
        public void run()
        {
            playAdAudio();
        }
    };

    private Runnable timeOutTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Does nothing if the clip already ended, since completion and error clear
            // mIsPlayingAudio. Otherwise it stops the clip and ends the same way a finished clip
            // does, pingback included. The end message is sent even if stop() throws;
            // mIsPlayingAudio then stays true.
            if (mIsPlayingAudio && mAudioPlayer != null)
            {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "play audio time out");
                try
                {
                    mAudioPlayer.stop();
                    mIsPlayingAudio = false;
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(MSG_END_PLAY_AUDIO);
                if(null != mCupidAd)
                    AdPingbackSender.sendAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_AUDIO_PLAY_COMPLETE);
            }
        }
    };

    private boolean audioFileExist()
    {
        // Non-audio ads never count as having a file.
        if (!isAudioPauseAd())
        {
            return false;
        }
        return audioFileExist(getAudioUrl());
    }

    private boolean audioFileExist(String url)
    {
        // Path is the parent directory plus the URL's last segment; a URL that yields no name
        // gives a null path here.
        String audioFilePath = getPauseAdAudioFilePath(generateFileName(url));
        return FileUtils.exists(audioFilePath);
    }

    private CupidAD<CardAdData> mCupidAd;

    public AudioPauseAdManager(Context context, PlayerControl invoker, CupidAdHost adPresenter,
        ScheduledAsyncTask scheduledAsyncTask)
    {
        mContext = context;
        mAdInvoker = invoker;
        mAdPresenter = adPresenter;
        mScheduledAsyncTask = scheduledAsyncTask;
        mHandler = new MyHandler(this);
    }

    private static final int MSG_BEGIN_PLAY_AUDIO = 100;
    private static final int MSG_END_PLAY_AUDIO = 101;
    private static final int MSG_ERROR_PLAY_AUDIO = 102;

    /**
     * Delivers start, end and error signals on the looper of the thread that built the manager, so
     * that thread must have a Looper. The weak reference lets the manager be collected while
     * messages are pending; end or error then does nothing.
     */
    private static class MyHandler extends Handler
    {
        WeakReference<AudioPauseAdManager> pauseAdManagerWeakReference;

        public MyHandler(AudioPauseAdManager manager)
        {
            super(Looper.myLooper());
            pauseAdManagerWeakReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_BEGIN_PLAY_AUDIO:
                    onAudioPlayStart();
                    break;
                case MSG_ERROR_PLAY_AUDIO:
                // Error and end share one path: both release ad resources and call
                // playOrPause(true).
                case MSG_END_PLAY_AUDIO:
                    onAudioPlayEndOrError();
                    break;
            }
        }

        private void onAudioPlayStart()
        {
            /*
            * 开始播放暂停广告音频，对视频暂时无动作
            * */
        }

        private void onAudioPlayEndOrError()
        {
            if (null != pauseAdManagerWeakReference.get())
            {
                PlayerControl invoker = pauseAdManagerWeakReference.get().mAdInvoker;
                if (invoker != null)
                {
                    invoker.releaseAdResources();
                    invoker.playOrPause(true);
                }
                CupidAdHost adPresenter = pauseAdManagerWeakReference.get().mAdPresenter;
                if (adPresenter != null)
                {
                    // Reports true for both error and completion, so the presenter cannot tell
                    // them apart here.
                    adPresenter.onPauseAdAudioPlayEnd(true);
                }
            }
        }
    }

    private void downloadAudioFile(final String url, String savePath)
    {
        // An empty URL or path skips the download, for example when no file name could be derived
        // from the URL.
        if (StringUtils2.isEmpty(url) || StringUtils2.isEmpty(savePath))
        {
            return;
        }
        DownloadCallback downloadCallback = new DownloadCallback()
        {
            @Override
            public void onComplete(String url)
            {
                // Ignores a finished download whose URL is no longer the current ad's, for example
                // after a newer ad replaced mCupidAd.
                boolean downlodMatchCurrentAd = matchCurrentAd(url);
                boolean audioFileExist = audioFileExist();
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ">>onComplete: isPauseAdShowing ? ", isPauseAdShowing,
                        ", downlodMatchCurrentAd ? ", downlodMatchCurrentAd, ", audioFileExist ? ", audioFileExist);
                if (isPauseAdShowing && downlodMatchCurrentAd && audioFileExist)
                {
                    mAdInvoker.setPlayerListener(mStartPauseInterceptor);
                }
            }

            @Override
            public void onStart(String url)
            {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ">>onStart: ", url);
            }

            @Override
            public void onError(String url, String errorCode, String errorInfo)
            {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ">>onError: ", url, ", errorCode: ",
                        errorCode, ", errorInfo: ", errorInfo);
            }
        };
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", downloadAudio called. url: ", url, ", savePath: ", savePath);
        // The result arrives later through the callback; only onComplete changes state.
        CupidHelper.startDownload(mContext, url, savePath, 36, downloadCallback);
    }

    private static String generateFileName(String url)
    {
        if (StringUtils2.isEmpty(url))
        {
            return null;
        }
        // Example: "a/b/c.mp3" has its last slash at index 3, giving "c.mp3". With no slash (-1),
        // or a slash only at index 0, the result is null.
        int i = url.lastIndexOf("/");
        if (i < 1)
        {
            return null;
        }
        return url.substring(i + 1);
    }

    private String getAudioUrl()
    {
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null)
        {
            return mCupidAd.getCreativeObject().getUrl();
        }
        return null;
    }

    private String getPauseAdAudioFilePath(String audioFileName)
    {
        if (StringUtils2.isEmpty(audioFileName))
        {
            return null;
        }
        // Joined by plain concatenation; no separator is inserted between the directory and the
        // name.
        return getPauseAdAudioParentPath() + audioFileName;
    }

    private String getPauseAdAudioParentPath()
    {
        return StorageUtils.getPlayerExternalFilesDir(mContext, "PauseAd");
    }

    /**
     * 是否是语音暂停广告
     */
    private boolean isAudioPauseAd()
    {
        // True only when the ad and its creative are present, the creative's ad type is not 1 and
        // its URL is non-empty; that URL is also the audio source.
        return !(mCupidAd == null || mCupidAd.getCreativeObject() == null || mCupidAd.getCreativeObject().getAdType()
            == 1 || StringUtils2.isEmpty(mCupidAd.getCreativeObject().getUrl()));
    }

    private boolean matchCurrentAd(String url)
    {
        if (!isAudioPauseAd())
        {
            return false;
        }
        // Compares the finished download's URL with the current ad's; false once mCupidAd is
        // cleared.
        return StringUtils2.isEqual(url, getAudioUrl());
    }

    private void playAdAudio()
    {
        if (!isAudioPauseAd())
        {
            return;
        }
        // Captured now, so the listeners send pingbacks for this ad even if mCupidAd changes or is
        // cleared later.
        final int adId = mCupidAd.getAdId();
        String audioFilePath = getPauseAdAudioFilePath(generateFileName(getAudioUrl()));
        boolean audioFileExist = audioFileExist();
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", playAudio. audioFileExist？ ", audioFileExist, ", audioFilePath: ",
            audioFilePath);
        if (audioFileExist)
        {
            // Frees the previous player before replacing it.
            if (mAudioPlayer != null)
            {
                mAudioPlayer.release();
            }
            mAudioPlayer = new MediaPlayer();
            try
            {
                mAudioPlayer.setDataSource(audioFilePath);
                mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", play audio onPrepared");
                        mHandler.sendEmptyMessage(MSG_BEGIN_PLAY_AUDIO);
                        AdPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_AUDIO_PLAY_START);
                    }
                });
                mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mp)
                    {
                        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", play audio onCompletion");
                        mHandler.sendEmptyMessage(MSG_END_PLAY_AUDIO);
                        mIsPlayingAudio = false;
                        AdPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_AUDIO_PLAY_COMPLETE);
                    }
                });
                mAudioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
                {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", play audio onError ", what, ", ", extra, "");
                        mHandler.sendEmptyMessage(MSG_ERROR_PLAY_AUDIO);
                        mIsPlayingAudio = false;
                        return true;
                    }
                });
                // prepare() blocks until the source is ready. Then start() begins playback, and
                // the timeout is scheduled for 2 * 1000 + 300 = 2300 ms later, cutting off longer
                // clips.
                mAudioPlayer.prepare();
                mAudioPlayer.start();
                mScheduledAsyncTask.postDelayed(timeOutTask, 2 * 1000 + 300l);
                // Set only after start() returns; an IOException leaves it false and takes the
                // error path.
                mIsPlayingAudio = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_ERROR_PLAY_AUDIO);
            }
        }
    }

    public void deleteOldAudioFileIfExist()
    {
        // Targets the PauseAd directory path itself rather than a single file name.
        String parentPath = getPauseAdAudioParentPath();
        File audioFile = new File(parentPath);
        if (audioFile.exists())
        {
            FileUtils.delete(audioFile);
        }
    }

    public void onPauseAdClose()
    {
        // Non-audio ads return early, leaving the flags and mCupidAd as they are; release clears
        // them unconditionally.
        if (!isAudioPauseAd())
        {
            return;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", onPauseAdClose");
        isPauseAdShowing = false;
        // With the ad cleared, a later download callback no longer matches, and the interceptor's
        // start() takes the no-file path.
        mAdInvoker.releaseAdResources();
        mIsPlayingAudio = false;
        mCupidAd = null;
    }

    public void onPauseAdShow()
    {
        if (!isAudioPauseAd())
        {
            return;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", onPauseAdShow");
        isPauseAdShowing = true;
        // If the clip is already downloaded, install the interceptor now; otherwise the download
        // callback installs it when it completes while the ad still shows.
        if (audioFileExist())
        {
            mAdInvoker.setPlayerListener(mStartPauseInterceptor);
        }
    }

    public void release()
    {
        isPauseAdShowing = false;
        mCupidAd = null;
        mIsPlayingAudio = false;
    }

    public void setAudioAdStatusListener(AudioAdStatusListener audioAdStatusListener)
    {
        mAudioAdStatusListener = audioAdStatusListener;
    }

    public void updateAdModel(CupidAD<CardAdData> cupidAD)
    {
        // Stored before the check, so a non-audio ad still replaces the previous one.
        mCupidAd = cupidAD;
        if (!isAudioPauseAd())
        {
            return;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, ", updateAdModel: ", cupidAD, "");
        String url = getAudioUrl();
        String audioFilePath = getPauseAdAudioFilePath(generateFileName(url));
        // Clears the directory before the new clip is downloaded into it.
        deleteOldAudioFileIfExist();
        downloadAudioFile(url, audioFilePath);
    }

    /**
     * Told when the interceptor starts the clip.
     */
    public interface AudioAdStatusListener
    {
        void onVideoPlaying();
    }
}
