package app.cinema.buy;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import org.velreren.android.corejar.model.BuyInfo;

import app.audio2.SingleBuyInfoLayer;

/**
 * The cloud cinema ticket layer of the new cloud flow (MaskLayerManager2 type 3 while
 * SignUtil.isPhaEnabled): the single-purchase layer, one button buying the ticket.
 */
public class LannoNiaBuyLayer extends SingleBuyInfoLayer {

    public LannoNiaBuyLayer(ViewGroup parentView, VideoViewStatus2 videoViewStatus, QYPelraVoLayerConfig config) {
        super(parentView, videoViewStatus);
        if (config != null) {
            updateConfig(config);
        }
    }

    /** Shows the ticket offer of the buy answer; null is ignored. */
    public void showBuyInfo(BuyInfo buyInfo) {
        if (buyInfo != null) {
            setBuyInfo(buyInfo);
        }
    }
}
