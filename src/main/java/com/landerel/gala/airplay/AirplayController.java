/*
 * Receives AirPlay receiver callbacks and forwards them to a PSMessageListener. For each new
 * audio, image, video or mirror session it registers a MediaInfo with PSResourceManager and
 * records that session string in currentSession. Most queries and control callbacks act only while
 * isSessionEffect finds that session still active; otherwise they return zero-style defaults or do
 * nothing. Video launch has two phases: launchVideoPlayer with immediately=true only stashes the
 * url and start position, and a later videoPlayerSetRate(1.0) calls it again with
 * immediately=false to build and start the session. Flags in the AirplayHandler singleton record
 * whether a video stop came from AirPlay, and controlCommand passes named commands to a
 * CommandExecutor built over this object.
 */
package com.landerel.gala.airplay;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.landerel.airplay.callbacks.AirplayCallbackListener;
import com.landerel.gala.PSMessageListener;
import com.landerel.gala.PSResourceManager;
import com.landerel.gala.PSServiceManager;
import com.landerel.gala.pingback.LocalPingbackWrapper;
import com.landerel.gala.util.MediaInfo;
import com.landerel.utils.CommandExecutor;

import java.io.ByteArrayOutputStream;

public class AirplayController implements AirplayCallbackListener {

    private final static String TAG = AirplayController.class.getSimpleName();

    private PSMessageListener mBaseListener;

    /**
     * Scale for setVolume: a sender value v becomes round((v + 30) / 30 * 100), so -15 maps to 50
     * and -30 maps to 0.
     */
    private final static int AIRPLAY_VOLUME_INTERVAL = 30;

    /**
     * Session string of the MediaInfo most recently handed to onStart; isSessionEffect checks it
     * against PSResourceManager.
     */
    private String currentSession;

    /**
     * Sender session id taken from the last accepted launchVideoPlayer call; exitVideoPlayer
     * compares stop requests against it.
     */
    private String curSession = "";
    /**
     * Pending video stored by launchVideoPlayer(immediately=true); a non-null mVideoUrl means a
     * launch is waiting for a rate 1.0 call, and both fields are cleared once that session starts.
     */
    private String mVideoUrl;
    private String mStartPosition;

    /**
     * One audio MediaInfo shared by launchAudioPlayer and the metadata updates; exitAudioPlayer
     * replaces it with a fresh one carrying a new session name.
     */
    private MediaInfo mAudioMediaInfo;

    public AirplayController(PSMessageListener listener) {
        mBaseListener = listener;
        // Built the same way as in exitAudioPlayer, so a session name of "airplay" plus the
        // current millisecond time exists before the first launchAudioPlayer.
        mAudioMediaInfo = new MediaInfo(2);
        mAudioMediaInfo.session = "airplay" + System.currentTimeMillis();
        mAudioMediaInfo.audioInfo.type = 1;
        commandExecutor = new CommandExecutor(this);
    }

    /*
     * *******************************************************************************
     * Internal functions
     * *******************************************************************************
     */

    /**
     * 判断当前 session 是否仍然生效
     */
    private boolean isSessionEffect() {
        // A null or empty currentSession counts as inactive, so before any launch every gated
        // callback is a no-op.
        boolean bRet = !TextUtils.isEmpty(currentSession) && PSResourceManager.getInstance().isActive(currentSession);

        Log.d(TAG, "currentSession=" + currentSession + ", isSessionEffect=" + bRet);

        return bRet;
    }

    private CommandExecutor commandExecutor;

    /**
     * Any exception from the executor is printed and swallowed, and the caller then gets null.
     */
    public Object controlCommand(String command, Object... args) {
        Object result = null;

        try {
            result = commandExecutor.invoke(command, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void exitAudioPlayer() {
        Log.d(TAG, "exitAudioPlayer");
        // A new object drops the previous artist, title, album and album uri, and gives the next
        // launchAudioPlayer a new session name; the stop that follows is still gated on the old
        // session.
        mAudioMediaInfo = new MediaInfo(2);
        mAudioMediaInfo.session = "airplay" + System.currentTimeMillis();
        mAudioMediaInfo.audioInfo.type = 1;
        if (isSessionEffect()) {
            mBaseListener.onStop();
            LocalPingbackWrapper.pingbackStop("airplay");
        }
    }

    @Override
    public void exitImagePlayer() {
        if (isSessionEffect()) {
            mBaseListener.onStop();
            LocalPingbackWrapper.pingbackStop("airplay");
        }
    }

    @Override
    public void exitVideoPlayer(String session) {
        Log.v(TAG, "onStart sessionid=" + curSession + "\nonStop  sessionid=" + session + "\n");

        boolean ignoreStop = false;
        String isIgnoreStop = "";
        try {
            // Only the exact string "true" skips the stop; null, any other value, or an exception
            // (including a failed cast) lets it go ahead.
            isIgnoreStop = (String) mBaseListener.controlCommand("getAirplayStopInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ignoreStop = TextUtils.equals(isIgnoreStop, "true");

        if (ignoreStop) {
            Log.d(TAG, "ignore airplay onStop");
            return;
        }
        // The stop applies when either id is null or the ids match; for example, with curSession
        // "A" a stop for "B" is ignored.
        if ((null == curSession || curSession.equals(session) || null == session)) {
            if (isSessionEffect()) {
                // Marks the stop as started by AirPlay, so AirplayHandler.onExitVideoPlayer does
                // not send a stopped event back to the sender.
                AirplayHandler.getInstance().setStopVideoFromAirplay(true);
                mBaseListener.onStop();
                mBaseListener.onSetRate(0.0f);
                LocalPingbackWrapper.pingbackStop("airplay");
            }
        }
    }

    @Override
    public int getCurVolume() {
        int bRet = 0;
        if (isSessionEffect()) {
            bRet = mBaseListener.onGetVolume();
        }
        return bRet;
    }

    @Override
    public String getCurrPos() {
        String bRet = "0";
        if (isSessionEffect()) {
            int position = mBaseListener.onGetPosition();
            int duration = mBaseListener.onGetDuration();
            // Position and duration are in milliseconds and are reported as whole seconds; within
            // the last 2 s the duration is reported instead, so 58500 of 60000 gives "60" while
            // 30500 gives "30".
            if (duration - position < 2000) {
                bRet = String.valueOf(duration / 1000);
            } else {
                bRet = String.valueOf(position / 1000);
            }
        }
        return bRet;
    }

    @Override
    public String getDuration() {
        String bRet = "0";
        if (isSessionEffect()) {
            // Integer division truncates, so 61999 ms reports "61".
            bRet = String.valueOf(mBaseListener.onGetDuration() / 1000);
        }
        return bRet;
    }

    @Override
    public float getRate() {
        float bRet = 0.0f;
        if (isSessionEffect()) {
            bRet = mBaseListener.onGetRate();
        }
        return bRet;
    }

    @Override
    public boolean getReadyToPlay() {
        return isSessionEffect();
    }

    @Override
    public void imageLoading() {
        // Registers a picture session with no url yet, in the same way as launchImagePlayer.
        MediaInfo imageMediaInfo = new MediaInfo(3);
        imageMediaInfo.session = "airplay" + System.currentTimeMillis();
        imageMediaInfo.pictureInfo.picture.type = 1;
        PSResourceManager.getInstance().addResource(imageMediaInfo);
        currentSession = imageMediaInfo.session;
        mBaseListener.onStart(imageMediaInfo);
    }

    @Override
    public void launchAudioPlayer() {
        Log.i(TAG, "==>launchAudioPlayer");
        PSResourceManager.getInstance().addResource(mAudioMediaInfo);
        currentSession = mAudioMediaInfo.session;
        mBaseListener.onStart(mAudioMediaInfo);
    }

    @Override
    public void launchImagePlayer(String url, boolean isSlideshow) {

        Log.i(TAG, "==>launchImagePlayer index:" + url);
        // A null or empty url returns before any session is created, so currentSession keeps its
        // old value.
        if (null == url || url.isEmpty())
            return;

        MediaInfo imageMediaInfo = new MediaInfo(3);
        imageMediaInfo.session = "airplay" + System.currentTimeMillis();
        imageMediaInfo.pictureInfo.picture.type = 1;
        imageMediaInfo.pictureInfo.picture.url = url;
        PSResourceManager.getInstance().addResource(imageMediaInfo);
        currentSession = imageMediaInfo.session;
        mBaseListener.onStart(imageMediaInfo);
    }

    @Override
    public void launchVideoPlayer(String url, String startPosition, String sessionId, boolean immediately) {
        // A url is accepted only if it is non-empty, does not end in ".wav" or ".m4v"
        // (case-sensitive), and does not start with "wcvideo" in any case; rejected calls change
        // no state.
        if (!TextUtils.isEmpty(url) && !url.endsWith(".wav") && !url.toLowerCase().startsWith("wcvideo")
                && !url.endsWith(".m4v")) {
            curSession = sessionId;// 记录conext.onStart (setRate 1 .0) 时的sessionID号
            // With immediately=true nothing is started; the url and start position wait for
            // videoPlayerSetRate(1.0).
            if (immediately) {
                mVideoUrl = url;
                mStartPosition = startPosition;
            } else {
                Log.i(TAG, "==>launchVideoPlayer url: " + mVideoUrl + "  startPostion: " + startPosition);
                MediaInfo videoMediaInfo = new MediaInfo(1);
                videoMediaInfo.session = "airplay" + System.currentTimeMillis();
                videoMediaInfo.videoInfo.uri = url;
                // Values of 1 or more are read as seconds and stored in milliseconds ("12.5"
                // becomes 12500); values between 0 and 1 are cast to long, giving 0; zero or
                // negative values leave history unset; text that is not a number throws
                // NumberFormatException out of this method.
                if (startPosition != null) {
                    double start = Double.parseDouble(startPosition);
                    if (start >= 1) {
                        videoMediaInfo.videoInfo.history = Math.round(start * 1000);
                    } else if (start > 0) {
                        videoMediaInfo.videoInfo.history = (long) start;
                    }
                }
                // The session starts only if a url was stored earlier; otherwise the MediaInfo
                // built here is dropped.
                if (mVideoUrl != null) {
                    PSResourceManager.getInstance().addResource(videoMediaInfo);
                    currentSession = videoMediaInfo.session;
                    mBaseListener.onStart(videoMediaInfo);
                    // Clearing the pending video makes later rate 1.0 calls resume playback
                    // instead of launching again.
                    mVideoUrl = null;
                    mStartPosition = null;
                    // Resets the AirPlay-stop flag so that the next exit of this new session is
                    // treated as local unless exitVideoPlayer sets it again.
                    AirplayHandler.getInstance().setStopVideoFromAirplay(false);
                    if (videoMediaInfo.videoInfo != null) {
                        LocalPingbackWrapper.setYbsrc(PSServiceManager.getVideoSource(
                                videoMediaInfo.videoInfo.uri));
                    } else {
                        LocalPingbackWrapper.setYbsrc("");
                    }
                    LocalPingbackWrapper.setR("");
                    LocalPingbackWrapper.pingbackPushSuccess("airplay");
                }
            }
            // Every accepted url clears the handler's playing flag, even one only stored;
            // onSendVideoEvent("playing") sets it again.
            AirplayHandler.getInstance().setVideoPlaying(false);
        }
    }

    @Override
    public void mirrorException(Throwable throwable) {
        Log.i(TAG, "Callback ==> mirrorException: " + (throwable == null ? "" : throwable.getClass().getName()));
    }

    @Override
    public void notifyMirrorInfo(int type, int run) {
        Log.i(TAG, "Callback ==> notifyMirrorInfo(" + type + ", " + run + ")");
    }

    @Override
    public void notifyMirrorMediaCodecUnsupported() {
        Log.i(TAG, "Callback ==> notifyMirrorMediaCodecUnsupported");
    }

    @Override
    public void notifyMirrorResolution(int width, int height) {
        Log.d(TAG, "notifyMirrorResolution width=" + width + ", height=" + height);
        if (isSessionEffect()) {
            mBaseListener.onChangeMirrorSurfaceSize(width, height);
        }
    }

    @Override
    public void notifyMirrorStreamInfo(int type) {
        Log.i(TAG, "Callback ==> notifyMirrorStreamInfo(" + type + ")");
    }

    /**
     * Reached by name through controlCommand and passes the interface on to PSServiceManager, as
     * startAirplayService does after a successful start.
     */
    @CommandExecutor.Command
    public void publishedOnInterface(String iface) {
        PSServiceManager.getInstance().onAirplayServicePublished(iface);
    }

    @Override
    public void setVideoVolumn(String volumn) {
        Log.i(TAG, "Callback ==> videoSetVolume(" + volumn + ")");
        try {
            double volumeFloat = Double.parseDouble(volumn);
            int volumePercent = 0;
            // Values above 1 are taken as a percentage already and truncated ("80.6" gives 80); 1
            // or less is a fraction, rounded to a percentage ("0.45" gives 45, "1" gives 100).
            if (volumeFloat > 1) {
                volumePercent = (int) volumeFloat;
            } else {
                volumePercent = (int) Math.round(Double.parseDouble(volumn) * 100);
            }

            if (isSessionEffect()) {
                mBaseListener.onSetVolume(volumePercent);
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "airplay volume format exception", e);
        }
    }

    @Override
    public void setVolume(String percentage) {
        try {
            double volume = Double.parseDouble(percentage);
            // The sender value is shifted before scaling: "-30" gives 0, "-15" gives 50, "0" gives
            // 100.
            volume += AIRPLAY_VOLUME_INTERVAL;

            int volumePercent = (int) Math.round(volume / AIRPLAY_VOLUME_INTERVAL * 100);
            // Only 0 to 99 passes: "0" gives 100 and "-31" gives -3, and both are dropped without
            // calling the listener.
            if (volumePercent < 0 || volumePercent > 99) {
                Log.d(TAG, "workaround for iOS10, forbid airplay audio mute/max action");
                return;
            }

            if (isSessionEffect()) {
                mBaseListener.onSetVolume(volumePercent);
                LocalPingbackWrapper.pingbackSetVolume("airplay");
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "airplay volume format exception", e);
        }
    }

    @Override
    public void startMirrorMode(int mode) {
        Log.i(TAG, "==>startMirrorMode " + mode);

        MediaInfo mirrorMediaInfo = new MediaInfo(4);

        // Mode 1 uses the "airplay" prefix and mode 2 uses "gala"; any other mode leaves the
        // session as the MediaInfo constructor set it.
        switch (mode) {
        case 1:
            mirrorMediaInfo.session = "airplay" + System.currentTimeMillis();
            break;
        case 2:
            mirrorMediaInfo.session = "gala" + System.currentTimeMillis();
            break;
        default:
            break;
        }

        // Mirror quality is set to 0 before the surface is requested, even if no surface comes
        // back.
        AirplayHandler.getInstance().onSetMirrorQuality(0);
        Surface surface = mBaseListener.onGetMirrorSurface();
        // With no surface nothing is registered and currentSession keeps the earlier session.
        if (surface != null) {
            Log.d(TAG, "on start mirror");
            AirplayHandler.getInstance().setMirrorSurface(surface);
            PSResourceManager.getInstance().addResource(mirrorMediaInfo);
            currentSession = mirrorMediaInfo.session;
            mBaseListener.onStart(mirrorMediaInfo);
        } else {
            Log.d(TAG, "surface == null");
        }
    }

    @Override
    public void startSlideShow(int sec, String lists) {
        Log.i(TAG, "==>launchImagePlayer for slideshow");

        // Registers a picture session the same way as imageLoading.
        MediaInfo slideShowMediaInfo = new MediaInfo(3);
        slideShowMediaInfo.session = "airplay" + System.currentTimeMillis();
        slideShowMediaInfo.pictureInfo.picture.type = 1;
        PSResourceManager.getInstance().addResource(slideShowMediaInfo);
        currentSession = slideShowMediaInfo.session;
        mBaseListener.onStart(slideShowMediaInfo);
    }

    @Override
    public void stopMirrorMode() {
        Log.d(TAG, "stopMirrorMode");
        if (isSessionEffect()) {
            mBaseListener.onStop();
            LocalPingbackWrapper.pingbackStop("airplay");
        }
    }

    @Override
    public void storeImage(String name, ByteArrayOutputStream baos) {
        if (isSessionEffect()) {
            mBaseListener.onStoreImage(name, baos);
        }
    }

    @Override
    public void updateAlbumPicture(ByteArrayOutputStream baos) {
        Log.v(TAG, "updateAlbumPicture");
        if (isSessionEffect()) {
            // The album art is saved under the current title, and the uri returned by the listener
            // replaces albumUri before the info is pushed.
            mAudioMediaInfo.audioInfo.albumUri = mBaseListener.onSaveAudioAlbum(mAudioMediaInfo.audioInfo.name, baos);
            mBaseListener.onUpdateAudioInfo(mAudioMediaInfo.audioInfo);
        }
    }

    @Override
    public void updateAudioInfo(String artist, String title, String album) {
        Log.v(TAG, "updateAudioInfoUINow");
        // Metadata is stored even with no active session, so a later launchAudioPlayer starts with
        // it.
        mAudioMediaInfo.audioInfo.album = album;
        mAudioMediaInfo.audioInfo.artist = artist;
        mAudioMediaInfo.audioInfo.name = title;
        if (isSessionEffect()) {
            mBaseListener.onUpdateAudioInfo(mAudioMediaInfo.audioInfo);
        }
    }

    @Override
    public void updateAudioProgress(float duration, float currentTime) {
        Log.i(TAG, "Callback ==> updateAudioProgress(duration=" + duration + ", position=" + currentTime + ")");
    }

    @Override
    public void videoPlayerSeek(String position) {// position: 视频播放position，单位是s
        try {
            // The cast applies before the multiplication, so "12.7" becomes 12 and then 12000 ms;
            // parse failures are printed and swallowed.
            int time = (int) Float.parseFloat(position) * 1000;
            Log.i(TAG, "seek to:" + time);
            if (isSessionEffect()) {
                mBaseListener.onSeekTo(time);
                LocalPingbackWrapper.pingbackSeek("airplay", "", String.valueOf(time));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoPlayerSetRate(String rate) {// rate 播放速率， 0 .0(暂停) 或 1 .0(播放)
        Log.d(TAG, "videoPlayerSetRate, rate=" + rate);
        // A value that is not a number, or null, throws out of this method, because nothing here
        // catches it.
        float rateFloat = Float.valueOf(rate);
        boolean isVideoPlaying = PSResourceManager.getInstance().isVideoPlaying();
        Log.d(TAG, "isVideoPlaying=" + isVideoPlaying + ", mVideoUrl=" + (mVideoUrl == null));
        // At rate 1.0 with a video playing and nothing pending, playback resumes; otherwise the
        // stored video is launched. That launch does nothing if nothing was stored, because an
        // empty url fails the filter.
        if (rateFloat == 1.0f) {
            if (isVideoPlaying && mVideoUrl == null) {
                if (isSessionEffect()) {
                    mBaseListener.onResume();
                }
            } else {
                launchVideoPlayer(mVideoUrl, mStartPosition, curSession, false);
            }
        } else if (rateFloat == 0.0f && isVideoPlaying && mVideoUrl == null) {
            if (isSessionEffect()) {
                mBaseListener.onPause();
            }
        }

        // Checked again after a possible launch, so a rate 1.0 that just started a video is sent
        // to the new session.
        if (isSessionEffect()) {
            mBaseListener.onSetRate(rateFloat);
        }
    }

    @Override
    public void volumeDown() {
        if (isSessionEffect()) {
            mBaseListener.onVolumeDown();
            LocalPingbackWrapper.pingbackVolumeDown("airplay");
        }

    }

    @Override
    public void volumeUp() {
        if (isSessionEffect()) {
            mBaseListener.onVolumeUp();
            LocalPingbackWrapper.pingbackVolumeUp("airplay");
        }
    }
}
