/*
 * Connects the big core download layer to a QYVideoView. The constructor registers itself with the
 * layer, which then gets this object back through getView, and keeps the layer's
 * BigCoreDownloadView when getIView returns one. renderWithData reads the video view's error data
 * and hands it to that view, which starts the download. replay rebuilds PlayData from the current
 * player info and plays again, and layer events are turned into hiding the layer plus forwarding
 * to InteractInfo.
 */
package masklayer.bigcore;

import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.mode.PlayData;

public class BigCoreDownloadPresenterImpl extends AbsMaskLayerPresenter<BigCoreDownloadPresenter> implements BigCoreDownloadPresenter
{
	private InteractInfo listener;

	private QYVideoView videoView;
	private BigCoreDownloadView view;

	public BigCoreDownloadPresenterImpl(AbsPelraVoLayer maskLayer, QYVideoView videoView) {
		this.maskLayer = Preconditions.requireNonNull(maskLayer, "BigCoreDownloadView cannot be null");
		this.videoView = Preconditions.requireNonNull(videoView, "QYVideoView cannot be null");

		// Must run before getIView is read, because the layer stores this presenter and casts its
		// getView result.
		this.maskLayer.setPresenter(this);
		if (maskLayer.getIView() instanceof BigCoreDownloadView) {
			view = (BigCoreDownloadView) this.maskLayer.getIView();
		}
	}

	@Override
	public void onLayerTypeChanged(int layerEvent) {
		// The layer is hidden before the event is forwarded, so the interact handler runs with the
		// mask gone.
		if (null != maskLayer && maskLayer.isShowing()) {
			maskLayer.hide();
		}
		if(null != listener){
			listener.setInteractType(layerEvent);
		}
	}

	@Override
	public BigCoreDownloadPresenter getView() {
		return this;
	}

	@Override
	public PlayerStyle getPlayerStyle() {
		if (videoView != null) {
			return videoView.getPlayStyle();
		}
		// A null style makes the layer treat playback as not SIMPLE and attempt a replay.
		return null;
	}

	@Override
	public void hide() {
		if (null != maskLayer) {
			maskLayer.hide();
		}
	}

	@Override
	public boolean isShowing() {
		if (null != maskLayer) {
			return maskLayer.isShowing();
		}
		return false;
	}

	@Override
	public void setInteractInfo(InteractInfo listener) {
		this.listener = listener;
	}

	@Override
	public void release() {
		if (null != maskLayer) {
			maskLayer.hide();
		}
		if(view != null) {
			view.release();
		}
	}

	@Override
	public void renderWithData() {
        IMaskLayerDataSource data = videoView.getMaskLayerDataSource();
        if (view != null) {
            // PlayerError takes priority; when neither error is set nothing is shown and no
            // download starts.
            if (data.getPlayerErrorData() != null) {
                view.showPlayerError(data.getPlayerErrorData());
            } else if (data.getPlayerErrorV2Data() != null) {
                view.showPlayerErrorV2(data.getPlayerErrorV2Data());
            }
        }
	}

	@Override
	public void show() {
		if (maskLayer != null) {
			maskLayer.show();
		}
	}

	@Override
	public void replay() {
		// Without player info nothing happens, and the layer stays visible.
		if (null != videoView && null != videoView.getNullablePlayerInfo()) {
			if (null != maskLayer && maskLayer.isShowing()) {
				maskLayer.hide();
			}
			PlayerInfo playerInfo = videoView.getNullablePlayerInfo();
			PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();

			PlayData.Builder builder = new PlayData.Builder();
			builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo)).tvId(PlayerInfoUtils.getTvId(playerInfo))
					.ctype(playerInfo.getAlbumInfo().getCtype())
					.playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
					.playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
					.playerStatistics(playerInfo.getStatistics());
			videoView.doPlay(
				builder.build()
			);
		}
	}
}
