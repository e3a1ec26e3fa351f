/*
 * Exposes AirReceiver's static controls as named commands: controlCommand passes a command name
 * and its arguments to a CommandExecutor built over this object. The public methods marked with
 * the Command annotation each forward to one or two static AirReceiver calls and hold no state of
 * their own. startService applies the theme, host name, codec, merger and quality settings and
 * then starts the service.
 */
package com.landerel.airplay;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.landerel.utils.CommandExecutor;

import java.lang.reflect.InvocationTargetException;

public class SimpleAirplayReceiver {
    private static final String TAG = "SimpleAirplayReceiver";

    /**
     * The executor is given this receiver as its target when the field is initialised.
     */
    private CommandExecutor mCommandExecutor = new CommandExecutor(this);

    public SimpleAirplayReceiver() {
    }

    /**
     * Returns whatever invoke returns; if invoke throws a CommandExecutor.InvocationException or
     * an InvocationTargetException, the error is logged and null is returned, so callers cannot
     * tell a failed command from a null result.
     */
    public Object controlCommand(String cmd, Object... args) {
        Object result = null;
        try {
            result = mCommandExecutor.invoke(cmd, args);
        } catch (CommandExecutor.InvocationException | InvocationTargetException e) {
            Log.e(TAG, "controlCommandError:", e);
        }
        return result;
    }

    @CommandExecutor.Command
    public void loadSoLibs(int abi, boolean debug, String libJsonFormatStr) {
        AirReceiver.loadNativeLibs(abi, debug, libJsonFormatStr);
    }

    @CommandExecutor.Command
    public boolean startService(String asId, String themeKey, String themeValue, String hostName,
                                boolean ifNslink, boolean useAumerger, int quality, String localIps) {
        // The theme entries go in under the fixed keys "key" and "name", and all settings here are
        // applied before either start call.
        AirReceiver.addSlideShowTheme("key", themeKey);
        AirReceiver.addSlideShowTheme("name", themeValue);
        AirReceiver.setHostName(hostName);
        AirReceiver.setUseMediaCodec(ifNslink);
        AirReceiver.setUseAUMerger(useAumerger);
        AirReceiver.setMirrorQuality(quality);

        // TextUtils.isEmpty is true for both null and "", so either value picks the start overload
        // that takes only the local IPs.
        if (TextUtils.isEmpty(asId)) {
            return AirReceiver.start(localIps);
        } else {
            return AirReceiver.start(localIps, asId);
        }
    }

    @CommandExecutor.Command
    public boolean stopService() {
        return AirReceiver.stop();
    }

    @CommandExecutor.Command
    public void setMirrorDebugEnable(boolean enable) {
        if (enable) {
            AirReceiver.openMirrorDebugMode();
        } else {
            AirReceiver.closeMirrorDebugMode();
        }
    }

    @CommandExecutor.Command
    public void setMirrorSurface(Surface surface) {
        // After the new surface is set, the player is also told that video stopped.
        AirReceiver.setMirrorSurface(surface);
        AirReceiver.notifyVideoPlayerStopped();
    }

    @CommandExecutor.Command
    public void onStopMirror() {
        // Calls the same stopMirror as exitMirrorMode.
        AirReceiver.stopMirror();
    }

    @CommandExecutor.Command
    public void exitMirrorMode() {
        AirReceiver.stopMirror();
    }

    @CommandExecutor.Command
    public void onStopVideoPlayer() {
        // Stops both video and the audio stream, while onCloseVideoChannel and onCloseAudioChannel
        // each stop only one.
        AirReceiver.stopVideo();
        AirReceiver.stopAudioInsist();
    }

    @CommandExecutor.Command
    public void onMuteAudio(boolean mute) {
        AirReceiver.muteAudio(mute);
    }

    @CommandExecutor.Command
    public int onGetMirrorQuality() {
        return AirReceiver.getMirrorQuality();
    }

    @CommandExecutor.Command
    public void onSetMirrorQuality(int mirrorQuality) {
        AirReceiver.setMirrorQuality(mirrorQuality);
    }

    @CommandExecutor.Command
    public void onNotifyVideoPlayStopped() {
        AirReceiver.notifyVideoPlayerStopped();
    }

    @CommandExecutor.Command
    public void onCloseAudioChannel() {
        AirReceiver.stopAudioInsist();
    }

    @CommandExecutor.Command
    public void onCloseVideoChannel() {
        AirReceiver.stopVideo();
    }

    @CommandExecutor.Command
    public void onSetPcmBlock(boolean shouldBlock) {
        AirReceiver.setPcmBlock(shouldBlock);
    }

    @CommandExecutor.Command
    public void onSendVideoEvent(String key) {
        AirReceiver.sendVideoEvent(key);
    }

    @CommandExecutor.Command
    public void changeHostName(String newHostName) {
        AirReceiver.changeHostName(newHostName);
    }

    @CommandExecutor.Command
    public void onVideoPlayFinished(boolean bFinished) {
        AirReceiver.onVideoPlayFinished(bFinished);
    }

    @CommandExecutor.Command
    public void onExitAudioPlayer() {
        AirReceiver.stopAudio();
    }

    @CommandExecutor.Command
    public void onExitPicturePlayer(String picPath) {
        // The picture path is sent on as a photo event.
        AirReceiver.sendPhotoEvent(picPath);
    }

    @CommandExecutor.Command
    public void clearListener() {
        // Removes every listener registered with AirReceiver.
        AirReceiver.unregisterAllListener();
    }

    @CommandExecutor.Command
    public int getMirrorPort() {
        return AirReceiver.getMirrorServicePort();
    }

}
