/*
 * Creates and caches overlay layers in a SparseArray keyed by layer id, picking the concrete layer
 * from the requested type, the buy info and the player. getLayer returns a cached layer after
 * re-parenting it, builds a new one for the supported types and returns null otherwise; hideAll
 * hides every cached layer except key 101.
 */
package vertical.layer;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.velreren.vertical.player.BaseVPlayer;
import com.velreren.vertical.player.baseline.BaselineVPlayer;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

import vertical.unlock.UnlockPresenter;
import vertical.unlock.UnlockTaskView;
import app.purchase.VipBuyViewHolder;
import app.purchase.TalleToPresenter;

public class LayerFactory {

    private SparseArray<Layer> layers =  new SparseArray<>();
    private Activity activity;
    private String channelId;
    private BuyInfo buyInfo;
    private ViewGroup parentView;

    public LayerFactory(Activity activity, String channelId, BuyInfo buyInfo) {
        this.activity = activity;
        this.channelId = channelId;
        this.buyInfo = buyInfo;
    }

    // 按购买信息区分播放类型：2 普通，3 内容类别为 3，6 内容类别为 2 且购买类型为 2
    private int getPlayerType() {
        if (buyInfo == null) {
            return 2;
        }
        if(buyInfo != null && buyInfo.contentCategory == 3) {
            return 3;
        }
        if (buyInfo != null && buyInfo.contentCategory == 2) {
            // For category 2 only buy data of type 2 is looked up; a missing entry or another type
            // falls through to 2.
            BuyData buyData = BuyInfoUtils.getBuyDataByType(2, buyInfo);
            if (buyData != null && buyData.type == 2) {
                return 6;
            }

        }
        return 2;
    }

    public Layer getLayer(int type, ViewGroup parentView, BaseVPlayer player) {
        // A null parent yields null without touching the cache or the stored parent.
        if (parentView == null) {
            return null;
        }
        this.parentView = parentView;
        Layer layer = layers.get(type);
        if (layer != null) {
            layer.updateParentView(parentView);
            return layer;
        }
        switch (type) {
            // The purchase layer is cached under key 2, not 102, so a 102 request never hits the
            // cache above and always reaches this switch; player types 3 and 6 have no case and
            // return null.
            case 102:
                switch (getPlayerType()) {
                    case 2:
                        if (layers.get(2) == null) {
                            VipBuyViewHolder viewHolder = new VipBuyViewHolder(parentView, channelId);
                            TalleToPresenter  presenter = new TalleToPresenter(activity, viewHolder, buyInfo, channelId, player);
                            layers.put(2, presenter);
                        } else {
                            layers.get(2).updateParentView(parentView);
                        }
                        layer = layers.get(2);
                        return  layer;
                }
                break;
            case 117:
                // Built only for a BaselineVPlayer with play data; otherwise nothing is cached and
                // null is returned, so a later call can try again.
                if (layers.get(117) == null && player instanceof BaselineVPlayer) {
                    BaselineVPlayer baselineVPlayer = (BaselineVPlayer) player;
                    if (baselineVPlayer.getPlayData() != null) {
                        String tvId = baselineVPlayer.getPlayData().getTvId();
                        // The description is empty when the player has no current error.
                        String descCode = baselineVPlayer.getCurrentPlayError() == null ? "" : baselineVPlayer.getCurrentPlayError().getDesc();
                        UnlockTaskView taskView = new UnlockTaskView(parentView, tvId, descCode);
                        layer = new UnlockPresenter(taskView);
                        layers.put(117, layer);
                    }

                }
                break;
            default:
                break;
        }
        return layer;
    }

    public void hideAll() {
        int layerNum = layers.size();
        for (int i = 0; i < layerNum; i++) {
            // 101 层不随其它层隐藏
            if (layers.keyAt(i) == 101) {
                continue;
            }
            Layer layer = layers.valueAt(i);
            if (layer != null) {
                layer.hide();
            }
        }
    }

}
