/*
 * Reports traffic used while playing over a mobile network by posting a "data_play" pingback built
 * from a DeliveryModel. A model is started on a begin-play event and whenever the network switches
 * to a mobile type, and registerListener routes config events that may set its ispre value. The
 * model is sent and then dropped in one of two ways. When playback ends off Wi-Fi, it is sent with
 * the end event's player info; when the network moves from mobile to Wi-Fi, it is sent with the
 * live player state. networkStatus holds the last status passed to onNetworkStatusChanged and
 * decides which of these paths sends.
 */
package app.playtime;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;

import org.velreren.context.QyContext;

import app.log4.PlayerLog;
import app.network2.NetworkUtils2;
import pingback.PingbackSender;
import app.statistics.events.BeatEventCallback;
import app.statistics.events.ConfigEvent2;
import app.statistics.events.EndPlayVideoEvent;

class TrafficStatisticsController implements ListenerRegistry {
    /**
     * Holds the values of one pingback as strings because they go straight into the parameter map.
     * isPre, isVideo2 and timestamp start as "0", so a model that was never filled still carries
     * defined values.
     */
    private static final class DeliveryModel {
        String albumId;
        String cid;
        String duration;
        String ht;
        String cdnStatus;
        String isPre = "0";
        String isVideo2 = "0";
        String tvId = "";
        String sourceCode = "";
        String sqpId = "";
        String timestamp = "0";

        @Override
        public String toString() {
            // Used only for debug logging; the labels match the pingback parameter keys rather
            // than the field names.
            return "DeliveryModel{aid='" + albumId + '\'' +
                    ", c1='" + cid + '\'' +
                    ", duration='" + duration + '\'' +
                    ", ht='" + ht + '\'' +
                    ", isdcdu='" + cdnStatus + '\'' +
                    ", ispre='" + isPre + '\'' +
                    ", isvideo2='" + isVideo2 + '\'' +
                    ", r='" + tvId + '\'' +
                    ", sc1='" + sourceCode + '\'' +
                    ", sqpid='" + sqpId + '\'' +
                    ", tm='" + timestamp + '\'' +
                    '}';
        }
    }

    private final PlayerDataSource playerStatus;
    private final PlayDurationRecord playbackSource;
    private final StatisticsController statisticsProvider;

    /**
     * Null between sessions. It is set on begin play or on a switch to mobile, and cleared after
     * end play or a switch to Wi-Fi. While it is null, config updates and sends are skipped.
     */
    private DeliveryModel currentModel;
    /**
     * Last status given to onNetworkStatusChanged. It is null until the first call, and null
     * counts as not Wi-Fi in onEndPlayVideo.
     */
    private NetworkStatus networkStatus;

    TrafficStatisticsController(PlayerDataSource playerStatus,
                                PlayDurationRecord playbackSource,
                                StatisticsController statisticsProvider) {
        this.playerStatus = playerStatus;
        this.playbackSource = playbackSource;
        this.statisticsProvider = statisticsProvider;
    }

    /**
     * Only the four mobile generations count; null, Wi-Fi and any other status give false.
     */
    private boolean isMobileNetwork(NetworkStatus status) {
        if (status == null) {
            return false;
        }
        return (status == NetworkStatus.MOBILE_4G) || (status == NetworkStatus.MOBILE_2G) || (status == NetworkStatus.MOBILE_3G) || (status == NetworkStatus.MOBILE_5G);
    }

    /**
     * Fills the model from playerInfo and the arguments, then posts every field together with ct
     * "data_play" and t "11". isPre keeps whatever config type 58 last set.
     */
    private void sendPingback(DeliveryModel deliveryModel, PlayerInfo playerInfo, long duration, boolean isVideo, long videoDuration) {
        if (deliveryModel == null) {
            return;
        }
        deliveryModel.albumId = PlayerInfoUtils.getAlbumId(playerInfo);
        deliveryModel.cid = String.valueOf(PlayerInfoUtils.getCid(playerInfo));
        deliveryModel.duration = String.valueOf(duration);
        // ht is read directly and falls back to an empty string when playerInfo or its video info
        // is null.
        deliveryModel.ht = playerInfo != null && playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().getHt() : "";
        deliveryModel.cdnStatus = NetworkUtils2.getNetworkType(QyContext.getAppContext());
        deliveryModel.isVideo2 = isVideo ? "1" : "0";
        deliveryModel.tvId = PlayerInfoUtils.getTvId(playerInfo);
        // sc1 repeats c1 and sqpid repeats r, so each pair always carries the same value.
        deliveryModel.sourceCode = deliveryModel.cid;
        deliveryModel.sqpId = deliveryModel.tvId;
        // tm carries the videoDuration argument, not a clock time.
        deliveryModel.timestamp = String.valueOf(videoDuration);
        PlayerLog.debugArgs("PlayerTrafficStatisticsController", " sendPingback deliveryModel = ", deliveryModel);
        HashMap<String, String> params = new HashMap<>();
        params.put("ct", "data_play");
        params.put("aid", deliveryModel.albumId);
        params.put("c1", deliveryModel.cid);
        params.put("duration", deliveryModel.duration);
        params.put("ht", deliveryModel.ht);
        params.put("isdcdu", deliveryModel.cdnStatus);
        params.put("ispre", deliveryModel.isPre);
        params.put("isvideo2", deliveryModel.isVideo2);
        params.put("r", deliveryModel.tvId);
        params.put("sc1", deliveryModel.sourceCode);
        params.put("sqpid", deliveryModel.sqpId);
        params.put("tm", deliveryModel.timestamp);
        params.put("t", "11");
        // Sent with POST and batching disabled.
        PingbackSender.forUrl("https://stats.example/evt", params, false).usePostMethod().disableBatch().send();
    }

    @Override
    public void registerListener(BeatEventCallback event) {
        // Dispatches on the event type code; types other than 200, 2200 and 2300 are ignored.
        switch (event.getType()) {
            case 200:
                onBeginPlayVideo();
                break;
            case 2200:
                // Relies on every type-2200 event being a ConfigEvent2; the cast throws otherwise.
                ConfigEvent2 configEvent = (ConfigEvent2) event;
                // Only config type 58 changes the model, and only while a session is open, so a
                // value that arrives before begin play is lost.
                if (configEvent.getConfigType() == 58 && currentModel != null) {
                    String isPre = configEvent.getConfigValue();
                    PlayerLog.debugArgs("PlayerTrafficStatisticsController", " update ispre = ", isPre);
                    currentModel.isPre = isPre;
                }
                break;
            case 2300:
                onEndPlayVideo((EndPlayVideoEvent) event);
                break;
        }
    }

    void onBeginPlayVideo() {
        PlayerLog.debug("PlayerTrafficStatisticsController", " onBeginPlayVideo ");
        // Always starts a fresh model, discarding any unsent one and resetting ispre to "0".
        currentModel = new DeliveryModel();
    }

    void onEndPlayVideo(EndPlayVideoEvent endEvent) {
        PlayerLog.debugArgs("PlayerTrafficStatisticsController", " onEndPlayVideo mCurrentNetworkStatus = ", this.networkStatus);
        // A null status counts as not Wi-Fi, so a session that ends before any network callback
        // can still send.
        boolean notOnWifi = this.networkStatus != NetworkStatus.WIFI;
        if (currentModel != null && notOnWifi && endEvent != null) {
            PlayerInfo playerInfo = endEvent.getPlayerInfo();
            if (playerInfo != null) {
                PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
                if (videoInfo != null) {
                    // The video info duration is parsed as a whole number and multiplied by 1000,
                    // so "95" gives 95000. 0 is the fallback passed to parseLong.
                    sendPingback(currentModel, playerInfo, NumberUtils.parseLong(videoInfo.getDuration(), 0L) * 1000, endEvent.isVideo(), endEvent.getVideoDuration());
                }
            }
        }
        // Cleared whether or not a pingback went out, so one session is not reported twice through
        // this path.
        currentModel = null;
    }

    public void onNetworkStatusChanged(NetworkStatus newStatus) {
        PlayerLog.debugArgs("PlayerTrafficStatisticsController", " onNetWorkStatusChange networkStatus = ", newStatus);

        // Switching to any mobile type, even from another mobile type, replaces the model, so
        // counting restarts from this moment.
        if (isMobileNetwork(newStatus)) {
            currentModel = new DeliveryModel();
        } else if (newStatus == NetworkStatus.WIFI) {
            // Sends only on a mobile-to-Wi-Fi change, judged by the status stored before this
            // call. Wi-Fi after Wi-Fi, or after null, sends nothing.
            if (currentModel != null && isMobileNetwork(this.networkStatus)) {
                String videoStr = statisticsProvider.retrieveStatistics(22);
                // Statistic 22 decides isvideo2: only the exact string "1" gives true.
                boolean isVideo = StringUtils2.isEqual(videoStr, "1");
                sendPingback(currentModel, playerStatus.getPlayerInfo(), playerStatus.getDuration(),
                        isVideo, playbackSource.getVideoDuration());
            }
            // A status that is neither mobile nor Wi-Fi skips both branches and leaves the model
            // untouched.
            currentModel = null;
        }
        // Stored last so that the Wi-Fi branch above still sees the previous status.
        this.networkStatus = newStatus;
    }
}
