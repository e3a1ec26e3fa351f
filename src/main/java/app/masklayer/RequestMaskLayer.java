/*
 * Handles the request mask layer, layer 26. Clicks are reported under id 26, and type 1 runs the
 * default handler. Type 39 calls showPelraVoLayer for layer 26 with false, then starts playback
 * with a RequestParam built from 4096.
 */
package app.masklayer;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import app.playerutil.RequestParam;

public class RequestMaskLayer extends BaseMaskLayer {
    RequestMaskLayer(Context context, IVideoPlayerModel playerModel, IMaskLayerComponentListener listener) {
        super(context, playerModel, listener);
    }

    @Override
    public void setInteractType(int interactType) {
        if (this.listener != null) {
            this.listener.onComponentClickEvent(26, interactType);
        }

        switch (interactType) {
            case 1:
                onDefaultClick();
                break;
            case 39:
                startRequestPlay();
                break;
        }
    }

    private void startRequestPlay() {
        if (this.playerModel == null) {
            return;
        }

        // The container is found through the activity, so this needs the layer to have been
        // created with an Activity context.
        this.playerModel.showPelraVoLayer(26, (ViewGroup) this.activity.findViewById(ViewIds.maskLayerContainer), false);

        this.playerModel.start(new RequestParam(4096));
    }
}
