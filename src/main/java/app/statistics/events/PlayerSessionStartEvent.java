package app.statistics.events;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import app.playtime.PlayerDataSource;

/**
 * The player prepared the play: the session's first VV log. Carries the core type, the
 * PlayerInfo, the error stack code (retry count), the play path id (vv2 ve), the load time and
 * the data source the VV reads further values from. The VV's names: getVvType (core type),
 * getVideoType (stack code), getFirstRealPlayUrl (path), getBufferPlay (load time).
 */
public class PlayerSessionStartEvent implements BeatEventCallback {

    public static final int TYPE = 700;

    private final int coreType;
    private final PlayerInfo playerInfo;
    private final int stackErrorCode;
    private final String path;
    private final long loadTime;
    private final PlayerDataSource playerDataSource;

    public PlayerSessionStartEvent(int coreType, PlayerInfo playerInfo, int stackErrorCode, String path,
            long loadTime, PlayerDataSource playerDataSource) {
        this.coreType = coreType;
        this.playerInfo = playerInfo;
        this.stackErrorCode = stackErrorCode;
        this.path = path;
        this.loadTime = loadTime;
        this.playerDataSource = playerDataSource;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public int getVvType() {
        return coreType;
    }

    public int getVideoType() {
        return stackErrorCode;
    }

    public String getFirstRealPlayUrl() {
        return path;
    }

    public long getBufferPlay() {
        return loadTime;
    }

    public PlayerDataSource getPlayerDataSource() {
        return playerDataSource;
    }
}
