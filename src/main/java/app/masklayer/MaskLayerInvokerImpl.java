/*
 * Holds whatever PlayerInfo was last passed to setPlayerInfo and returns it from getPlayerInfo; it
 * is null until first set. getUgcCircle always returns null.
 */
package app.masklayer;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerInvoker;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;

public class MaskLayerInvokerImpl implements IMaskLayerInvoker {

    private PlayerInfo playerInfo;

    @Override
    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    @Override
    public UgcCircle getUgcCircle() {
        return null;
    }

    @Override
    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }
}
