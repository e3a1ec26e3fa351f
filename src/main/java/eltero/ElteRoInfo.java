package eltero;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;

import org.teldetix.video.constants.PlayerStyle;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * What the live tip layer reads from its presenter: the video's buy info and player info, the
 * player style and the UGC circle of the live room; and where its button clicks go.
 */
public interface ElteRoInfo {

    BuyInfo getBuyInfo();

    PlayerInfo getPlayerInfo();

    PlayerStyle getPlayerStyle();

    UgcCircle getUgcCircle();

    /** The listener that receives the layer type a button of the tip chooses. */
    void setMaskLayer(InteractInfo maskLayer);
}
