/*
 * Fetches the next video from the next-video provider and requests its full play info in the
 * background. On success it stores the merged PlayerInfo, the preload time and a fresh preload id.
 * The inherited preloading flag keeps a second request from starting while one is in flight. The
 * cancelled flag makes a late success leave the result fields untouched.
 */
package app.preload;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.player.PreloadInvoker;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import com.iqiyi.video.qyplayersdk.core.PlayerCallback;
import app.log4.PlayerLog;
import app.player2.SessionIdGenerator;
import player.state.PlayerSession;

import java.util.Date;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;

final class SysCorePreload extends BasePreloader {

	SysCorePreload(PreloadInvoker player,
				   IPassportAdapter passportAdapter,
				   PlayerCallback playerCallback, String playerTag) {
		super(player,
				passportAdapter,
				playerCallback);

		this.tag = playerTag;
	}

	@Override
	void doPreload() {
		// A request is already in flight, so a second call during it does nothing.
		if (preloading) {
			return;
		}

		if (nextProvider == null) {
			return;
		}

		final PlayData nextVideoInfo = nextProvider.getNextVideoInfo(13);
		if (app.log4.PlayerLog.isLogSuppressed()) {
			// This line is logged only when isLogSuppressed() returns true.
			PlayerLog.log("PLAY_SDK_PRELOAD", "SysCorePreLoad, doPreload; fetch next video info is :" + nextVideoInfo);
		}

		if (nextVideoInfo == null) {
			return;
		}
		// preloadData is set before the checks below, so it holds the fetched item even when no
		// request follows.
		preloadData = nextVideoInfo;
		final String albumId = nextVideoInfo.getAlbumId();
		final String tvId = nextVideoInfo.getTvId();
		final String h5Url = nextVideoInfo.getH5Url();

		// The next item is the video now playing, so there is nothing to preload.
		if (isCurrentTvId(tvId)) {
			return;
		}

		// When canPreload returns true, no request is made.
		if (canPreload(albumId, tvId)) {
			return;
		}

		requestPreload(albumId, tvId, h5Url, nextVideoInfo);
	}

	private void requestPreload(String albumId, String tvId, String h5Url, PlayData playData) {
		// Set before the asynchronous request starts and cleared in both callbacks, so doPreload
		// stays blocked until a result arrives.
		preloading = true;
		// 启动预加载
		VPlayHelper vPlayRequest = new VPlayHelper(4);
		VPlayParam vPlayParam = new VPlayParam.Builder().albumId(albumId).tvId(tvId).h5Url(h5Url)
				.contentType("1,2,3")
				.needCommonParam(true)
				.passportAdapter(passportAdapter)
				.build();
		IVPlay.IVPlayCallback vPlayCallback = new IVPlay.IVPlayCallback() {
			@Override
			public void onFail(int code, Object obj) {
				if (app.log4.PlayerLog.isLogSuppressed()) {
					PlayerSession.getOrCreate(tag).setChannelId("fail code:" + code);
				}

				PlayerLog.log("PLAY_SDK_PRELOAD", "SysCorePreLoad, request vPlay all info fail.");
				// Clearing the flag lets a later doPreload try again after a failure.
				preloading = false;
			}

			@Override
			public void onSuccess(VPlayResponse response) {
				// Cleared before the cancelled check, so a cancelled request still unblocks later
				// preloads.
				preloading = false;
				if (cancelled) return;

				if (response != null) {
					// With a null response or a released player, playerInfo, lastPreloadTime and
					// preloadId keep their earlier values.
					if (player != null) {
						if (app.log4.PlayerLog.isLogSuppressed()) {
							PlayerSession.getOrCreate(tag).setChannelId(response.getResponseData());
						}

						PlayerLog.log("PLAY_SDK_PRELOAD", "SysCorePreLoad, request vPlay all info success.");
						playerInfo = PlayerInfoUtils.merge(response, playData, new PlayerRate(2));
						lastPreloadTime = new Date();
						preloadId = SessionIdGenerator.generateSessionId();
					}
				}
			}
		};
		vPlayRequest.requestVPlay(PlayerGlobalStatus.playerGlobalContext, vPlayParam, vPlayCallback, null, tag);
	}
}
