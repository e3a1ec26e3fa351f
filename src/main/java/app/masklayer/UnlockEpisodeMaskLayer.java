/*
 * Handles an episode-unlock mask. setInteractType reports each mode with component id 8 and acts
 * only on mode 1, while notifyInteract reports nothing. Mode 18 reads pid, fc and serviceCode from
 * the bundle and opens the VIP purchase for the current tv id. Mode 36 opens the single-episode
 * cashier unless the bundle marks the episode as unlockable for a logged-in user.
 */
package app.masklayer;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.adapter.PayHelper;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

/**
 * Single episode unlocking
 */
public class UnlockEpisodeMaskLayer extends BaseMaskLayer {

    public UnlockEpisodeMaskLayer(Context context, IVideoPlayerModel model, IMaskLayerComponentListener listener) {
        super(context, model, listener);
    }

    @Override
    public void setInteractType(int mode) {
        if (listener != null) {
            listener.onComponentClickEvent(8, mode);
        }
        if (mode == 1) {
	        onDefaultClick();
        }
    }

    @Override
    public void notifyInteract(int mode, Bundle bundle) {
        switch (mode) {
	        case 18: {
		        if (bundle != null) {
			        String tvId = PlayerInfoUtils.getTvId(playerModel.getCurrentPlayerInfo());
			        String pid = bundle.getString("pid");
			        String fc = bundle.getString("fc");
			        String serviceCode = bundle.getString("serviceCode");
			        sendVipBuyRequest(tvId, pid, serviceCode, fc);
		        }
		        break;
	        }
	        case 36: {
            	// unlock video pages
            	handleUnlockEpisode(bundle);
            	break;
        	}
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

	private void emptyAction() {

	}

	private void sendVipBuyRequest(String tvId, String pid, String serviceCode, String fc) {
		PayHelper.toVipWithProduct(tvId, pid, serviceCode, "P-VIP-0001", fc);
	}

	/**
	 * Unlike mode 18, this path does not check the bundle for null before using it. getInt returns
	 * 0 for missing keys, so a bundle without subType or episodeUnLockable always goes to the
	 * cashier. With subType 1, episodeUnLockable 1 and a logged-in user, the empty emptyAction
	 * runs and nothing happens.
	 */
	private void handleUnlockEpisode(Bundle bundle) {
		String pid = bundle.getString("pid");
		String fc = bundle.getString("fc");
		int subType = bundle.getInt("subType");
		int episodeUnLockable = bundle.getInt("episodeUnLockable");
		if (subType == 1 && episodeUnLockable == 1 && getPassportWrapper().isLogin()) {
			emptyAction();
		} else {
            PayHelper.toNewSingleCashier(PlayerInfoUtils.getTvId(playerModel.getCurrentPlayerInfo()), pid, "0", "0", fc);
        }
	}

}
