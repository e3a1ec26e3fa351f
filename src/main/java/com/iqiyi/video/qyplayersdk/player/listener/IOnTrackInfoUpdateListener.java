/*
 * Reports switches of rate and audio track, each with a change callback and a failure callback
 * carrying the old and the new value. It also reports subtitle text, subtitle changes and parse
 * errors, and raw audio data.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.velreren.vertical.player.model.PlayerRate;

/**
 * Rate, audio track and subtitle changes, and audio data the core hands out.
 */
public interface IOnTrackInfoUpdateListener {

    void onRateChange(boolean changed, PlayerRate from, PlayerRate to);

    void onRateChangeFail(int errorCode, PlayerRate from, PlayerRate to);

    void onAudioTrackChange(boolean changed, AudioTrack from, AudioTrack to);

    void onAudioTrackChangeFail(int errorCode, AudioTrack from, AudioTrack to);

    void onShowSubtitle(String subtitle);

    void onShowSubtitle(String subtitle, int type);

    void onSubtitleChanged(Subtitle subtitle);

    void onSubtitleParserError();

    /**
     * The sample format arrives as separate values: encoding, rate in Hz, channels and bits per
     * sample.
     */
    void onGetAudioData(int type, byte[] rawData, int encodeType, int sampleRateInHz, int nChannels, int nSampleBits, double nDuration, double nPlayTimeStamp);
}
