/*
 * Supplies the current PlayerInfo, possibly null, for mask layers to read.
 */
package pelravo.overlay;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface PlayerInfoProvider {
    PlayerInfo getPlayerInfo();
}
