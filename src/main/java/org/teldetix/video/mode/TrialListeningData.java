package org.teldetix.video.mode;

/**
 * One free listening span of a video played in audio mode, from the play server's listen list:
 * its type (0 the normal free part, 1 and 6 other kinds of free part) and where it starts and
 * ends (ms).
 */
public class TrialListeningData {

    public int mTryListenType;
    public int mTryListenStartTime;
    public int mTryListenEndTime;

    public TrialListeningData(int type, int startTime, int endTime) {
        this.mTryListenType = type;
        this.mTryListenStartTime = startTime;
        this.mTryListenEndTime = endTime;
    }

    public int getTryListenType() {
        return mTryListenType;
    }

    public int getTryListenEndTime() {
        return mTryListenEndTime;
    }

    @Override
    public String toString() {
        return "TrialListeningData{type=" + mTryListenType + ", start=" + mTryListenStartTime
                + ", end=" + mTryListenEndTime + '}';
    }
}
