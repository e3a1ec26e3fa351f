/*
 * Sends each interaction to the listener as event id 21 with its type; type 1 then runs the base
 * class default click, and any other type is only reported. isInteractMainVideo always answers
 * false.
 */
package app.masklayer;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class ClickDismissTipComponent extends BaseMaskLayer {

    public ClickDismissTipComponent(Context context, IVideoPlayerModel playerModel,
            IMaskLayerComponentListener listener) {
        super(context, playerModel, listener);
    }

    @Override
    public void setInteractType(int type) {
        // The listener may be null, in which case dispatch still happens without a report.
        if (listener != null) {
            listener.onComponentClickEvent(21, type);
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
