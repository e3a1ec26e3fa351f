/*
 * Adapts a player model, view status, passport adapter and a fixed Rect to the Player interface.
 * Live values such as position, duration, playing and login state are read through on every call.
 * The tv id, album id, channel id and time range are cached by init, which reads the model's movie
 * JSON and falls back to the current play data. reset clears that cache, and visibility is set
 * from outside through setVisible. Call init once movie data exists, before reading the cached
 * ids.
 */
package app.playback.state;

import android.graphics.Rect;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoViewStatus;

import app.login5.LoginService;

import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

import video.player.Player;

public class PlayerInfoProvider implements Player {

    private final IPassportAdapter passportAdapter;
    private final VideoViewStatus viewStatus;
    private final IVideoPlayerModel playerModel;
    /**
     * Returned as the same object by getVideoRect, so changes the caller makes to it show up here.
     */
    private final Rect bounds;

    /**
     * Null (channelId 0) until init succeeds, and again after reset.
     */
    private String tvId;
    private String albumId;
    private int channelId;
    /**
     * Either null or two elements {bt, et} taken from the movie JSON.
     */
    private int[] timeRange;
    private boolean visible = false;
    private boolean interactive = false;

    public PlayerInfoProvider(IPassportAdapter passportAdapter, IVideoPlayerModel playerModel, VideoViewStatus viewStatus, Rect bounds) {
        this.passportAdapter = passportAdapter;
        this.viewStatus = viewStatus;
        this.playerModel = playerModel;
        this.bounds = bounds;
    }

    public static PlayerInfoProvider create(IPassportAdapter passportAdapter,
                                            IVideoPlayerModel playerModel,
                                            VideoViewStatus viewStatus,
                                            Rect bounds) {
        return new PlayerInfoProvider(passportAdapter, playerModel, viewStatus, bounds);
    }

    /**
     * Expects the shape {"data":{"p":{"bt":..,"et":..}}} and returns null when data or p is
     * missing or null. A missing bt or et becomes 0 through optInt. For example,
     * {"data":{"p":{"bt":12,"et":95}}} gives {12, 95}.
     */
    private int[] parseTimeRange(JSONObject pObject) {
        if (pObject.isNull("data")) {
            return null;
        }
        JSONObject json = null;
        if (pObject.has("data") && (!pObject.optJSONObject("data").isNull("p"))) {
            json = pObject.optJSONObject("data").optJSONObject("p");
        }
        if (json == null) {
            return null;
        }

        int bt = json.optInt("bt");
        int et = json.optInt("et");
        int[] time = new int[2];
        time[0] = bt;
        time[1] = et;
        return time;
    }

    @Override
    public int getState() {
        return viewStatus.getPlaySpeed();
    }

    @Override
    public void setMuted(boolean muted) {
        this.interactive = muted;
    }

    @Override
    public int getPlayerType() {
        // Returns -1 until init parses a time range, and after reset; otherwise returns the first
        // element of that range.
        return timeRange == null ? -1 : timeRange[0];
    }

    @Override
    public boolean isBuffering() {
        return interactive;
    }

    @Override
    public void release() {
        LoginService.getInstance().isPhoneBound("account_wechat");
    }

    @Override
    public int getVideoIndex() {
        QYVideoInfo videoInfo = playerModel.getQYVideoInfo();
        // Returns -1 when the model has no video info.
        return videoInfo == null ? -1 : videoInfo.getFileContainer();
    }

    @Override
    public Rect getVideoRect() {
        return bounds;
    }

    @Override
    public String getAgentType() {
        return PlatformUtil.getPlatformId(QyContext.getAppContext());
    }

    @Override
    public String getAlbumId() {
        return albumId;
    }

    @Override
    public String getAuthCookie() {
        return passportAdapter.getAuthCookie();
    }

    @Override
    public int getChannelId() {
        return channelId;
    }

    @Override
    public long getCurrentPosition() {
        return playerModel.getCurrentPosition();
    }

    @Override
    public long getCurrentPts() {
        return playerModel.getCurrentPts();
    }

    @Override
    public long getDuration() {
        return playerModel.getDuration();
    }

    @Override
    public String getFingerPrint() {
        // Asks the fingerprint module for data using a bean built with a fixed code, then casts
        // the result to String.
        final FingerPrintExBean data = new FingerPrintExBean(101);
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(data);
    }

    @Override
    public String getTvId() {
        return tvId;
    }

    /**
     * Returns null when the model, its video info or the extend info is missing or empty. Returns
     * "" when the JSON has no vid, because optString defaults to "", and also when the JSON is
     * malformed, after printing the stack trace. For example, extend info {"vid":"abc"} gives
     * "abc".
     */
    @Override
    public String getVid() {
        String vid = "";
        QYVideoInfo videoInfo = playerModel == null ? null : playerModel.getQYVideoInfo();
        String videoExtend = videoInfo == null ? null : videoInfo.getExtendInfo();
        if (videoExtend == null || TextUtils.isEmpty(videoExtend)) {
            return null;
        }

        try {
            JSONObject videoInfoJson = new JSONObject(videoExtend);
            vid = videoInfoJson.optString("vid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vid;
    }

    /**
     * Clears the cached ids, time range and visibility, but leaves the flag set by setMuted as it
     * is.
     */
    public void reset() {
        timeRange = null;
        tvId = null;
        albumId = null;
        channelId = 0;
        visible = false;
    }

    /**
     * The fields are assigned only after every value has parsed, so a failure partway through
     * never leaves a mix of old and new ids. Any exception, such as null JSON or a missing tvid,
     * aid or cid, falls back to the current play data. That fallback leaves timeRange with its
     * previous value, and if there is no play data nothing changes at all.
     */
    @Override
    public void init() {
        try {
            String movieJson = playerModel.getMovieJson();
            JSONObject obj = new JSONObject(movieJson);
            JSONObject data = obj.getJSONObject("data");
            String tid = data.getString("tvid");
            String aid = data.getString("aid");
            int cid = data.getInt("cid");
            int[] range = parseTimeRange(obj);
            tvId = tid;
            albumId = aid;
            channelId = cid;
            timeRange = range;
        } catch (Exception e) {
            PlayData playData = playerModel.getCurrentPlayData();
            if (playData != null) {
                String tid = playData.getTvId();
                String aid = playData.getAlbumId();
                int cid = playData.getCid();
                tvId = tid;
                albumId = aid;
                channelId = cid;
            }
        }
    }

    @Override
    public boolean isLogin() {
        return passportAdapter.isLogin();
    }

    @Override
    public boolean isPlaying() {
        return playerModel.isPlaying();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * This and reset are the only writers of the value isVisible reports.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
