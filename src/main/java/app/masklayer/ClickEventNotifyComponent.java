/*
 * Forwards only type 1 to the listener as event id 35 and ignores every other type. Unlike the
 * dismiss components, it never calls the default click handler, and isInteractMainVideo always
 * returns false.
 */
package app.masklayer;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class ClickEventNotifyComponent extends BaseMaskLayer {
    public ClickEventNotifyComponent(Context context, IVideoPlayerModel playerModel,
                                    IMaskLayerComponentListener listener) {
        super(context, playerModel, listener);
    }

    @Override
    public void setInteractType(int type) {
        // With a null listener, type 1 is silently dropped as well.
        switch (type) {
            case 1:
                if (listener != null) {
                    listener.onComponentClickEvent(35, type);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isInteractMainVideo() {
        return false;
    }
}
