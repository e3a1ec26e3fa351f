package com.iqiyi.video.qyplayersdk.assist;

/**
 * Process-wide player strategy settings. The cooperation type stays BUILT_IN unless a plugin
 * set-up changes it before the player starts.
 */
public final class StrategyConfiguration {

    public static volatile CooperationType mCooperationType = CooperationType.BUILT_IN;

    private StrategyConfiguration() {
    }
}
