/*
 * Supplies the next video: its tvId, its player config, its play data for a rate, or a local
 * episode looked up by tvId and albumId.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;

import org.teldetix.video.mode.PlayData;

public interface NextVideoProvider {

    String fetchNextTvId();

    QYPlayerConfig fetchNextVideoConfig();

    PlayData getNextVideoInfo(int rate);

    PlayData retrieveNextLocalEpisodeVideo(String tvId, String albumId);
}
