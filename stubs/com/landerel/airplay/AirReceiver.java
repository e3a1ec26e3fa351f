// Stand-in for the native AirPlay receiver engine (its Java face, backed by native libraries that
// are not rebuilt here). The service never starts, no sender is ever connected and no callback
// is delivered.
package com.landerel.airplay;

import android.view.Surface;

/**
 * Static entry points of the AirPlay engine as SimpleAirplayReceiver calls them. Settings are
 * kept where a getter reads them back; start answers false.
 */
public final class AirReceiver {
    private static int sMirrorQuality;

    private AirReceiver() {
    }

    public static void loadNativeLibs(int abi, boolean debug, String libJson) {
    }

    public static void addSlideShowTheme(String key, String value) {
    }

    public static void setHostName(String hostName) {
    }

    public static void changeHostName(String hostName) {
    }

    public static void setUseMediaCodec(boolean use) {
    }

    public static void setUseAUMerger(boolean use) {
    }

    public static void setMirrorQuality(int quality) {
        sMirrorQuality = quality;
    }

    public static int getMirrorQuality() {
        return sMirrorQuality;
    }

    /** No engine: the service is not started. */
    public static boolean start(String localIps) {
        return false;
    }

    public static boolean start(String localIps, String id) {
        return false;
    }

    public static boolean stop() {
        return true;
    }

    public static void openMirrorDebugMode() {
    }

    public static void closeMirrorDebugMode() {
    }

    public static void setMirrorSurface(Surface surface) {
    }

    public static void notifyVideoPlayerStopped() {
    }

    public static void stopMirror() {
    }

    public static void stopVideo() {
    }

    public static void stopAudio() {
    }

    public static void stopAudioInsist() {
    }

    public static void muteAudio(boolean mute) {
    }

    public static void setPcmBlock(boolean block) {
    }

    public static void sendVideoEvent(String event) {
    }

    public static void sendPhotoEvent(String event) {
    }

    public static void onVideoPlayFinished(boolean finished) {
    }

    public static void unregisterAllListener() {
    }

    public static int getMirrorServicePort() {
        return 0;
    }
}
