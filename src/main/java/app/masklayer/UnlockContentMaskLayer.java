/*
 * Reports each interaction to the listener with component id 28; then mode 1 runs the default
 * click, 47 unlocks regular content and 48 unlocks diamond content. Both unlock paths hide a mask
 * layer (28 or 29), unmute, start playback with a user request and record the unlock for the
 * current player info under different keys. A null model skips both paths.
 */
package app.masklayer;

import android.content.Context;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import app.playerutil.RequestParamFactory;
import player.diamond.UnlockedContentUtil;

public class UnlockContentMaskLayer extends BaseMaskLayer {
	public UnlockContentMaskLayer(Context context, IVideoPlayerModel model, IMaskLayerComponentListener listener) {
		super(context, model, listener);
	}

	@Override
	public void setInteractType(int mode) {
		if (listener != null) {
			listener.onComponentClickEvent(28, mode);
		}

		switch (mode) {
			case 1: {
				onDefaultClick();
				break;
			}
			case 47: {
				unlockContent();
				break;
			}

			case 48: {
				unlockDiamondContent();
				break;
			}
		}
	}

	private void unlockContent() {
		if(playerModel==null){
			return;
		}

		playerModel.hideMaskLayer(28);
		// Unmute
		playerModel.setMute(false);

		// Start playing video
		playerModel.start(RequestParamFactory.createUserRequest());

		// Remember user has unlocked this video
		UnlockedContentUtil.markUnlocked(playerModel.getCurrentPlayerInfo(), "unlocked_content_uid_aid");
	}

	private void unlockDiamondContent() {
		if(playerModel==null){
			return;
		}
		playerModel.hideMaskLayer(29);
		playerModel.setMute(false);
		playerModel.start(RequestParamFactory.createUserRequest());
		UnlockedContentUtil.markUnlocked(playerModel.getCurrentPlayerInfo(), "unlocked_diamond_content_uid_aid");
	}

}
