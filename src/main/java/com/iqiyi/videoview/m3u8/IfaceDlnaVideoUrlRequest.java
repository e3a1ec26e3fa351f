/*
 * Requests a DASH playback descriptor for one video id and turns the JSON reply into an
 * SDKPlayStreamData for casting. buildParams assembles and signs the query URL. getM3u8VideoUrl
 * sends it with the passport cookie header and hands the reply to a GetM3u8UrlCallback. On a good
 * reply, parseDashResponse reads the status, subtitles, Dolby audio, preview rules and the
 * per-rate video list. It also writes the current video, the purchase flag, head and tail times
 * and the rate list into the DlanPlayDataCenter instance chosen by the caller's hashcode. Stream
 * URLs, m3u8 bodies, subtitle links and audio links are RSA-encrypted with a public key built from
 * the caller's key before they are returned.
 */
package com.iqiyi.videoview.m3u8;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import app.context.AppContext;
import app.passport2.PassportHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import passport.PlayerUtils;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

import app.hash.FileHashUtil;

import app.logging.Logger2;

public class IfaceDlnaVideoUrlRequest {

    /**
     * Log tag shared by the parsing and f4v helpers below.
     */
    private static final String TAG = "ARC-getM3U8";
    private static final int CAN_PLAY = 101;

    /**
     * Builds the full request URL as the host, then a query starting with "/dash?", then a
     * trailing vf signature computed over that whole query. emui is used as the tm timestamp when
     * it is not empty, and wholeVideo adds k_err_retries=1.
     */
    private String buildParams(String tvId, int definition, String emui, boolean wholeVideo) {
        String mQO = PlatformUtil.getPlatformCode(QyContext.getAppContext());
        String keyContentQiyi = mQO;
        String mTvid = tvId;
        // 未传入时间时使用当前时间
        String mTm = TextUtils.isEmpty(emui) ? StringUtils2.formatTime(System.currentTimeMillis(), "") : emui;
        String clientover = PlayerUtils.getUt();
        StringBuilder sb = new StringBuilder(String.valueOf(mTvid));
        sb.append(mTm);
        sb.append(QyContext.getQiyiId(QyContext.getAppContext()));
        // ve is a hash of tvid + tm + the device id, and the same tm is sent as the tm parameter
        // below, so the two always come from one timestamp.
        String mVE = FileHashUtil.hash(sb.toString());
        String mSrc = "11025132520000000000";
        //生成messageId
        String messageId = "dash_" + UUID.randomUUID().toString().replaceAll("-", "");
        // The caller's definition is mapped through DlanPlayDataCenter.toNewRate and sent as bid.
        int newRate = DlanPlayDataCenter.toNewRate(definition);

        StringBuilder builder = new StringBuilder();
        builder.append("/dash?");
        builder.append("tvid=").append(mTvid);
        builder.append("&bid=").append(newRate);
        builder.append("&vid=").append("");
        builder.append("&ori=").append("openapi");
        builder.append("&src=").append(mSrc);
        builder.append("&vt=").append("0");
        builder.append("&uid=").append(PassportHelper.getUserName());
        builder.append("&ut=").append(clientover);
        builder.append("&ori=").append("sys");
        builder.append("&ve=").append(mVE);
        builder.append("&messageId=").append(messageId);
        builder.append("&tm=").append(mTm);
        builder.append("&qd_v=").append("s1");
        builder.append("&abid=").append("0");
        builder.append("&pt=").append("0");
        builder.append("&lid=").append("0");
        builder.append("&cf=").append(1);
        builder.append("&ct=").append(4);

        builder.append("&k_uid=").append(QyContext.getQiyiId(QyContext.getAppContext()));
        builder.append("&locale=").append("zh_cn");
        builder.append("&k_src=").append(keyContentQiyi);
        builder.append("&k_ver=").append(AppContext.getVersionName());
        builder.append("&k_from=").append("CENTER");
        builder.append("&k_tag=").append("1");
        builder.append("&k_ft1=").append("598890558525868");
        builder.append("&k_ft4=").append("1697804382679040");
        builder.append("&dfp=").append(CommonParameterHelper.getDfp());
        //add k_err_retries=1 参数
        if (wholeVideo){
            builder.append("&k_err_retries=1");
        }

        // vf signs every parameter appended before this call, so any new query parameter must be
        // appended above this line or it falls outside the signature.
        String vf = ProtectWrapper.getQdvf(QyContext.getAppContext(),
                builder.toString(), "iqiyi");
        return "https://cache.video.example" + builder.append("&vf=").append(vf).toString();
    }

    /**
     * Starts the request and reports through mCallback. hashcode selects the DlanPlayDataCenter
     * instance that parsing writes into, and key is the input from which the RSA public key is
     * built. onSuccess is reached only for code A00000 with a data object that parses.
     */
    public void getM3u8VideoUrl(final int hashcode, String tvId, int definition, final String key, final GetM3u8UrlCallback
            mCallback) {
        String url = buildParams(tvId, definition, "", false);
        Log.e("ARC-getM3U8", url);
        if (TextUtils.isEmpty(url)) {
            Logger2.w("IfaceTmtsGetDownloadInfo", "getDlnaVideoUrl # buildUrlParams null");
            if (mCallback != null)
                mCallback.onFailure("-1", "url为空");
            return;
        }


        // The reply body is requested as a JSONObject, so onSuccess receives parsed JSON rather
        // than text.
        PlayerRequestImpl<JSONObject> request = new PlayerRequestImpl<>();
        request.setRequestUrl(url);
        Map<String, String> headers = new HashMap<String, String>();
        // The pck header carries the passport auth cookie for this request.
        headers.put("pck", PassportHelper.getAuthCookie());
        request.setmHeaders(headers);
        request.setGenericType(JSONObject.class);
        request.disableAutoAddParams();
        PlayerRequestManager.sendRequest(QyContext.getAppContext(), request, new IPlayerRequestCallBack<JSONObject>() {

            @Override
            public void onSuccess(int id, JSONObject msg) {
                if (msg != null) {
                    try {
                        String code = msg.optString("code", "tmtsResponseNoCode");
                        // Any server code other than A00000 goes to onFailure with that code and
                        // an empty message. A missing code becomes tmtsResponseNoCode.
                        if (!"A00000".equals(code)) {
                            if (mCallback != null) {
                                mCallback.onFailure(code, "");
                                return;
                            }
                        }
                        // When data is absent, or parsing throws, onFailure is called.
                        JSONObject object = msg.optJSONObject("data");
                        if (object != null) {
                            Logger2.i("ARC-getM3U8", "get m3u8 url success ", msg.toString());
                            if (mCallback != null) {
                                // parseDashResponse runs only on this path, so the data center is
                                // updated only for A00000 replies that carry a data object.
                                mCallback.onSuccess(parseDashResponse(hashcode, msg, key));
                            }
                        } else if (mCallback != null) {
                            mCallback.onFailure(code, "获取m3u8失败");
                        }
                    } catch (Exception e) {
                        Logger2.w("ARC-getM3U8", "parser m3u8 url and rate exception !");
                        Logger2.d("ARC-getM3U8", e.getMessage() + "-----" + e.toString());
                        e.printStackTrace();
                        // Any exception thrown while parsing, including runtime errors from
                        // parseDashResponse, ends here as failure id -1.
                        if (mCallback != null)
                            mCallback.onFailure("-1", "获取m3u8失败");
                    }
                }
            }

            @Override
            public void onFail(int id, Object msg) {
                if (mCallback != null)
                    mCallback.onFailure("" + id, msg == null ? "获取m3u8失败" : msg.toString());
                Logger2.w("ARC-getM3U8", "get m3u8 url failed :!" + msg);
            }
        });
    }

    /**
     * Receives either the parsed stream data or a failure id with a message. The id is the server
     * code, "-1", or the request id.
     */
    public interface GetM3u8UrlCallback {
        void onSuccess(SDKPlayStreamData data);

        void onFailure(String id, String errorMsg);
    }

    @SuppressLint("WrongConstant")
    private SDKPlayStreamData parseDashResponse(int hashcode, JSONObject response, String key) {
        JSONObject dataJson = response.optJSONObject("data");
        SDKPlayStreamData streamData = new SDKPlayStreamData();
        DlanPlayDataCenter dataCenter = DlanPlayDataCenter.getInstance(hashcode);
        // A new current video is set on each parse, so every later setPrv, setM3u8Url or
        // setResolution call goes to this object. Missing aid or tvid becomes "0" because optLong
        // defaults to 0.
        dataCenter.setCurrentVideo(new M3U8.Builder(dataJson.optLong("aid") + "", dataJson.optLong("tvid") + "").build());
        // A missing st gives -1, which matches none of the early returns, so parsing goes on.
        int code = dataJson.optInt("st", -1);
        String dstl = dataJson.optString("dstl");
        streamData.setCode(code);
        // For st 110 the purchase flag is set in both places and the result is returned with no
        // URL.
        if (code == 110) {
            dataCenter.setIsNeedPurchase(true);
            streamData.setMsg("付费视频，用户鉴权失败");
            streamData.setIsNeedPurchase(true);
            return streamData;
        } else if (code == 701) {
            streamData.setMsg("因版权限制，该影片不支持多屏之间同步播放");
            return streamData;
        } else if (code == 702) {
            streamData.setMsg("因版权限制，该影片不支持多屏之间同步播放");
            return streamData;
        } else if (code == 719) {
            streamData.setMsg("因版权限制，该影片不支持多屏之间同步播放");
            return streamData;
        }
        // Reached only when st is not 110, 701, 702 or 719. The purchase flags are cleared here,
        // and the preview branch below may set them again.
        dataCenter.setIsNeedPurchase(false);
        streamData.setIsNeedPurchase(false);
        JSONObject prog = dataJson.optJSONObject("program");
        if (prog == null) {
            streamData.setCode(-1);
            streamData.setMsg("字段为空");
            return streamData;
        }
        // A key whose value is not an array also yields null here.
        JSONArray videoArray = prog.has("video") ? prog.optJSONArray("video") : null;
        JSONArray audioArray = prog.has("audio") ? prog.optJSONArray("audio") : null;
        JSONArray stlArray = prog.has("stl") ? prog.optJSONArray("stl") : null;


        String dd = dataJson.optString("dd");

        if (audioArray != null) {
            Logger2.d(TAG, audioArray.toString());
        }

        //主字幕
        List<String> srtList = null;
        // srtList stays null when dstl is empty. When dstl is present but no entry has srt or xml,
        // it becomes an empty list. Each entry uses srt first, then xml, prefixed by dstl and
        // encrypted. An entry whose encryption throws is dropped, and the rest are kept.
        if (!TextUtils.isEmpty(dstl)) {
            srtList = new ArrayList<>();

            if (stlArray != null && stlArray.length() > 0) {
                for (int stlIndex = 0; stlIndex < stlArray.length(); stlIndex++) {
                    if (stlArray.optJSONObject(stlIndex) != null && stlArray.optJSONObject(stlIndex).has("srt")) {
                        try {
                            String stl = dstl + stlArray.optJSONObject(stlIndex).optString("srt");
                            // Newlines are removed from the encrypted text so each entry is a
                            // single line.
                            String s = SDKRSAUtils.encryptByPublicKey(stl, SDKRSAUtils.getPublicKey(key)).replace("\n", ""); // 加密
                            srtList.add(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (stlArray.optJSONObject(stlIndex) != null && stlArray.optJSONObject(stlIndex).has("xml")) {
                        try {
                            String stl = dstl + stlArray.optJSONObject(stlIndex).optString("xml");
                            String s = SDKRSAUtils.encryptByPublicKey(stl, SDKRSAUtils.getPublicKey(key)).replace("\n", ""); //加密
                            srtList.add(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        streamData.setSrtList(srtList);

        // h and t hold head and tail in seconds, d holds the duration, and p holds the preview
        // length in seconds, which is used only in the log below.
        int h = 0;
        int d = 0;
        int t = 0;
        int p = 0;
        int currentBid = 0;
        List<DlanPlayDataCenter.DlanVideoRate> rateList = new ArrayList<>();
        try {
            int is3d = 0;
            // is3d stays 0 when p is missing, is not an object, or lacks is3d.
            if (dataJson.has("p") && dataJson.get("p") instanceof JSONObject && dataJson.optJSONObject("p").has("is3d")) {
                is3d = dataJson.optJSONObject("p").optInt("is3d");
            }
            streamData.setIs3D(is3d);

            // This has its own try so that a bad content block only skips the dimension and does
            // not abort the rest of the parse.
            try {
                if (dataJson.has("content") && dataJson.get("content") instanceof JSONObject) {
                    if (dataJson.optJSONObject("content") != null && dataJson.optJSONObject("content").has("thdt")) {
                        streamData.setDimension(dataJson.optJSONObject("content").optInt("thdt"));
                    }
                }
            } catch (Exception e) {
                Logger2.d(TAG, e.getMessage() + "-----" + e.toString());
                e.printStackTrace();
            }

            List<String> dolbyList = null;
            if (audioArray != null && audioArray.length() > 0) {

                // handle dolby
                Logger2.d(TAG, "handle audio list");
                // Each dolby entry with a non-empty fs array starts a new list, so a later dolby
                // entry replaces an earlier one. An audio object without cf makes getString throw
                // a JSONException, which ends parsing with the partial result.
                for (int i = 0; i < audioArray.length(); i++) {
                    if (audioArray.get(i) != null && audioArray.get(i) instanceof JSONObject) {
                        JSONObject audioObject = audioArray.getJSONObject(i);
                        boolean cfFlag = audioObject.getString("cf").equals("dolby");
                        // dolby audio set
                        if (cfFlag && audioObject.has("fs") && audioObject.get("fs") instanceof JSONArray) {
                            JSONArray fsArray = audioObject.getJSONArray("fs");
                            if (fsArray.length() > 0) {
                                dolbyList = new ArrayList<>();
                                for (int j = 0; j < fsArray.length(); j++) {
                                    String fsIDAndValuation = fsArray.getJSONObject(j).optString("l");
                                    Logger2.d(TAG, "handle audio list data - " + fsIDAndValuation);
                                    try {
                                        // Each Dolby link is dd + l, encrypted with the caller's
                                        // key.
                                        String s = SDKRSAUtils.encryptByPublicKey(dd + fsIDAndValuation, SDKRSAUtils.getPublicKey(key));
                                        if (s.contains("\n")) {
                                            s = s.replace("\n", "");
                                        }
                                        dolbyList.add(s);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                    }
                }
            }
            //dolbyList有值且为vip才给streamdata
            if ((dolbyList != null)
                    && PassportHelper.isVip()) {
                // The Dolby list reaches the result only for VIP users; otherwise it stays unset.
                Logger2.d(TAG, "setDolbyList");
                streamData.setDolbyList(dolbyList);
            }

            JSONObject bossObject = null;
            // boss_ts wins over boss when both keys are present.
            if (dataJson.has("boss_ts"))
                bossObject = dataJson.optJSONObject("boss_ts");
            else if (dataJson.has("boss"))
                bossObject = dataJson.optJSONObject("boss");
            JSONObject dataInBoss = null;
            if (bossObject != null) {
                if (bossObject.has("code"))
                    streamData.setBossCode(bossObject.optString("code"));

                dataInBoss = bossObject.optJSONObject("data");
                if (dataInBoss != null) {
                    String prv = dataInBoss.optString("prv");
                    String previewType = bossObject.optString("previewType");
                    // prv and previewType are stored on the current video only when both are
                    // non-empty. The trial state needs both to equal "1".
                    if (!TextUtils.isEmpty(prv) && !TextUtils.isEmpty(previewType)) {
                        dataCenter.getCurrentDlanVideo().setPrv(prv);
                        dataCenter.getCurrentDlanVideo().setPrviewType(previewType);
                        // prv 与 previewType 均为 1 时为试看
                        if ("1".equals(prv) && "1".equals(previewType)) {
                            streamData.setTrialWatch(true);
                            Logger2.i(TAG, "get m3u8", "current dlan video need purchase");
                            // previewTime is taken as minutes. For example, previewTime 6 gives
                            // 360 s here and 360000 ms for showTotalDuration.
                            int preTime = bossObject.optInt("previewTime") * 60;
                            p = preTime;
                            dataCenter.setIsNeedPurchase(true);
                            streamData.setIsNeedPurchase(true);
                            streamData.setShowTotalDuration(preTime * 1000);
                        } else {
                            Logger2.i(TAG, "get m3u8", "current dlan video not need purchase");
                            dataCenter.setIsNeedPurchase(false);
                            streamData.setIsNeedPurchase(false);
                        }
                    }
                }
            }

            if (videoArray != null) {
                // Every object entry adds a rate, but only a _selected entry fills in the URL,
                // size, bid and resolution. d is overwritten by each entry, so the stored duration
                // is the last entry's. A selected entry with s == 1 returns at once with code -1,
                // before the rates, head and tail, or URLs are stored.
                for (int index = 0; index < videoArray.length(); index++) {
                    if (videoArray.get(index) != null && videoArray.get(index) instanceof JSONObject) {
                        JSONObject videoObject = videoArray.getJSONObject(index);

                        boolean _selected = videoObject.optBoolean("_selected", false);
                        int dr = videoObject.optInt("dr", -1);
                        int bid = videoObject.optInt("bid");
                        String m3u8Url = videoObject.optString("url");
                        String vipMp4Url = videoObject.optString("mp4Url");
                        String m3u8Data = videoObject.optString("m3u8");
                        String scrsz = videoObject.optString("scrsz");
                        d = videoObject.optInt("duration", 0);
                        streamData.setDuration(d);
                        int s = videoObject.optInt("s", -1); // 不同码率VIP 标识。1 : VIP
                        if (_selected) {
                            if (s == 1) {
                                // 当前选中的是 VIP 码率
                                streamData.setCode(-1);
                                streamData.setMsg("不可播放，需要付费");
                                return streamData;
                            }

                            // A selected entry with no url falls back to mp4Url.
                            if (TextUtils.isEmpty(m3u8Url) && !TextUtils.isEmpty(vipMp4Url)) {
                                m3u8Url = vipMp4Url;
                            }
                            if (!TextUtils.isEmpty(m3u8Data)) {
                                dataCenter.getCurrentDlanVideo().setM3u8Data(m3u8Data);
                            }

                            // The f4v link list is built only when ff is f4v and fs is present. It
                            // also needs t and u in the boss data read above.
                            if (videoObject.has("fs") && videoObject.has("ff") && videoObject.optString("ff").equals("f4v")) {
                                Log.e(TAG, "has fs ");
                                JSONArray fsArray = videoObject.optJSONArray("fs");
                                Log.e(TAG, "handle fs ");
                                if (fsArray != null && fsArray.length() > 0) {
                                    streamData.setVideoArray(parseF4VData(dd, fsArray, dataInBoss));
                                }
                            }
                            dataCenter.getCurrentDlanVideo().setM3u8Url(m3u8Url);
                            streamData.setVideoSize(scrsz);

                            streamData.setBid(bid);
                            // The old rate code comes from bid and dr. The same mapping feeds
                            // rate.vd below.
                            dataCenter.getCurrentDlanVideo().setResolution(DlanPlayDataCenter.toOldRate(bid, dr));

                            Logger2.e(TAG, "getm3u8 ", "curent:", m3u8Url, " bid:", bid, " rate", dataCenter.getCurrentDlanVideo().getResolution());
                        }
                        DlanPlayDataCenter.DlanVideoRate rate = new DlanPlayDataCenter.DlanVideoRate();
                        rate.vid = videoObject.optString("vid", "");
                        rate.vd = DlanPlayDataCenter.toOldRate(bid, dr);
                        rate.setSValue(s);
                        rate.setVipRate(s == 1);

                        // 过滤 vd 为 1 或 3 的清晰度
                        if (rate.vd == 1 || rate.vd == 3) {
                            continue;
                        }

                        rateList.add(rate);
                    }
                }
            }

            // One rate is kept per rate key, and an empty list becomes null.
            rateList = filterRateByName(rateList);

            JSONObject pObj = dataJson.optJSONObject("p");
            // Head, tail and rate list are stored only when p is an object. Otherwise the data
            // center keeps its earlier values. For example, bt -5 gives head 0, and a missing et
            // with d 1200 gives tail 1200000 ms.
            if (pObj != null) {
                h = pObj.optInt("bt", 0);
                h = h < 0 ? 0 : h;
                t = pObj.optInt("et", d);
                t = t < 0 ? d : t;
                Logger2.i(TAG, "get m3u8", "parseResponse # h : ", h, " d : ", d, " t : ", t, " p : ", p);

                dataCenter.setVideoHead(h * 1000);
                dataCenter.setVideoTail(t * 1000);
                dataCenter.setDlanVideoRates(rateList);
            }

            String encryptData = null;
            // These read back what the selected video entry stored on the video created at the top
            // of this method.
            String m3u8Url = dataCenter.getCurrentDlanVideo().getM3u8Url();
            String m3u8Data = dataCenter.getCurrentDlanVideo().getM3u8Data();

            //获取到的m3u8有CHINADRM加密，无法播放，需要统一返回失败
            if (!TextUtils.isEmpty(m3u8Data)
                    && ((m3u8Data.contains("CHINADRM") || m3u8Data.contains("chinadrm")))) {
                // An m3u8 body mentioning CHINADRM in either case returns code 702 with the Dolby
                // list cleared, before any URL is encrypted into the result.
                streamData.setCode(702);
                streamData.setMsg("受版权限制，无法播放");
                streamData.setDolbyList(null);
                return streamData;
            }

            // If encryption fails, URL and urlData keep whatever they held before, and parsing
            // continues to the rate step.
            try {
                if (!TextUtils.isEmpty(m3u8Url)) {
                    String encryptUrl = SDKRSAUtils.encryptByPublicKey(m3u8Url, SDKRSAUtils.getPublicKey(key));
                    streamData.setUrl(encryptUrl.contains("\n") ? encryptUrl.replace("\n", "") : encryptUrl);
                } else {
                    streamData.setUrl(null);
                }
                if (!TextUtils.isEmpty(m3u8Data)) {
                    encryptData = SDKRSAUtils.encryptByPublicKey(m3u8Data, SDKRSAUtils.getPublicKey(key));
                    streamData.setUrlData(encryptData.contains("\n") ? encryptData.replace("\n", "") : encryptData);
                } else {
                    streamData.setUrlData(null);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger2.d(TAG, e.getMessage() + "-----" + e.toString());
            }

            // The play rates are read from the whole response, filtered by the rates in the player
            // config.
            streamData.setPlayRate(PlayerRateUtils.retrieveAllBitRates(null, response, DLController.getInstance().getPlayerConfig().rates));
            currentBid = streamData.getBid();

            // For bid 600 or 800, a non-VIP user without a trial loses the URL, Dolby list, rates
            // and subtitles, and gets code -1.
            if ((currentBid == 600 || currentBid == 800) && (!PassportHelper.isVip() && !streamData.getTrialWatch())) {
                streamData.setUrl(null);
                streamData.setDolbyList(null);
                streamData.setPlayRate(null);
                streamData.setSrtList(null);
                streamData.setMsg("非VIP用户无法获取当前分辨率");
                streamData.setCode(-1);
            }
        } catch (JSONException e) {
            // 解析异常时返回已解析出的部分
        }
        return streamData;
    }

    /**
     * 移除相同名字的多清晰度
     *
     * @param rateList 当前清晰度列表
     */
    private List<DlanPlayDataCenter.DlanVideoRate> filterRateByName(List<DlanPlayDataCenter.DlanVideoRate> rateList) {
        // Rates are keyed by getRateKey(vd), so a later rate with the same key replaces an earlier
        // one, and null entries are skipped. The output order follows HashMap iteration, not the
        // input order.
        if (rateList == null || rateList.size() == 0) {
            return null;
        }

        Map<String, DlanPlayDataCenter.DlanVideoRate> result = new HashMap<>();
        for (DlanPlayDataCenter.DlanVideoRate rate : rateList) {
            if (rate != null) {
                result.put(String.valueOf(DlanPlayDataCenter.getRateKey(rate.vd)), rate);
            }
        }

        return new ArrayList<>(result.values());
    }

    /**
     * Returns null when the boss data is absent or lacks t or u. Each entry is dd + l + &t, &QY00001 and &ibt.
     * If an entry throws, the entries built so far are returned.
     */
    private List<String> parseF4VData(String dd, JSONArray fsArray, JSONObject bossObjectData) {
        List<String> f4vDataList = null;
        if (bossObjectData == null) {
            return null;
        }
        String t = bossObjectData.optString("t");
        String QY00001 = bossObjectData.optString("u");
        if (TextUtils.isEmpty(t) || TextUtils.isEmpty(QY00001)) {
            return null;
        }
        f4vDataList = new ArrayList<>();
        try {
            // A non-object fs element makes optJSONObject return null, and the resulting exception
            // stops the loop.
            for (int k = 0; k < fsArray.length(); k++) {
                String l = fsArray.optJSONObject(k).optString("l");

                Log.e(TAG, "get f4vData t=" + t + " QY00001=" + QY00001 + " ibt=" + getIBT(t, l));
                // getIBT is called twice for each entry, once for the log and once here, and each
                // call computes the signature again.
                String url = dd + l + "&t=" + t + "&QY00001=" + QY00001 + "&ibt=" + getIBT(t, l);
                f4vDataList.add(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        return f4vDataList;
    }

    /**
     * ibt is the getQdvf signature over t followed by the file name that getF4vName extracts from
     * l, using the "19" argument.
     */
    private String getIBT(String t, String l) {
        String f4vName = getF4vName(l);
        Log.e(TAG, "getFileName = " + f4vName);

        Context context = QyContext.getAppContext();
        String ibt = ProtectWrapper.getQdvf(context, t + f4vName, "19");
        return ibt;
    }

    /**
     * Returns the text from the last "/" (inclusive) up to the first "f4v" (exclusive). For
     * example, "/a/b/c123.f4v?x" gives "/c123." from substring(4, 10). Returns null when "f4v" is
     * absent or no "/" comes before it.
     */
    private String getF4vName(String l) {
        int f4vIndex = l.indexOf("f4v");
        int ll = l.lastIndexOf("/");
        if (ll < f4vIndex) {
            String f4vName = l.substring(ll, f4vIndex);
            return f4vName;
        }
        return null;
    }

}
