package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * The opening titles and closing credits of the open episode, either of which may be null, and
 * whether the episode is the first or the last of its album.
 */
public class TitleTailInfo {

    public final TitleInfo titleInfo;
    public final TailInfo tailInfo;
    public final boolean isFirst;
    public final boolean isLast;

    public TitleTailInfo(TitleInfo titleInfo, TailInfo tailInfo, boolean isFirst, boolean isLast) {
        this.titleInfo = titleInfo;
        this.tailInfo = tailInfo;
        this.isFirst = isFirst;
        this.isLast = isLast;
    }

    @Override
    public String toString() {
        return "TitleTailInfo{title=" + titleInfo + ", tail=" + tailInfo + ", isFirst=" + isFirst
                + ", isLast=" + isLast + '}';
    }
}
