/*
 * Handles clicks on a buy mask: each interaction is first reported to the listener with component
 * id 14, then type 16 starts the buy flow and records a pingback, and type 1 falls back to the
 * base default click. The buy flow takes product identifiers from the model's buy info when it has
 * a type 1 entry, otherwise fixed defaults, and passes them with the album id to
 * LegacyEventSender.
 */
package app.masklayer;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import java.util.HashMap;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.velreren.android.corejar.model.BuyData;

import app.player2.LegacyEventSender;
import passport.PlayerUtils;

public class BuyMaskLayer extends BaseMaskLayer {

	public BuyMaskLayer(Context context, IVideoPlayerModel model, IMaskLayerComponentListener listener) {
		super(context, model, listener);
	}

	@Override
	public void setInteractType(int type) {
		if (listener != null) {
			listener.onComponentClickEvent(14, type);
		}

		switch (type) {
			case 16: {
				buyOrLogin();
				break;
			}
			case 1: {
				onDefaultClick();
				break;
			}
		}
	}

	@Override
	public boolean isInteractMainVideo() {
		return false;
	}

	/**
	 * The pingback seat is "buy" when PlayerUtils reports a logged-in user and "login" otherwise;
	 * the buy flow itself runs in both cases.
	 */
	private void buyOrLogin() {
		startBuyFlow();
		sendRseatPingback(PlayerUtils.isLogin() ? "buy" : "login");
	}
	
	private void startBuyFlow() {
		BuyData buyData = BuyInfoUtils.getBuyDataByType(1, playerModel.getBuyInfo());

		String pid = "a0226bd958843452";
		String serviceCode = "lyksc7aq36aedndk";

		// When getBuyDataByType returns null the fixed defaults above stay in place; otherwise
		// both values are replaced by the entry's fields, even if those fields are null.
		if (buyData != null) {
			String tempPid = buyData.pid;
			String tempServiceCode = buyData.serviceCode;
			pid = tempPid;
			serviceCode = tempServiceCode;
		}
		String aid = PlayerInfoUtils.getAlbumId(playerModel.getCurrentPlayerInfo());
		LegacyEventSender.sendEventWithArgs(pid, serviceCode, aid, "9b878799cab86963", "9b878799cab86963");
	}
	
    public void sendRseatPingback(String rSeat) {
        HashMap<String, String> args = new HashMap<>();
        args.put("t", "20");
        args.put("rseat", rSeat);
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, args);
    }
}
