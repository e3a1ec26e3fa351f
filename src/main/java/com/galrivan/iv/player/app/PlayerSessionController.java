package com.galrivan.iv.player.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.PlayerVoiceSDK;
import com.iqiyi.videoview.player.BaseVideoPlayerModel;
import com.iqiyi.videoview.player.DanmakuPlayerDefaultListener;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoPlayerModel;
import com.iqiyi.videoview.player.VideoPlayerPresenter;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.RateClickUtil;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.arc.bean.ArcRequestBean;
import com.galrivan.iv.ivbase.speed.SpeedMaskPresenter;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.danmaku.pub.DanmakuService;
import com.velreren.video.iv.danmaku.pub.IDanmaku;
import com.velreren.video.iv.qys.pub.QysParamParser;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import app.startup.ActivityUtils;
import app.startup.DeviceFeatures;
import app.locator.ServiceManager;
import app.arc2.PlayerState;
import app.arc2.RoleState;
import app.arc.FallbackConfig;
import ralrovex.service.RalroVexService;
import app.pingback.PingbackStatistics;
import app.pingback.PingbackUtils;
import app.pingback.PlayerPingbacks;
import app.playerutil.RequestParamFactory;
import audio.settings.AudioSettings;
import app.album2.AlbumManager;
import episode.EpisodeDataHelper;
import app.util5.RateNameUtils;
import app.login5.LoginService;
import ipc.Callback2;
import player.control.ControlPresenter;

import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.speaker.SpeakerPlayerDataCenter;

/**
 * 播放中间服务
 */
public class PlayerSessionController {
    /**
     * Created eagerly, and the constructor is private, so every caller shares this one view
     * reference and speed table.
     */
    public static final PlayerSessionController instance = new PlayerSessionController();
    /**
     * Held weakly so this long-lived singleton does not keep a released view or its Activity in
     * memory. It stays null until setPlayerView runs, and getPlayerView then returns null, which
     * every check treats as no player.
     */
    private Reference<QiyiVideoView> playerViewRef;
    /**
     * Also an ordered ladder. Indices 1 to 6 are the rate types getRateType can return, in the
     * order that UP walks (index plus one) and DOWN walks (index minus one). Index 0 "DOWN" and
     * index 7 "UP" are the direction words switchRate accepts. Reordering entries changes which
     * neighbour UP and DOWN pick and shifts the index bounds tested in findRate.
     */
    private static final List<String> rateNames = Arrays.asList("DOWN", "1", "4", "480", "720", "1080", "4k", "UP");
    /**
     * Allowed playback speeds as integers in ascending order, in the units getPlayerSpeed reports,
     * since switchSpeed compares them directly. Up and down move one list index, and min and max
     * take the two ends.
     */
    private final List<Integer> speedList = new ArrayList<>();

    /**
     * The add order fixes the ascending ladder; a value added out of order would make up and down
     * jump between non-adjacent speeds.
     */
    private PlayerSessionController() {
        speedList.add(75);
        speedList.add(100);
        speedList.add(125);
        speedList.add(150);
        speedList.add(200);
        speedList.add(300);
    }

    /** 恢复播放 */
    public IQYSResponse resume(IQYSRequest request) {
        // Starts playback only from a paused state (type 7, which getPlayerStatus reports as
        // PAUSE), or from any state when doForce is "1". A playing state (type 6, reported as
        // PLAYING) answers 200 with resultType "1" and does nothing, while a real start answers
        // resultType "0", so callers can tell the two apart. A null params object, or any doForce
        // other than the exact string "1", leaves force off.
        boolean force = false;
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "doForce");
        if (jsonObject != null) {
            String _doForce = jsonObject.optString("doForce");
            force = "1".equals(_doForce);
        }

        // The Activity check runs before the model lookup, so a player page that is closed or not
        // resumed fails with -100404 rather than -100405.
        IQYSResponse preResponse = checkPlayerView("没有可继续播放的视频");
        if (preResponse != null) {
            return preResponse;
        }

        // getPlayerModel repeats the Activity test and also yields null when the view has no
        // model; both cases are answered -100405.
        IVideoPlayerModel videoPlayerModel = getPlayerModel();
        if (videoPlayerModel == null) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("没有可继续播放的视频");
            return response;
        } else {
            //非限速视频时隐藏车速遮罩
            if (videoPlayerModel instanceof VideoPlayerModel) {
                // Only a VideoPlayerModel whose presenter is a VideoPlayerPresenter exposes the
                // speed mask manager; for any other model type the mask is left as it is. The mask
                // is hidden before the state is examined, so a request that later fails with
                // -100405 may still have removed it.
                IVideoPlayerContract.Presenter presenter = ((VideoPlayerModel) videoPlayerModel).mPresenter;
                if (presenter instanceof VideoPlayerPresenter) {
                    SpeedMaskPresenter manager = ((VideoPlayerPresenter) presenter).getCarSpeedManager();
                    if (manager != null && !manager.isLimitVideo()) {
                        Log.i("IVPlayerSessionGlobal", "PLAYBACK: hideMask");
                        manager.hideMask();
                    }
                }
            }

            // Already playing: nothing is started, and bringAppToFront is not called.
            IState state = videoPlayerModel.getCurrentState();
            if (state.getStateType() == 6) {
                IQYSResponse iqysResponse = new IQYSResponse();
                iqysResponse.status = 200;
                iqysResponse.message = new IQYSString("SUCCESS");

                // If put throws a JSONException it is swallowed, leaving displayId unset while the
                // status stays 200.
                try {
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("resultType", "1");
                    iqysResponse.displayId = new IQYSString(resultObject.toString());
                } catch (JSONException ignord) {

                }

                return iqysResponse;
            }

            //对其他状态的处理
            if (state.getStateType() == 7 || force) {
                // The boolean from start decides the answer; false gets the same -100405 as an
                // unsupported state.
                boolean start = videoPlayerModel.start(RequestParamFactory.createUserRequest());
                if (start) {
                    // Raised only after a successful start; bringAppToFront returns early when the
                    // top Activity already has RESUME status.
                    bringAppToFront();

                    IQYSResponse iqysResponse = successResponse();

                    try {
                        JSONObject resultObject = new JSONObject();
                        resultObject.put("resultType", "0");
                        iqysResponse.displayId = new IQYSString(resultObject.toString());
                    } catch (JSONException ignord) {

                    }

                    return iqysResponse;
                } else {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -100405;
                    response.message = new IQYSString("没有可继续播放的视频");
                    return response;
                }
            } else {
                IQYSResponse iqysResponse = new IQYSResponse();
                iqysResponse.status = -100405;
                iqysResponse.message = new IQYSString("没有可继续播放的视频");
                return iqysResponse;
            }
        }
    }


    /**
     * Subscribes a caller to play state changes. The payload is parsed as a URI, and its "param"
     * query value names the subscription. An empty or missing param answers -400 through
     * Callback2.send and registers nothing. Otherwise no immediate reply is sent, and every later
     * status arrives through callback2.onResponse.
     */
    public void registerPlayerStatus(IQYSRequest request, Callback2 callback2) {
        Uri uri = Uri.parse(request.payload.get());
        String param = uri.getQueryParameter("param");
        if (TextUtils.isEmpty(param)) {
            IQYSResponse response = new IQYSResponse();
            response.status = -400;
            response.message = new IQYSString("参数错误");
            Callback2.send(callback2, response);
            return;
        }
        // stopPlayerWatch rebuilds this exact tag from the same param to remove the listener, so
        // both places must keep the "PlayerSession#" prefix.
        final String tag = "PlayerSession#" + param;
        PlayerWatchDogHolder.INSTANCE.registerListener(new PlayerWatchDog.PlayerStatusListener() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public void setStatus(PlayerWatchDog.PlayerStatus status) {
                try {
                    IQYSResponse response = new IQYSResponse();
                    JSONObject jsonObject = new JSONObject();
                    // isPlaying is true only for PLAYING; playStatus carries the enum's own
                    // integer value for the finer state.
                    jsonObject.put("isPlaying", status == PlayerWatchDog.PlayerStatus.PLAYING);
                    jsonObject.put("playStatus", status.getIntValue());

                    response.displayId = new IQYSString(jsonObject.toString());
                    response.status = 201;
                    callback2.onResponse(response);
                } catch (Exception e) {
                    Log.e("IVPlayerSessionGlobal", "updatePlayerStatus: ", e);
                }
            }
        });
    }

    /** 退出播放器 */
    public IQYSResponse exitPlayer(IQYSRequest request) {
        // Finishes the player page. If parseRequestParams returns null, optString throws on the
        // null object; that exception is caught and logged, and force stays false.
        boolean force = false;
        try {
            JSONObject jsonObject = QysParamParser.parseRequestParams(request, null);
            String _force = jsonObject.optString("force");
            force = "1".equals(_force);
        } catch (Exception e) {
            Log.e("IVPlayerSessionGlobal", "EXIT_PLAYER: ", e);
        }

        // Without force "1", a player Activity that is missing, finishing, destroyed or not
        // resumed stops here with -100404. With force, the command goes on anyway.
        if (!force) {
            IQYSResponse response = checkPlayerView("请在播放器操作");
            if (response != null) {
                return response;
            }
        }
        // getActivityOfView falls back to the top Activity when the view is gone or yields no
        // Activity, so a forced exit acts on whatever is in front. Only a BaseActivity that
        // reports isPlayerOrMicroActivity is finished. The reply is 200 whether or not anything
        // was finished.
        Activity topActivity = getActivityOfView(getPlayerView());
        if (topActivity instanceof BaseActivity && ((BaseActivity) topActivity).isPlayerOrMicroActivity()) {
            topActivity.finish();
        }

        return successResponse();
    }

    /** 下一集 */
    public IQYSResponse playNextEpisode() {
        // Integer.MAX_VALUE is the sentinel that changeEpisode and doChangeEpisode read as the
        // entry after the current one in the media list. Like the other sentinels, it is exempt
        // from the source-code check that blocks numeric orders.
        IQYSResponse preResp = checkPlayerView("请在播放器操作下一集");
        if (preResp != null) {
            return preResp;
        }
        return changeEpisode(Integer.MAX_VALUE);
    }

    /** 上一集 */
    public IQYSResponse prevEpisode() {
        // Integer.MIN_VALUE is the matching sentinel for the entry before the current one; at the
        // head of the list it ends in noEpisodeResponse's no-previous message.
        IQYSResponse preResp = checkPlayerView("请在播放器操作上一集");
        if (preResp != null) {
            return preResp;
        }
        return changeEpisode(Integer.MIN_VALUE);
    }

    /** 暂停 */
    public IQYSResponse pause(IQYSRequest request) {
        // The view check is computed first, but its result is returned only after both flags are
        // parsed. A paused state (type 7) answers 200 with resultType "1". A playing state (type
        // 6), or any state under doForce, calls pause and answers resultType "0" when pause
        // succeeds. Everything else answers -100405.
        IQYSResponse preResponse = checkPlayerView("没有可暂停的视频");
        boolean doForce = false;
        boolean ignorePause = false;
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "doForce");
        if (jsonObject != null) {
            String _doForce = jsonObject.optString("doForce");
            doForce = "1".equals(_doForce);
        }
        if (jsonObject != null) {
            String _ignorePause = jsonObject.optString("ignorePause");
            ignorePause = "1".equals(_ignorePause);
        }

        if (preResponse != null) {
            return preResponse;
        } else {
            IVideoPlayerModel videoPlayerModel = getPlayerModel();
            IVideoPlayerModel model = getPlayerModel();
            if (model == null) {
                IQYSResponse response = new IQYSResponse();
                response.status = -100405;
                response.message = new IQYSString("没有可暂停的视频");
                return response;
            } else {
                IState state = model.getCurrentState();
                if (state.getStateType() == 7) {
                    // On an already paused player, ignorePause or doForce still issues another
                    // pause, but its return value is ignored and the reply stays resultType "1".
                    if (ignorePause || doForce) {
                        if (videoPlayerModel != null) {
                            videoPlayerModel.pause(RequestParamFactory.createUserRequest());
                        }
                    }

                    IQYSResponse response = new IQYSResponse();
                    response.status = 200;
                    response.message = new IQYSString("SUCCESS");
                    try {
                        JSONObject resultObject = new JSONObject();
                        resultObject.put("resultType", "1");
                        response.displayId = new IQYSString(resultObject.toString());
                    } catch (JSONException ignore) {
                    }
                    return response;
                } else if (state.getStateType() == 6 || doForce) {
                    if (videoPlayerModel != null) {
                        boolean pause = videoPlayerModel.pause(RequestParamFactory.createUserRequest());
                        if (pause) {
                            IQYSResponse iqysResponse = successResponse();

                            try {
                                JSONObject resultObject = new JSONObject();
                                resultObject.put("resultType", "0");
                                iqysResponse.displayId = new IQYSString(resultObject.toString());
                            } catch (JSONException ignord) {

                            }

                            return iqysResponse;
                        } else {
                            IQYSResponse response = new IQYSResponse();
                            response.status = -100405;
                            response.message = new IQYSString("没有可暂停的视频");
                            return response;
                        }
                    } else {
                        IQYSResponse response = new IQYSResponse();
                        response.status = -100405;
                        response.message = new IQYSString("没有可暂停的视频");
                        return response;
                    }
                } else {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -100405;
                    response.message = new IQYSString("没有可暂停的视频");
                    return response;
                }
            }
        }
    }

    /** 快退 */
    public IQYSResponse fastBackward(IQYSRequest request) {
        // Passes relate -1: changeProgressByRequest reads "value" as the milliseconds to go back
        // and uses 10000 when it is absent.
        IQYSResponse preResp = checkPlayerView("请在播放器操作快退");
        if (preResp != null) {
            return preResp;
        }
        return changeProgressByRequest(request, -1);
    }

    /** 快进 */
    public IQYSResponse fastForward(IQYSRequest request) {
        // Passes relate 1: a missing "value" means a 10000 ms jump forward, and a zero or negative
        // value is rejected with -400 in changeProgress2.
        IQYSResponse preResp = checkPlayerView("请在播放器操作快进");
        if (preResp != null) {
            return preResp;
        }
        return changeProgressByRequest(request, 1);
    }

    /** 获取清晰度列表 */
    public IQYSResponse getRateList() throws UnsupportedEncodingException {
        // Lists the current rate and every available rate as
        // {"cur":{value,name,type},"all":[...]}. value is encodeRate's URL-encoded JSON, and type
        // comes from getRateType, so a rate with an unmapped code gets a JSON null type. Both the
        // view check and the play-state check must pass first.
        IQYSResponse preResp = checkPlayerView("请在播放器获取清晰度");
        if (preResp != null) {
            return preResp;
        }
        preResp = checkPlayerState("当前状态无法获取清晰度");
        if (preResp != null) {
            return preResp;
        }

        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerModel videoPlayerModel = null;
        if (playerView != null) {
            videoPlayerModel = playerView.getVideoPlayerModel();
        }
        PlayerVoiceSDK playerVoiceSDK = null;
        if (videoPlayerModel != null) {
            playerVoiceSDK = videoPlayerModel.getPlayerVoiceSDK();
        }
        BitRateInfo bitRate = null;
        if (videoPlayerModel != null) {
            bitRate = videoPlayerModel.getCurrentCodeRates();
        }
        List<PlayerRate> all = null;
        if (bitRate != null) {
            all = bitRate.getAllBitRates();
        }
        PlayerRate cur = null;
        if (bitRate != null) {
            cur = bitRate.getCurrentBitRate();
        }
        // All four pieces must be present; an empty rate list counts as a failure just like a
        // missing one.
        if (playerVoiceSDK == null || cur == null || all == null || all.isEmpty()) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器状态异常");
            return response;
        }

        JsonObject result = new JsonObject();
        JsonObject curJson = new JsonObject();
        // The declared UnsupportedEncodingException can only come from encodeRate's URLEncoder
        // call, and UTF-8 is a charset every Java platform must support.
        curJson.addProperty("value", encodeRate(cur));
        curJson.addProperty("name", RateNameUtils.getRateDisplayName(cur));
        curJson.addProperty("type", getRateType(cur));
        result.add("cur", curJson);
        // Sized to the rate list; entries keep the order getAllBitRates returned.
        JsonArray allJson = new JsonArray(all.size());
        for (PlayerRate rate : all) {
            JsonObject json = new JsonObject();
            json.addProperty("value", encodeRate(rate));
            json.addProperty("name", RateNameUtils.getRateDisplayName(rate));
            json.addProperty("type", getRateType(rate));
            allJson.add(json);
        }
        result.add("all", allJson);

        IQYSResponse response = successResponse();
        response.displayId = new IQYSString(result.toString());
        return response;
    }



    /** 切换清晰度 */
    public IQYSResponse switchRate(IQYSRequest request) {
        // Switches to a named rate type ("480", "720", "1080", "4k") or one step "UP" or "DOWN"
        // along rateNames; "1" and "4" are always refused. When autoPick is "1" and the exact type
        // is missing, findNearestRate may pick the nearest end of what the video offers. A target
        // equal to the current rate gives 200 with resultType "1". A change goes through
        // RateClickUtil.changeBitRate. No target gives -405 with a message naming the direction or
        // the type.
        IQYSResponse preResp = checkPlayerView("请在播放器切换清晰度");
        if (preResp != null) {
            return preResp;
        }
        preResp = checkPlayerState("当前状态无法切换清晰度");
        if (preResp != null) {
            return preResp;
        }

        String name = null;
        String rate = null;
        // This command parses the raw payload with parseParams instead of parseRequestParams.
        JSONObject jsonObject = QysParamParser.parseParams(request.payload.get(), "rate");
        if (jsonObject != null) {
            rate = jsonObject.optString("rate");
        }
        if (jsonObject != null) {
            name = jsonObject.optString("autoPick");
        }
        if (jsonObject != null) {
            jsonObject.optBoolean("isDestroyPlayer");
        }

        // optString gives "" for a missing key, which TextUtils.isEmpty catches. The contains test
        // is case-sensitive, so only upper-case "UP" and "DOWN" get past it, even though later
        // checks use equalsIgnoreCase.
        if (!TextUtils.isEmpty(rate) && rateNames.contains(rate)) {
            // Indices 1 and 2 are "1" and "4", and the inner checks cover both, so the -400
            // default is always replaced. For example, rate "4" answers -405 with the no-such-rate
            // message before the player is touched.
            if (rateNames.indexOf(rate) == 1 || rateNames.indexOf(rate) == 2) {
                IQYSResponse response = new IQYSResponse();
                response.status = -400;
                response.message = new IQYSString("清晰度参数不合法");
                if ("1".equals(rate)) {
                    response.status = -405;
                    response.message = new IQYSString("本片没有省流清晰度");
                } else if ("4".equals(rate)) {
                    response.status = -405;
                    response.message = new IQYSString("本片没有流畅清晰度");
                }

                return response;
            } else {
                QiyiVideoView playerView = getPlayerView();
                IVideoPlayerModel videoPlayerModel = null;
                if (playerView != null) {
                    videoPlayerModel = playerView.getVideoPlayerModel();
                }
                PlayerVoiceSDK playerVoiceSDK = null;
                if (videoPlayerModel != null) {
                    playerVoiceSDK = videoPlayerModel.getPlayerVoiceSDK();
                }
                BitRateInfo bitRate = null;
                if (videoPlayerModel != null) {
                    bitRate = videoPlayerModel.getCurrentCodeRates();
                }
                List<PlayerRate> all = null;
                if (bitRate != null) {
                    all = bitRate.getAllBitRates();
                }
                // cur is not required at this point. If getCurrentBitRate returns null, findRate
                // finds no current position, so UP and DOWN yield no target, while named types
                // still resolve.
                if (playerVoiceSDK == null || all == null || all.isEmpty()) {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -100405;
                    response.message = new IQYSString("播放器状态异常");
                    return response;
                }

                PlayerRate cur = bitRate.getCurrentBitRate();
                // findRate tries the exact type or a single step; for example, with cur typed
                // "720", UP asks for the first "1080" entry in the list.
                PlayerRate target = findRate(rate, all, cur);
                // This fallback only matters for named types: findNearestRate returns null for
                // "UP" and "DOWN" because they sit at the ends of rateNames.
                if (target == null && "1".equals(name)) {
                    target = findNearestRate(rate, all, cur);
                }
                // Asking for the rate already in use is reported as success with resultType "1",
                // and nothing is changed.
                if (target != null && target.equals(cur)) {
                    IQYSResponse response = successResponse();
                    try {
                        JSONObject resultObject = new JSONObject();
                        resultObject.put("resultType", "1");
                        response.displayId = new IQYSString(resultObject.toString());
                    } catch (JSONException ignord) {

                    }

                    return response;
                } else if (target != null) {
                    // The enum result picks the reply. LOGIN maps to -100203 and BUY_VIP to
                    // -100204, each message naming the rate's display name. SUCCESS closes the
                    // common control panel through hideCommonPanel. Any other value gives -500.
                    RateClickUtil.CHANGE_BITRATE_RESULT result = RateClickUtil.changeBitRate(target, videoPlayerModel);
                    if (result == RateClickUtil.CHANGE_BITRATE_RESULT.LOGIN) {
                        IQYSResponse response = new IQYSResponse();
                        response.status = -100203;
                        response.message = new IQYSString("本片" + RateNameUtils.getRateDisplayName(target) + "需要登录");
                        return response;
                    } else if (result == RateClickUtil.CHANGE_BITRATE_RESULT.BUY_VIP) {
                        IQYSResponse response = new IQYSResponse();
                        response.status = -100204;
                        response.message = new IQYSString("本片" + RateNameUtils.getRateDisplayName(target) + "是会员专享");
                        return response;
                    } else if (result == RateClickUtil.CHANGE_BITRATE_RESULT.SUCCESS) {
                        hideCommonPanel();
                        return successResponse();
                    } else {
                        IQYSResponse response = new IQYSResponse();
                        response.status = -500;
                        response.message = new IQYSString("执行错误(" + response + ")");
                        return response;
                    }
                } else {
                    // No usable target: -405, with a message for the top or bottom of the ladder
                    // or one naming the missing type.
                    IQYSResponse response = new IQYSResponse();
                    response.status = -405;
                    if ("UP".equalsIgnoreCase(rate)) {
                        response.message = new IQYSString("本片已是最高清晰度");
                    } else if ("DOWN".equalsIgnoreCase(rate)) {
                        response.message = new IQYSString("本片已是最低清晰度");
                    } else if ("1".equals(rate)) {
                        response.message = new IQYSString("本片没有省流清晰度");
                    } else if ("4".equals(rate)) {
                        response.message = new IQYSString("本片没有流畅清晰度");
                    } else {
                        response.message = new IQYSString("本片没有" + rate + "清晰度");
                    }

                    return response;
                }
            }
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -400;
            response.message = new IQYSString("清晰度参数不合法");
            return response;
        }
    }

    /** 切换倍速 */
    public IQYSResponse switchSpeed(IQYSRequest request) {
        // Sets the playback speed from "value", which is lower-cased, so "UP" and "up" behave
        // alike. The value must be a number found in speedList or one of up, down, min or max;
        // anything else gives -400. min and max jump to the list ends, and up and down move one
        // step from the current speed. A result equal to the current speed answers -100407 with an
        // empty message.
        IQYSResponse preResp = checkPlayerView("请在播放器切换倍速");
        if (preResp != null) {
            return preResp;
        }
        preResp = checkPlayerState("当前状态无法切换倍速");
        if (preResp != null) {
            return preResp;
        }

        String value = null;
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "value");
        if (jsonObject != null) {
            // optString returns "" when "value" is absent, and parseInt then fails; value stays
            // null only when no params object came back.
            value = jsonObject.optString("value").toLowerCase();
        }

        int speed = -1;
        if (value != null) {
            try {
                // Any parse failure, including the word forms, leaves speed at -1, which speedList
                // never contains.
                speed = Integer.parseInt(value);
            } catch (Throwable ignored) {
                speed = -1;
            }
        }

        // The int speed is boxed for contains; for example "150" passes, while "110" is refused
        // with -400.
        if (!speedList.contains(speed) && !"up".equals(value) && !"down".equals(value) && !"min".equals(value) && !"max".equals(value)) {
            IQYSResponse response = new IQYSResponse();
            response.status = -400;
            response.message = new IQYSString("倍速参数错误");
            return response;
        }

        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerModel videoPlayerModel = null;
        if (playerView != null) {
            videoPlayerModel = playerView.getVideoPlayerModel();
        }
        PlayerVoiceSDK playerVoiceSDK = null;
        if (videoPlayerModel != null) {
            playerVoiceSDK = videoPlayerModel.getPlayerVoiceSDK();
        }
        if (playerVoiceSDK == null) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器状态异常");
            return response;
        }

        // playerView is non-null here, because a PlayerVoiceSDK could only have come from its
        // model.
        int playerSpeed = playerView.getPlayerSpeed();
        if ("min".equals(value)) {
            speed = speedList.get(0);
        } else if ("max".equals(value)) {
            speed = speedList.get(speedList.size() - 1);
        } else {
            // For a numeric request the parsed speed is kept when the current speed is on the
            // list. If the current speed is off the list, every request other than min or max
            // becomes -1. For up or down at either end the current speed is kept, which the next
            // check answers with -100407. Example: current 100 with "up" gives 125; current 300
            // with "up" stays 300.
            int index = speedList.indexOf(playerSpeed);
            if (index >= 0) {
                if ("up".equals(value)) {
                    speed = index < speedList.size() - 1 ? speedList.get(index + 1) : playerSpeed;
                } else if ("down".equals(value)) {
                    speed = index > 0 ? speedList.get(index - 1) : playerSpeed;
                }
            } else {
                speed = -1;
            }
        }

        if (speed == playerSpeed) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100407;
            response.message = new IQYSString("");
            return response;
        }
        // Reached only when the current speed is not a list entry; noRateResponse picks the
        // message from the request word.
        if (speed == -1) {
            return noRateResponse(speed, value);
        }
        // setSpeed receives the same integer units as speedList; the common panel is then closed,
        // as after a rate change.
        playerVoiceSDK.setSpeed(speed);
        hideCommonPanel();
        return successResponse();
    }

    /** 开始投屏 */
    public IQYSResponse startProject(IQYSRequest request) {
        // Calls presenter.startProject with the integer "screen"; only 101, 201 or 301 pass, and a
        // missing key reads as 0 and gets -405. It needs the view and play-state checks, a current
        // PlayerInfo with video info, and the PlayerState and FallbackConfig conditions below. If
        // both share roles are already set it answers -100502; otherwise startProject runs and 200
        // is returned.
        Log.d("IVPlayerSessionGlobal", "START_PROJECT");
        IQYSResponse preResp = checkPlayerView("请在播放器页面开始分享");
        if (preResp != null) {
            return preResp;
        }

        int screen = -1;
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "screen");
        if (jsonObject != null) {
            screen = jsonObject.optInt("screen");
        }

        if (screen == 101 || screen == 201 || screen == 301) {
            QiyiVideoView playerView = getPlayerView();
            IVideoPlayerModel videoPlayerModel = null;
            if (playerView != null) {
                videoPlayerModel = playerView.getVideoPlayerModel();
            }

            IVideoPlayerContract.Presenter presenter = null;
            if (playerView != null) {
                presenter = playerView.getPresenter();
            }

            preResp = checkPlayerState("播放器状态异常");
            if (preResp != null) {
                return preResp;
            }

            if (videoPlayerModel != null && presenter != null) {
                PlayerInfo playerInfo = videoPlayerModel.getCurrentPlayerInfo();
                if (playerInfo != null && playerInfo.getVideoInfo() != null) {
                    // All three global conditions must hold (not muted, fallback config enabled,
                    // paused flag set); otherwise -100406 is returned without touching the
                    // presenter.
                    if (!PlayerState.isMuted && FallbackConfig.getInstance().isEnabled() && PlayerState.isPaused) {
                        if (RoleState.isSelfRoleSet() && RoleState.isOtherRoleSet()) {
                            IQYSResponse response = new IQYSResponse();
                            response.status = -100502;
                            response.message = new IQYSString("已经处于共享中");
                            return response;
                        } else {
                            presenter.startProject(screen);
                            IQYSResponse response = new IQYSResponse();
                            response.status = 200;
                            response.message = new IQYSString("成功开启投屏");
                            return response;
                        }
                    } else {
                        IQYSResponse response = new IQYSResponse();
                        response.status = -100406;
                        response.message = new IQYSString("同看服务异常，试试手动操作吧");
                        return response;
                    }
                } else {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -100406;
                    response.message = new IQYSString("播放器数据异常");
                    return response;
                }
            } else {
                IQYSResponse response = new IQYSResponse();
                response.status = -100405;
                response.message = new IQYSString("播放器状态异常");
                return response;
            }
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -405;
            response.message = new IQYSString("屏幕参数有误");
            return response;
        }
    }

    /** 开始分享 */
    public void startShare(Callback2 callback2) {
        // Every outcome is delivered through callback2, and nothing is returned. On the path that
        // reaches presenter.startShare, callback2 is handed to the presenter and this method sends
        // nothing further. Failures before that point use the same codes as startProject.
        Log.d("IVPlayerSessionGlobal", "START_SHARE");
        IQYSResponse preResp = checkPlayerView("请在播放器页面开始分享");
        if (preResp != null) {
            Callback2.send(callback2, preResp);
            return;
        }

        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerModel videoPlayerModel = null;
        if (playerView != null) {
            videoPlayerModel = playerView.getVideoPlayerModel();
        }

        IVideoPlayerContract.Presenter presenter = null;
        if (playerView != null) {
            presenter = playerView.getPresenter();
        }

        preResp = checkPlayerState("播放器状态异常");
        if (preResp != null) {
            Callback2.send(callback2, preResp);
            return;
        }

        if (videoPlayerModel != null && presenter != null) {
            PlayerInfo playerInfo = videoPlayerModel.getCurrentPlayerInfo();
            // Unlike startProject, a PlayerInfo without video info is not rejected here.
            if (playerInfo == null) {
                IQYSResponse response = new IQYSResponse();
                response.status = -100406;
                response.message = new IQYSString("播放器数据异常");
                Callback2.send(callback2, response);
                return;
            } else if (!PlayerState.isMuted && FallbackConfig.getInstance().isEnabled() && PlayerState.isPaused) {
                if (RoleState.isSelfRoleSet() && RoleState.isOtherRoleSet()) {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -100502;
                    response.message = new IQYSString("已经处于共享中");
                    Callback2.send(callback2, response);
                    return;
                } else {
                    presenter.startShare(callback2);
                    return;
                }
            } else {
                IQYSResponse response = new IQYSResponse();
                response.status = -100406;
                response.message = new IQYSString("同看服务异常，试试手动操作吧");
                Callback2.send(callback2, response);
                return;
            }
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器状态异常");
            Callback2.send(callback2, response);
            return;
        }
    }

    /** 关闭分享 */
    public IQYSResponse closeShare(IQYSRequest request) {
        // Calls presenter.closeShare for screen 1, 101, 201 or 301; a missing screen reads as 0
        // and is refused with -405. It answers -100507 when RoleState reports this side's role as
        // unknown or none, and 200 otherwise.
        Log.d("IVPlayerSessionGlobal", "CLOSE_SHARE");
        IQYSResponse preResp = checkPlayerView("请在播放器页面关闭分享");
        if (preResp != null) {
            return preResp;
        }

        int screen = -1;
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "screen");
        if (jsonObject != null) {
            screen = jsonObject.optInt("screen");
        }

        if (screen == 1 || screen == 101 || screen == 201 || screen == 301) {
            QiyiVideoView playerView = getPlayerView();
            IVideoPlayerModel videoPlayerModel = null;
            if (playerView != null) {
                videoPlayerModel = playerView.getVideoPlayerModel();
            }

            IVideoPlayerContract.Presenter presenter = null;
            if (playerView != null) {
                presenter = playerView.getPresenter();
            }

            preResp = checkPlayerState("播放器状态异常");
            if (preResp != null) {
                return preResp;
            }

            if (videoPlayerModel != null && presenter != null) {
                if (RoleState.isSelfUnknown() || RoleState.isSelfNone()) {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -100507;
                    response.message = new IQYSString("当前没有在共享中");
                    return response;
                } else {
                    presenter.closeShare(screen);

                    IQYSResponse response = new IQYSResponse();
                    response.status = 200;
                    response.message = new IQYSString("成功关闭投屏");
                    return response;
                }
            } else {
                IQYSResponse response = new IQYSResponse();
                response.status = -100405;
                response.message = new IQYSString("播放器状态异常");
                return response;
            }
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -405;
            response.message = new IQYSString("屏幕参数有误");
            return response;
        }
    }

    /** 选集 */
    public IQYSResponse selectEpisode(IQYSRequest request) {
        // Maps "value" to an order. DOWN and UP (any case) become the previous and next sentinels,
        // and START and END become Integer.MIN_VALUE + 1 and Integer.MAX_VALUE - 1. Anything else
        // must parse as an integer order; a failed parse leaves order null and answers -400.
        IQYSResponse preResp = checkPlayerView("请在播放器选择剧集");
        if (preResp != null) {
            return preResp;
        }

        String value = null;
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "value");
        if (jsonObject != null) {
            value = jsonObject.optString("value");
        }

        Integer order = null;
        try {
            if ("DOWN".equalsIgnoreCase(value)) {
                order = Integer.MIN_VALUE;
            } else if ("UP".equalsIgnoreCase(value)) {
                order = Integer.MAX_VALUE;
            } else if ("START".equalsIgnoreCase(value)) {
                order = -2147483647;  //第一集
            } else if ("END".equalsIgnoreCase(value)) {
                order = 2147483646;  //最后一集
            } else {
                // A literal integer equal to a sentinel, such as "2147483647", is treated exactly
                // like the matching word.
                order = Integer.parseInt(value);
            }
        } catch (Throwable ignored) {
        }

        if (order == null) {
            IQYSResponse response = new IQYSResponse();
            response.status = -400;
            response.message = new IQYSString("切换剧集参数不合法");
            return response;
        } else {
            // changeEpisode refuses numeric orders when the current media has a non-zero source
            // code, but not the four sentinels.
            return changeEpisode(order);
        }
    }

    /** 设置播放器音量 */
    public IQYSResponse setVolumeByRequest(IQYSRequest request) {
        // Sets the volume on the 0 to 500 scale. "DOWN" and "UP" (case-sensitive) become step
        // sentinels, and a number is clamped to -500..500; setVolume then refuses negatives with
        // -400. For example "650" becomes 500, "-20" stays -20 and is refused, and non-numeric
        // text leaves -1, which is also refused.
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "value");
        String value = null;
        if (jsonObject != null) {
            value = jsonObject.optString("value");
        }

        int volume = -1;
        try {
            if ("DOWN".equals(value)) {
                volume = Integer.MIN_VALUE;
            } else if ("UP".equals(value)) {
                volume = Integer.MAX_VALUE;
            } else if (value != null) {
                volume = Integer.parseInt(value);
                volume = Math.max(-500, Math.min(volume, 500));
            }
        } catch (Throwable ignored) {
        }

        return setVolume(volume);
    }

    /** 音量增加/减小 */
    public IQYSResponse increaseVolume(IQYSRequest request) {
        // getVolume both gates the command (view, control presenter, adjustable volume) and
        // supplies the current level on the 0 to 500 scale as decimal text in displayId, which is
        // parsed below.
        IQYSResponse preResp = getVolume();
        if (preResp.status != 200) {
            return preResp;
        }

        int increase = getIntParam(request, Integer.MIN_VALUE);
        // A missing value keeps the Integer.MIN_VALUE default. That, like a delta beyond ±500,
        // becomes -1, so setVolume answers -400.
        if (increase == Integer.MIN_VALUE || Math.abs(increase) > 500) {
            increase = -1;
        } else {
            int delta = increase;
            // The step keeps the sign of the delta but is at least 50 in size, and a zero delta
            // gives a zero step. With current 200: delta 20 gives 250, delta -80 gives 120, and
            // delta -300 gives -100, which is clamped to 0.
            int step = Math.max(Math.abs(delta), 50) * Integer.compare(delta, 0);
            increase = Math.max(0, Math.min(500, Integer.parseInt(preResp.displayId.get()) + step));
        }

        return setVolume(increase);
    }

    /** 按百分比设置音量 */
    public IQYSResponse setVolumeByPercent(IQYSRequest request) {
        // Sets an absolute level, not a relative one: the current level from getVolume serves only
        // as a gate. A percent in -100..100 is scaled by five onto 0..500, so 40 gives 200. A
        // negative percent gives a negative volume that setVolume refuses with -400, and a missing
        // one gives -1.
        IQYSResponse preResp = getVolume();
        if (preResp.status != 200) {
            return preResp;
        }

        int percent = getIntParam(request, Integer.MIN_VALUE);
        if (percent == Integer.MIN_VALUE || Math.abs(percent) > 100) {
            percent = -1;
        } else {
            float delta = percent / 100f;
            percent = (int) (delta * 500);
        }
        return setVolume(percent);
    }

    /** 音量设置为某个值 */
    public IQYSResponse setVolumeByValue(IQYSRequest request) {
        // The value goes straight to setVolume, so it must already be on the 0 to 500 scale; a
        // missing value gives -1 and then -400.
        int volume = getIntParam(request, -1);
        return setVolume(volume);
    }

    /** 切换收藏 */
    public IQYSResponse switchCollect(IQYSRequest request) {
        // Sets the collected flag of the current detail from "value" true or false (any case).
        // Without login, it calls isPhoneBound("device"), stops playback, and answers -100203.
        // With login, a request matching the current flag answers -204. Otherwise true calls
        // deleteAlbum and false calls removeAlbums on the page fragment, after which the local
        // flag and right panel are updated.
        IQYSResponse preResp = checkPlayerView("请在播放器操作收藏");
        if (preResp != null) {
            return preResp;
        }

        // Any share role set on this side refuses the command with -100405 before the value is
        // even parsed.
        if (RoleState.isSelfRoleSet()) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("当前模式不支持该操作");
            return response;
        } else {
            String value = null;
            JSONObject jsonObject = QysParamParser.parseRequestParams(request, "value");
            if (jsonObject != null) {
                value = jsonObject.optString("value");
            }

            if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
                boolean isCollect = "true".equalsIgnoreCase(value);
                QiyiVideoView playerView = getPlayerView();
                IVideoPlayerModel videoPlayerModel = null;
                if (playerView != null) {
                    videoPlayerModel = playerView.getVideoPlayerModel();
                }

                IVideoPlayerContract.Presenter presenter = null;
                if (playerView != null) {
                    presenter = playerView.getPresenter();
                }

                if (videoPlayerModel == null || presenter == null) {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -100405;
                    response.message = new IQYSString("播放器状态异常");
                    return response;
                } else {
                    LoginService loginService = ServiceManager.getService(LoginService.class);
                    if (!loginService.isLogin()) {
                        loginService.isPhoneBound("device");
                        videoPlayerModel.stopPlayback(true);

                        IQYSResponse response = new IQYSResponse();
                        response.status = -100203;
                        response.message = new IQYSString("收藏需要登录");
                        return response;
                    } else {
                        VideoAlbum collectAlbum = getCollectAlbum();
                        IVPlayerContract.IVPlayerDetail currentDetail = EpisodeDataHelper.getCurrentDetail();
                        if (collectAlbum != null && currentDetail != null) {
                            AlbumManager pageFragment = ServiceManager.getService(PersonalService.class).getPageFragment();

                            if (isCollect == currentDetail.isCollected()) {
                                IQYSResponse response = new IQYSResponse();
                                response.status = -204;
                                response.message = new IQYSString(isCollect ? "已收藏" : "已取消收藏");
                                return response;
                            } else if (isCollect) { //传入值为true则表示想要收藏
                                // Both callbacks are empty and the flag is set straight after the
                                // call, so the reply is 200 whatever the album call reports later.
                                pageFragment.deleteAlbum(new AlbumManager.AlbumsCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void data) {

                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {

                                    }
                                }, collectAlbum);

                                // Setting the flag locally before the album call has reported lets
                                // the right panel show the requested state at once.
                                currentDetail.setCollected(true);
                                presenter.updateRightPanel();
                                IQYSResponse response = new IQYSResponse();
                                response.status = 200;
                                response.message = new IQYSString("已收藏");
                                return response;
                            } else {
                                // As above, the outcome of removeAlbums is not waited for before
                                // the flag and panel change.
                                pageFragment.removeAlbums(new AlbumManager.AlbumsCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void data) {

                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {

                                    }
                                }, collectAlbum);

                                currentDetail.setCollected(false);
                                presenter.updateRightPanel();
                                IQYSResponse response = new IQYSResponse();
                                response.status = 200;
                                response.message = new IQYSString("已取消收藏");
                                return response;
                            }
                        } else {
                            IQYSResponse response = new IQYSResponse();
                            response.status = -100404;
                            response.message = new IQYSString("播放器数据错误");
                            return response;
                        }
                    }
                }
            } else {
                IQYSResponse response = new IQYSResponse();
                response.status = -400;
                response.message = new IQYSString("收藏参数错误");
                return response;
            }
        }
    }


    /** 切换弹幕开关 */
    public IQYSResponse switchDanmaku(IQYSRequest request) {
        // Turns danmaku on or off from "value" true or false. It needs a model that implements
        // DanmakuPlayerDefaultListener and a presenter, else -100405. Requesting the state danmaku
        // is already in answers -405. A change also records the user's choice in DanmakuService
        // and refreshes the common panel.
        IQYSResponse preResp = checkPlayerView("请在播放器操作弹幕开关");
        if (preResp != null) {
            return preResp;
        }

        String value = null;
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "value");
        if (jsonObject != null) {
            value = jsonObject.optString("value");
        }

        if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            QiyiVideoView playerView = getPlayerView();
            IVideoPlayerModel videoPlayerModel = null;
            if (playerView != null) {
                videoPlayerModel = playerView.getVideoPlayerModel();
            }

            IVideoPlayerContract.Presenter presenter = null;
            if (playerView != null) {
                presenter = playerView.getPresenter();
            }

            if (videoPlayerModel instanceof DanmakuPlayerDefaultListener && presenter != null) {
                IDanmaku danmaku = ((DanmakuPlayerDefaultListener) videoPlayerModel).getDanmaku();
                // The danmaku object must exist and its host view must be visible; otherwise the
                // reply is -501.
                if (danmaku != null && danmaku.getHost() != null && danmaku.getHost().isVisible()) {
                    if ("true".equalsIgnoreCase(value)) {
                        if (danmaku.isShowing()) {
                            IQYSResponse response = new IQYSResponse();
                            response.status = -405;
                            response.message = new IQYSString("弹幕已是开启状态");
                            return response;
                        } else {
                            IQYSResponse response = new IQYSResponse();
                            response.status = 200;
                            response.message = new IQYSString("弹幕开启成功");
                            danmaku.show();
                            DanmakuService.getInstance().setUserOpen(true);
                            updateCommonPanel();
                            return response;
                        }
                    } else {
                        if (!danmaku.isShowing()) {
                            IQYSResponse response = new IQYSResponse();
                            response.status = -405;
                            response.message = new IQYSString("弹幕已是关闭状态");
                            return response;
                        } else {
                            IQYSResponse response = new IQYSResponse();
                            response.status = 200;
                            response.message = new IQYSString("弹幕关闭成功");
                            danmaku.hide();
                            DanmakuService.getInstance().setUserOpen(false);
                            updateCommonPanel();
                            return response;
                        }
                    }
                } else {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -501;
                    response.message = new IQYSString("弹幕功能未启用");
                    return response;
                }
            } else {
                IQYSResponse response = new IQYSResponse();
                response.status = -100405;
                response.message = new IQYSString("播放器状态异常");
                return response;
            }
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -405;
            response.message = new IQYSString("修改弹幕开关参数错误");
            return response;
        }
    }

    /** 打开选集列表 */
    public IQYSResponse showEpisodePanel(IQYSRequest request) {
        IQYSResponse preResp = checkPlayerView("请在播放器操作");
        if (preResp != null) {
            return preResp;
        }

        preResp = checkPlayerState("当前状态无法打开选集列表");
        if (preResp != null) {
            return preResp;
        }

        // Requires a non-empty media list. The panel opens through
        // BaseVideoPlayerModel.mPresenter; when that is missing, the failure is only logged and
        // 200 is still returned.
        List<IVPlayerContract.IVPlayerMedia> list = EpisodeDataHelper.getAllMedia();
        if (list != null && !list.isEmpty()) {
            IVideoPlayerModel videoPlayerModel = getPlayerModel();
            IVideoPlayerContract.Presenter presenter = null;
            if (videoPlayerModel instanceof BaseVideoPlayerModel) {
                presenter = (((BaseVideoPlayerModel) videoPlayerModel).mPresenter);
            }

            if (presenter != null) {
                presenter.showEpisodePanel();
            } else {
                Log.e("IVPlayerSessionGlobal", "SHOW_EPISODE_PANEL: videoPlayerModel=" + videoPlayerModel);
            }

            return successResponse();
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -405;
            response.message = new IQYSString("");
            return response;
        }

    }

    /** 打开清晰度列表 */
    public IQYSResponse showRatePanel(IQYSRequest request) {
        IQYSResponse preResp = checkPlayerView("请在播放器操作");
        if (preResp != null) {
            return preResp;
        }

        preResp = checkPlayerState("当前状态无法打开清晰度列表");
        if (preResp != null) {
            return preResp;
        }

        // Same shape as showEpisodePanel: a missing presenter is logged, and the reply is still
        // 200.
        IVideoPlayerModel videoPlayerModel = getPlayerModel();
        IVideoPlayerContract.Presenter presenter = null;
        if (videoPlayerModel instanceof BaseVideoPlayerModel) {
            presenter = ((BaseVideoPlayerModel) videoPlayerModel).mPresenter;
        }

        if (presenter != null) {
            presenter.showRatePanel();
        } else {
            Log.e("IVPlayerSessionGlobal", "SHOW_RATE_PANEL: videoPlayerModel=" + videoPlayerModel);
        }

        return successResponse();
    }

    /** 打开倍速列表 */
    public IQYSResponse showSpeedPanel(IQYSRequest request) {
        IQYSResponse preResp = checkPlayerView("请在播放器操作");
        if (preResp != null) {
            return preResp;
        }

        preResp = checkPlayerState("当前状态无法打开倍速列表");
        if (preResp != null) {
            return preResp;
        }
        // As with the rate panel, success is returned even when only the log line runs.
        IVideoPlayerModel videoPlayerModel = getPlayerModel();
        IVideoPlayerContract.Presenter presenter = null;
        if (videoPlayerModel instanceof BaseVideoPlayerModel) {
            presenter = ((BaseVideoPlayerModel) videoPlayerModel).mPresenter;
        }

        if (presenter != null) {
            presenter.showSpeedPanel();
        } else {
            Log.e("IVPlayerSessionGlobal", "SHOW_SPEED_PANEL: videoPlayerModel=" + videoPlayerModel);
        }

        return successResponse();
    }

    /** 设置是否跳过片头片尾 */
    public IQYSResponse setSkipSlide(IQYSRequest request) {
        IQYSResponse preResp = checkPlayerView("请在播放器操作跳过片头片尾");
        if (preResp != null) {
            return preResp;
        }

        // Toggles skipping of title and tail; "value" must be 1 or 0. The setting is stored in
        // shared preferences under KEY_SETTING_SKIP as "1" when on and "-1" when off.
        int skip = getIntParam(request, -1);
        if (skip != 1 && skip != 0) {
            IQYSResponse response = new IQYSResponse();
            response.status = -400;
            response.message = new IQYSString("参数不合法");
            return response;
        }

        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerModel videoPlayerModel = null;
        if (playerView != null) {
            videoPlayerModel = playerView.getVideoPlayerModel();
        }

        IVideoPlayerContract.Presenter presenter = null;
        if (playerView != null) {
            presenter = playerView.getPresenter();
        }

        if (videoPlayerModel != null && presenter != null) {
            // Checked before the stored setting, so a video without skippable parts answers -405
            // even when the setting already matches.
            if (!videoPlayerModel.canSkipSlide()) {
                IQYSResponse response = new IQYSResponse();
                response.status = -405;
                response.message = new IQYSString("当前视频不支持跳过片头片尾");
                return response;
            }
            // "-1" is the default, so nothing stored means off.
            String setting = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_SETTING_SKIP", "-1");
            // A request matching the stored setting answers -202 with no change; for example, skip
            // 0 while the stored value is "-1" is already off.
            if (skip == 1 && TextUtils.equals(setting, "1")) {
                IQYSResponse response = new IQYSResponse();
                response.status = -202;
                response.message = new IQYSString("当前已跳过片头片尾");
                return response;
            } else if (skip != 1 && !TextUtils.equals(setting, "1")) {
                IQYSResponse response = new IQYSResponse();
                response.status = -202;
                response.message = new IQYSString("当前已取消跳过片头片尾");
                return response;
            } else {
                // The preference is written first, then the model is told through skipSlide and
                // the right panel is refreshed.
                SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_SETTING_SKIP", skip == 1 ? "1" : "-1");
                videoPlayerModel.skipSlide(skip == 1);
                presenter.updateRightPanel();
                IQYSResponse response = new IQYSResponse();
                response.status = 200;
                response.message = new IQYSString("SUCCESS");
                return response;
            }
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器状态异常");
            return response;
        }
    }

    /** 跳过片头 */
    public IQYSResponse skipTitle() {
        IQYSResponse preResp = checkPlayerView("请在播放器操作跳过片头");
        if (preResp != null) {
            return preResp;
        }
        // A negative direction selects skipSlide's title path: seek to the end of the title unless
        // already past it.
        return skipSlide(-1);
    }

    /** 跳过片尾 */
    public IQYSResponse skipTail() {
        IQYSResponse preResp = checkPlayerView("请在播放器操作跳过片尾");
        if (preResp != null) {
            return preResp;
        }
        // A positive direction selects skipSlide's tail path, which tries the next episode before
        // seeking.
        return skipSlide(1);
    }

    /** 获取剧集列表 */
    public IQYSResponse getEpisodeList() {
        // Reports episode orders as {"cur":{"order":n},"all":[{"order":...}]}. It repeats
        // changeEpisode's lookup, but every failure becomes -405 with the same list-failure
        // message. That includes a non-zero source code, for which there is no sentinel exemption
        // here.
        IQYSResponse preResp = checkPlayerView("请在播放器获取清剧集列表");
        if (preResp != null) {
            return preResp;
        }
        preResp = checkPlayerState("当前状态无法获取剧集列表");
        if (preResp != null) {
            return preResp;
        }

        IVPlayerContract.IVPlayerMedia currentMedia = EpisodeDataHelper.getCurrentMedia();
        if (currentMedia == null) {
            Log.i("IVPlayerSessionGlobal", "changeEpisode: currentMedia==null");
            IQYSResponse response = new IQYSResponse();
            response.status = -405;
            response.message = new IQYSString("获取取剧集列表失败");
            return response;
        } else {
            String qipuId = getCurrentQipuId();
            List<IVPlayerContract.IVPlayerMedia> list = EpisodeDataHelper.getAllMedia();
            if (list == null) {
                Log.i("IVPlayerSessionGlobal", "changeEpisode: list==null");
                IQYSResponse response = new IQYSResponse();
                response.status = -405;
                response.message = new IQYSString("获取取剧集列表失败");
                return response;
            } else {
                // A match on the current qipu id replaces the helper's current media; with no
                // match, the helper's value is kept.
                for (IVPlayerContract.IVPlayerMedia media : list) {
                    if (media != null && TextUtils.equals(media.getQipuId(), qipuId)) {
                        currentMedia = media;
                        break;
                    }
                }

                if (currentMedia.getSourceCode() != 0L) {
                    Log.i("IVPlayerSessionGlobal", "changeEpisode: currentMedia=" + currentMedia.getQipuId() + "," + currentMedia.getSourceCode());
                    Log.i("IVPlayerSessionGlobal", "changeEpisode: list==null");
                    IQYSResponse response = new IQYSResponse();
                    response.status = -405;
                    response.message = new IQYSString("获取取剧集列表失败");
                    return response;
                } else {
                    // The order list comes from getMediaList, a different call from the
                    // getAllMedia list used for the match above.
                    list = EpisodeDataHelper.getMediaList();
                    int curOrder;
                    if (list != null && !list.isEmpty()) {
                        curOrder = -1;

                        for (int i = 0; i < list.size(); i++) {
                            IVPlayerContract.IVPlayerMedia m2 = list.get(i);
                            if (m2 != null && TextUtils.equals(m2.getQipuId(), currentMedia.getQipuId())) {
                                curOrder = m2.getOrder();
                                break;
                            }
                        }

                        // -1 means the current media was not found in getMediaList; an order of 0
                        // is refused as well.
                        if (curOrder <= 0) {
                            Log.i("IVPlayerSessionGlobal", "changeEpisode: curOrder=" + curOrder);
                            IQYSResponse response = new IQYSResponse();
                            response.status = -405;
                            response.message = new IQYSString("获取取剧集列表失败");
                            return response;
                        } else {
                            JsonObject result = new JsonObject();
                            JsonObject cur = new JsonObject();
                            cur.addProperty("order", curOrder);
                            result.add("cur", cur);
                            JsonArray all = new JsonArray(list.size());

                            for (IVPlayerContract.IVPlayerMedia m : list) {
                                JsonObject json = new JsonObject();
                                json.addProperty("order", m.getOrder());
                                all.add(json);
                            }

                            result.add("all", all);
                            IQYSResponse response = successResponse();
                            response.displayId = new IQYSString(result.toString());
                            return response;
                        }
                    } else {
                        Log.i("IVPlayerSessionGlobal", "changeEpisode: episodes empty");
                        IQYSResponse response = new IQYSResponse();
                        response.status = -405;
                        response.message = new IQYSString("获取取剧集列表失败");
                        return response;
                    }
                }
            }
        }
    }

    /** 获取播放器状态 */
    public IQYSResponse getPlayerStatus() {
        // Always answers 200 with {"hasPlayer","isVisibility","status"}. hasPlayer only needs
        // ActivityUtils to find an Activity for the view; isVisibility also needs that Activity
        // alive and resumed. status is read only when checkPlayerView passed, and otherwise stays
        // OTHER.
        IQYSResponse preResp = checkPlayerView("");
        QiyiVideoView playerView = getPlayerView();
        Activity activity = null;
        if (playerView != null) {
            activity = ActivityUtils.getActivity(playerView);
        }
        boolean hasPlayer = activity != null;
        // isActivityInvalid(null) is true, so a missing view gives both hasPlayer and isVisibility
        // false.
        boolean isVisibility = !isActivityInvalid(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hasPlayer", hasPlayer);
            jsonObject.put("isVisibility", isVisibility);
        } catch (JSONException ignored) {
        }

        PlayerWatchDog.PlayerStatus status = PlayerWatchDog.PlayerStatus.OTHER;
        if (preResp == null) {
            IVideoPlayerModel videoPlayerModel = null;
            if (playerView != null) {
                videoPlayerModel = playerView.getVideoPlayerModel();
            }
            IState state = null;
            if (videoPlayerModel != null) {
                state = videoPlayerModel.getCurrentState();
            }
            if (state != null) {
                // These two mappings give state types 6 and 7 their meaning as PLAYING and PAUSE;
                // other types, such as 8, are reported as OTHER.
                if (state.getStateType() == 6) {
                    status = PlayerWatchDog.PlayerStatus.PLAYING;
                } else if (state.getStateType() == 7) {
                    status = PlayerWatchDog.PlayerStatus.PAUSE;
                }
            }
        }
        try {
            // The enum object itself is stored, whereas registerPlayerStatus sends getIntValue().
            jsonObject.put("status", status);
        } catch (JSONException ignored) {
        }

        IQYSResponse response = successResponse();
        response.displayId = new IQYSString(jsonObject.toString());
        return response;
    }

    /** 获取倍速列表 */
    public IQYSResponse getSpeedList() {
        IQYSResponse preResp = checkPlayerView("请在播放器获取倍速");
        if (preResp != null) {
            return preResp;
        }
        preResp = checkPlayerState("当前状态无法获取倍速");
        if (preResp != null) {
            return preResp;
        }

        // Lists {"cur":{"type":current},"all":[{"type":...}]}. all is taken from speedList in
        // ascending order, and cur comes from the model's getPlaybackSpeed, so it need not be on
        // the list.
        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerModel videoPlayerModel = null;
        if (playerView != null) {
            videoPlayerModel = playerView.getVideoPlayerModel();
        }

        if (videoPlayerModel == null) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器状态异常");
            return response;
        } else {
            int curSpeed = videoPlayerModel.getPlaybackSpeed();
            JsonObject result = new JsonObject();
            JsonObject cur = new JsonObject();
            cur.addProperty("type", curSpeed);
            result.add("cur", cur);
            JsonArray all = new JsonArray(speedList.size());
            Iterator<Integer> iterator = speedList.iterator();

            while (iterator.hasNext()) {
                int speed = iterator.next();
                JsonObject json = new JsonObject();
                json.addProperty("type", speed);
                all.add(json);
            }

            result.add("all", all);
            IQYSResponse iqysResponse = successResponse();
            iqysResponse.displayId = new IQYSString(result.toString());
            return iqysResponse;
        }
    }

    /** 获取收藏状态 */
    public IQYSResponse getCollectState() {
        // displayId is "1" or "0" from the detail's collected flag. A detail whose ids cannot
        // become a VideoAlbum counts as missing data and gives -100404.
        IQYSResponse preResp = checkPlayerView("请在播放器查看收藏状态");
        if (preResp != null) {
            return preResp;
        }

        VideoAlbum collectAlbum = getCollectAlbum();
        IVPlayerContract.IVPlayerDetail currentDetail = EpisodeDataHelper.getCurrentDetail();
        if (collectAlbum != null && currentDetail != null) {
            IQYSResponse response = successResponse();
            response.displayId = new IQYSString(currentDetail.isCollected() ? "1" : "0");
            return response;
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -100404;
            response.message = new IQYSString("播放器数据错误");
            return response;
        }
    }

    /** 获取剧目名称和视频名字 */
    public IQYSResponse getVideoTitle() {
        // Both titles must be non-null to get 200 with {"video_title","album_title"}; a missing
        // PlayerInfo, video info or album info gives -100406. Any exception while building the
        // JSON is rethrown as a RuntimeException rather than turned into a status.
        IQYSResponse preResp = checkPlayerView("没有播放的视频");
        if (preResp != null) {
            return preResp;
        }

        IVideoPlayerModel videoPlayerModel = getPlayerModel();
        if (videoPlayerModel == null) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("没有播放的视频");
            return response;
        } else {
            PlayerInfo playerInfo = videoPlayerModel.getCurrentPlayerInfo();
            PlayerVideoInfo videoInfo = null;
            if (playerInfo != null) {
                videoInfo = playerInfo.getVideoInfo();
            }
            PlayerAlbumInfo albumInfo = null;
            if (playerInfo != null) {
                albumInfo = playerInfo.getAlbumInfo();
            }
            String videoTitle = null;
            if (videoInfo != null) {
                videoTitle = videoInfo.getTitle();
            }
            if (videoTitle != null && albumInfo != null && albumInfo.getTitle() != null) {
                try {
                    IQYSResponse iqysResponse = successResponse();
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("video_title", videoTitle);
                    resultJson.put("album_title", albumInfo.getTitle());
                    iqysResponse.displayId = new IQYSString(resultJson.toString());
                    return iqysResponse;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                IQYSResponse response = new IQYSResponse();
                response.status = -100406;
                response.message = new IQYSString("播放信息错误");
                return response;
            }
        }
    }

    /** 重播 */
    public IQYSResponse replay() {
        // Needs only the bound view; unlike the other commands, there is no Activity or state
        // check.
        QiyiVideoView playerView = getPlayerView();
        if (playerView != null) {
            playerView.replay(null, 2);
            return successResponse();
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器不存在");
            return response;
        }
    }

    /** 打开沉浸式模式 */
    public IQYSResponse openImmersiveMode() {
        // Enters immersive mode through RalroVexService for the view's Activity. Besides the usual
        // checks, it needs device support and needs PlayerLauncher.isMicroEnabled() to be false; a
        // true value is answered as already being in that mode.
        Log.d("IVPlayerSessionGlobal", "OPEN_IMMERSIVE_MODE");
        IQYSResponse preResp = checkPlayerView("请在播放器页面切换沉浸观看模式");
        if (preResp != null) {
            return preResp;
        }

        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerModel videoPlayerModel = null;
        if (playerView != null) {
            videoPlayerModel = playerView.getVideoPlayerModel();
        }

        IVideoPlayerContract.Presenter presenter = null;
        if (playerView != null) {
            presenter = playerView.getPresenter();
        }

        preResp = checkPlayerState("播放器状态异常");
        if (preResp != null) {
            return preResp;
        }

        if (videoPlayerModel != null && presenter != null) {
            PlayerInfo playerInfo = videoPlayerModel.getCurrentPlayerInfo();
            if (playerInfo != null && playerInfo.getVideoInfo() != null) {
                if (!DeviceFeatures.supportsImmersiveMode()) {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -100405;
                    response.message = new IQYSString("暂不支持该操作");
                    return response;
                } else if (PlayerLauncher.isMicroEnabled()) {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -100405;
                    response.message = new IQYSString("当前已经处于沉浸播放模式");
                    return response;
                } else {
                    RalroVexService.getInstance().enterImmersive(getActivityOfView(playerView));
                    IQYSResponse response = new IQYSResponse();
                    response.status = 200;
                    response.message = new IQYSString("成功开启沉浸播放模式");
                    return response;
                }
            } else {
                IQYSResponse response = new IQYSResponse();
                response.status = -100406;
                response.message = new IQYSString("播放器数据异常");
                return response;
            }
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器状态异常");
            return response;
        }
    }

    /** 关闭沉浸式模式 */
    public IQYSResponse closeImmersiveMode() {

        // Mirror of openImmersiveMode: it requires isMicroEnabled() to be true and then exits
        // through RalroVexService. Here the PlayerInfo test comes before the device test, with the
        // same -100406 reply.
        Log.d("IVPlayerSessionGlobal", "CLOSE_IMMERSIVE_MODE");
        IQYSResponse preResp = checkPlayerView("请在播放器页面切换沉浸观看模式");
        if (preResp != null) {
            return preResp;
        }

        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerModel videoPlayerModel = null;
        if (playerView != null) {
            videoPlayerModel = playerView.getVideoPlayerModel();
        }

        IVideoPlayerContract.Presenter presenter = null;
        if (playerView != null) {
            presenter = playerView.getPresenter();
        }

        preResp = checkPlayerState("播放器状态异常");
        if (preResp != null) {
            return preResp;
        }

        if (videoPlayerModel != null && presenter != null) {
            PlayerInfo playerInfo = videoPlayerModel.getCurrentPlayerInfo();
            if (playerInfo == null || playerInfo.getVideoInfo() == null) {
                IQYSResponse response = new IQYSResponse();
                response.status = -100406;
                response.message = new IQYSString("播放器数据异常");
                return response;
            } else if (!DeviceFeatures.supportsImmersiveMode()) {
                IQYSResponse response = new IQYSResponse();
                response.status = -100405;
                response.message = new IQYSString("暂不支持该操作");
                return response;
            } else if (!PlayerLauncher.isMicroEnabled()) {
                IQYSResponse response = new IQYSResponse();
                response.status = -100405;
                response.message = new IQYSString("目前未处于沉浸模式");
                return response;
            } else {
                RalroVexService.getInstance().exitImmersive(getActivityOfView(playerView));
                IQYSResponse response = new IQYSResponse();
                response.status = 200;
                response.message = new IQYSString("成功退出沉浸播放模式");
                return response;
            }
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器状态异常");
            return response;
        }
    }

    /** 打开弹幕设置面板 */
    public IQYSResponse showDanmakuPanel(IQYSRequest request) {
        IQYSResponse preResp = checkPlayerView("请在播放器操作");
        if (preResp != null) {
            return preResp;
        }

        preResp = checkPlayerState("当前状态无法打开弹幕设置");
        if (preResp != null) {
            return preResp;
        }
        // Opens the danmaku settings panel; like the other panel commands, a missing presenter is
        // only logged and 200 is still returned.
        IVideoPlayerModel videoPlayerModel = getPlayerModel();
        IVideoPlayerContract.Presenter presenter = null;
        if (videoPlayerModel instanceof BaseVideoPlayerModel) {

            presenter = ((BaseVideoPlayerModel) videoPlayerModel).mPresenter;
        }

        if (presenter != null) {
            presenter.showDanmakuSetPanel();
        } else {
            Log.e("IVPlayerSessionGlobal", "SHOW_DANMAKU_SET_PANEL: videoPlayerModel=" + videoPlayerModel);
        }

        return successResponse();
    }

    /** 进度跳转 */
    public IQYSResponse setProgress(IQYSRequest request) {
        IQYSResponse preResp = checkPlayerView("请在播放器操作进度");
        if (preResp != null) {
            return preResp;
        }
        // relate 0: "value" is an absolute position in ms. A missing value becomes -1 and is
        // rejected with -400.
        return this.changeProgressByRequest(request, 0);
    }

    /** 按照百分比调节进度 */
    public IQYSResponse setProgressByRatio(IQYSRequest request) {
        IQYSResponse preResp = checkPlayerView("请在播放器操作进度");
        if (preResp != null) {
            return preResp;
        }else{
            // relate 2: "value" is a signed share of the duration added to the current position,
            // so -0.1 goes back a tenth. It must be non-zero and within ±1.
            return changeProgressByRequest(request, 2);
        }
    }

    /** 按照总时长的百分比跳转进度 */
    public IQYSResponse seekToRatio(IQYSRequest request) {
        IQYSResponse preResp = checkPlayerView("请在播放器操作进度");
        if (preResp != null) {
            return preResp;
        }
        // relate 3: "value" in (0, 1] is the share of the duration to jump to. Overflow is always
        // allowed in this mode.
        return changeProgressByRequest(request, 3);
    }

    /** 启动奇观 */
    public IQYSResponse startWonder() {
        Log.d("IVPlayerSessionGlobal", "START_WONDER");
        IQYSResponse preResp = checkPlayerView("请在播放器页面操作奇观");
        if (preResp != null) {
            return preResp;
        }
        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerModel videoPlayerModel = null;
        if (playerView != null) {
            videoPlayerModel = playerView.getVideoPlayerModel();
        }

        IVideoPlayerContract.Presenter presenter = null;
        if (playerView != null) {
            presenter = playerView.getPresenter();
        }

        preResp = checkPlayerState("播放器状态异常");
        if (preResp != null) {
            return preResp;
        }

        if (videoPlayerModel != null && presenter != null) {
            PlayerInfo playerInfo = videoPlayerModel.getCurrentPlayerInfo();
            if (playerInfo == null) {
                IQYSResponse response = new IQYSResponse();
                response.status = -100406;
                response.message = new IQYSString("播放器数据异常");
                return response;
            } else {

                // The album cid defaults to -1 when there is no album info. Only 1, 2 and 6 reach
                // presenter.showQiGuan; anything else answers -100407.
                int cid = -1;
                if (playerInfo.getAlbumInfo() != null) {
                    cid = playerInfo.getAlbumInfo().getCid();
                }

                if (cid == 1 || cid == 2 || cid == 6) {
                    Log.d("IVPlayerSessionGlobal", "START_WONDER showQiGuan");
                    presenter.showQiGuan();
                    IQYSResponse response = new IQYSResponse();
                    response.status = 200;
                    response.message = new IQYSString("成功开启奇观");
                    return response;
                } else {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -100407;
                    response.message = new IQYSString("当前频道不支持奇观");
                    return response;
                }
            }
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器状态异常");
            return response;
        }
    }

    /** 停止播放器监听 */
    public void stopPlayerWatch(IQYSRequest request, Callback2 callback2) {
        // Removes the listener that registerPlayerStatus added for the same "param". It answers
        // 200 even when no listener had that tag, and -400 for an empty param.
        Uri uri = Uri.parse(request.payload.get());
        String param = uri.getQueryParameter("param");
        if (TextUtils.isEmpty(param)) {
            IQYSResponse response = new IQYSResponse();
            response.status = -400;
            response.message = new IQYSString("参数错误");
            Callback2.send(callback2, response);
            return;
        }

        String arg = "PlayerSession#" + param;
        PlayerWatchDogHolder.INSTANCE.removeListenerByTag(arg);
        IQYSResponse response = new IQYSResponse();
        response.message = new IQYSString("SUCCESS");
        response.status = 200;
        Callback2.send(callback2, response);
    }

    /** 绑定播放器View并监听其状态 */
    public void setPlayerView(QiyiVideoView view) {
        // Must run whenever a new player view appears, since every command reaches the player only
        // through this reference. The view must be non-null because getRootView is called on it. A
        // watchdog is built for the root view, and attach moves the holder's subscription to it
        // from any previous watchdog.
        playerViewRef = new WeakReference<>(view);
        PlayerWatchDog watchDog = PlayerWatchDog.forView(view.getRootView());
        PlayerWatchDogHolder.INSTANCE.attach(watchDog);
    }

    /** 设置屏幕亮度 */
    public IQYSResponse setBrightnessByRequest(IQYSRequest request) {
        // "value" is on a 0 to 255 scale and is converted to a percent with rounding: 128 gives
        // 128/255*100 + 0.5 = 50.7, truncated to 50, and 255 gives 100. "DOWN" and "UP" become
        // step sentinels, and non-numbers leave -1, which setBrightness refuses.
        IQYSResponse preResp = checkPlayerView("请在播放器调节亮度");
        if (preResp != null) {
            return preResp;
        }
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "value");
        String value = null;
        if (jsonObject != null) {
            value = jsonObject.optString("value");
        }

        int brightness = -1;
        try {
            if ("DOWN".equals(value)) {
                brightness = Integer.MIN_VALUE;
            } else if ("UP".equals(value)) {
                brightness = Integer.MAX_VALUE;
            } else if (value != null) {
                brightness = Integer.parseInt(value);
                brightness = (int) (brightness * 1f / 255 * 100 + 0.5f);
                // The clamp bounds the converted value; a negative result is then refused by
                // setBrightness with -400.
                brightness = Math.max(-100, Math.min(brightness, 100));
            }
        } catch (Throwable ignored) {
        }

        return setBrightness(brightness);
    }

    /** 调节亮度 */
    public IQYSResponse increaseBrightness(IQYSRequest request) {
        // Adds "value" straight to the current percent from getBrightness, with no minimum step,
        // unlike increaseVolume. A missing value or a delta beyond ±100 becomes -1 and then -400.
        // With current 40, +25 gives 65; 90 + 20 is clamped to 100.
        IQYSResponse preResp = getBrightness();
        if (preResp.status != 200) {
            return preResp;
        }
        int brightness = getIntParam(request, Integer.MIN_VALUE);
        if (brightness == Integer.MIN_VALUE || Math.abs(brightness) > 100) {
            brightness = -1;
        } else {
            brightness = Math.max(0, Math.min(100, Integer.parseInt(preResp.displayId.get()) + brightness));
        }

        return setBrightness(brightness);
    }

    /** 调节亮度的百分比值 */
    public IQYSResponse setBrightnessByPercent(IQYSRequest request) {
        // Reads the "percent" key rather than "value". A percent in -100..100 maps back to about
        // the same number on the 0 to 100 scale, so 60 sets 60 percent. A negative percent is
        // refused by setBrightness, and a missing one gives -1.
        IQYSResponse preResp = getBrightness();
        if (preResp.status != 200) {
            return preResp;
        }

        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "percent");
        int percent = Integer.MIN_VALUE;
        if (jsonObject != null) {
            percent = jsonObject.optInt("percent", Integer.MIN_VALUE);
        }
        if (percent == Integer.MIN_VALUE || Math.abs(percent) > 100) {
            percent = -1;
        } else {
            float delta = percent / 100f;
            percent = (int) (delta * 100);
        }

        return setBrightness(percent);
    }

    /** 亮度设置为某个值 */
    public IQYSResponse setBrightnessByValue(IQYSRequest request) {
        // Passed straight through, so the request must already be a 0 to 100 percent. The only
        // gate is setBrightness's own control presenter test.
        int value = getIntParam(request, -1);
        return setBrightness(value);
    }

    /** 获取亮度 */
    public IQYSResponse getBrightness() {
        // Reports the current brightness as percent text in displayId: level over maximum times
        // 100, rounded half up. For example, level 128 with maximum 255 gives 50.2 + 0.5, stored
        // as "50". No Activity check is made; a missing view shows up as a missing control
        // presenter.
        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerContract.Presenter presenter = null;
        if (playerView != null) {
            presenter = playerView.getPresenter();
        }
        ControlPresenter controlPresenter = null;
        if (presenter != null) {
            controlPresenter = presenter.getCommonPanelPresenter();
        }
        if (controlPresenter == null) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器状态异常");
            return response;
        } else if (controlPresenter.canAdjustBrightness()) {
            Activity activity = getActivityOfView(playerView);
            float brightnessLevel = controlPresenter.getScreenBrightness(activity);
            float maxLevel = controlPresenter.getBrightnessLevel();
            int percent = (int) (brightnessLevel / maxLevel * 100 + 0.5);
            IQYSResponse response = new IQYSResponse();
            response.status = 200;
            response.displayId = new IQYSString(String.valueOf(percent));
            return response;
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -501;
            response.message = new IQYSString("该状态无法调节亮度");
            return response;
        }
    }


    /**
     * Switches to the rate whose code equals the integer "rate" in the params; the "param" query
     * value is read only to echo in the -400 message. Code 0, which is also what a missing key
     * gives, is refused. Matching the current code answers 200. Otherwise the first rate in the
     * list with that code is applied through applyRate, and no match gives -405.
     */
    public IQYSResponse switchClarity(IQYSRequest request) {
        IQYSResponse preResp = checkPlayerView("请在播放器切换清晰度");
        if (preResp != null) {
            return preResp;
        }
        preResp = checkPlayerState("当前状态无法切换清晰度");
        if (preResp != null) {
            return preResp;
        }

        Uri uri = Uri.parse(request.payload.get());
        String rateStr = uri.getQueryParameter("param");
        PlayerRate rate = getRateFromRequest(request);
        if (rate != null && rate.getRate() != 0) {
            QiyiVideoView playerView = getPlayerView();
            IVideoPlayerModel videoPlayerModel = null;
            if (playerView != null) {
                videoPlayerModel = playerView.getVideoPlayerModel();
            }
            PlayerVoiceSDK playerVoiceSDK = null;
            if (videoPlayerModel != null) {
                playerVoiceSDK = videoPlayerModel.getPlayerVoiceSDK();
            }
            BitRateInfo bitRate = null;
            if (videoPlayerModel != null) {
                bitRate = videoPlayerModel.getCurrentCodeRates();
            }
            List<PlayerRate> all = null;
            if (bitRate != null) {
                all = bitRate.getAllBitRates();
            }
            PlayerRate cur = null;
            if (bitRate != null) {
                cur = bitRate.getCurrentBitRate();
            }
            if (playerVoiceSDK == null || cur == null || all == null || all.isEmpty()) {
                IQYSResponse response = new IQYSResponse();
                response.status = -100405;
                response.message = new IQYSString("播放器状态异常");
                return response;
            } else if (cur.getRate() == rate.getRate()) {
                return successResponse();
            } else {
                Iterator<PlayerRate> iterator = all.iterator();

                PlayerRate optionRate;
                do {
                    if (!iterator.hasNext()) {
                        IQYSResponse errorResponse = new IQYSResponse();
                        errorResponse.status = -405;
                        errorResponse.message = new IQYSString("本片没有该清晰度");
                        return errorResponse;
                    }

                    optionRate = iterator.next();
                    // Compared by code only, so the description and vid of the requested
                    // PlayerRate play no part.
                    if (optionRate.getRate() == rate.getRate()) {
                        return applyRate(videoPlayerModel, optionRate);
                    }
                } while (true);
            }
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -400;
            response.message = new IQYSString("The param is invalid, known value " + rateStr);
            return response;
        }

    }

    /**
     * 处理倍速变化引起的弹幕改变事件
     */
    public void handleDanmakuOnSpeedChange(IQYSRequest request) {
        // Passes true to handleDanmakuWhenSpeedChange only when "value" is exactly 255; any other
        // number, or a missing key read as 0, passes false. Only getPlayerModel's Activity test
        // guards the call.
        int result = 0;
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "value");
        if (jsonObject != null) {
            result = jsonObject.optInt("value");
        }
        IVideoPlayerModel videoPlayerModel = getPlayerModel();
        if (videoPlayerModel instanceof DanmakuPlayerDefaultListener) {
            ((DanmakuPlayerDefaultListener) videoPlayerModel).handleDanmakuWhenSpeedChange(result == 255);
        }
    }

    /**
     * Unlike switchRate, this does not inspect what changeBitRate returns; the reply is always 200
     * with displayId "SUCCESS".
     */
    private IQYSResponse applyRate(IVideoPlayerModel playerModel, PlayerRate target) {
        RateClickUtil.changeBitRate(target, playerModel);
        IQYSResponse response = successResponse();
        response.displayId = new IQYSString("SUCCESS");
        return response;
    }

    /**
     * Central volume setter on the 0 to 500 scale. Accepted inputs are 0..500 and the two
     * sentinels: because && binds tighter than ||, Integer.MIN_VALUE slips past the negative test
     * and Integer.MAX_VALUE past the upper one, while -1 or 501 get -400.
     */
    private IQYSResponse setVolume(int volume) {
        IQYSResponse preResp = checkPlayerView("请在播放器调节声音");
        if (preResp != null) {
            return preResp;
        }

        if (volume != Integer.MIN_VALUE && volume < 0 || volume != Integer.MAX_VALUE && volume > 500) {
            IQYSResponse errorResponse = new IQYSResponse();
            errorResponse.status = -400;
            errorResponse.message = new IQYSString("声音参数错误");
            return errorResponse;
        } else {
            QiyiVideoView playerView = getPlayerView();
            IVideoPlayerContract.Presenter presenter = null;
            if (playerView != null) {
                presenter = playerView.getPresenter();
            }
            ControlPresenter controlPresenter = null;
            if (presenter != null) {
                controlPresenter = presenter.getCommonPanelPresenter();
            }
            if (controlPresenter == null) {
                IQYSResponse errorResponse = new IQYSResponse();
                errorResponse.status = -100405;
                errorResponse.message = new IQYSString("播放器状态异常");
                return errorResponse;
            } else if (!controlPresenter.canAdjustVolume()) {
                IQYSResponse errorResponse = new IQYSResponse();
                errorResponse.status = -501;
                errorResponse.message = new IQYSString("该状态无法调节声音");
                return errorResponse;
            } else {
                int curVolume = controlPresenter.getVolumeLevel();
                int maxVolume = controlPresenter.getVolumeMax();
                // UP raises the level by a tenth of the range from the current device level: level
                // 6 of 15 gives 0.4 + 0.1, or 250. At full level it resolves to 500, so UP at the
                // top still succeeds.
                if (volume == Integer.MAX_VALUE) {
                    if (curVolume == maxVolume) {
                        volume = 500;
                    } else {
                        float v = curVolume * 1.0F / maxVolume + 0.1F;
                        volume = Math.max(0, Math.min((int)(v * 500.0F), 500));
                    }
                } else if (volume == Integer.MIN_VALUE && curVolume != 0) {
                    volume = (int)((curVolume * 1.0F / maxVolume - 0.1F) * 500.0F);
                    volume = Math.max(0, Math.min(volume, 500));
                }

                // A sentinel still present at this point means no step was possible.
                if (volume == Integer.MAX_VALUE) {
                    IQYSResponse errorResponse = new IQYSResponse();
                    errorResponse.status = -405;
                    errorResponse.message = new IQYSString("声音已调到最大");
                    return errorResponse;
                } else if (volume == Integer.MIN_VALUE) {
                    IQYSResponse errorResponse = new IQYSResponse();
                    errorResponse.status = -405;
                    errorResponse.message = new IQYSString("声音已调到最小");
                    return errorResponse;
                } else {
                    // Maps back to device steps with half-up rounding: 250 of 500 with a maximum
                    // of 15 gives 7.5 + 0.5, or 8, and 150 gives 5.
                    volume = (int)(volume / 500.0F * maxVolume + 0.5);
                    controlPresenter.setVolumeLevel(volume);
                    return successResponse();
                }
            }
        }
    }

    /**
     * Base 200 reply without displayId; callers add their own JSON where needed.
     */
    private IQYSResponse successResponse() {
        IQYSResponse response = new IQYSResponse();
        response.status = 200;
        response.message = new IQYSString("SUCCESS");
        return response;
    }

    /**
     * Brightness counterpart of setVolume on a 0 to 100 percent scale, with the same operator
     * precedence letting the sentinels through. It tests only the control presenter, not the
     * Activity; callers such as setBrightnessByRequest do the view check themselves.
     */
    private IQYSResponse setBrightness(int brightness) {
        if (brightness != Integer.MIN_VALUE && brightness < 0 || brightness != Integer.MAX_VALUE && brightness > 100) {
            IQYSResponse errorResponse = new IQYSResponse();
            errorResponse.status = -400;
            errorResponse.message = new IQYSString("亮度参数错误");
            return errorResponse;
        } else {
            QiyiVideoView playerView = getPlayerView();
            IVideoPlayerContract.Presenter presenter = null;
            if (playerView != null) {
                presenter = playerView.getPresenter();
            }
            ControlPresenter controlPresenter = null;
            if (presenter != null) {
                controlPresenter = presenter.getCommonPanelPresenter();
            }
            if (controlPresenter == null) {
                IQYSResponse errorResponse = new IQYSResponse();
                errorResponse.status = -100405;
                errorResponse.message = new IQYSString("播放器状态异常");
                return errorResponse;
            } else if (!controlPresenter.canAdjustBrightness()) {
                IQYSResponse errorResponse = new IQYSResponse();
                errorResponse.status = -501;
                errorResponse.message = new IQYSString("该状态无法调节亮度");
                return errorResponse;
            } else {
                Activity activity = getActivityOfView(playerView);
                int curBrightness = controlPresenter.getScreenBrightness(activity);
                float maxAppBrightness = controlPresenter.getBrightnessLevel();
                // UP adds a tenth of the range: level 128 of 255 gives 0.502 + 0.1, so 60 percent.
                // If the level already equals the maximum, the sentinel stays and the
                // maximum-reached -405 follows.
                if (brightness == Integer.MAX_VALUE) {
                    if ((float) curBrightness != maxAppBrightness) {
                        double v = (float) curBrightness / maxAppBrightness + 0.1;
                        brightness = Math.max(0, Math.min((int) (v * 100.0), 100));  //上下限正确取整
                    }
                } else if (brightness == Integer.MIN_VALUE && curBrightness != 0) {
                    brightness = (int) (((float) curBrightness / maxAppBrightness - 0.1) * 100.0);
                    brightness = Math.max(0, Math.min(brightness, 100));
                }
                if (brightness == Integer.MAX_VALUE) {
                    IQYSResponse errorResponse = new IQYSResponse();
                    errorResponse.status = -405;
                    errorResponse.message = new IQYSString("亮度已调到最大");
                    return errorResponse;
                } else if (brightness == Integer.MIN_VALUE) {
                    IQYSResponse errorResponse = new IQYSResponse();
                    errorResponse.status = -405;
                    errorResponse.message = new IQYSString("亮度已调到最小");
                    return errorResponse;
                } else {
                    // Converts back to device units, rounded half up: 60 percent of 255 is 153.0 +
                    // 0.5, stored as 153.
                    controlPresenter.setBrightnessLevel((int) ((float) brightness / 100 * maxAppBrightness + 0.5));
                    return successResponse();
                }
            }
        }
    }

    /**
     * Looks for the Activity in three steps: unwrap the view's own Context, then try each parent
     * view in turn, and finally take the top Activity from ActivityManagerService. The result can
     * therefore be an Activity that does not host the view.
     */
    private Activity getActivityOfView(View view) {
        if (view != null) {
            Activity activity = findActivityFromContext(view.getContext());
            if (activity != null) {
                return activity;
            } else {
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    activity = getActivityOfView((View) parent);
                    if (activity != null) {
                        return activity;
                    }
                }

                return ServiceManager.getService(ActivityManagerService.class).getTopActivity();
            }
        } else {
            return ServiceManager.getService(ActivityManagerService.class).getTopActivity();
        }
    }

    /**
     * Builds {"rate","desc","vid"} from the PlayerRate and URL-encodes it, so the opening {"
     * becomes %7B%22 and the whole value travels as one opaque string field.
     */
    private String encodeRate(PlayerRate playerRate) throws UnsupportedEncodingException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("rate", playerRate.getRate());
        jsonObject.addProperty("desc", playerRate.getDescription());
        jsonObject.addProperty("vid", playerRate.getVid());
        return URLEncoder.encode(jsonObject.toString(), "UTF-8");
    }

    /**
     * Null both before setPlayerView has run and after the weakly held view has been collected.
     */
    private QiyiVideoView getPlayerView() {
        return playerViewRef == null ? null : playerViewRef.get();
    }

    /**
     * Maps a rate code to a rateNames entry, and several codes share one: 2 and 8 both give "480",
     * 1, 32 and 128 give "1", and the 5xx group gives "1080". Any unlisted code gives null, which
     * callers treat as an unknown type. "DOWN" and "UP" are never returned.
     */
    private static String getRateType(PlayerRate playerRate) {
        switch (playerRate.getRate()) {
            case 1:
                return rateNames.get(1);
            case 2:
                return rateNames.get(3);
            case 4:
                return rateNames.get(2);
            case 8:
                return rateNames.get(3);
            case 16:
            case 17:
                return rateNames.get(4);
            case 32:
            case 128:
                return rateNames.get(1);
            case 512:
            case 522:
            case 524:
            case 526:
            case 532:
            case 542:
            case 552:
                return rateNames.get(5);
            case 2048:
                return rateNames.get(6);
            default:
                return null;
        }
    }

    /**
     * An Activity is usable only if it exists, is neither finishing nor destroyed, and, when it is
     * a LifecycleOwner, is in the RESUMED state. So a paused player page counts as invalid for
     * every command that checks.
     */
    private static boolean isActivityInvalid(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (activity instanceof LifecycleOwner) {
                Lifecycle.State currentState = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
                return currentState != Lifecycle.State.RESUMED;
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * optInt also accepts numeric strings such as "30". A missing key or non-numeric text gives
     * defaultValue, which callers set to -1 or Integer.MIN_VALUE so absence can be told apart from
     * 0.
     */
    private int getIntParam(IQYSRequest request, int defaultValue) {
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "value");
        if (jsonObject != null) {
            int value = jsonObject.optInt("value", defaultValue);
            return value;
        } else {
            return defaultValue;
        }
    }

    /**
     * optInt gives 0 when "rate" is missing or not numeric, producing PlayerRate(0), which
     * switchClarity rejects. null is returned only when no params object was parsed.
     */
    private PlayerRate getRateFromRequest(IQYSRequest request) {
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, (String) null);
        if (jsonObject != null) {
            int rate = jsonObject.optInt("rate");
            return new PlayerRate(rate);
        } else {
            return null;
        }
    }

    //判断播放器的状态，这里排除了遮罩类型为22的情况
    private IQYSResponse checkPlayerState(String errorMessage) {
        // Passes (returns null) only when the model exists, the mask layer type is not 22, and the
        // state type is 6, 7 or 8. Any failure gives -100405 with the caller's message.
        IVideoPlayerModel videoPlayerModel = getPlayerModel();
        if (videoPlayerModel == null) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString(errorMessage);
            return response;
        } else {
            int currentMaskKey = videoPlayerModel.getCurrentMaskLayerType();
            Log.i("IVPlayerSessionGlobal", "checkPlayerPlayOrPause: currentMaskLayerType=" + currentMaskKey + ",currentState=" + videoPlayerModel.getCurrentState().getStateType());
            IState state = videoPlayerModel.getCurrentState();
            if (currentMaskKey != 22 && (state.getStateType() == 7 || state.getStateType() == 6 || state.getStateType() == 8)) {
                return null;
            } else {
                IQYSResponse response = new IQYSResponse();
                response.status = -100405;
                response.message = new IQYSString(errorMessage);
                return response;
            }
        }
    }

    //判断播放器所在的activity是否有效
    private IQYSResponse checkPlayerView(String errorMessage) {
        // Returns null when the bound view's Activity is usable, and -100404 with the given
        // message otherwise; a missing view is treated the same as an invalid Activity.
        QiyiVideoView playView = getPlayerView();
        Activity activity = playView != null ? getActivityOfView(playView) : (Activity) null;
        if (isActivityInvalid(activity)) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100404;
            response.message = new IQYSString(errorMessage);
            return response;
        } else {
            return null;
        }
    }

    /**
     * Does nothing when the top Activity already has RESUME status.
     */
    private void bringAppToFront() {
        if (!this.isAppInForeground()) {
            // When the RalroVex launch path is unavailable, the app's task is moved to the front
            // through ActivityManager. Otherwise RalroVexService launches the app with an empty
            // bundle.
            if (!DeviceFeatures.isRalroVexEnabled() || !DeviceFeatures.isRalroVexLaunchSupported()) {
                // Looks at up to 100 running tasks, stopping at the first whose top Activity
                // belongs to this package, and moves that task forward with no flags.
                ActivityManager manager = (ActivityManager) QyContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

                for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(100)) {
                    if (task.topActivity.getPackageName().equals(QyContext.getAppContext().getPackageName())) {
                        manager.moveTaskToFront(task.id, 0);
                        break;
                    }
                }

            } else {
                Bundle map = new Bundle();
                RalroVexService.getInstance().launchHome(map, null);
            }
        }
    }

    /**
     * Walks down ContextWrapper base contexts until an Activity appears. The self-reference test
     * stops a wrapper that returns itself from recursing forever, and a chain ending in a
     * non-Activity context gives null.
     */
    private Activity findActivityFromContext(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext != context) {
                    return this.findActivityFromContext(baseContext);
                }
            }

            return null;
        }
    }

    /**
     * Id of the video currently in the model, used to find the current entry in the episode lists;
     * null at the first missing link.
     */
    private String getCurrentQipuId() {
        IVideoPlayerModel currentPlayerModel = getPlayerModel();
        if (currentPlayerModel == null) {
            return null;
        } else {
            PlayerInfo currentPlayerInfo = currentPlayerModel.getCurrentPlayerInfo();
            if (currentPlayerInfo == null) {
                return null;
            } else {
                PlayerVideoInfo videoInfo = currentPlayerInfo.getVideoInfo();
                return videoInfo != null ? videoInfo.getId() : null;
            }
        }
    }

    /**
     * Returns null when there is no view or its Activity is unusable. Because
     * isActivityInvalid(null) is true, getVideoPlayerModel is never called on a null view.
     */
    private IVideoPlayerModel getPlayerModel() {
        QiyiVideoView playerView = getPlayerView();
        Activity activity = playerView == null ? null : getActivityOfView(playerView);
        return isActivityInvalid(activity) ? null : playerView.getVideoPlayerModel();
    }

    /**
     * Current volume as the decimal text of level / max * 500, rounded half up; for example, 6 of
     * 15 gives 200.5, stored as "200". The Activity check comes first, then the control presenter
     * and canAdjustVolume.
     */
    private IQYSResponse getVolume() {
        IQYSResponse preResp = checkPlayerView("请在播放器调节声音");
        if (preResp != null) {
            return preResp;
        }
        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerContract.Presenter presenter = null;
        if (playerView != null) {
            presenter = playerView.getPresenter();
        }
        ControlPresenter controlPresenter = null;
        if (presenter != null) {
            controlPresenter = presenter.getCommonPanelPresenter();
        }
        if (controlPresenter == null) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器状态异常");
            return response;
        } else if (controlPresenter.canAdjustVolume()) {
            float volumeLevel = (float) controlPresenter.getVolumeLevel();
            float maxVolume = (float) controlPresenter.getVolumeMax();
            int result = (int) (volumeLevel / maxVolume * 500 + 0.5);
            IQYSResponse response = new IQYSResponse();
            response.status = 200;
            response.displayId = new IQYSString(String.valueOf(result));
            return response;
        } else {
            IQYSResponse response = new IQYSResponse();
            response.status = -501;
            response.message = new IQYSString("该状态无法调节声音");
            return response;
        }
    }

    /**
     * Only a VideoPlayerModel exposes the presenter used here; for any other model type the panel
     * is left as it is.
     */
    private void hideCommonPanel() {
        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerModel videoPlayerModel = null;
        if (playerView != null) {
            videoPlayerModel = playerView.getVideoPlayerModel();
        }

        if (videoPlayerModel instanceof VideoPlayerModel) {
            IVideoPlayerContract.Presenter presenter = ((VideoPlayerModel) videoPlayerModel).mPresenter;
            ControlPresenter controlPresenter = null;
            if (presenter != null) {
                controlPresenter = presenter.getCommonPanelPresenter();
            }
            if (controlPresenter != null) {
                controlPresenter.hidePanel();
            }
        }

    }

    /**
     * True only when ActivityManagerService reports RESUME for its top Activity; both values are
     * logged.
     */
    private boolean isAppInForeground() {
        ActivityManagerService activityManagerService = ServiceManager.getService(ActivityManagerService.class);
        Activity topActivity = activityManagerService.getTopActivity();
        SpeakerLog.info("IVPlayerSessionGlobal", "topActivity: " + topActivity);
        ActivityManagerService.ActivityStatus activityStatus = activityManagerService.getActivityStatus(topActivity);
        SpeakerLog.info("IVPlayerSessionGlobal", "status: " + activityStatus);
        return activityStatus == ActivityManagerService.ActivityStatus.RESUME;
    }

    /**
     * Builds an album holding the current detail's qipu and album ids. A missing detail, or any
     * exception while reading or converting the ids, gives null, which the collect commands answer
     * with -100404.
     */
    private VideoAlbum getCollectAlbum() {
        try {
            IVPlayerContract.IVPlayerDetail detail = EpisodeDataHelper.getCurrentDetail();
            if (detail == null) {
                return null;
            }

            VideoAlbum album = new VideoAlbum();
            album.setQipuId(Long.valueOf(detail.getQipuId()));
            album.setAlbumId(Long.valueOf(detail.getAlbumId()));
            return album;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Same path as hideCommonPanel, but refreshes the panel after a danmaku change instead of
     * closing it.
     */
    private void updateCommonPanel() {
        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerModel videoPlayerModel = null;
        if (playerView != null) {
            videoPlayerModel = playerView.getVideoPlayerModel();
        }

        if (videoPlayerModel instanceof VideoPlayerModel) {
            IVideoPlayerContract.Presenter presenter = ((VideoPlayerModel) videoPlayerModel).mPresenter;
            ControlPresenter controlPresenter = null;
            if (presenter != null) {
                controlPresenter = presenter.getCommonPanelPresenter();
            }

            if (controlPresenter != null) {
                controlPresenter.updatePanel();
            }
        }

    }

    /** 跳过片头（direction < 0）或片尾 */
    private IQYSResponse skipSlide(int direction) {
        // The checks run in order (model and presenter, play state, PlayerInfo, then share role),
        // and the first one that fails picks the reply.
        QiyiVideoView playerView = getPlayerView();
        IVideoPlayerModel videoPlayerModel = null;
        if (playerView != null) {
            videoPlayerModel = playerView.getVideoPlayerModel();
        }

        IVideoPlayerContract.Presenter presenter = null;
        if (playerView != null) {
            presenter = playerView.getPresenter();
        }

        if (videoPlayerModel == null || presenter == null) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器状态异常");
            return response;
        }

        IQYSResponse preResp = checkPlayerState("播放器状态异常");
        if (preResp != null) {
            return preResp;
        }

        PlayerInfo playerInfo = videoPlayerModel.getCurrentPlayerInfo();
        if (playerInfo == null) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100406;
            response.message = new IQYSString("播放器数据异常");
            return response;
        }

        if (RoleState.isSelfRoleSet()) {
            IQYSResponse response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("当前模式不支持该操作");
            return response;
        }

        long duration = videoPlayerModel.getDuration();
        long currentPosition = videoPlayerModel.getCurrentPosition();
        // Title path: PlayerInfoUtils supplies the title end time in ms. A non-positive time gives
        // -405, a position already past it gives -202, and otherwise there is a plain seekTo the
        // title end.
        if (direction < 0) {
            long titleTime = PlayerInfoUtils.getTitleTime(videoPlayerModel.getQYVideoInfo(), playerInfo);
            if (titleTime <= 0L) {
                IQYSResponse response = new IQYSResponse();
                response.status = -405;
                response.message = new IQYSString("当前视频没有片头");
                return response;
            }
            if (currentPosition > titleTime) {
                IQYSResponse response = new IQYSResponse();
                response.status = -202;
                response.message = new IQYSString("当前已跳过片头");
                return response;
            }
            videoPlayerModel.seekTo((int) titleTime);
            return successResponse();
        }

        // Tail path: needs a positive trailer time, then tries the next episode before seeking.
        if (PlayerInfoUtils.getTrialerTime(videoPlayerModel.getQYVideoInfo(), playerInfo) <= 0L) {
            IQYSResponse response = new IQYSResponse();
            response.status = -405;
            response.message = new IQYSString("当前视频没有片尾");
            return response;
        }

        //优先切到下一集，没有下一集时跳到结尾前
        IQYSResponse response = playNextEpisode();
        // -405 from playNextEpisode means no next entry was found, and only that case falls back
        // to seeking.
        if (response.status == 200) {
            return successResponse();
        }
        if (response.status == -405) {
            // Seeks to 10 ms before the duration with relate 0 and no overflow. When pointEndTime
            // is below that target, changeProgress2 answers -100206, or -100202 in trial watch.
            // Those fall outside the -299..-200 band, which counts as success, so they are passed
            // back unchanged.
            IQYSResponse progressResponse = changeProgress2((int) duration - 10, 0, false);
            if (progressResponse.status == 200) {
                return successResponse();
            }
            if (progressResponse.status == -100405) {
                IQYSResponse errorResponse = new IQYSResponse();
                errorResponse.status = -100405;
                errorResponse.message = new IQYSString("播放器状态异常");
                return errorResponse;
            }
            return progressResponse.status >= -299 && progressResponse.status <= -200 ? successResponse() : progressResponse;
        }
        // Other playNextEpisode failures are returned as they are, except -100405, which is
        // rebuilt with the generic player-state message.
        if (response.status == -100405) {
            response = new IQYSResponse();
            response.status = -100405;
            response.message = new IQYSString("播放器状态异常");
        }
        return response;
    }

    //relate：0 跳到指定时间，-1 快退，1 快进，2 按总时长比例相对调整，3 按总时长比例跳转
    private IQYSResponse changeProgressByRequest(IQYSRequest request, int relate) {
        // Reads "value" as a double so ratios keep their fraction, with NaN marking a missing
        // value. The defaults then differ by mode: relate 0 gets -1 and fails validation, ±1 get
        // 10000 ms, and 2 or 3 get 0, which also fails.
        double progressTime = Double.NaN;
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "value");
        if (jsonObject != null) {
            progressTime = jsonObject.optDouble("value", Double.NaN);
        }
        float value;
        if (!Double.isNaN(progressTime)) {
            value = (float) progressTime;
        } else if (relate == 0) {
            value = -1.0F;
        } else if (relate != 1 && relate != -1) {
            value = 0.0F;
        } else {
            value = 10000.0F;
        }

        // Ratio modes 2 and 3 always allow overflow; absolute and step modes allow it only when
        // "allowOverflow" is 1.
        boolean allowOverflow = relate != 0 && relate != -1 && relate != 1
                || jsonObject != null && jsonObject.optInt("allowOverflow", 0) == 1;

        return changeProgress2(value, relate, allowOverflow);

    }

    /**
     * Validates the value per mode, refuses any change once a trial view has ended, and requires a
     * good play state with a mask type other than 22. It then computes the target, classifies it
     * with compareProgress, rejects out-of-range targets unless overflow is allowed, clamps, and
     * refuses moves of 1 s or less. Finally relate 0 and 3 seek directly and the others go through
     * doFastSeek; replies from this stage carry getJsonObject's data in displayId.
     */
    private IQYSResponse changeProgress2(float value, int relate, boolean allowOverflow) {
        Log.i("IVPlayerSessionGlobal", "changeProgress() called with: choose = [" + value + "], option = [" + relate + "], allowOverflow = [" + allowOverflow + "]");
        IQYSResponse response;
        // Per-mode limits: 0 needs a value of at least 0 ms, ±1 need more than 0 ms, 2 needs a
        // non-zero ratio within ±1, and 3 needs a ratio in (0, 1].
        if (relate == 0 && (Float.isNaN(value) || value < 0.0F)) {
            response = new IQYSResponse();
            response.status = -400;
            response.message = new IQYSString("进度参数不合法");
            return response;
        } else if ((relate == -1 || relate == 1) && (Float.isNaN(value) || value < 0.0F || value == 0.0F)) {
            response = new IQYSResponse();
            response.status = -400;
            response.message = new IQYSString("进度参数不合法");
            return response;
        } else if (relate == 2 && (Float.isNaN(value) || Math.abs(value) > 1 || value == 0)) {

            response = new IQYSResponse();
            response.status = -400;
            response.message = new IQYSString("进度参数不合法");
            return response;
        } else if (relate == 3 && (Float.isNaN(value) || value > 1.0f || value <= 0)) {
            response = new IQYSResponse();
            response.status = -400;
            response.message = new IQYSString("进度参数不合法");
            return response;
        } else {
            QiyiVideoView view = getPlayerView();
            IVideoPlayerModel videoPlayerModel = null;
            if (view != null) {
                videoPlayerModel = view.getVideoPlayerModel();
            }

            PlayerVoiceSDK playerVoiceSDK = null;
            if (videoPlayerModel != null) {
                playerVoiceSDK = videoPlayerModel.getPlayerVoiceSDK();
            }

            if (playerVoiceSDK == null) {
                response = new IQYSResponse();
                response.status = -100405;
                response.message = new IQYSString("播放器状态异常");
                return response;
            } else if (videoPlayerModel.isTrailWatch() && videoPlayerModel.getTrailEndTime() <= videoPlayerModel.getCurrentPosition()) {
                response = new IQYSResponse();
                response.status = -100202;
                if (relate == 0) {
                    response.message = new IQYSString("当前状态无法修改进度");
                } else if (relate != -1 && (relate != 2 || !(value < 0.0F))) {
                    if (relate != 1 && (relate != 2 || !(value > 0.0F))) {
                        if (relate == 3) {
                            response.message = new IQYSString("当前状态无法修改进度");
                        }
                    } else {
                        response.message = new IQYSString("当前状态无法快进");
                    }
                } else {
                    response.message = new IQYSString("当前状态无法快退");
                }

                return response;
            } else {
                // checkPlayerState already rejects mask type 22; the mask is read again here,
                // logged, and tested once more together with preResp.
                IQYSResponse preResp = checkPlayerState("");
                int currentMaskKey = videoPlayerModel.getCurrentMaskLayerType();
                Log.i("IVPlayerSessionGlobal", "changeProgress: currentMaskLayerType=" + currentMaskKey + ",currentState=" + videoPlayerModel.getCurrentState().getStateType());
                if (preResp == null && currentMaskKey != 22) {
                    long currentPosition = videoPlayerModel.getCurrentPosition();
                    long endTime = getEndTime(videoPlayerModel);
                    long pointEndTime = endTime;
                    // The usable end is 3 s before endTime when endTime exceeds 10 s: endTime
                    // 600000 gives 597000, while 8000 stays 8000.
                    if (endTime > 10000L) {
                        pointEndTime = endTime - 3000L;
                    }

                    long duration = videoPlayerModel.getDuration();
                    long position = 0;
                    // Target positions in ms, with current 60000 and duration 600000: relate 0
                    // with value 90000 gives 90000; relate 1 with 10000 gives 70000; relate -1
                    // with 10000 gives 50000; relate 2 with 0.1 gives 120000; relate 3 with 0.5
                    // gives 300000.
                    if (relate == 0) {
                        position = (long) value;
                    } else if (relate == -1) {
                        position = currentPosition - (long) value;
                    } else if (relate == 1) {
                        position = (long) value + currentPosition;
                    } else if (relate == 2) {
                        position = (long) (duration * value) + currentPosition;
                    } else {
                        if (relate != 3) {
                            throw new UnsupportedOperationException();
                        }
                        position = (long) (duration * value);
                    }

                    // Classifies the unclamped target: -1 near the start (at most 1000 ms and not
                    // ahead of current), 1 at or past pointEndTime and not behind current, 0
                    // otherwise.
                    int type = compareProgress(currentPosition, position, pointEndTime, 1000L);
                    // Built before clamping, so targetPosition in every reply is the raw computed
                    // target.
                    JSONObject responseStr = getJsonObject(endTime, duration, currentPosition, position, type, videoPlayerModel);
                    if (!allowOverflow) {
                        // A target past the duration without overflow gives -405 with the missing
                        // time spelled out. For example, 3725000 ms is 3725 s: 1 hour, 02 minutes
                        // and 05 seconds. A zero seconds part is left out, and the minutes part
                        // only when both minutes and seconds are zero.
                        if (position > duration) {  //想要的进度比总进度大
                            response = new IQYSResponse();
                            response.status = -405;
                            int second = (int) position / 1000;
                            int tmSecond = second % 60;
                            int zhenSecond = (second / 60) % 60;  //分钟
                            int tmMinute = (second / 60) / 60;    //总共有多少个小时
                            String szPointSecond = tmSecond == 0 ? "" : ((tmSecond > 9 ? "" : "0") + tmSecond + "秒");
                            String szMinute = (zhenSecond == 0 && szPointSecond.isEmpty()) ? "" : ((zhenSecond > 9 ? "" : "0") + zhenSecond + "分钟" + szPointSecond);
                            String szHour = tmMinute > 0 ? tmMinute + "时" : "";
                            response.message = new IQYSString("本片没有" + szHour + szMinute);
                            response.displayId = new IQYSString(responseStr.toString());
                            return response;
                        }

                        // A target between pointEndTime and the duration gives -100202 in trial
                        // watch and -100206 otherwise, so without overflow the last 3 s of a long
                        // video cannot be a target.
                        if (position > pointEndTime) {
                            response = new IQYSResponse();
                            response.displayId = new IQYSString(responseStr.toString());
                            if (videoPlayerModel.isTrailWatch()) {
                                response.status = -100202;
                                response.message = new IQYSString("试看结束");
                            } else {
                                response.status = -100206;
                                response.message = new IQYSString("已经到片尾了");
                            }

                            return response;
                        }
                        // A negative target, which only rewind steps or negative ratios can
                        // produce, answers -405.
                        if (position < 0L) {
                            response = new IQYSResponse();
                            response.displayId = new IQYSString(responseStr.toString());
                            response.status = -405;
                            response.message = new IQYSString("已经到片头了");
                            return response;
                        }
                    }

                    // With overflow allowed the target can still be out of range, so type -1
                    // clamps it at 0 and type 1 pulls it to pointEndTime. With duration and
                    // endTime 600000, current 100000, relate 2 and value 1.0, the target 700000
                    // becomes 597000.
                    if (type != 0) {
                        position = type == -1 ? Math.max(0L, position) : (long) ((int) pointEndTime);
                    }

                    // Moves of 1000 ms or less answer -501, measured after clamping; for example,
                    // at 596500 a forward request clamped to 597000 is refused.
                    if (Math.abs(currentPosition - position) <= 1000L) {
                        response = new IQYSResponse();
                        response.displayId = new IQYSString(responseStr.toString());
                        response.status = -501;
                        response.message = new IQYSString("切换进度相对时间过小，请重新操作");
                        return response;
                    }

                    // Relate 0 and 3 seek to the absolute position. The others use doFastSeek with
                    // a direction word and the distance in ms as a string, chosen by relate and,
                    // for mode 2, by the sign of value.
                    if (relate != 0 && relate != 3) {
                        if (relate != -1 && (relate != 2 || !(value < 0.0F))) {
                            if (relate != 1 && (relate != 2 || !(value > 0.0F))) {
                                throw new UnsupportedOperationException();
                            }

                            playerVoiceSDK.doFastSeek("fast_forward", String.valueOf(Math.abs(position - currentPosition)));
                        } else {
                            playerVoiceSDK.doFastSeek("fast_backward", String.valueOf(Math.abs(position - currentPosition)));
                        }
                    } else {
                        playerVoiceSDK.seek((int) position);
                    }

                    response = successResponse();
                    response.displayId = new IQYSString(responseStr.toString());
                    return response;
                } else {
                    // If preResp is still null here, the mask test alone failed, so a fresh
                    // -100405 is built. Otherwise checkPlayerState's response is reused with its
                    // message replaced.
                    if (preResp == null) {
                        preResp = new IQYSResponse();
                        preResp.status = -100405;
                    }
                    if (relate == 0) {
                        preResp.message = new IQYSString("当前状态无法调节进度");
                    } else if (relate != -1 && (relate != 2 || !(value < 0.0F))) {
                        if (relate != 1 && (relate != 2 || !(value > 0.0F))) {
                            preResp.message = new IQYSString("当前状态无法修改进度");
                        } else {
                            preResp.message = new IQYSString("当前状态无法快进");
                        }
                    } else {
                        preResp.message = new IQYSString("当前状态无法快退");
                    }
                    return preResp;
                }
            }
        }
    }

    /**
     * Keys: endTime, duration, position (current), targetPosition (computed, before clamping),
     * type from compareProgress, and isTrailWatch as 1 or 0. A failure while filling the object is
     * logged, and the partial object is returned.
     */
    private JSONObject getJsonObject(long endTime, long duration, long currentPosition, long targetPosition, int type, IVideoPlayerModel videoPlayerModel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("endTime", endTime);
            jsonObject.put("duration", duration);
            jsonObject.put("position", currentPosition);
            jsonObject.put("targetPosition", targetPosition);
            jsonObject.put("type", type);
            jsonObject.put("isTrailWatch", videoPlayerModel.isTrailWatch() ? 1 : 0);
        } catch (Throwable e) {
            Log.e("IVPlayerSessionGlobal", "changeProgress: ", e);
        }
        return jsonObject;
    }

    /**
     * The end used for the pointEndTime margin: the trial end time in trial watch. Otherwise, when
     * skipping is on and the model is a VideoPlayerModel, the tail start time if positive. Any
     * result of 0 or less falls back to the duration.
     */
    private static long getEndTime(IVideoPlayerModel videoPlayerModel) {
        long result = -1;
        if (videoPlayerModel.isTrailWatch()) {
            result = videoPlayerModel.getTrailEndTime();
        } else if (videoPlayerModel.isSkipSlide() && videoPlayerModel instanceof VideoPlayerModel) {
            QYVideoView qyVideoView = videoPlayerModel.getQYVideoView();

            TitleTailInfo titleTailInfo = null;
            if (qyVideoView != null) {
                titleTailInfo = qyVideoView.getTitleTailInfo();
            }

            TailInfo tailInfo = null;
            if (titleTailInfo != null) {
                tailInfo = titleTailInfo.tailInfo;
            }

            if (tailInfo != null && tailInfo.startTime > 0) {
                result = (long) tailInfo.startTime;
            }
        }

        return result <= 0L ? videoPlayerModel.getDuration() : result;
    }

    /**
     * prefix is the start zone, 1000 ms from changeProgress2. Current 5000 with target 800 gives
     * -1; current 590000 with target 597000 and pointEndTime 597000 gives 1.
     */
    private int compareProgress(long currentPosition, long targetPosition, long pointEndTime, long prefix) {
        if (targetPosition <= prefix && targetPosition <= currentPosition) {
            return -1;
        } else return targetPosition >= pointEndTime && targetPosition >= currentPosition ? 1 : 0;
    }

    /**
     * The four sentinel orders get their own no-next, no-previous, no-first and no-last messages;
     * any other order is named in the text, so 12 gives the no-episode-12 message.
     */
    private IQYSResponse noEpisodeResponse(int order) {
        IQYSResponse response = new IQYSResponse();
        response.status = -405;
        if (order == Integer.MAX_VALUE) {
            response.message = new IQYSString("没有下一集");
        } else if (order == Integer.MIN_VALUE) {
            response.message = new IQYSString("没有上一集");
        } else if (order == -2147483647) {
            response.message = new IQYSString("没有第一集");
        } else if (order == 2147483646) {
            response.message = new IQYSString("没有最后一集");
        } else {
            response.message = new IQYSString("没有第" + order + "集");
        }

        return response;
    }

    /**
     * Status is always -405. down and min get the lowest-speed message, and up and max the
     * highest-speed one. A numeric speed on the list is rendered as a decimal: 125 gives "1.25",
     * 75 gives "0.75", and 200 gives "2.0". In every other case the message stays unset.
     */
    private IQYSResponse noRateResponse(int speed, String param) {
        IQYSResponse response = new IQYSResponse();
        response.status = -405;
        if (!"down".equals(param) && !"min".equals(param)) {
            if (!"up".equals(param) && !"max".equals(param)) {
                if (speedList.contains(speed)) {
                    String value = String.valueOf(speed / 100) + ".";
                    int decimal = speed % 100;
                    value = decimal == 0 ? value + 0 : value + decimal;
                    response.message = new IQYSString("本片没有" + value + "倍速");
                }
            } else {
                response.message = new IQYSString("当前已经是最高倍速");
            }
        } else {
            response.message = new IQYSString("当前已经是最低倍速");
        }

        return response;
    }

    /** 按清晰度类型查找码率 */
    private PlayerRate findRate(String name, List<PlayerRate> bitRateList, PlayerRate cur) {
        // First finds the position i of the current rate in the list by display name; i is -1 when
        // cur is null or absent. A named type returns the first entry whose getRateType equals it,
        // skipping entries without a display name. UP and DOWN move exactly one type along
        // rateNames and recurse with that name, so a missing neighbour type gives null even when a
        // farther one exists.
        if (bitRateList != null && !bitRateList.isEmpty()) {
            int index = -1;
            int i = 0;

            while (true) {
                if (i >= bitRateList.size() || cur == null) {
                    i = index;
                    break;
                }

                if (TextUtils.equals(RateNameUtils.getRateDisplayName(bitRateList.get(i)), RateNameUtils.getRateDisplayName(cur))) {
                    break;
                }
                i++;
            }

            String rateType;
            if ("UP".equalsIgnoreCase(name)) {
                // UP needs cur found and not first in the list, and a type index of 3 to 5. "720"
                // (index 4) asks for "1080", while "4k" at 6 or the low types at 1 and 2 give
                // null.
                if (i > 0 && i <= bitRateList.size() - 1) {
                    rateType = getRateType(cur);
                    int type = -1;
                    if (rateType != null) {
                        type = rateNames.indexOf(rateType);
                    }
                    if (type <= 2 || type >= rateNames.size() - 2) {
                        return null;
                    }
                    String rateTypeOption = rateNames.get(type + 1);   //向上一级
                    return findRate(rateTypeOption, bitRateList, cur);
                } else {
                    return null;
                }
            } else if ("DOWN".equalsIgnoreCase(name)) {
                // DOWN needs cur found and not last in the list, and a type index of 4 to 6. "720"
                // asks for "480", while "480" at 3 gives null.
                if (i >= 0 && i < bitRateList.size() - 1) {
                    rateType = getRateType(cur);
                    int type = -1;
                    if (rateType != null) {
                        type = rateNames.indexOf(rateType);
                    }
                    if (type <= 3 || type >= rateNames.size() - 1) {
                        return null;
                    }
                    String rateTypeOption = rateNames.get(type - 1);   //向下一级
                    return findRate(rateTypeOption, bitRateList, cur);
                } else {
                    return null;
                }
            } else {
                for (PlayerRate option : bitRateList) {
                    String rateTypeName = RateNameUtils.getRateDisplayName(option);
                    if (rateTypeName == null) {
                        continue;
                    }

                    rateType = getRateType(option);
                    if (TextUtils.equals(rateType, name)) {
                        return option;
                    }
                }

                return null;
            }
        } else {
            return null;
        }
    }

    /** 查找最接近的可用清晰度 */
    private PlayerRate findNearestRate(String typeName, List<PlayerRate> bitRateList, PlayerRate cur) {
        // Used when the exact type is missing. Only the middle entries of rateNames qualify, so
        // "UP" and "DOWN" give null. It finds the lowest and highest type indices on offer: a
        // request above the highest picks the highest, a request below the lowest picks the
        // lowest, and one inside the range gives null. With "480" and "1080" available, "4k" picks
        // "1080", but "720" gives null.
        List<String> sortList = rateNames;
        int index = sortList.indexOf(typeName);
        if (index != sortList.size() - 1 && index != 0) {
            String rateType;
            int minSortIndex = Integer.MAX_VALUE;
            int maxSortIndex = Integer.MIN_VALUE;

            for (PlayerRate option : bitRateList) {
                String rateTypeName = RateNameUtils.getRateDisplayName(option);
                if (rateTypeName == null) {
                    continue;
                }
                rateType = getRateType(option);
                if (TextUtils.isEmpty(rateType)) {
                    continue;
                }

                int sortIndex = sortList.indexOf(rateType);
                if (sortIndex < minSortIndex) {
                    minSortIndex = sortIndex;
                }

                if (sortIndex > maxSortIndex) {
                    maxSortIndex = sortIndex;
                }
            }

            // No entry had a known type, so both bounds kept their starting values.
            if (minSortIndex > maxSortIndex) {
                return null;
            } else {
                if (index > maxSortIndex) {  //如果当前的清晰度，比最大的还大，就选择当前最大的一档的清晰度
                    rateType = sortList.get(maxSortIndex);
                } else {
                    if (index >= minSortIndex) {
                        return null;
                    }
                    //当前的传入清晰度，比最低的还低，就选择当前最小的一档的清晰度
                    rateType = sortList.get(minSortIndex);
                }

                return findRate(rateType, bitRateList, cur);
            }
        } else {
            return null;
        }
    }

    /**
     * Resolves the current media and applies the source-code rule before handing over to
     * doChangeEpisode. A null current media or a null list gives noEpisodeResponse.
     */
    private IQYSResponse changeEpisode(int episodeIndex) {
        IVPlayerContract.IVPlayerMedia currentMedia = EpisodeDataHelper.getCurrentMedia();
        if (currentMedia == null) {
            Log.i("IVPlayerSessionGlobal", "changeEpisode: currentMedia==null");
            return this.noEpisodeResponse(episodeIndex);
        } else {
            String curQipuId = getCurrentQipuId();//获取当前这部影片的id
            List<IVPlayerContract.IVPlayerMedia> episodeList = EpisodeDataHelper.getAllMedia();//获取剧集列表
            if (episodeList == null) {
                Log.i("IVPlayerSessionGlobal", "changeEpisode: list==null");
                return this.noEpisodeResponse(episodeIndex);
            } else {
                // A match on the qipu id replaces the helper's current media; if nothing matches,
                // the helper's own value is used.
                for (IVPlayerContract.IVPlayerMedia media : episodeList) {
                    if (media != null && TextUtils.equals(media.getQipuId(), curQipuId)) {
                        currentMedia = media;
                        break;
                    }
                }

                // A non-zero source code refuses numeric orders but lets next, previous, first and
                // last through.
                if (currentMedia.getSourceCode() != 0L && episodeIndex != Integer.MIN_VALUE && episodeIndex != Integer.MAX_VALUE && episodeIndex != -2147483647 && episodeIndex != 2147483646) {
                    Log.i("IVPlayerSessionGlobal", "changeEpisode: currentMedia=" + currentMedia.getQipuId() + "," + currentMedia.getSourceCode());
                    return this.noEpisodeResponse(episodeIndex);
                }
                return this.doChangeEpisode(episodeIndex, currentMedia);
            }
        }
    }

    /**
     * Finds the target in getMediaList, first by exact order and, only if none matched, by the
     * sentinel rules relative to the current entry's list position. It then sends a pingback,
     * stores the selection as current media, and builds and plays the PlayData. In the arc model
     * with this side as slave, the PlayData is instead sent as an ArcRequestBean message.
     */
    private IQYSResponse doChangeEpisode(int episodeIndex, IVPlayerContract.IVPlayerMedia currentMedia) {
        List<IVPlayerContract.IVPlayerMedia> episodes = EpisodeDataHelper.getMediaList();
        if (episodes != null && !episodes.isEmpty()) {
            IVPlayerContract.IVPlayerMedia selectMedia = null;

            for (int i = 0; i < episodes.size(); ++i) {
                IVPlayerContract.IVPlayerMedia ivPlayerMedia = episodes.get(i);
                if (ivPlayerMedia.getOrder() == episodeIndex) {
                    selectMedia = ivPlayerMedia;
                    break;
                }
            }

            // curIndex is the current entry's position, matched by qipu id; -1 makes both previous
            // and next unavailable.
            int curIndex = -1;

            for (int i = 0; i < episodes.size(); ++i) {
                IVPlayerContract.IVPlayerMedia ivPlayerMedia = episodes.get(i);
                if (ivPlayerMedia != null && TextUtils.equals(ivPlayerMedia.getQipuId(), currentMedia.getQipuId())) {
                    curIndex = i;
                    break;
                }
            }


            if (selectMedia != null) {  //如果播放的列表中已经包含了 指定播放的集数
                // Applies only to an exact-order match: if that episode is the one
                // SpeakerPlayerDataCenter reports as playing, -100407 is returned without
                // restarting it.
                String avid = SpeakerPlayerDataCenter.getInstance().getTvId();
                if (!TextUtils.isEmpty(avid) && avid.equals(selectMedia.getQipuId())) {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -100407;
                    response.message = new IQYSString("当前正在播放第【" + episodeIndex + "】集");
                    return response;
                }
            }

            if (selectMedia == null) { //第一集，最后一集，下一个或者前一个
                // Previous needs curIndex above 0 and next needs a following entry, so at either
                // end selectMedia stays null and the no-previous or no-next reply follows.
                if (episodeIndex == Integer.MIN_VALUE) {
                    if (curIndex > 0) {
                        selectMedia = episodes.get(curIndex - 1);
                    }
                } else if (episodeIndex == Integer.MAX_VALUE) {
                    if (curIndex >= 0 && curIndex < episodes.size() - 1) {
                        selectMedia = episodes.get(curIndex + 1);
                    }
                }

                // First and last take the list ends; the list is non-empty here because of the
                // check at the top.
                if (episodeIndex == -2147483647) {
                    selectMedia = episodes.get(0);
                } else if (episodeIndex == 2147483646) {
                    selectMedia = episodes.get(episodes.size() - 1);
                }
            }

            if (selectMedia == null) {
                Log.i("IVPlayerSessionGlobal", "changeEpisode: select media null");
                return this.noEpisodeResponse(episodeIndex);
            } else {

                final QiyiVideoView playerView = getPlayerView();
                IVideoPlayerModel videoPlayerModel = getPlayerModel();
                // getPlayerModel adds the Activity check, so an unusable player page answers
                // -100405 here.
                if (playerView != null && videoPlayerModel != null) {
                    PlayerPB2NextData next = null;

                    // The pingback seat records how the episode was chosen: next and previous use
                    // control_bar seats, first and last use list positions 0 and size - 1, and a
                    // numeric order uses the order itself.
                    if (episodeIndex == Integer.MAX_VALUE) {
                        PingbackStatistics.sendEventPingback((new SpeakerPB2Statics()).setPage(PlayerLauncher.getPlayMode()).setBlock("control_bar").setSeat("next_ep_voice"), false);
                        next = PlayerPingbacks.createNextDataWithOpType(PlayerLauncher.getPlayMode(), "control_bar", "next_ep_voice", PingbackUtils.defaultTwo);
                    } else if (episodeIndex == Integer.MIN_VALUE) {
                        PingbackStatistics.sendEventPingback((new SpeakerPB2Statics()).setPage(PlayerLauncher.getPlayMode()).setBlock("control_bar").setSeat("forward_ep_voice"), false);
                        next = PlayerPingbacks.createNextDataWithOpType(PlayerLauncher.getPlayMode(), "control_bar", "forward_ep_voice", PingbackUtils.defaultTwo);
                    } else if (episodeIndex == -2147483647) {
                        PingbackStatistics.sendEventPingback((new SpeakerPB2Statics()).setPage(PlayerLauncher.getPlayMode()).setBlock("ep_list").setSeat(String.valueOf(0)), false);
                        next = PlayerPingbacks.createNextDataWithOpType(PlayerLauncher.getPlayMode(), "ep_list", String.valueOf(0), PingbackUtils.defaultTwo);
                    } else if (episodeIndex == 2147483646) {
                        PingbackStatistics.sendEventPingback((new SpeakerPB2Statics()).setPage(PlayerLauncher.getPlayMode()).setBlock("ep_list").setSeat(String.valueOf(episodes.size() - 1)), false);
                        next = PlayerPingbacks.createNextDataWithOpType(PlayerLauncher.getPlayMode(), "ep_list", String.valueOf(episodes.size() - 1), PingbackUtils.defaultTwo);
                    } else {
                        PingbackStatistics.sendEventPingback((new SpeakerPB2Statics()).setPage(PlayerLauncher.getPlayMode()).setBlock("ep_list").setSeat(String.valueOf(episodeIndex)), false);
                        next = PlayerPingbacks.createNextDataWithOpType(PlayerLauncher.getPlayMode(), "ep_list", String.valueOf(episodeIndex), PingbackUtils.defaultTwo);
                    }

                    EpisodeDataHelper.setCurrentMedia(selectMedia);
                    final PlayData playData;
                    // The first enabled audio mode among the three AudioSettings checks, in the
                    // order written, chooses the PlayTools builder; with none enabled, the plain
                    // builder is used.
                    if (AudioSettings.INSTANCE.isDolbyOpen(QyContext.getAppContext())) {
                        playData = PlayTools.getPlayDataFromMediaOnDolby(selectMedia, next);
                    } else if (AudioSettings.INSTANCE.isYueYinOpen(QyContext.getAppContext())) {
                        playData = PlayTools.getPlayDataFromMediaOnYueYin(selectMedia, next);
                    } else if (AudioSettings.INSTANCE.isAudioVividOpen(QyContext.getAppContext())) {
                        playData = PlayTools.getPlayDataFromMediaOnAudioVivid(selectMedia, next);
                    } else {
                        playData = PlayTools.getPlayDataFromMedia(selectMedia, next);
                    }

                    // In the arc model, PlayerState.lastPositionMs is cleared first. A slave role
                    // then sends the PlayData as Gson JSON in an ArcRequestBean with request code
                    // 2 instead of playing locally.
                    if (videoPlayerModel.isArcModel()) {
                        PlayerState.lastPositionMs = 0L;
                        if (RoleState.isSelfSlave()) {
                            ArcRequestBean arcRequestBean = new ArcRequestBean();
                            arcRequestBean.setRequestCode(2);
                            arcRequestBean.setMsg((new Gson()).toJson(playData));
                            videoPlayerModel.ISendFollowToMessage(arcRequestBean);
                        } else {
                            playerView.doPlay(playData);
                        }
                    } else {
                        playerView.doPlay(playData);
                    }

                    return successResponse();
                } else {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -100405;
                    response.message = new IQYSString("播放器不存在");
                    return response;
                }
            }
        } else {
            Log.i("IVPlayerSessionGlobal", "changeEpisode: episodes empty");
            return this.noEpisodeResponse(episodeIndex);
        }
    }

    /**
     * Static relay between the per-view watchdogs and the tagged listeners. Callers register on
     * this one object, which in turn listens to the watchdog of whichever view was attached last,
     * so subscriptions are held here rather than on a per-view watchdog.
     */
    private static class PlayerWatchDogHolder extends PlayerWatchDog implements PlayerWatchDog.PlayerStatusListener {
        /**
         * Created once with the class; registerPlayerStatus, stopPlayerWatch and setPlayerView all
         * go through it.
         */
        static final PlayerWatchDogHolder INSTANCE = new PlayerWatchDogHolder();
        /**
         * The last watchdog passed to attach, kept so its subscription can be removed on the next
         * attach.
         */
        private PlayerWatchDog currentWatchDog;

        @Override
        public void setStatus(PlayerWatchDog.PlayerStatus playerStatus) {
            // Each status from the attached watchdog is passed to the inherited
            // PlayerWatchDog.setStatus on this holder.
            super.setStatus(playerStatus);
        }

        public void attach(PlayerWatchDog watchDog) {
            // Unsubscribes from the previous watchdog first, so statuses from an old view stop
            // arriving; attaching the same watchdog twice removes and then re-adds the
            // subscription.
            PlayerWatchDog previous = this.currentWatchDog;
            if (previous != null) {
                previous.removeListener(this);
            }

            // watchDog must be non-null; it is stored before subscribing, so the next attach can
            // find it.
            this.currentWatchDog = watchDog;
            watchDog.registerListener(this);
        }
    }
}
