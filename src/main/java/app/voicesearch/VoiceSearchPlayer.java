/*
 * Turns a spoken query into either a play command or a search command for the caller. play starts
 * a lookup, requestVoiceInfo asks the voice assistant endpoint, and requestEpgInfo may follow up
 * to find an episode. Every successful path ends in callbackToPlay, which sends a PLAY_VIDEO
 * command URI, or in fallbackToSearch, which sends a SEARCH command for the raw query; both report
 * status 201. A new play cancels the previous one through the static pendingCancel. A per-request
 * AtomicBoolean lets only the first response, whether real or canceled, reach the caller.
 */
package app.voicesearch;

import android.util.Log;

import com.galrivan.iv.ivbase.GlobalConfig;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import app.startup.TailDigitChecks;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import app.passport2.PassportHelper;

import ipc.Callback2;

public class VoiceSearchPlayer {

    /**
     * Incoming request JSON, which may be null. Only its targetDisplayId is read, and it is copied
     * into both play and search commands when present.
     */
    private final JSONObject json;
    /**
     * When true, the alternate endpoint is called and the proxyCode check is skipped.
     */
    private final boolean testMode;
    private final String query;
    /**
     * Wrapper built by play that forwards at most one response to the outer caller.
     */
    private final Callback2 callback;
    /**
     * Cancel action for the most recent play call. The next play runs it before starting, so the
     * older request is told it was canceled and any later result from it is dropped.
     */
    private static Runnable pendingCancel;

    private VoiceSearchPlayer(JSONObject json, boolean testMode, String query, Callback2 callback) {
        this.json = json;
        this.testMode = testMode;
        this.query = query;
        this.callback = callback;
    }

    /**
     * Builds the play parameters and adds targetDisplayId, channel name and title. It then
     * URL-encodes the JSON as UTF-8 into the param of a PLAY_VIDEO command URI. A failure here is
     * only logged, and no search fallback is sent.
     */
    private void callbackToPlay(long tvid, long aid, int cid, String chnName, String name, boolean rcPolicy) {
        try {
            JSONObject jsonObject = buildPlayParams(tvid, aid, cid, rcPolicy);
            IQYSResponse response = new IQYSResponse();
            response.status = 201;
            if (json != null && json.has("targetDisplayId")) {
                jsonObject.put("targetDisplayId", json.get("targetDisplayId"));
            }
            jsonObject.put("chnName", chnName);
            jsonObject.put("name", name);
            String param = "iqiyi://com.velreren.video.iv/app?command=PLAY_VIDEO&param=" + URLEncoder.encode(jsonObject.toString(), "utf-8");
            response.displayId = new IQYSString(param);
            callback.onResponse(response);
        } catch (Exception e) {
            Log.e("SearchPlay", "callbackToPlay: ", e);
        }
    }

    /**
     * Sends a SEARCH command that carries the original query with skipIntent true. It is used
     * whenever the lookup cannot settle on a video, and its own errors are only logged.
     */
    private void fallbackToSearch() {
        try {
            IQYSResponse response = new IQYSResponse();
            response.status = 201;
            JSONObject params = new JSONObject();
            params.put("key", query);
            params.put("skipIntent", true);
            if (json != null && json.has("targetDisplayId")) {
                params.put("targetDisplayId", json.get("targetDisplayId"));
            }
            String param = "iqiyi://com.velreren.video.iv/app?command=SEARCH&param=" + URLEncoder.encode(params.toString(), "utf-8");
            response.displayId = new IQYSString(param);
            callback.onResponse(response);
        } catch (Exception e) {
            Log.e("SearchPlay", "onResult: ", e);
        }
    }

    /**
     * Example: rcPolicy true and cid 0 give aid, tvid, rcCheckPolicy 1, saveRC 1 and the three
     * voice tags, with no cid key.
     */
    private JSONObject buildPlayParams(long tvid, long aid, int cid, boolean rcPolicy) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("aid", aid);
        params.put("tvid", tvid);
        // Non-positive channel ids are left out, including the 0 that optInt returns for a missing
        // chnId.
        if (cid > 0) {
            params.put("cid", cid);
        }
        params.put("rcCheckPolicy", rcPolicy ? 1 : 2);
        params.put("saveRC", 1);
        params.put("ps2", "voice");
        params.put("ps3", "voice");
        params.put("ps4", "voice");
        return params;
    }

    /**
     * Sends status -502 with the message canceled, but only if this request's flag is still false.
     * Once the wrapper has delivered a result the flag is already set, so nothing is sent. It
     * reports through the raw caller callback, bypassing the wrapper.
     */
    private static void cancelCallback(AtomicBoolean done, Callback2 callback) {
        if (done.compareAndSet(false, true)) {
            if (callback != null) {
                try {
                    IQYSResponse response = new IQYSResponse();
                    response.status = -502;
                    response.message = new IQYSString("canceled");
                    callback.onResponse(response);
                } catch (Exception e) {
                    Log.e("SearchPlay", "search: ", e);
                }
            }
        }
    }

    /**
     * Queries the voice assistant endpoint with the query, the user name and the device id. It
     * then chooses between playing directly, a second EPG lookup, and search.
     */
    private void requestVoiceInfo() {
        NetworkClient.newRequest((testMode ? "http://staging.example/api/voiceAssistant" : GlobalConfig.environmentHost + "/api/voiceAssistant"))
                .addParam("key", query)
                .addParam("pu", PassportHelper.getUserName())
                .addParam("deviceId", QyContext.getQiyiId(QyContext.getAppContext()))
                .enqueue(new ResultCallback<String>() {
                    @Override
                    public void onResult(ApiResponse<String> response) {
                        try {
                            Log.i("SearchPlay", "onResult: code=" + response.getCode() + ",result=" + response.getResult());
                            if (!response.isSuccess()) {
                                fallbackToSearch();
                                return;
                            }
                            String result = response.getResult();
                            JSONObject jsonObject = new JSONObject(result);
                            // Outside test mode, a missing proxyCode reads as -1, so anything but
                            // an explicit 0 falls back to search.
                            if (!testMode) {
                                int proxyCode = jsonObject.optInt("proxyCode", -1);
                                if (proxyCode != 0) {
                                    Log.i("SearchPlay", "onResult: proxyCode=" + proxyCode);
                                    fallbackToSearch();
                                    return;
                                }
                            }
                            JSONObject voiceInfo = jsonObject.optJSONObject("voice_info");
                            // A missing voice_info gives -1. Only action types 0 and 15 go on to a
                            // video lookup; every other value searches.
                            int actionType = voiceInfo != null ? voiceInfo.optInt("action_type", -1) : -1;
                            if (actionType == 0 || actionType == 15) {
                                JSONObject albumInfo = voiceInfo.optJSONObject("album_info");
                                JSONObject videodocinfos = albumInfo == null ? null : albumInfo.optJSONObject("videodocinfos");
                                // A missing album_info or videodocinfos leaves rcPolicy false,
                                // which later maps to rcCheckPolicy 2.
                                boolean rcPolicy = videodocinfos != null && videodocinfos.optBoolean("is_visit_record");
                                JSONArray epg = jsonObject.optJSONArray("epg");
                                // Only the first epg entry is used. An empty or missing array goes
                                // to the videodocinfos branch instead.
                                JSONObject jo = (epg == null || epg.length() == 0) ? null : epg.optJSONObject(0);
                                if (jo != null) {
                                    int chnId = jo.optInt("chnId");
                                    long qipuId = jo.optLong("qipuId");
                                    // When the entry has no albumId, albumId defaults to the
                                    // entry's own qipuId.
                                    long albumId = jo.optLong("albumId", qipuId);
                                    String name = jo.optString("name");
                                    String chnName = jo.optString("chnName");
                                    JSONObject defaultEpi = jo.optJSONObject("defaultEpi");
                                    // With a default episode, the episode becomes the video and
                                    // the entry's qipuId becomes the album. Example: entry qipuId
                                    // 100 with defaultEpi qipuId 101 plays tvid 101 in aid 100.
                                    if (defaultEpi != null) {
                                        qipuId = defaultEpi.optLong("qipuId");
                                        albumId = jo.optLong("qipuId");
                                    }
                                    // A qipuId of 0, which optLong also returns for a missing key,
                                    // cannot be played.
                                    if (qipuId == 0) {
                                        fallbackToSearch();
                                    } else {
                                        callbackToPlay(qipuId, albumId, chnId, chnName, name, rcPolicy);
                                    }
                                } else {
                                    // Without epg data, a nonzero qipu_id from videodocinfos
                                    // triggers requestEpgInfo to find the episode to play.
                                    long qipu_id = videodocinfos == null ? 0 : videodocinfos.optLong("qipu_id");
                                    boolean series = videodocinfos != null && videodocinfos.optBoolean("series");
                                    if (qipu_id == 0) {
                                        fallbackToSearch();
                                    } else {
                                        requestEpgInfo(qipu_id, rcPolicy);
                                    }
                                }
                            } else {
                                Log.i("SearchPlay", "onResult: actionType=" + actionType);
                                fallbackToSearch();
                            }
                        } catch (Exception e) {
                            // Any parse or lookup error, including invalid JSON, still ends in
                            // search, so the caller gets an answer.
                            Log.e("SearchPlay", "onResult: ", e);
                            fallbackToSearch();
                        }
                    }
                });
    }

    /**
     * Fetches EPG data for qipuId and plays its default episode, sending an empty channel name and
     * title.
     */
    private void requestEpgInfo(long qipuId, boolean rcPolicy) {
        NetworkClient.newRequest(GlobalConfig.environmentHost + "/api/epgInfo/" + qipuId)
                .enqueue(new ResultCallback<String>() {
                    @Override
                    public void onResult(ApiResponse<String> response) {
                        // A failed request, invalid JSON or a missing data object all fall back to
                        // search.
                        if (!response.isSuccess()) {
                            fallbackToSearch();
                            return;
                        }
                        JSONObject jsonObject;
                        try {
                            String result = response.getResult();
                            jsonObject = new JSONObject(result);
                        } catch (Exception e) {
                            fallbackToSearch();
                            return;
                        }
                        JSONObject jo = jsonObject.optJSONObject("data");
                        if (jo == null) {
                            fallbackToSearch();
                            return;
                        }
                        JSONObject defaultEpi = jo.optJSONObject("defaultEpi");
                        // -1 marks "no default episode", both when defaultEpi is absent and when
                        // it lacks a qipuId.
                        long defaultId = defaultEpi == null ? -1 : defaultEpi.optLong("qipuId", -1);
                        long albumId = jo.optLong("albumId", qipuId);
                        int chnId = jo.optInt("chnId");
                        // Without a default episode, qipuId itself is played only when
                        // TailDigitChecks.isTailZeroOrSeven accepts it; otherwise the request
                        // searches. Example: defaultEpi is absent and qipuId is accepted, so tvid
                        // equals qipuId, and aid does too unless data has an albumId.
                        if (defaultId == -1) {
                            if (TailDigitChecks.isTailZeroOrSeven(qipuId)) {
                                defaultId = qipuId;
                            } else {
                                fallbackToSearch();
                                return;
                            }
                        }
                        callbackToPlay(defaultId, albumId, chnId, "", "", rcPolicy);
                    }
                });
    }

    /**
     * Entry point. It cancels any earlier request first, then creates this request's done flag,
     * the wrapper callback and the new pendingCancel, and only then starts the network lookup.
     */
    public static void play(JSONObject json, boolean testMode, String query, Callback2 callback) {
        Runnable pending = pendingCancel;
        if (pending != null) {
            // Runs the previous request's cancel, which reports canceled to its caller unless that
            // caller already got an answer.
            pending.run();
        }
        AtomicBoolean done = new AtomicBoolean();
        // Only the first response (result or cancellation) is delivered to the caller.
        Callback2.AbstractResponseListener callback2 = new Callback2.AbstractResponseListener() {
            @Override
            public void onResponse(IQYSResponse response) {
                if (done.compareAndSet(false, true)) {
                    try {
                        callback.onResponse(response);
                    } catch (Exception e) {
                        Log.e("SearchPlay", "search: ", e);
                    }
                }
            }
        };
        // Stored before the lookup starts so that a later play can cancel this one. It shares done
        // with the wrapper, so only one of the two ever reaches the caller.
        pendingCancel = () -> cancelCallback(done, callback);
        new VoiceSearchPlayer(json, testMode, query, callback2).requestVoiceInfo();
    }

}
