package org.teldetix.video.mode;

/**
 * The data size of one rate of a video, from the play response's "res_info": the video length in
 * bytes, the length with Dolby audio, the AAC audio length and the highest frame rate.
 */
public class PlayerDataSizeInfo {

    private int rateType;
    private long length;
    private long dolbyLength;
    private long audioLength;
    private int frameRate;

    public PlayerDataSizeInfo rateType(int rateType) {
        this.rateType = rateType;
        return this;
    }

    public PlayerDataSizeInfo length(long length) {
        this.length = length;
        return this;
    }

    public PlayerDataSizeInfo dolbyLength(long dolbyLength) {
        this.dolbyLength = dolbyLength;
        return this;
    }

    public PlayerDataSizeInfo audioLength(long audioLength) {
        this.audioLength = audioLength;
        return this;
    }

    public PlayerDataSizeInfo frameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public int getRateType() {
        return rateType;
    }

    public long getLength() {
        return length;
    }

    public long getDolbyLength() {
        return dolbyLength;
    }

    public long getAudioLength() {
        return audioLength;
    }

    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public String toString() {
        return "PlayerDataSizeInfo{rateType=" + rateType + ", length=" + length + ", dolbyLength="
                + dolbyLength + ", audioLength=" + audioLength + ", frameRate=" + frameRate + '}';
    }
}
