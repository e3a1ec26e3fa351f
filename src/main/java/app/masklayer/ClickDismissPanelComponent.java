/*
 * Reports every interaction to the listener under event id 23 together with its type, then lets
 * the base class handle type 1 as a default click. Other types are only reported, and the
 * component never interacts with the main video.
 */
package app.masklayer;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class ClickDismissPanelComponent extends BaseMaskLayer {

    public ClickDismissPanelComponent(Context context, IVideoPlayerModel playerModel,
            IMaskLayerComponentListener listener) {
        super(context, playerModel, listener);
    }

    @Override
    public void setInteractType(int type) {
        // The report comes before the switch, so the listener also hears about types that have no
        // handler.
        if (listener != null) {
            listener.onComponentClickEvent(23, type);
        }

        switch (type) {
            case 1:
                onDefaultClick();
                break;
        }
    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }
}
