package app.cinema.buy;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * What the cinema buy layer's statistics read from its presenter: the playing video and the
 * value of one statistics field ("caid" the cloud cinema id, "s2" the source page, "s3" the
 * source block), never null.
 */
public interface StatsParamProvider {

    PlayerInfo getPlayerInfo();

    String getStatsParam(String tag);
}
