/*
 * Keeps a player-side preload queue in step with a local cache of what was asked to preload.
 * pushPreloadList runs on a job thread. It creates the native programs manager on first use,
 * filters the requested videos, records the survivors in the tvid-keyed cache (and the pre-decode
 * cache when present), and pushes movie params built by buildMovieParams. ProgramsHandler receives
 * the player's JSON callbacks, forwards them to registered handlers, and sends statistics
 * pingbacks from the cached data. Removal runs through the cache listener, removeData and
 * deleteItems.
 */
package org.teldetix.video.feedprecache;

import android.text.TextUtils;

import app.log4.PlayerLog;
import app.network2.NetworkUtils2;
import app.player2.EmptyCheck;
import app.player2.VersionInfo;
import app.rate.PeriodRateTracker;
import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.norvabex.player.programsmanager.IMctoProgramsManager;
import com.norvabex.player.programsmanager.IMctoProgramsManagerHandler;
import com.norvabex.player.programsmanager.ProgramsManager;
import com.norvabex.player.programsmanager.ProgramsManagerInvalidException;
import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkStatusAdapter;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import validity.ValidityChecker;
import passport.PlayerUtils;
import app.error.ErrorReporter;
import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.statistics.StatisticsHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import player.params.PlayParamsFactory;
import app.logging.Logger2;

/**
 * Process-wide singleton; the private constructor runs once, lazily, through the SingletonHolder
 * idiom on the first getInstance call.
 */
public class PlayerPreloadManager {
	private static class SingletonHolder {
		private static final PlayerPreloadManager instance = new PlayerPreloadManager();
	}

	private final static String TAG = "{PlayerPreloadManager}";
	/**
	 * Null until pushPreloadList creates it. Volatile so the double-checked creation there
	 * publishes it to other threads; every player call first checks it for null.
	 */
	private volatile IMctoProgramsManager programsManager;
	/**
	 * Static and copy-on-write, so player callbacks can iterate it while other threads register or
	 * unregister handlers.
	 */
	private final static List<IMctoProgramsManagerHandler> handlers = new CopyOnWriteArrayList<>();
	/**
	 * Local record of preloaded videos keyed by tvid; callbacks read pingback fields from it, and
	 * its listener forwards entries to removeData.
	 */
	private final PreloadCache<String, PreloadVideoData> cache = new PreloadCache<>(20);
	private final PreloadRemoveListener removeListener;
	/**
	 * Starts equal to the cache capacity of 20; the constructor replaces it with a positive
	 * configured size, and it caps both the push batch and the pre-decode capacity.
	 */
	private int maxSize = 20;
	/**
	 * Null whenever pre-decode is disabled or the player reports status 0; otherwise holds the
	 * subset of cached entries that support pre-decode.
	 */
	private PreloadCache<String, PreloadVideoData> preDecodeCache;
	/**
	 * -1 means not fetched yet (or the fetch failed); 0 disables pre-decode; a positive value is
	 * the pre-decode capacity after clamping to maxSize.
	 */
	private int predecodeStatus  = -1;
	/**
	 * Starts true, so the first push sends the network type to the core; either listener callback
	 * sets it again so the next push refreshes it.
	 */
	private boolean needNetworkRefresh = true;
	private NetworkStatusAdapter networkListener =
			new NetworkStatusAdapter() {

				@Override
				public void onNetworkStatus(NetworkStatus status) {
					super.onNetworkStatus(status);
					needNetworkRefresh = true;
				}

				@Override
				public void onNetworkChange(boolean isNetworkAvailable) {
					super.onNetworkChange(isNetworkAvailable);
					needNetworkRefresh = true;
				}
			};

	private boolean predecodeEnabled = PlayerCapability.isPreDecodeEnabled();

	/**
	 * Static nested class holding an explicit owner reference; when the cache invokes onPreload it
	 * passes the entry to removeData, which drops it from the pre-decode cache and deletes it from
	 * the player.
	 */
	private static class PreloadRemoveListener implements PreloadCache.PreloadCallback {
		private PlayerPreloadManager owner;

		public PreloadRemoveListener(PlayerPreloadManager owner) {
			this.owner = owner;
		}

		@Override
		public void onPreload(boolean action, String tvid, PreloadVideoData videoData) {
			if (owner != null) {
				owner.removeData(videoData);
			}
		}
	}

	// Checks the cloud-configured "s2&s3" pairs whose cache is kept after playback.
	private static boolean shouldKeepAfterPlay(String s2, String s3) {
		if (TextUtils.isEmpty(s2) || TextUtils.isEmpty(s3)) {
			return false;
		}
		String s = PlayerCapability.getPreserveAfterPlayRules();
		Logger2.e(TAG, " preload_not_del_after_play_s2_s3 = ", s);
		if (TextUtils.isEmpty(s)) {
			return false;
		}
		String[] array = s.split(",");
		String cur = s2 + "&" + s3;
		for(String childKey: array) {
			if (TextUtils.equals(cur, childKey)) {
				Logger2.e(TAG, " preload_not_del_after_play_s2_s3 hitCloudControl s2 = ", s2, " s3 = ", s3);
				return true;
			}
		}
		return false;
	}

	private PlayerPreloadManager() {
		// maxSize must be settled before createPreDecodeCache runs below, because that method
		// clamps the pre-decode capacity to it.
		int size = PlayerCapability.getPreDecodeMaxSize();
		removeListener = new PreloadRemoveListener(this);
		cache.setListener(removeListener);
		if (size > 0 && size != maxSize) {
			maxSize = size;
			cache.setCapacity(size);
		}

		// Also adds the listener to the app-wide network receiver; the singleton is never removed
		// from it.
		preDecodeCache = (predecodeEnabled) ? createPreDecodeCache() : null;
		NetworkChangeReceiver.getInstance(QyContext.getAppContext()).addListener(networkListener);
	}

	/**
	 * Example: status 30 with maxSize 20 gives capacity 20; status 0 disables pre-decode and
	 * returns null; a status still -1 (the player gave no answer) falls back to capacity 5.
	 */
	private PreloadCache<String, PreloadVideoData> createPreDecodeCache() {
		if (predecodeStatus == -1) {
			predecodeStatus = fetchPredecodeStatus();
		}

		if (predecodeStatus == 0) {
			PlayerLog.verbose(TAG, " initPreDecodeMap PRE_DECODE_STATUS_CLOSED ");
			predecodeEnabled = false;
			return null;
		}

		if (predecodeStatus > 0 && maxSize > 0) {
			if (predecodeStatus > maxSize) {
				predecodeStatus = maxSize;
			}
		}

		int cap = predecodeStatus;
		if (predecodeStatus <= 0) {
			cap = 5;
		}

		return new PreloadCache<>(cap);
	}

	/**
	 * Checks whether this aid/tvid pair has a finished download; pushPreloadList applies this
	 * check only to player type 1.
	 */
	private boolean isDownloaded(PreloadVideoData videoData) {
		String aid = videoData.getAid();
		String tvId = videoData.getTvid();
		DownloadObject download = DownloadHelper.retrieveDownloadData(aid, tvId);
		if (PlayerLog.isLogSuppressed()) {
			PlayerLog.verboseArgs(TAG, " add preload isDownloadVideo ", " aid = ", aid, " tvId = ", tvId, " download = ", download);
		}

		return download != null && download.getStatus() == DownloadStatus.FINISHED.ordinal();
	}

	private boolean isPushBack(PreloadVideoData videoData) {
		return videoData == null ? false : videoData.isPushBack();
	}

	/**
	 * Rejects ctype 3, and rejects an empty tvid or one equal to "0", "-1" or "1". Only ctype -1
	 * with the filter capability on goes to ValidityChecker; every other tvid passes.
	 */
	private boolean isPreloadable(String tvid, int ctype) {

		if (ctype == 3) {
			return false;
		}

		if (TextUtils.isEmpty(tvid)) {
			return false;
		}

		if (TextUtils.equals("0", tvid)) {
			return false;
		}

		if (TextUtils.equals("-1", tvid)) {
			return false;
		}

		if (TextUtils.equals("1", tvid)) {
			return false;
		}

		if (ctype == -1 && PlayerCapability.isFilterCheckEnabled()) {
			return ValidityChecker.isValid(tvid);
		}

		return true;
	}

	public static PlayerPreloadManager getInstance() {
		return PlayerPreloadManager.SingletonHolder.instance;
	}

	private String describeList(List<PreloadVideoData> list) {
		if (EmptyCheck.isEmpty(list)) {
			return "";
		}

		StringBuilder b = new StringBuilder();
		for (PreloadVideoData data: list) {
			b.append(data.toString() + "; ");
		}

		return b.toString();
	}

	/**
	 * Runs on a job thread. It removes each tvid the player reports as preloaded from both caches,
	 * then deletes and re-pushes the ones found locally, so they get freshly built params. The
	 * removal has to come first: otherwise the duplicate and push-back checks in pushPreloadList
	 * would see the cached entry and drop them.
	 */
	private void reloadPreloadedItems() {
		JobManagerUtils.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (programsManager == null) {
					return;
				}

				// Needs the native core library loaded and the big core in use (not the system
				// core); deleteItems and pushPreloadList apply the same guard.
				if (!DLController.getInstance().isLibLoadDone() || DLController.getInstance().isSystemCore()) {
					return;
				}
				List<PreloadStatus> items = getPreloadItems();
				if (items == null || items.isEmpty()) {
					return;
				}

				List<PreloadVideoData> list = new ArrayList<>(items.size());

				for (PreloadStatus item: items) {
					String tvid = item.tvid;
					PreloadVideoData data = cache.remove(tvid);
					if (preDecodeCache != null) {
						preDecodeCache.remove(tvid);
					}

					if (data != null) {
						list.add(data);
					}
				}

				if (!list.isEmpty()) {
					deleteItems(list);
					pushPreloadList(list);
				}
			}
		}, TAG);
	}

	/**
	 * Fills in the ad type through resolveAdType before the preload-request pingback goes out.
	 */
	private void sendPreloadPingback(PreloadVideoData data) {
		int fromType = data.getFromType();
		int fromSub = data.getFromSubType();
		String tvid = data.getTvid();
		int adType = data.getAdType();
		String s2 = data.getS2();
		String s3 = data.getS3();
		int uvt = data.getUvt();
		String src = data.getSrc();
		int resolvedAdType = resolveAdType(tvid, adType);
		StatisticsHelper.sendPreloadRequest(fromType, fromSub, tvid, src, s2, s3, resolvedAdType, uvt);
		PlayerLog.verboseArgs(TAG, " sendPreloadPingback", " add s2 = ", s2, " s3 = ", s3, " tvid = ", tvid, " uvt = ", uvt);
	}

	/**
	 * Fetches the status only while pre-decode is enabled and the status is still -1, so a failed
	 * fetch is retried on the next push. Status 0 turns pre-decode off and drops its cache; a
	 * positive value is clamped to maxSize and resizes the cache when it differs.
	 */
	private void updatePredecodeStatus() {
		if (!predecodeEnabled) {
			return;
		}

		if (predecodeStatus != -1) {
			return;
		}

		predecodeStatus = fetchPredecodeStatus();
		if (predecodeStatus == 0) {
			predecodeEnabled = false;
			if (preDecodeCache != null) {
				preDecodeCache.clear();
				preDecodeCache = null;
			}
		} else if (predecodeStatus > 0) {
			if (maxSize > 0 && predecodeStatus > maxSize) {
				predecodeStatus = maxSize;
			}

			if (preDecodeCache != null) {
				if (preDecodeCache.getCapacity() != predecodeStatus) {
					preDecodeCache.setCapacity(predecodeStatus);
				}
			}
		}
	}

	/**
	 * Sends a GET_PREDECODE_STATUS command to the player info query. An empty reply, a missing
	 * "predecode_status" key or a JSON error all give -1.
	 */
	private int fetchPredecodeStatus() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "GET_PREDECODE_STATUS");
			String resultStr = QYVideoView.getMctoPlayerInfo(json.toString());
			if (StringUtils2.isNotEmpty(resultStr)) {
				JSONObject result = new JSONObject(resultStr);
				int status = result.optInt("predecode_status", -1);
				PlayerLog.verboseArgs(TAG, " getPreDecodeStatus result = ", String.valueOf(status));
				return status;
			}
		} catch (JSONException e) {
			ErrorReporter.report(e);
		}

		return -1;
	}

	/**
	 * Only fills in an unknown ad type: -1 with tvid "123417" gives 1, and -1 with "123456" gives
	 * 0. Any other value, or -1 with an empty tvid, is returned unchanged.
	 */
	private int resolveAdType(String tvid, int adType) {
		if (adType == -1 && !TextUtils.isEmpty(tvid)) {
			if (tvid.endsWith("17")) {
				return 1;
			} else {
				return 0;
			}
		}
		return adType;
	}

	/**
	 * Does nothing before the programs manager exists. Unlike deleteItems, it deletes with params
	 * rebuilt from videoData without taking the player's reported start time.
	 */
	public void removeData(PreloadVideoData videoData) {
		if (programsManager == null) {
			return;
		}

		if (videoData == null) {
			return;
		}

		PlayerLog.verboseArgs(TAG, " removed onDataRemove videoData = ", videoData);
		String tvid = videoData.getTvid();
		if (preDecodeCache != null) {
			preDecodeCache.remove(tvid);
		}

		MctoPlayerMovieParams movieParams = buildMovieParams(videoData);
		try {
			programsManager.Delete(movieParams);
			PlayerLog.verboseArgs(TAG, "PreLoad delete:", tvid);
			// Also drops the params stored by pushPreloadList for this tvid; if the delete throws,
			// that entry stays.
			SystemPropertyUtil.getInstance().remove(movieParams.tvid);
		} catch (ProgramsManagerInvalidException e) {
			if (PlayerLog.isLogSuppressed()) {
				ErrorReporter.report(e);
			}
			PlayerLog.verbose(TAG, "PreLoad delete failed");
		}
	}

	/**
	 * The player is allowed maxSize + 1 programs, e.g. 21 for a maxSize of 20. Login runs only
	 * when the user info carries a passport id. A missing native library (UnsatisfiedLinkError) is
	 * caught, so creation failure returns null.
	 */
	private IMctoProgramsManager createProgramsManager(int maxSize) {
		IMctoProgramsManager result = null;
		try {
			result = ProgramsManager.CreateMctoProgramsManager(new ProgramsHandler());
			PlayerLog.verboseArgs(TAG, " createProgramsManager SetMax ", String.valueOf(maxSize + 1));
			result.SetMax(maxSize + 1);
			MctoPlayerUserInfo userInfo = PlayParamsFactory.buildUserInfo();
			if (!StringUtils2.isEmpty(userInfo.passport_id)) {
				result.Login(userInfo);
			}
		} catch (ProgramsManagerInvalidException | UnsatisfiedLinkError e) {
			PlayerLog.verboseArgs(TAG, " createProgramsManager error ", e.getMessage());
		}

		return result;
	}

	/**
	 * Rebuilds the player queue asynchronously through reloadPreloadedItems.
	 */
	public void notifyCodecInfoRequestSuccess() {
		PlayerLog.verbose(TAG, " notifyCodecInfoRequestSuccess ");
		reloadPreloadedItems();
	}

	/**
	 * Linear scan of the player's current status list; returns null for an empty tvid, for no
	 * manager or status, or when no entry matches.
	 */
	public PreloadStatus findPreloadItem(String tvid) {
		if (TextUtils.isEmpty(tvid)) {
			return null;
		}
		List<PreloadStatus> items = getPreloadItems();
		if (items == null || items.isEmpty()) {
			return null;
		}

		for (PreloadStatus item: items) {
			if (item.tvid.equals(tvid)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Inner class, so its callbacks read the outer cache. Each callback forwards the raw JSON to
	 * registered handlers before parsing it.
	 */
	private class ProgramsHandler implements IMctoProgramsManagerHandler {

		private ProgramsHandler() {

		}

		/**
		 * Only logged; unlike the other callbacks it is not passed on to registered handlers.
		 */
		@Override
		public void OnProgramPreloaded(String v) {
			PlayerLog.verboseArgs(TAG, " OnProgramPreloaded  s = ", v);
		}

		@Override
		public void OnProgramPushed(String v) {
			PlayerLog.verboseArgs(TAG, "OnProgramPushed s = ", v);

			for(IMctoProgramsManagerHandler handler: handlers) {
				handler.OnProgramPushed(v);
			}

			if (TextUtils.isEmpty(v)) {
				return;
			}

			try {
				JSONObject json = new JSONObject(v);
				int result = json.optInt("result");
				// optInt defaults to 0, so a reply without "result" also counts here as a failed
				// push and is reported with its failed_reason.
				if (result == 0) {
					String tvid = json.optString("tvid");
					if (!TextUtils.isEmpty(tvid)) {
						PreloadVideoData data = cache.get(tvid);
						int fromType =-1;
						int fromSub = -1;
						int adType = -1;
						int uvt = 0;
						// Defaults used when the tvid is not in the local cache, so the pingback
						// still goes out.
						String src = "unknow";
						String s2 = "";
						String s3 = "";
						if (data != null) {
							fromType = data.getFromType();
							fromSub = data.getFromSubType();
							src = data.getSrc();
							s2 = data.getS2();
							s3 = data.getS3();
							adType = data.getAdType();
							adType = resolveAdType(tvid, adType);
							uvt = data.getUvt();

						}
						int failedReason = json.optInt("failed_reason");
						PlayerLog.verboseArgs(TAG, " sendPreloadPingback" , " OnProgramPushFailed failedReason = ", failedReason, " s2 = ", s2, " s3 = ", s3, " tvid = ", tvid);
						StatisticsHelper.sendPushFailedPingback(fromType, fromSub, tvid, src, failedReason, s2, s3, adType, uvt);
						// With the cleanup capability on, a failed push also drops the entry from
						// the local cache.
						if (PlayerCapability.isCleanupOnDeleteEnabled()) {
							cache.remove(tvid);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void OnProgramPreloadStatusNotify(String v) {
			PlayerLog.verboseArgs(TAG, " OnProgramPreloadStatusNotify  s = ", v);

			for(IMctoProgramsManagerHandler handler: handlers) {
				handler.OnProgramPreloadStatusNotify(v);
			}

			if (TextUtils.isEmpty(v)) {
				return;
			}

			try {
				JSONObject json = new JSONObject(v);
				int status = json.optInt("status");
				// Only status 4 sends the preload-start pingback, and it passes the status value
				// along.
				if (status == 4) {
					String tvid = json.optString("tvid");

					int fromType = -1;
					int fromSubType = -1;
					int adType = -1;
					int uvt = 0;
					String src = "";
					String s2 = "";
					String s3 = "";
					PreloadVideoData data = cache.get(tvid);
					if (data != null) {
						fromType = data.getFromType();
						fromSubType = data.getFromSubType();
						src = data.getSrc();
						s2 = data.getS2();
						s3 = data.getS3();
						uvt = data.getUvt();
						adType = data.getAdType();
						adType = resolveAdType(tvid, adType);
					}

					PlayerLog.verboseArgs(TAG, " sendPreloadStartPingback ", " s2 = ", s2, " s3 = ", s3, " tvid = ", tvid);
					StatisticsHelper.sendPreloadStartPingback(fromType, fromSubType, tvid, src, s2, s3, status, adType, uvt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void OnProgramPlaying(String v) {
			PlayerLog.verboseArgs(TAG, " OnProgramPlaying s = ", v);

			for(IMctoProgramsManagerHandler handler: handlers) {
				handler.OnProgramPlaying(v);
			}

			if (TextUtils.isEmpty(v)) {
				return;
			}

			try {
				JSONObject json = new JSONObject(v);
				int hitCache = json.optInt("hit_cache");
				int status = json.optInt("status");
				String tvid = json.optString("tvid");
				if (!TextUtils.isEmpty(tvid)) {
					PreloadVideoData data = cache.get(tvid);
					String s2 = "";
					String s3 = "";
					int fromType = -1;
					int fromSub = -1;
					int adType = -1;
					int uvt = 0;
					String src = "";
					long addTime = 0L;
					// The playing time is written back onto the cached entry; addTime stays 0 when
					// the tvid is not cached.
					long playingTime = System.currentTimeMillis();
					if (data != null) {
						addTime = data.getAddTime();
						data.setPlayingTime(playingTime);
						fromType = data.getFromType();
						fromSub = data.getFromSubType();
						src = data.getSrc();
						s2 = data.getS2();
						s3 = data.getS3();
						adType = data.getAdType();
						adType = resolveAdType(tvid, adType);
						uvt = data.getUvt();
					}

					// hit_cache 1 sends the hit-cache pingback with add and playing times;
					// otherwise the shorter playing pingback. The played pingback below goes out
					// in both cases.
					if (hitCache == 1) {
						StatisticsHelper.sendHitCachePingback(fromType, fromSub, tvid, src, s2, s3, status, adType, addTime, playingTime, uvt);
					} else {
						StatisticsHelper.sendPlayingPingback(tvid, s2, s3, status, uvt);
					}
					PlayerLog.verboseArgs(TAG, " sendPreloadPingback",
							" hitcache = " + hitCache + " s2 = ", s2,
							" s3 = ", s3,
							" tvid = ", tvid,
							" status = ", status);
					StatisticsHelper.sendPlayedPingback(fromType, fromSub, tvid, src, s2, s3, status, adType, addTime, playingTime, uvt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void OnProgramDeleted(String v) {
			PlayerLog.verboseArgs(TAG, "OnProgramDeleted  s = ", v);

			for(IMctoProgramsManagerHandler handler: handlers) {
				handler.OnProgramDeleted(v);
			}

			if (TextUtils.isEmpty(v)) {
				return;
			}

			// Deleted notifications are acted on only when the cleanup capability is on; otherwise
			// the cache keeps the entry.
			if (!PlayerCapability.isCleanupOnDeleteEnabled()) {
				return;
			}

			try {
				JSONObject json = new JSONObject(v);
				int result = json.optInt("result");
				if (result ==  1) {
					String tvId = json.optString("tvid");
					if (!TextUtils.isEmpty(tvId)) {
						String s2 = "";
						String s3 = "";
						PreloadVideoData videoData = cache.get(tvId);
						if (videoData != null) {
							s2 = videoData.getS2();
							s3 = videoData.getS3();
						}

						int deleteReason = json.optInt("delete_reason");
						// A zero delete_reason skips the pingback, but the entry is still removed
						// from the cache.
						if (deleteReason != 0) {
							StatisticsHelper.sendDeletePingback(tvId, s2, s3, deleteReason + "");
						}

						cache.remove(tvId);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A non-positive bitstream falls back to the rate saved for this player type.
	 * updatePlayDataRate may then adjust the rate, which is mapped through the codec-to-big-core
	 * table; the adjusted level is sent as "bitrate_level" in the stream's extend info.
	 */
	private MctoPlayerVideostream buildVideostream(PreloadVideoData data, int playerType) {
		int rate = data.getBitstream();
		if (rate <= 0) {
			rate = QYPlayerRateUtils.getSavedCodeRate(QyContext.getAppContext(), playerType);
		}

		PlayData resultData = new PlayData
				.Builder()
				.albumId(data.getAid())
				.tvId(data.getTvid())
				.bitRate(rate)
				.frameRate(data.getFrameRate())
				.build();
		resultData = PlayDataUtils.updatePlayDataRate(resultData, playerType);
		String extendInfo = "";
		try{
			JSONObject json = new JSONObject();
			json.put("bitrate_level", resultData.getBr());

			extendInfo = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MctoPlayerVideostream videoStream = new MctoPlayerVideostream(BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE.get(resultData.getBitRate()), resultData.getHdrType(), extendInfo);
		videoStream.frame_rate = resultData.getFrameRate();

		return videoStream;
	}

	private MctoPlayerMovieSetting buildMovieSetting(PreloadVideoData videoData) {
		int playerType = videoData.getPlayerType();
		MctoPlayerVideostream videoStream = buildVideostream(videoData, playerType);
		MctoPlayerAudioTrackLanguage lang = new MctoPlayerAudioTrackLanguage();
		lang.lang = videoData.getLanguage();
		lang.type = videoData.getAudioType();
		lang.channel_type = videoData.getSoundChannelType();

		MctoPlayerMovieSetting setting = new MctoPlayerMovieSetting();
		setting.bitstream = videoStream;
		setting.audiotrack_lang = lang;

		return setting;
	}

	/**
	 * Builds everything the player needs to preload or delete one program; deleteItems, removeData
	 * and pushPreloadList all rebuild params through here rather than storing them.
	 */
	public MctoPlayerMovieParams buildMovieParams(PreloadVideoData videoData) {
		MctoPlayerMovieParams movieParams = new MctoPlayerMovieParams();
		movieParams.player_movie_setting = buildMovieSetting(videoData);
		movieParams.type = videoData.getType();
		movieParams.tvid = videoData.getTvid();
		movieParams.subtitle_lang_setting = PlayParamsFactory.defaultSubtitleLangSetting();
		// A start time of 0 is sent as -1; any other value passes through.
		movieParams.start_time =  videoData.getStart_time() == 0 ? -1 : videoData.getStart_time();
		// control bits sent as k_ft5
		long controlBuffer = 0;
		// Bit 6 of the k_ft5 value depends on the sensitivity flag and bit 5 is always cleared.
		// Bits 16, 27 and 32 are always set, bit 24 is set in mini mode, and bit 28 is set when
		// the no-trail capability holds.
		boolean isSensitive = PeriodRateTracker.isSensitive();
		if (isSensitive) {
			controlBuffer = PlayParamsFactory.clearBit(9L, 6);
		} else {
			controlBuffer = PlayParamsFactory.setBit(9L, 6);
		}
		controlBuffer = PlayParamsFactory.clearBit(controlBuffer, 5);

		if (CommonParameterHelper.isMiniMode()) {
			PlayerLog.debug("PLAY_SDK_CORE", " isMiniMode.");

			controlBuffer = PlayParamsFactory.setBit(controlBuffer, 24);
		}

		controlBuffer = PlayParamsFactory.setBit(controlBuffer, 16);
		controlBuffer = PlayParamsFactory.setBit(controlBuffer, 27);
		PlayerLog.debug("PLAY_SDK_CORE", " open ft5_rate_trail");
		if (PlayerCapability.isElreLioNoTrail()){
			controlBuffer = PlayParamsFactory.setBit(controlBuffer, 28);
			PlayerLog.debug("PLAY_SDK_CORE", " open ft5_cloud_cinema_no_trail ");
		}
		if (videoData.getType() == 5) {
			controlBuffer = PlayParamsFactory.setBit(1L, 7);
		}
		controlBuffer = PlayParamsFactory.setBit(controlBuffer, 32);

		// Builds the vrs_param query string in a fixed key order, e.g.
		// "from_type=1&from_sub_type=2&...&k_ft5=<bits>"; a non-empty caller vrsParam is appended
		// last after "&".
		StringBuilder vrsBuffer = new StringBuilder();

		vrsBuffer.append("from_type=");
		vrsBuffer.append(videoData.getFromType());
		vrsBuffer.append("&from_sub_type=");
		vrsBuffer.append(videoData.getFromSubType());
		vrsBuffer.append("&hdcp=");
		vrsBuffer.append(VersionInfo.getVersion());
		vrsBuffer.append("&su=");
		vrsBuffer.append(videoData.getSu());
		vrsBuffer.append("&applang=");
		vrsBuffer.append(videoData.getApplang());
		vrsBuffer.append("&dr=");
		vrsBuffer.append(movieParams.player_movie_setting.bitstream.hdr_type);
		vrsBuffer.append("&np=");
		vrsBuffer.append(PlayerCapability.getCutoutType());
		vrsBuffer.append("&k_ft5=");
		vrsBuffer.append(controlBuffer);

		if (!TextUtils.isEmpty(videoData.getVrsParam())) {
			vrsBuffer.append("&");
			vrsBuffer.append(videoData.getVrsParam());
		}

		movieParams.vrs_param = vrsBuffer.toString();

		// Starts from the caller's extend info, with del_cache_after_playback set to 0 when the
		// s2/s3 pair hits the keep-after-play rules.
		String extendInfo = applyDelCacheAfterPlay(videoData.getExtend_info(), videoData.getS2(), videoData.getS3());

		// Vertical videos also get cache_video and support_predecode. In both branches the keys
		// are added only when missing, so values from the caller's extend info win.
		if (videoData.isVertical()) {
			try {
				JSONObject json = TextUtils.isEmpty(extendInfo) ? new JSONObject() : new JSONObject(extendInfo);
				if (!json.has("cache_video")) {
					json.put("cache_video", 1);
				}

				if (!json.has("support_high_fr")) {
					json.put("support_high_fr", PlayerCapability.isSupportHighFr());
				}

				// abs_st is 1 when auto rate is on for this player type or open by default,
				// otherwise -1; the key is left out entirely when the skip capability is set.
				if (!json.has("abs_st") && !PlayerCapability.isAbsStSkipped()) {
					json.put("abs_st",
							PlayerSPUtility.getAutoRateMode(videoData.getPlayerType())
									|| PlayerSPUtility.isSupportOpenAutoRateByDefault(videoData.getPlayerType()) ? 1 : -1);
				}

				if (!json.has("play_page")) {
					json.put("play_page", videoData.getPlayerType());
				}

				// support_predecode is forced to 1 when pre-decode is enabled and the video
				// supports it, overriding a caller value; otherwise a missing key defaults to 0.
				if (predecodeEnabled && videoData.isSupportPreDecode()) {
					json.put("support_predecode", 1);
				} else if (!json.has("support_predecode")){
					json.put("support_predecode", 0);
				}

				movieParams.extend_info = json.toString();
			} catch (JSONException e) {
				if (PlayerLog.isLogSuppressed()) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				JSONObject json = TextUtils.isEmpty(extendInfo) ? new JSONObject() : new JSONObject(extendInfo);
				if (!json.has("support_high_fr")) {
					json.put("support_high_fr", PlayerCapability.isSupportHighFr());
				}
				if (!json.has("abs_st") && !PlayerCapability.isAbsStSkipped()) {
					json.put("abs_st",
							PlayerSPUtility.getAutoRateMode(videoData.getPlayerType())
									|| PlayerSPUtility.isSupportOpenAutoRateByDefault(videoData.getPlayerType()) ? 1 : -1);
				}

				if (!json.has("play_page")) {
					json.put("play_page", videoData.getPlayerType());
				}
				movieParams.extend_info = json.toString();
			} catch (JSONException e) {
				if (PlayerLog.isLogSuppressed()) {
					e.printStackTrace();
				}
			}
		}

		return movieParams;
	}

	/**
	 * Leaves extendInfo untouched unless the pair is in the keep list. If it cannot be parsed as
	 * JSON, the original string is returned without the flag.
	 */
	private static String applyDelCacheAfterPlay(String extendInfo, String s2, String s3) {
		if (!shouldKeepAfterPlay(s2, s3)) {
			return extendInfo;
		}

		JSONObject json = null;
		if (StringUtils2.isEmpty(extendInfo)) {
			json = new JSONObject();
		} else {
			try {
				json = new JSONObject(extendInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (json != null) {
			try {
				json.put("del_cache_after_playback", 0);

				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return extendInfo;
	}

	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * contains then add is not atomic, so two threads registering the same handler at once could
	 * both add it.
	 */
	public void registerHandler(IMctoProgramsManagerHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	/**
	 * Removes a handler from the static list; a handler that was never registered is simply not
	 * found.
	 */
	public void unregisterHandler(IMctoProgramsManagerHandler handler) {
		handlers.remove(handler);
	}

	/**
	 * Runs synchronously on the caller's thread, unlike pushPreloadList. Null entries are skipped,
	 * and each failed delete is handled alone so the rest of the list is still processed.
	 */
	public void deleteItems(List<PreloadVideoData> list) {
		if (!DLController.getInstance().isLibLoadDone() || DLController.getInstance().isSystemCore()) {
			return;
		}

		if (programsManager == null) {
			return;
		}

		for (PreloadVideoData data : list) {
			if (data == null) {
				continue;
			}

			MctoPlayerMovieParams params = buildMovieParams(data);
			PreloadStatus status = findPreloadItem(data.getTvid());
			if (status != null) {
				// Uses the start time the player reports for this tvid, since buildMovieParams
				// maps 0 to -1 and the pushed value may differ.
				if (params.start_time != status.startTime) {
					params.start_time = status.startTime;
				}
			}
			try {
				PlayerLog.verbose(TAG, "Delete " + params.tvid);
				programsManager.Delete(params);
				SystemPropertyUtil.getInstance().remove(params.tvid);
			} catch (ProgramsManagerInvalidException e) {
				if (PlayerLog.isLogSuppressed()) {
					ErrorReporter.report(e);
				}
				PlayerLog.verbose(TAG, "PreLoad delete failed");
			}
		}
	}

	/**
	 * Returns at once; all work runs on a job thread, so the caller's list must not change
	 * afterwards.
	 */
	public void pushPreloadList(List<PreloadVideoData> list) {
		PlayerLog.verboseArgs(TAG, " addPreloadList ", describeList(list));
		final List<PreloadVideoData> preloadList = list;

		JobManagerUtils.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (!DLController.getInstance().isLibLoadDone() || DLController.getInstance().isSystemCore()) {
					PlayerLog.verboseArgs(TAG, " addPreloadList not load lib return ", describeList(preloadList));
					return;
				}

				// Double-checked creation under a class-level lock; together with the volatile
				// field this creates one manager even when pushes race. It can stay null if
				// creation fails.
				if (programsManager == null) {
					synchronized (IMctoProgramsManager.class) {
						if (programsManager == null) {
							programsManager = createProgramsManager(maxSize);
						}
					}
				}

				if (programsManager == null) {
					return;
				}

				updatePredecodeStatus();

				if (needNetworkRefresh) {
					NetworkStatus fullNetworkType = NetworkUtils2.getNetworkStatus4G(QyContext.getAppContext());
					BigCoreModuleManager.getInstance().updateNetworkType(fullNetworkType);
					BigCoreModuleManager.getInstance().updateTelecomParam(false);
					needNetworkRefresh = false;
				}

				List<PreloadStatus> items = getPreloadItems();

				// Example: 25 requested items with maxSize 20 keep subList(5, 25), the last 20. A
				// copy is filtered so the caller's list is not modified.
				if (preloadList != null && !preloadList.isEmpty()) {
					List<PreloadVideoData> newList = new ArrayList<>();
					List<PreloadVideoData> queue = preloadList;
					List<PreloadVideoData> cur = queue.size() > maxSize ? queue.subList(queue.size() - maxSize, queue.size()) : queue;
					newList.addAll(cur);

					boolean allowVip = PlayerCapability.isVipRequirementEnabled();
					boolean isVip = PlayerUtils.isVipUser();

					for (Iterator<PreloadVideoData> it = newList.listIterator(); it.hasNext();) {
						PreloadVideoData videoData = it.next();
						String tvid = videoData.getTvid();
						int ctype = videoData.getCtype();
						int playerType = videoData.getPlayerType();

						boolean isValid = isPreloadable(tvid, ctype);
						if (playerType == 1 && isValid) {
							isValid = !isDownloaded(videoData);
						}

						boolean meetVipReq = true;

						// With the VIP requirement on, a non-VIP user's item is dropped when its
						// s2/s3 pair is blocked, unless its resolved ad type is 1.
						if (allowVip && !(isVip || resolveAdType(tvid, videoData.getAdType()) == 1)) {
							meetVipReq = !PlayerCapability.isPreloadBlocked(videoData.getS2(), videoData.getS3());
						}

						boolean meetPushReq = true;

						// Push-back items and items marked remove-duplicates are both dropped when
						// the tvid is already cached.
						if (isPushBack(videoData)) {
							if (tvid != null) {
								PreloadVideoData cached = cache.get(tvid);
								if (cached != null) {
									meetPushReq = false;
								}
							}
						}

						if (videoData.isRemoveDuplicates()) {
							if (tvid != null) {
								PreloadVideoData cached = cache.get(tvid);
								if (cached != null) {
									meetPushReq = false;
								}
							}
						}

						if (!isValid || !meetVipReq || !meetPushReq) {
							it.remove();
							PlayerLog.verboseArgs(TAG, "filter a error tvid = ", tvid, " ctype = ", ctype, "; isValid:", isValid, "; meetVipReq:", meetVipReq, "; meetPushReq:", meetPushReq);
						} else {
							// Survivors are stamped and cached before being pushed, so player
							// callbacks that arrive during the push can find them.
							videoData.setAddTime(System.currentTimeMillis());
							cache.put(tvid, videoData);
							if (preDecodeCache != null && videoData.isSupportPreDecode()) {
								preDecodeCache.put(tvid, videoData);
							}
						}
					}

					// One try surrounds the whole loop, so a failed push skips the remaining
					// items; those stay in the local cache.
					try {
						for (PreloadVideoData data : newList) {
							MctoPlayerMovieParams params = buildMovieParams(data);
							PlayerLog.verboseArgs(TAG, "pushFront ", params.tvid, " start_time = ", params.start_time);

							// The status list was read before this batch; the request pingback is
							// sent only for tvids the player did not already report. A probe
							// PreloadStatus holding only the tvid is used for contains.
							if (items != null && !items.isEmpty()) {
								PreloadStatus status = new PreloadStatus();
								status.tvid = data.getTvid();
								if (!items.contains(status)) {
									sendPreloadPingback(data);
								}
							} else {
								sendPreloadPingback(data);
							}

							if (!isPushBack(data)) {
								programsManager.PushFront(params);
							} else {
								programsManager.PushBack(params);
							}

							// Stores the pushed params by tvid; deleteItems and removeData remove
							// the entry after a successful delete.
							SystemPropertyUtil.getInstance().put(params.tvid, params);
						}
					} catch (ProgramsManagerInvalidException e) {
						PlayerLog.verbose(TAG, "PreLoad pushBack failed");
					}
				}
			}
		}, TAG);
	}

	/**
	 * Null when no manager exists or GetStatus throws; otherwise the player's JSON status parsed
	 * by PreloadStatus.parseList.
	 */
	public List<PreloadStatus> getPreloadItems() {
		if (programsManager == null) {
			return null;
		}

		try {
			String result = programsManager.GetStatus();
			return PreloadStatus.parseList(result);
		} catch (ProgramsManagerInvalidException e) {
			if (PlayerLog.isLogSuppressed()) {
				ErrorReporter.report(e);
			}
		}

		return null;
	}
}
