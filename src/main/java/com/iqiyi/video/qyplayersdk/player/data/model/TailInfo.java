package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * The closing credits of an episode as the player core reports them: where they start and end,
 * in milliseconds, and their kind.
 */
public class TailInfo {

    public final int startTime;
    public final int endTime;
    public final int type;

    public TailInfo(int startTime, int endTime, int type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
    }

    @Override
    public String toString() {
        return "TailInfo{startTime=" + startTime + ", endTime=" + endTime + ", type=" + type + '}';
    }
}
