/*
 * Picks a playback rate for a video and sends the dash address request. selectRate prefers the bit
 * rate in playData. It falls back to rate 8 when an input or the video's rate list is missing, or
 * when the system core cannot play that rate. requestDashUrl maps a codec rate through a table and
 * queues a new DashUrlRequest on a worker thread, which reads tvId and the mapped rate as its two
 * URL arguments.
 */
package app.dash;

import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;

import java.util.List;

import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

public class DashPlayRequester {

    private DashUrlRequest request;

    public PlayerRate selectRate(PlayerVideoInfo videoInfo, PlayData playData) {
        if (videoInfo == null || playData == null) {
            return new PlayerRate(8);
        }
        List<PlayerRate> rateList = videoInfo.getTsRes();
        if (rateList == null || rateList.isEmpty()) {
            return new PlayerRate(8);
        }
        PlayerRate selected = new PlayerRate(playData.getBitRate());

        if (!PlayerRateUtils.rateCanPlayOnSysCore(new PlayerRate(playData.getBitRate()))) {
            selected = new PlayerRate(8);
        }

        int size = rateList.size();
        for (int i = 0; i < size; i++) {
            PlayerRate rate = rateList.get(i);
            // Matching by rate number returns the list's own object; when nothing matches, the
            // newly built rate is returned instead.
            if (rate.getRate() == selected.getRate()) {
                return rate;
            }
        }
        return selected;
    }

    public void requestDashUrl(String tvId, String bitRate, int codecRate, IPlayerRequestCallBack<String> requestCallBack) {
        request = new DashUrlRequest();
        request.disableAutoAddParams();
        String param3 = BitRateConstants.V_CTRL_CODEC_RATE_TO_BIGCORE_RATE.get(codecRate) + "";
        PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                request, requestCallBack, new DashResponseAdapter(), new Object[]{tvId, param3});
    }
}
