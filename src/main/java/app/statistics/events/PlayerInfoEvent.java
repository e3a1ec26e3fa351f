/*
 * Hands the new PlayerInfo to statistics receivers as an immutable event of type 1800; getType
 * lets a receiver pick this event out before reading the info.
 */
package app.statistics.events;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * The play's PlayerInfo was set or replaced.
 */
public class PlayerInfoEvent implements BeatEventCallback {

    public static final int TYPE = 1800;

    private final PlayerInfo playerInfo;

    public PlayerInfoEvent(PlayerInfo playerInfo) {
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
