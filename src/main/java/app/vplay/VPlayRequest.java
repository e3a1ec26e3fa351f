/*
 * Builds the query URL for the v_play_sys endpoint from a VPlayParam passed as the first varargs
 * element. It starts from the base URL, adds common parameters when the param asks for them, and
 * then appends fixed and device-derived fields in a set order. The optional h5_url and rate fields
 * follow, and then a second common-parameter pass is made.
 */
package app.vplay;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import org.velreren.basecard.common.utils.StringUtils2;

import app.codec.BigCoreCodecCapability;
import app.log4.PlayerLog;
import app.net.hosts.HostConfig;
import app.player2.PlayUrlBuilder;

import playerstate.PlayerContext;

import org.teldetix.video.mode.PlayerCodecInfo;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;

import com.iqiyi.video.qyplayersdk.core.PlayerCallback;
import player.state.PlayerSession;
import playerapi.PlayerHeaderRequest;

final class VPlayRequest extends PlayerHeaderRequest {
    private String tag;

    VPlayRequest(Context context, PlayerCallback playerCallback, String tag) {
        super(context);
        this.tag = tag;
    }

    @Override
    public String buildRequestUrl(Context context, Object... objs) {
        // Returns an empty URL when no argument is given or the first one is not a VPlayParam.
        if (StringUtils2.isArrayEmpty(objs, 1) || !(objs[0] instanceof VPlayParam)) {
            return "";
        }
        VPlayParam vPlayParam = (VPlayParam) objs[0];
        String baseUrl;
        boolean isNeedCommonParam = vPlayParam.isNeedCommonParam();
        baseUrl = "https://" + HostConfig.getIface2Host() + "/video/3.0/v_play_sys";
        StringBuilder url = new StringBuilder();
        // Every later field begins with '&', which assumes that the common-params step has already
        // opened a query string.
        url.append(isNeedCommonParam ? PlayUrlBuilder.appendCommonParams(baseUrl, context, vPlayParam.getPassportAdapter()) : baseUrl);

        //参数
        String tvId = vPlayParam.getTvId();
        String albumId = vPlayParam.getAlbumId();
        String contentType = vPlayParam.getContentType();
        String h5Url = vPlayParam.getH5Url();

        url.append('&');
        url.append("album_id");
        url.append('=');
        // A null album or tv id becomes an empty value. For example, album "a1" with no tv id
        // gives "&album_id=a1&tv_id=&play_retry=0".
        url.append(albumId == null ? "" : albumId);
        url.append('&');
        url.append("tv_id");
        url.append('=');
        url.append(tvId == null ? "" : tvId);
        url.append('&');
        url.append("play_retry");
        url.append('=');
        url.append(0);

        url.append('&');
        url.append("content_type");
        url.append('=');
        url.append(contentType);

        url.append('&');
        url.append("secure_p");
        url.append('=');
        url.append(PlatformUtil.getDeviceName(context));

        url.append('&');
        url.append("ctl_dubi");
        url.append('=');
        //是否支持DOLBY杜比支持(0:支持;2: 不支持)
        int ctl_dubi;
        if (BigCoreCodecCapability.getDolbyAudio() == 1) {
            ctl_dubi = 0; //支持
        } else {
            ctl_dubi = 2; //不支持
        }
        url.append(ctl_dubi);

        url.append('&');
        url.append("src");
        url.append('=');
        url.append(PlayerContext.getInstance().getPlatformType().getValue());

        url.append('&');
        url.append("res_type");
        url.append('=');
        url.append(0);

        url.append('&');
        url.append("res_usr");
        url.append('=');
        // Sends the user's stored rate type, or 0 when no rate type has been saved.
        url.append(SharedPreferencesFactory.get(context, "USER_CURRENT_RATE_TYPE", 0));

        url.append('&');
        url.append("res_support");
        url.append('=');
        url.append(1).append(",").append(32).append(",").append(2);

        url.append('&');
        url.append("qdv");
        url.append('=');
        url.append("1");

        if (!StringUtils2.isEmpty(h5Url)) {
            // Appended only when non-empty. It is decoded, then encoded once as a query value.
            String url_h5 = Uri.encode(StringUtils2.decodeUrl(h5Url));
            url.append('&');
            url.append("h5_url");
            url.append('=');
            url.append(url_h5);
        }

        // rate is added only when the device reports a non-empty H265 rate string.
        String h265_rate = PlayerCodecInfo.getH265SupportedRate();
        if (!TextUtils.isEmpty(h265_rate)) {
            url.append('&');
            url.append("rate");
            url.append('=');
            url.append(h265_rate);
        }

        String requestUrl = url.toString();
        // The same isNeedCommonParam flag also controls this second pass over the finished URL.
        if (vPlayParam.isNeedCommonParam()) {
            requestUrl = CommonParams.addCommonParams(QyContext.getAppContext(), requestUrl, 3);
        }
        // When logging is suppressed, the full request URL is stored in the player session for
        // this tag as its video id.
        if (PlayerLog.isLogSuppressed()) {
            PlayerSession.getOrCreate(tag).setVideoId(requestUrl);
        }
        return requestUrl;
    }

}
