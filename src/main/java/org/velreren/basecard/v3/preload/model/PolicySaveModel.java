package org.velreren.basecard.v3.preload.model;

/**
 * What was decided for one preloaded video, kept in memory until its click is logged: the
 * preload type name, the id of the policy (strategy) and the feed source.
 */
public class PolicySaveModel {

    private final String tvId;
    private final String preloadType;
    private final String strategy;
    private final String frsrc;

    public PolicySaveModel(String tvId, String preloadType, String strategy, String frsrc) {
        this.tvId = tvId;
        this.preloadType = preloadType;
        this.strategy = strategy;
        this.frsrc = frsrc;
    }

    public String getTvId() {
        return tvId;
    }

    public String getPreloadType() {
        return preloadType;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getFrsrc() {
        return frsrc;
    }
}
