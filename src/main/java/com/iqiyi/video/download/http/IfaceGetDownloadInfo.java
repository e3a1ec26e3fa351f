/*
 * Builds the GET address of the v_download lookup for one episode. The setters store the user,
 * play-core, address and device-id values, and each turns null into "". getUrl then reads those
 * fields, its positional arguments, and app, device, screen and network values fetched at the time
 * of the call. The setters must run before getUrl, because it reads whatever the fields hold at
 * that moment.
 */
package com.iqiyi.video.download.http;

import android.content.Context;

import com.iqiyi.video.download.utils.DownloadHelper;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.basecard.common.utils.StringUtils2;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

import app.device.DeviceInfo;
import app.net.hosts.HostConfig;
import app.screen.ScreenUtils2;

/**
 * The download-info lookup of one episode (v_download): it answers the video id, the f4v and
 * mp4 addresses and the danmaku switch that CodeRateInfo.parseCodeRateResult reads. The user,
 * play core, network address and device id are set before todo; the arguments of todo are
 * album id, tv id, rate (res_type), the cached cube state ("1" or "0") and the playlist id.
 */
public class IfaceGetDownloadInfo extends IfaceTask {

    /**
     * Empty defaults mean an unset field still yields its key with an empty value, e.g. "ppid=",
     * never the text "null".
     */
    private String cookie = "";
    private String userId = "";
    private String playCore = "";
    private String netIp = "";
    private String qiyiId = "";

    /** The login cookie and user id; null counts as "". */
    public void setUserInfo(String cookie, String userId) {
        // Normalising here lets getUrl append and encode the fields without null checks.
        this.cookie = cookie == null ? "" : cookie;
        this.userId = userId == null ? "" : userId;
    }

    public void setPlayCore(String playCore) {
        this.playCore = playCore == null ? "" : playCore;
    }

    public void setNetIp(String netIp) {
        this.netIp = netIp == null ? "" : netIp;
    }

    public void setQiyiId(String qiyiId) {
        this.qiyiId = qiyiId == null ? "" : qiyiId;
    }

    /**
     * Arguments are read by position, so a caller that leaves out the trailing playlist id still
     * gets an address, with an empty plist_id; a missing or null cache state becomes "0".
     */
    @Override
    protected String getUrl(Context context, Object... args) {
        // The package decides the pair, as for the batch lookup: platform_id 10 with app_t 0,
        // otherwise 5 with app_t 1.
        boolean ownPackage = ApkInfoUtil.isQiyiPackage(context);
        String platformId = ownPackage ? "10" : "5";
        String appType = ownPackage ? "0" : "1";

        String albumId = arg(args, 0, "");
        String tvId = arg(args, 1, "");
        String rate = arg(args, 2, "");
        String acp = arg(args, 3, "0");
        String plistId = arg(args, 4, "");

        // The ids, cookie, model, play core, address and device id go through StringUtils2.encode;
        // rate, acp, channel key, version, OS, resolution, dpi and the device-info JSON are
        // appended as given, with no encoding step.
        StringBuilder url = new StringBuilder("https://" + HostConfig.getIface2Host() + "/video/3.0/v_download")
                .append(Q).append("album_id").append(EQ).append(StringUtils2.encode(albumId))
                .append(AND).append("tvid").append(EQ).append(StringUtils2.encode(tvId))
                .append(AND).append("bitrate").append(EQ).append(rate)
                .append(AND).append("plist_id").append(EQ).append(StringUtils2.encode(plistId))
                .append(AND).append("ppid").append(EQ).append(StringUtils2.encode(userId))
                .append(AND).append("cookie").append(EQ).append(StringUtils2.encode(cookie))
                .append(AND).append("app_t").append(EQ).append(appType)
                .append(AND).append("app_p").append(EQ).append(DownloadHelper.getPlatformName())
                .append(AND).append("app_k").append(EQ).append(QyContext.getAppChannelKey())
                .append(AND).append("app_v").append(EQ).append(QyContext.getClientVersion(context))
                .append(AND).append("dev_ua").append(EQ).append(StringUtils2.encode(DeviceUtil.getModel()))
                .append(AND).append("dev_os").append(EQ).append(DeviceUtil.getOsVersion())
                .append(AND).append("dev_hw").append(EQ).append(DeviceInfo.getDeviceInfoJson())
                .append(AND).append("platform_id").append(EQ).append(platformId)
                .append(AND).append("play_core").append(EQ).append(StringUtils2.encode(playCore))
                .append(AND).append("net_sts").append(EQ).append(NetWorkTypeUtils.getNetWorkType(context))
                .append(AND).append("net_ip").append(EQ).append(StringUtils2.encode(netIp))
                .append(AND).append("scrn_res").append(EQ).append(QyContext.getResolution(null))
                .append(AND).append("scrn_dpi").append(EQ).append(ScreenUtils2.getScreenDpi(context))
                .append(AND).append("secure_v").append(EQ).append("1")
                .append(AND).append("secure_p").append(EQ).append(DownloadHelper.getPlatformCode())
                .append(AND).append(QYID).append(EQ).append(StringUtils2.encode(qiyiId))
                .append(AND).append("acp").append(EQ).append(acp)
                .append(AND).append("qdv=1");
        return url.toString();
    }

    /**
     * Turns a positional argument into text with String.valueOf, so an Integer rate of 4 becomes
     * "4". With args of length 2, both index 3 (past the end) and a null at index 1 give the
     * fallback.
     */
    private static String arg(Object[] args, int index, String fallback) {
        if (args == null || args.length <= index || args[index] == null) {
            return fallback;
        }
        return String.valueOf(args[index]);
    }
}
