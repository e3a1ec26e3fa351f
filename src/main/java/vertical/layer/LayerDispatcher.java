/*
 * Shows and hides layers obtained from one LayerFactory and keeps a list of shown layer ids,
 * newest first.
 */
package vertical.layer;

import android.app.Activity;
import android.view.ViewGroup;

import com.velreren.vertical.player.BaseVPlayer;

import java.util.LinkedList;

import org.velreren.android.corejar.model.BuyInfo;

public class LayerDispatcher {

    private Activity activity;
    private LayerFactory layerFactory;
    private LinkedList<Integer> shownLayerIds;
    private Layer currentLayer;

    public LayerDispatcher(Activity activity, String channelId, BuyInfo buyInfo) {
        this.activity = activity;
        layerFactory = new LayerFactory(activity, channelId, buyInfo);
        shownLayerIds = new LinkedList<>();
    }

    public void dismiss() {
        if (null != layerFactory) {
            layerFactory.hideAll();
        }
    }

    public void showLayer(int layerId, ViewGroup parentView, BaseVPlayer player, boolean isShown, LayerInteractListener listener) {
        currentLayer = layerFactory.getLayer(layerId, parentView, player);
        // No layer for this id, or a null parent, leaves the id list unchanged, though
        // currentLayer is now null.
        if(currentLayer == null) {
            return;
        }
        currentLayer.setInteractListener(listener);
        LinkedList<Integer> idList = shownLayerIds;
        Integer music = layerId;
        // Showing adds the id at the front even if it is already listed; hiding removes only its
        // newest entry, so showing 117 twice and hiding once leaves one 117.
        if(isShown) {
            idList.addFirst(music);
            currentLayer.show();
            currentLayer.renderWithData();
        } else {
            idList.removeFirstOccurrence(music);
            currentLayer.hide();
        }
    }

}
