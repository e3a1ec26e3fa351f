// Stand-in for the native AirPlay receiver engine (its Java face, backed by native libraries that
// are not rebuilt here). The service never starts, no sender is ever connected and no callback
// is delivered.
package com.landerel.airplay.callbacks;

import java.io.ByteArrayOutputStream;

/**
 * Calls the AirPlay engine makes on the app: players to launch and leave, playback queries and
 * changes, and mirroring events.
 */
public interface AirplayCallbackListener {
    void exitAudioPlayer();

    void exitImagePlayer();

    void exitVideoPlayer(String session);

    int getCurVolume();

    String getCurrPos();

    String getDuration();

    float getRate();

    boolean getReadyToPlay();

    void imageLoading();

    void launchAudioPlayer();

    void launchImagePlayer(String url, boolean isSlideshow);

    void launchVideoPlayer(String url, String startPosition, String sessionId, boolean immediately);

    void mirrorException(Throwable throwable);

    void notifyMirrorInfo(int type, int run);

    void notifyMirrorMediaCodecUnsupported();

    void notifyMirrorResolution(int width, int height);

    void notifyMirrorStreamInfo(int type);

    void setVideoVolumn(String volume);

    void setVolume(String percentage);

    void startMirrorMode(int mode);

    void startSlideShow(int sec, String lists);

    void stopMirrorMode();

    void storeImage(String name, ByteArrayOutputStream baos);

    void updateAlbumPicture(ByteArrayOutputStream baos);

    void updateAudioInfo(String artist, String title, String album);

    void updateAudioProgress(float duration, float currentTime);

    void videoPlayerSeek(String position);

    void videoPlayerSetRate(String rate);

    void volumeDown();

    void volumeUp();
}
