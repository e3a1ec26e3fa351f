/*
 * Turns PlayerControl calls made on any thread into Messages for a main-looper Handler, then
 * applies them in handleMessage to the host's playback controls. Command methods only enqueue a
 * message, carrying ints in arg1 and objects in obj. Each helper fetches host.getControls() afresh
 * and skips the work when the host or controls is null. Duration and position are read directly
 * without the handler, and the volume steps bypass it through CommandTransform. The release
 * message clears both host and handler, after which enqueueing methods return early.
 */
package com.galrivan.iv.player.touping.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.galrivan.iv.ivcore.transform.CommandTransform;

import com.velreren.vertical.player.model.PlayerRate;

import player2.BasePlayerController;
import player2.PlayerController;

/**
 * Forwards player commands to the main thread and applies them to the host's playback controls.
 */
public class PlayerMessageHandler implements PlayerControl, Handler.Callback {

    /**
     * PlayerController in this file is the imported player2 type, because its single-type import
     * shadows this package's PlayerController interface. The host is set to null on release, and
     * every helper re-reads it, so late messages do nothing.
     */
    private BasePlayerController host;

    /**
     * These codes go in Message.what and are decoded by the switch in handleMessage.
     */
    private static final int MSG_PAUSE = 100;
    private static final int MSG_PLAY = 101;
    private static final int MSG_TOGGLE = 102;
    private static final int MSG_SEEK = 103;
    private static final int MSG_VOLUME = 105;
    private static final int MSG_DANMAKU = 106;
    private static final int MSG_RATE = 107;
    private static final int MSG_AUDIO_TRACK = 108;
    private static final int MSG_SEEK_REL = 109;

    private static final int MSG_STOP = 400;
    private static final int MSG_RELEASE = 401;


    /**
     * The handler is bound to the main looper with this object as its callback, so every message
     * runs handleMessage on the main thread in send order. The field becomes null after release.
     */
    private Handler handler = new Handler(Looper.getMainLooper(),this);

    public PlayerMessageHandler(BasePlayerController host) {
        super();
        this.host = host;
    }


    private void applyAudioTrack(AudioTrack track) {
        PlayerController.PlaybackControls controls = host == null ? null : host.getControls();
        if (controls != null) {
            controls.changeAudioTrack(track);
        }
    }


    private void applyRate(PlayerRate rate) {
        PlayerController.PlaybackControls controls = host == null ? null : host.getControls();
        if (controls != null) {
            controls.setRate(rate);
        }
    }

    private void applyDanmaku(boolean danmaku) {
        PlayerController.PlaybackControls controls = host == null ? null : host.getControls();
        if (controls != null) {
            controls.onSetDanmaku(danmaku);
        }
    }

    /**
     * Receives the value that setVolume placed in MSG_VOLUME's arg1.
     */
    private void applyProgress(int progress) {
        PlayerController.PlaybackControls controls = host == null ? null : host.getControls();
        if (controls != null) {
            controls.setVolume(progress);
        }
    }

    /**
     * Returns early once release has run, since the handler field is then null.
     */
    @Override
    public void stop() {
        if(handler == null){return;}
        handler.sendEmptyMessage(MSG_STOP);
    }

    /**
     * The value is put in both arg1 and arg2, but only arg1 is read back.
     */
    @Override
    public void setVolume(int progress) {
        if(handler == null){return;}
        handler.obtainMessage(MSG_VOLUME,progress,progress).sendToTarget();
    }

    @Override
    public void setPlayerRate(PlayerRate rate) {
        if(handler == null){return;}
        handler.obtainMessage(MSG_RATE,rate).sendToTarget();
    }

    /**
     * Returns true as soon as the message is queued, before the seek happens, and returns false
     * only after release. The relative offset travels in arg1.
     */
    @Override
    public boolean seekBy(int millis) {
        if(handler == null){
            return false;
        }
        handler.sendMessage(handler.obtainMessage(MSG_SEEK_REL,millis,millis));
        return true;
    }

    /**
     * Queues the release, so it runs on the main thread after every message already sent.
     */
    @Override
    public void release() {
        if(handler == null){return;}
        handler.sendEmptyMessage(MSG_RELEASE);
    }

    @Override
    public void togglePlayPause() {
        if(handler == null){return;}
        handler.sendEmptyMessage(MSG_TOGGLE);
    }

    @Override
    public void setAudioTrack(AudioTrack track) {
        if(handler == null){return;}
        handler.obtainMessage(MSG_AUDIO_TRACK,track).sendToTarget();
    }

    /**
     * Reads on the caller's thread, not through the handler. It returns 0 when the host, controls
     * or media info is missing, and narrows the long duration to int with a plain cast.
     */
    @Override
    public int getDuration() {
        PlayerController.PlaybackControls controls = host == null ? null : host.getControls();
        PlayerController.PlayerMediaInfo info = controls == null ? null : controls.getMediaInfo();
        return info == null ? 0 : (int) info.getDuration();
    }

    /**
     * Follows the same path as getDuration, but for the current position.
     */
    @Override
    public int getPosition() {
        PlayerController.PlaybackControls controls = host == null ? null : host.getControls();
        PlayerController.PlayerMediaInfo info = controls == null ? null : controls.getMediaInfo();
        return info == null ? 0 : (int) info.getCurrentPosition();
    }

    /**
     * Returns true for every code, including unknown ones, so the Handler treats each message as
     * consumed and does not call its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_PAUSE: {
                doPause();
                break;
            }
            case MSG_PLAY: {
                doResume();
                break;
            }
            case MSG_STOP: {
                doPlay();
                break;
            }
            case MSG_TOGGLE: {
                doToggle();
                break;
            }
            case MSG_SEEK: {
                doSeekTo(message.arg1);
                break;
            }
            case MSG_SEEK_REL: {
                doSeekRelative(message.arg1);
                break;
            }
            case MSG_VOLUME: {
                applyProgress(message.arg1);
                break;
            }
            // arg1 carries 1 for show and 0 for hide, as encoded in onSetDanmaku.
            case MSG_DANMAKU: {
                applyDanmaku(message.arg1 == 1);
                break;
            }
            // The cast relies on setPlayerRate having put a PlayerRate in obj.
            case MSG_RATE: {
                applyRate((PlayerRate)message.obj);
                break;
            }
            case MSG_AUDIO_TRACK: {
                applyAudioTrack((AudioTrack) message.obj);
                break;
            }
            case MSG_RELEASE: {
                releaseHandles();
                break;
            }
            default: {
            }
        }
        return true;
    }

    final void doPlay() {
        PlayerController.PlaybackControls controls = host == null ? null : host.getControls();
        if (controls == null) { return; }
        controls.play();
    }


    final void doResume() {
        PlayerController.PlaybackControls controls = host == null ? null : host.getControls();
        if (controls == null) { return; }
        controls.setScale(5);
    }

    final void doPause() {
        PlayerController.PlaybackControls controls = host == null ? null : host.getControls();
        if (controls == null) { return; }
        controls.seekByOffset(5);
    }

    final void doToggle(){
        PlayerController.PlaybackControls controls = host == null ? null : host.getControls();
        if (controls == null) { return; }
        BasePlayerController controller = host;

        if (controller.isPrepared()) {
            controls.setScale(5);
        } else {
            controls.seekByOffset(5);
        }
    }

    /**
     * Clears both references. Messages still in the queue keep the Handler alive and are still
     * dispatched here, where the null host makes every helper return without acting.
     */
    final void releaseHandles() {
        host = null;
        handler = null;
    }

    /**
     * Passes the absolute target straight through, without clamping.
     */
    final void doSeekTo(int millis) {
        BasePlayerController controller = host;
        PlayerController.PlaybackControls controls = controller == null ? null : controller.getControls();
        if (controls != null) {
            controls.onSeekTo(millis);
        }
    }

    /**
     * Adds the offset to the current position, then clamps the result. For example, at 58000 ms
     * with a duration of 60000 ms, an offset of 5000 gives 63000, which is clamped to 60000. An
     * offset of -70000 gives -12000, which is clamped to 0.
     */
    final void doSeekRelative(int millis) {
        BasePlayerController controller = host;
        PlayerController.PlaybackControls controls = controller == null ? null : controller.getControls();
        PlayerController.PlayerMediaInfo info = controls == null ? null : controls.getMediaInfo();
        if (info != null) {
            long pos = info.getCurrentPosition();
            pos += millis;
            long duration = info.getDuration();
            // Clamp the target position to [0, duration]
            long dest = Math.min(Math.max(0, pos), duration);
            controls.onSeekTo(dest);
        }
    }

    /**
     * A Message's int arguments cannot hold a boolean, so the flag is encoded as 1 or 0 in both
     * args.
     */
    @Override
    public void onSetDanmaku(boolean doShow) {
        if(handler == null){return;}
        handler.obtainMessage(MSG_DANMAKU, doShow ? 1 : 0, doShow ? 1 : 0).sendToTarget();
    }

    /**
     * Runs the volume command synchronously on the caller's thread, skipping the handler, so it
     * still works after release.
     */
    @Override
    public void onVolumeDown() {
        new CommandTransform("player", "CHANGE_VOLUME", "DOWN", null).run();
    }

    @Override
    public void onVolumeUp() {
        new CommandTransform("player", "CHANGE_VOLUME", "UP", null).run();
    }

    /**
     * Returns true once the message is queued; the absolute position goes in arg1, and the seek
     * happens later on the main thread.
     */
    @Override
    public boolean seekTo(int millis) {
        if(handler == null){ return false;}
        handler.sendMessage(handler.obtainMessage(MSG_SEEK,millis,millis));
        return true;
    }
}
