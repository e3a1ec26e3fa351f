/*
 * Presents a mask layer over a video view and feeds it data. The constructor registers this object
 * as the layer's presenter. Show, hide and isShowing pass straight to the layer, and type changes
 * and events go to an InteractInfo that only exists once setInteractInfo has been called. Stats
 * parameters come from the video view's player info. renderWithData follows the video view's
 * content buy chain to a BuyInfo and gives it to one of two concrete layer types, chosen by a
 * constructor flag. After release drops the video view and interact references, the data methods
 * quietly do nothing.
 */
package app.cinema.buy;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerView;

import app.player2.Preconditions;

import org.velreren.android.corejar.model.BuyInfo;

import contentbuy.BizController;
import contentbuy.ContentBuy;

public class MaskLayerPresenter extends AbsMaskLayerPresenter<StatsParamProvider> implements StatsParamProvider {

    /**
     * Set to null by release; every use checks for null first.
     */
    private QYVideoView videoView;

    /**
     * Null until setInteractInfo is called and again after release; while null, getLayerTag
     * returns "" and layer type changes and events are dropped.
     */
    private InteractInfo layerView;
    /**
     * Chooses which concrete layer class renderWithData casts the mask layer to. The constructor
     * always overwrites this default.
     */
    private boolean useAltBuyLayer = true;

    /**
     * Both arguments go through Preconditions.requireNonNull before being stored. The layer
     * receives this presenter so it can call back into it.
     */
    public MaskLayerPresenter(AbsPelraVoLayer maskLayer, QYVideoView videoView, boolean useAltBuyLayer) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "View cannot be null");
        this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");
        this.maskLayer.setPresenter(this);
        this.useAltBuyLayer = useAltBuyLayer;
    }

    @Override
    public String getLayerTag() {
        if (layerView != null) {
            return layerView.getInteractTitle();
        }
        return "";
    }

    @Override
    public void onLayerTypeChanged(int type) {
        if (layerView != null) {
            layerView.setInteractType(type);
        }
    }

    @Override
    public void onLayerEvent(int event, Bundle bundle) {
        if (layerView != null) {
            layerView.notifyInteract(event, bundle);
        }
    }

    /**
     * This presenter serves as its own view, the StatsParamProvider type parameter, so it returns
     * itself.
     */
    @Override
    public MaskLayerPresenter getView() {
        return this;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        // Returns null after release because videoView has been cleared.
        return videoView != null ? videoView.getNullablePlayerInfo() : null;
    }

    @Override
    public void hide() {
        if (maskLayer != null) {
            maskLayer.hide();
        }
    }

    /**
     * Handles three tags: "caid" reads the video info's official id, "s2" the source page and "s3"
     * the source block from the statistics. Any other tag, or missing player info, gives "".
     */
    @Override
    public String getStatsParam(String tag) {
        String value = "";
        PlayerInfo playerInfo = getPlayerInfo();

        if (playerInfo != null) {
            if (tag.equals("caid")) {
                PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
                value = videoInfo != null ? videoInfo.getCldOfficialId() : "";
            } else if (tag.equals("s2")) {
                value = PlayerInfoUtils.getFromPage(playerInfo.getStatistics());
            } else if (tag.equals("s3")) {
                value = PlayerInfoUtils.getFromBlock(playerInfo.getStatistics());
            }
        }

        // Null and empty results both become "", so callers never get null.
        if (!TextUtils.isEmpty(value)) {
            return String.valueOf(value);
        } else {
            return "";
        }
    }

    @Override
    public boolean isShowing() {
        if (maskLayer != null) {
            return maskLayer.isShowing();
        }
        return false;
    }

    @Override
    public void setInteractInfo(InteractInfo layerView) {
        this.layerView = layerView;
    }

    /**
     * Hides the layer only if it is showing. The mask layer itself is kept, so show and hide still
     * work, but getPlayerInfo, renderWithData and the interact forwarding do nothing afterwards.
     */
    @Override
    public void release() {
        if (maskLayer != null && maskLayer.isShowing()) {
            maskLayer.hide();
        }
        layerView = null;
        videoView = null;
    }

    @Override
    public void renderWithData() {
        // Nothing renders unless the layer is a MaskLayerView and release has not yet cleared the
        // video view.
        if (videoView != null && maskLayer != null && maskLayer instanceof MaskLayerView) {
            ContentBuy contentBuy = videoView.getContentBuy();
            BizController bizController = contentBuy != null ? (BizController) contentBuy.getBizController() : null;
            BuyInfo buyInfo = bizController != null ? (BuyInfo) bizController.getBuyInfo() : null;

            if (buyInfo != null) {
                // The cast must match the layer passed to the constructor: LannoNiaBuyLayer when
                // useAltBuyLayer is true, ElreLioBuyLayer otherwise, or a ClassCastException
                // follows. Nothing is rendered if any link from content buy to buy info is null.
                if (useAltBuyLayer) {
                    ((LannoNiaBuyLayer) maskLayer).showBuyInfo(buyInfo);
                } else {
                    ((ElreLioBuyLayer) maskLayer).bindBuyInfo(buyInfo);
                }
            }
        }
    }

    @Override
    public void show() {
        if (maskLayer != null) {
            maskLayer.show();
        }
    }

}
