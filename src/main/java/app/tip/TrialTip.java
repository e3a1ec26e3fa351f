/*
 * Base for trial tips with fixed, final type 1 and a null description. Subclasses supply an
 * operation-hidden flag, the video title, the TvId, AId, Fr and Fc strings, the TrialWatchingData
 * and showDuration.
 */
package app.tip;

import org.teldetix.video.mode.TrialWatchingData;

/**
 * 试看框
 */
public abstract class TrialTip implements Tip {
    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public final int getType() {
        return 1;
    }

    /**
     * 是否操作不提示
     */
    public abstract boolean isOperationHidden();

    /**
     * 获取视频标题
     */
    public abstract String getVideoTitle();

    /**
     * 获取视频TvId
     */
    public abstract String getTvId();

    /**
     * 获取视频AId
     */
    public abstract String getAId();

    /**
     * 获取视频Fr
     */
    public abstract String getFr();

    /**
     * 获取视频Fc
     */
    public abstract String getFc();

    /**
     * 获取试看数据
     */
    public abstract TrialWatchingData getTrialWatchingData();

}
