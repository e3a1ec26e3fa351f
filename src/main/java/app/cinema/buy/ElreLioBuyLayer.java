package app.cinema.buy;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import org.velreren.android.corejar.model.BuyInfo;

import app.audio2.DefaultBuyInfoLayer;

/**
 * The cloud cinema ticket layer of the older flow (MaskLayerManager2 type 3 while the new cloud
 * flow is off): the movie buy layer, showing the logged-out, VIP or non-VIP offer of the ticket.
 */
public class ElreLioBuyLayer extends DefaultBuyInfoLayer {

    public ElreLioBuyLayer(ViewGroup parentView, VideoViewStatus2 videoViewStatus, QYPelraVoLayerConfig config) {
        super(parentView, videoViewStatus);
        if (config != null) {
            updateConfig(config);
        }
    }

    /** Shows the ticket offer of the buy answer; null is ignored. */
    public void bindBuyInfo(BuyInfo buyInfo) {
        setBuyInfo(buyInfo);
    }
}
