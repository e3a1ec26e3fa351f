/*
 * Reports every interaction to the listener with component id 11 and takes no other action; it has
 * no title and never counts as interacting with the main video.
 */
package app.masklayer;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

/**
 * Mask layer that only forwards clicks to the component listener
 */
public class SimpleMaskLayer extends BaseMaskLayer {

	public SimpleMaskLayer(Context context, IVideoPlayerModel model, IMaskLayerComponentListener listener) {
		super(context, model, listener);

	}

	@Override
	public void setInteractType(int mode) {
		if (listener != null) {
			listener.onComponentClickEvent(11, mode);
		}
	}

	@Override
	public String getInteractTitle() {
		return null;
	}

	@Override
	public boolean isInteractMainVideo() {
		return false;
	}

}
