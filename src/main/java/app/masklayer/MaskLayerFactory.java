/*
 * Builds mask layers by integer layer type and caches each in a SparseArray, so repeated requests
 * for a type return the same instance. Context and player model are fixed at construction. The
 * listener is read when a layer is created, so setListener must run before the first request for a
 * type, or that layer keeps a null listener. Unknown types return null and are not cached. Type 32
 * shares the instance cached under 23.
 */
package app.masklayer;

import android.content.Context;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class MaskLayerFactory {
    private Context context;
    private IVideoPlayerModel playerModel;
    private IMaskLayerComponentListener listener;
    /**
     * Keyed by layer type; nothing is ever removed, so every cached layer lives as long as the
     * factory.
     */
    private SparseArray<InteractInfo> layerCache;

    public MaskLayerFactory(Context context, IVideoPlayerModel playerModel) {
        this.context = context;
        this.playerModel = playerModel;
        this.layerCache = new SparseArray<>();
    }

    public void setListener(IMaskLayerComponentListener listener) {
        this.listener = listener;
    }

    public InteractInfo createMaskLayer(int layerType) {
        // The cache lookup comes first. For example, a first call with 14 builds a BuyMaskLayer
        // and stores it under 14, and a second call with 14 returns that same object from here.
        InteractInfo layer = this.layerCache.get(layerType);
        if (layer != null) {
            return layer;
        }
        switch (layerType) {
            case 11:
                if (this.layerCache.get(11) != null) {
                    break;
                }
                // The listener passed here is whatever the factory held at this moment; a later
                // setListener does not reach this cached instance.
                layer = new SimpleMaskLayer(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            case 3:
                if (this.layerCache.get(3) != null) {
                    break;
                }
                layer = new PurchaseMaskLayer(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            case 9:
                if (this.layerCache.get(9) != null) {
                    break;
                }
                layer = new PaymentMaskLayer(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            case 7:
                if (this.layerCache.get(7) != null) {
                    break;
                }
                layer = new ClickDismissTipComponent(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            case 21:
                if (this.layerCache.get(21) != null) {
                    break;
                }
                layer = new ClickDismissTipComponentAlt(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            case 23:
                if (this.layerCache.get(23) != null) {
                    break;
                }
                layer = new ClickDismissPanelComponent(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            case -2:
                if (this.layerCache.get(-2) != null) {
                    break;
                }
                layer = new ClickEventNotifyComponent(context, playerModel, listener);
                this.layerCache.put(layerType, layer); // 以 -2 为键缓存
                break;
            case 14:
                if (this.layerCache.get(14) != null) {
                    break;
                }
                layer = new BuyMaskLayer(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            case 15:
                if (this.layerCache.get(15) != null) {
                    break;
                }
                layer = new VipTipComponent(context, playerModel, listener);
                // 以 15 为键缓存
                this.layerCache.put(layerType, layer);
                break;
            case 8:
                if (this.layerCache.get(8) != null) {
                    break;
                }
                layer = new BuyInfoComponent(context, playerModel, listener);
                // Stores under the literal 8, which equals layerType in this case.
                this.layerCache.put(8, layer);
                break;
            case 22:
                if (this.layerCache.get(22) != null) {
                    break;
                }
                layer = new NetworkTipComponent(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            case 27:
                if (this.layerCache.get(27) != null) {
                    break;
                }
                layer = new PurchaseMaskLayer2(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            case 18:
                if (this.layerCache.get(18) != null) {
                    break;
                }
                layer = new UnlockEpisodeMaskLayer(context, playerModel, listener);
                // Stored under 18, so a later call with 18 returns this UnlockEpisodeMaskLayer.
                this.layerCache.put(layerType, layer);
                break;
            case 25:
                if (this.layerCache.get(25) != null) {
                    break;
                }
                layer = new AudioModeMaskLayer(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            case 26:
                if (this.layerCache.get(26) != null) {
                    break;
                }
                layer = new RequestMaskLayer(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            // Nothing is ever stored under 32, so each call with 32 misses the lookup above and
            // arrives here. Once 23 has an entry, whether it was created through 23 or 32, that
            // same instance is returned.
            case 32:
                // 与 23 共用同一个遮罩，以 23 为键缓存
                if (this.layerCache.get(23) != null) {
                    layer = this.layerCache.get(23);
                    break;
                }
                layer = new ClickDismissPanelComponent(context, playerModel, listener);
                this.layerCache.put(23, layer);
                break;
            // Types 28 and 29 each get their own UnlockContentMaskLayer instance, unlike 23 and
            // 32, which share one.
            case 28:
                if (this.layerCache.get(28) != null) {
                    break;
                }
                layer = new UnlockContentMaskLayer(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            case 29:
                if (this.layerCache.get(29) != null) {
                    break;
                }
                layer = new UnlockContentMaskLayer(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            case 20:
                if (this.layerCache.get(20) != null) {
                    break;
                }
                layer = new VersionLimitMaskLayer(context, playerModel, listener);
                this.layerCache.put(layerType, layer);
                break;
            // Any other type, such as 0 or 99, leaves layer null, so the caller receives null and
            // nothing is cached.
            default:
                break;
        }
        return layer;
    }
}
