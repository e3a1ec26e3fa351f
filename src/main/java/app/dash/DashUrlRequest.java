/*
 * Builds the GET address and header for the dash request that DashPlayRequester sends.
 * buildRequestUrl takes tvId and bit rate from the call arguments and stamps the current time.
 * buildDashUrl then assembles a fixed-host query from user, device and client values, passes the
 * path and query to ProtectWrapper.getQdvf and appends its result as vf. getRequestHeader adds the
 * cookie when one exists.
 */
package app.dash;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import passport.PlayerUtils;
import app.log4.PlayerLog;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.PlatformUtil;

import app.hash.FileHashUtil;

public class DashUrlRequest extends PlayerRequestSafeImpl {

    private String buildDashUrl(String tvId, String bitRate, String time) {
        // An empty tvId yields a null address; buildRequestUrl turns a missing first argument into
        // an empty string, which lands here.
        if (StringUtils2.isEmpty(tvId)) return null;
        if (StringUtils2.isEmpty(time)) {
            time = System.currentTimeMillis() + "";
        }

        String uid = PlayerUtils.getUserId();
        String ut = getUtParam();
        String src = PlatformUtil.getClientCode(QyContext.getAppContext());
        String qiyiId = QyContext.getQiyiId(QyContext.getAppContext());
        // ve is the hash of tvId, time and qiyiId joined with no separator, and the same time
        // value is sent as tm below.
        String ve = FileHashUtil.hash(tvId + time + qiyiId);
        // UUID text is 36 characters with four dashes; removing them leaves 32, so messageId is
        // dash_ followed by 32 hex digits.
        String messageId = "dash" + "_" + UUID.randomUUID().toString().replaceAll("-", "");
        String clientVersion = QyContext.getClientVersion(QyContext.getAppContext());
        String ft1 = getVersionTag();
        StringBuilder urlBuilder = new StringBuilder("http://cache.video.example");
        StringBuilder dashBuilder = new StringBuilder();
        dashBuilder.append("/dash?");
        dashBuilder.append("tvid").append('=').append(tvId);
        dashBuilder.append('&').append("bid").append('=').append(bitRate);
        dashBuilder.append('&').append("abid").append('=').append("0");
        dashBuilder.append('&').append("src").append('=').append(src);
        dashBuilder.append('&').append("rs").append('=').append("0");
        dashBuilder.append('&').append("uid").append('=').append(uid);
        dashBuilder.append('&').append("ut").append('=').append(ut);
        dashBuilder.append('&').append("ori").append('=').append("sys");
        dashBuilder.append('&').append("ps").append('=').append("0");
        dashBuilder.append('&').append("rs").append('=').append("0");
        dashBuilder.append('&').append("ve").append('=').append(ve);
        dashBuilder.append('&').append("messageId").append('=').append(messageId);
        dashBuilder.append('&').append("ost").append('=').append("0");
        dashBuilder.append('&').append("tm").append('=').append(time);
        dashBuilder.append('&').append("pt").append('=').append("0");
        dashBuilder.append('&').append("qd_v").append('=').append("s1");
        dashBuilder.append('&').append("k_uid").append('=').append(qiyiId);
        dashBuilder.append('&').append("lid").append('=').append("0");
        dashBuilder.append('&').append("cf").append('=').append("0");
        dashBuilder.append('&').append("ct").append('=').append("0");
        dashBuilder.append('&').append("k_ver").append('=').append(clientVersion);
        dashBuilder.append('&').append("k_ft1").append('=').append(ft1);
        dashBuilder.append('&').append("vt").append('=').append(0);

        // dfp is left out entirely in restricted mode.
        if (!AppModeUtils.isRestrictedMode()) {
            dashBuilder.append('&').append("dfp").append('=').append(CommonParameterHelper.getDfp());
        }

        // vf is computed from the path and query only, without the host, and appended after them
        // so it is not part of its own input.
        String url = urlBuilder.append(dashBuilder.toString()).append('&').append("vf").append('=').append(ProtectWrapper.getQdvf(QyContext.getAppContext(), dashBuilder.toString(), "iqiyi")).toString();
        PlayerLog.debugArgs("PLAY_SDK", "{SysCoreDashRequest}", " generate buildLiveUrlParams build url = ", url);
        return url;
    }

    /**
     * Fixed value sent as k_ft1.
     */
    private String getVersionTag() {
        return 756182679552L + "";
    }

    // 多个ut以逗号分隔，拆成多个ut参数
    private String getUtParam() {
        String ut = PlayerUtils.getUserTypes();
        if (TextUtils.isEmpty(ut)) {
            ut = "";
        } else if (ut.contains(",")) {
            ut = ut.replace(",", "&ut=");
        }
        return ut;
    }

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        // A null argument array gives a null address; non-null entries are cast to String, so any
        // other argument type throws ClassCastException.
        if (objects == null) return null;
        String tvId = objects.length > 0 && objects[0] != null ? (String) objects[0] : "";
        String bitRate = objects.length > 1 && objects[1] != null ? (String) objects[1] : "";
        return buildDashUrl(tvId, bitRate, System.currentTimeMillis() + "");
    }

    @Override
    public Map<String, String> getRequestHeader() {
        Map<String, String> headers = new HashMap<>();
        // The pck header is set only when the cookie is non-empty; otherwise an empty map is
        // returned.
        if (!TextUtils.isEmpty(PlayerUtils.getCookie())) {
            headers.put("pck", PlayerUtils.getCookie());
        }
        return headers;
    }
}
