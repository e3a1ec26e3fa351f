/*
 * Reports each tap to the listener under id 21 along with the type, then handles type 1 with the
 * inherited default click while ignoring other types. The component never claims interaction with
 * the main video.
 */
package app.masklayer;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class ClickDismissTipComponentAlt extends BaseMaskLayer {

    public ClickDismissTipComponentAlt(Context context, IVideoPlayerModel playerModel,
            IMaskLayerComponentListener listener) {
        super(context, playerModel, listener);
    }

    @Override
    public void setInteractType(int type) {
        if (listener != null) {
            // The report comes first, so even unhandled types reach the listener.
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
