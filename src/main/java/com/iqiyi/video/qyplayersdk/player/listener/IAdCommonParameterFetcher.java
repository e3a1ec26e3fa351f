package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Gives the ads the common parameters of the page; the ad facade keeps it.
 */
public interface IAdCommonParameterFetcher {
}
