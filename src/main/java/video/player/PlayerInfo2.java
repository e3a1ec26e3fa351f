/*
 * Declares identity queries: player type, album id, channel id and TV id.
 */
package video.player;

public interface PlayerInfo2 {
    int getPlayerType();
    String getAlbumId();

    int getChannelId();

    String getTvId();
}
