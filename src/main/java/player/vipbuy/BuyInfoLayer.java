/*
 * Chooses which code the buy error layer displays. It walks from the video view to its content buy
 * and then to the biz controller to reach the BuyInfo. It passes on the network error when one is
 * present, and otherwise the plain code.
 */
package player.vipbuy;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import app.playerror2.PlayErrorPresenter;

import org.velreren.android.corejar.model.BuyInfo;

import contentbuy.BizController;
import contentbuy.ContentBuy;

public class BuyInfoLayer extends PlayErrorPresenter {
    private QYVideoView videoView2;
    private BuyErrorLayer buyErrorLayer;

    public BuyInfoLayer(AbsPelraVoLayer pelraVoLayer, QYVideoView qyVideoView) {
        super(pelraVoLayer, qyVideoView);
        videoView2 = qyVideoView;
        if (pelraVoLayer instanceof BuyErrorLayer) {
            buyErrorLayer = (BuyErrorLayer) pelraVoLayer;
        }
    }

    @Override
    public void renderWithData() {
        // Only a BuyErrorLayer given to the constructor is stored, so any other layer type makes
        // this method do nothing.
        if (buyErrorLayer == null) {
            return;
        }

        BuyInfo buyInfo = getBuyInfo();
        if (buyInfo != null) {
            if (!TextUtils.isEmpty(buyInfo.networkError)) {
                buyErrorLayer.showErrorText(buyInfo.networkError);
            } else {
                buyErrorLayer.showErrorText(buyInfo.code);
            }
        } else {
            // With no reachable BuyInfo, the literal text NULL is shown so the error view still
            // gets a code.
            buyErrorLayer.showErrorText("NULL");
        }
    }

    public BuyInfo getBuyInfo() {
        // Any null link in the chain returns null instead of throwing.
        BuyInfo buyInfo = null;
        if (videoView2 != null) {
            ContentBuy contentBuy = videoView2.getContentBuy();
            BizController bizController = null;
            if (contentBuy != null) {
                bizController = contentBuy.getBizController();
            }
            if (bizController != null) {
                buyInfo = bizController.getBuyInfo();
            }
        }
        return buyInfo;
    }
}
