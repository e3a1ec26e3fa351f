package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * One episode message of a live item, as the player core sends it: the message type
 * ("cannotPlayEposide", "allEposidePlayComplete", "eposideStopPlay", "eposidePausePlay",
 * "eposideBeginPlay"), why an episode cannot play ("eposideNotBegin", "eposideEnd", ...), the
 * VRS result code, the start time of a live that has not begun and whether it can be replayed.
 */
public class EPGLiveData {

    private String mMsgType;
    private String mFailType;
    private String mVrsResult;
    private long mStartTime;
    private boolean mCanReplay;
    private String mTvId;

    public String getMsgType() {
        return mMsgType;
    }

    public void setMsgType(String msgType) {
        this.mMsgType = msgType;
    }

    public String getFailType() {
        return mFailType;
    }

    public void setFailType(String failType) {
        this.mFailType = failType;
    }

    public String getVrsResult() {
        return mVrsResult;
    }

    public void setVrsResult(String vrsResult) {
        this.mVrsResult = vrsResult;
    }

    /**
     * Start of the live in milliseconds; 0 when the message gave none.
     */
    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public boolean isCanReplay() {
        return mCanReplay;
    }

    public void setCanReplay(boolean canReplay) {
        this.mCanReplay = canReplay;
    }

    public String getTvId() {
        return mTvId;
    }

    public void setTvId(String tvId) {
        this.mTvId = tvId;
    }

    @Override
    public String toString() {
        return "EPGLiveData{" +
                "msgType='" + mMsgType + '\'' +
                ", failType='" + mFailType + '\'' +
                ", vrsResult='" + mVrsResult + '\'' +
                ", startTime=" + mStartTime +
                ", canReplay=" + mCanReplay +
                ", tvId='" + mTvId + '\'' +
                '}';
    }
}
