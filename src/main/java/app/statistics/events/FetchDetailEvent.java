package app.statistics.events;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * The play's detail (VPlay) request succeeded; carries the PlayerInfo built from it.
 */
public class FetchDetailEvent implements BeatEventCallback {

    public static final int TYPE = 400;

    private final PlayerInfo playerInfo;

    public FetchDetailEvent(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }
}
