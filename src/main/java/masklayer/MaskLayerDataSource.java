/*
 * Supplies the buy info and player error that layers 27 and 23 are built from.
 */
package masklayer;

import org.teldetix.video.data.PlayerError;
import org.velreren.android.corejar.model.BuyInfo;

public interface MaskLayerDataSource {

    BuyInfo getContentBuy();

    PlayerError getPlayerError();
}
