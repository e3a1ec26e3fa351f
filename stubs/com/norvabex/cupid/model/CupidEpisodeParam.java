// Stand-in for the ad engine's episode parameters (the Cupid ad SDK is not served by any
// registry).
package com.norvabex.cupid.model;

public class CupidEpisodeParam {

    public final int pageType;
    public final int playbackScene;
    public final String episodeId;
    public final int source;
    public final int isNew;
    public final int definition;
    public final long playDeliverTime;
    public final int sourceType;
    public final boolean downloadPlay;
    public final long playTime;
    private String commonParam;
    private long lastVideoVVId;
    private int vvFromType;
    private int vvFromSubType;

    public CupidEpisodeParam(int pageType, int playbackScene, String episodeId, int source, int isNew,
            int definition, long playDeliverTime, int sourceType, boolean downloadPlay, long playTime) {
        this.pageType = pageType;
        this.playbackScene = playbackScene;
        this.episodeId = episodeId;
        this.source = source;
        this.isNew = isNew;
        this.definition = definition;
        this.playDeliverTime = playDeliverTime;
        this.sourceType = sourceType;
        this.downloadPlay = downloadPlay;
        this.playTime = playTime;
    }

    public void setCommonParam(String commonParam) {
        this.commonParam = commonParam;
    }

    public void setLastVideoVVId(long lastVideoVVId) {
        this.lastVideoVVId = lastVideoVVId;
    }

    private int playAction;

    public void setPlayAction(int playAction) {
        this.playAction = playAction;
    }

    public void setVVFromType(int fromType) {
        this.vvFromType = fromType;
    }

    public void setVVFromSubType(int fromSubType) {
        this.vvFromSubType = fromSubType;
    }
}
