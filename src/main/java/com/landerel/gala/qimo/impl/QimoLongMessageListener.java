/*
 * Decodes each JSON message with Gson, runs it against the player through a chain of control
 * names, and serializes a reply that is appended to the response buffer when one is given, even
 * after a parse or handling failure. handle fills the reply's value and sets its result string
 * last, so an exception thrown midway leaves the caller to mark it "false". Pushes go through
 * start, which registers the media with PSResourceManager before the player gets it, and they
 * report pingbacks with the protocol "qiyi".
 */
package com.landerel.gala.qimo.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norlelor.android.dlna.sdk.mediarenderer.GalaDLNAListener;
import com.landerel.cloudcast.CloudCastHttpApi;
import com.landerel.cloudcast.MessageReceiver;
import com.landerel.gala.PSCallbackInfoManager;
import com.landerel.gala.PSMessageListener;
import com.landerel.gala.PSResourceManager;
import com.landerel.gala.pingback.LocalPingbackWrapper;
import com.landerel.gala.qimo.QimoExecutionResult;
import com.landerel.gala.qimo.QimoExecutionTVinfoResult;
import com.landerel.gala.qimo.QimoHandler;
import com.landerel.gala.qimo.QimoInfo;
import com.landerel.gala.qimo.QimoResult;
import com.landerel.gala.util.CommonUtil;
import com.landerel.gala.util.MediaInfo;

import org.velreren.video.module.utils.LogUtils;

/**
 * Long (JSON) messages from a phone: a QimoInfo whose control names the action and whose value
 * carries its arguments. Each message is carried out on the shared PSMessageListener and answered
 * with a QimoResult ("result" type, same control) in the response buffer; a message that reached
 * the car through the cloud is answered there as well. Pushes start a new session in
 * PSResourceManager; "phone_sync" answers the current play state.
 */
public class QimoLongMessageListener implements GalaDLNAListener {
    private static final String TAG = "QimoLongMessageListener";

    /** Play state answered to phone_sync while nothing was pushed yet (stopped). */
    private static final String INITIAL_SYNC_STATE = "{\"type\":\"sync\",\"version\":\"reserved\",\"control\":\"play\",\"value\":{\"play_state\":3}}";

    private final PSMessageListener mPSMessageListener;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

    public QimoLongMessageListener(PSMessageListener messageListener) {
        mPSMessageListener = messageListener;
    }

    @Override
    public void onReceiveSendMessage(int command, String message, StringBuffer response) {
        LogUtils.d(TAG, "onReceiveSendMessage command=", command, " message=", message);
        String answer;
        QimoInfo info = null;
        try {
            // Malformed JSON is logged and leaves info null, which the next branch answers with an
            // empty QimoResult.
            info = mGson.fromJson(message, QimoInfo.class);
        } catch (Exception e) {
            LogUtils.e(TAG, "parse failed ", e);
        }
        // A message with an empty control is answered the same way as one that failed to parse.
        if (info == null || TextUtils.isEmpty(info.control)) {
            answer = mGson.toJson(new QimoResult());
        } else if ("phone_sync".equals(info.control)) {
            // The current position comes from the player; when the player throws, safePosition
            // uses 0 instead of failing the sync.
            answer = PSCallbackInfoManager.getInstance().getPhoneInfo(safePosition());
            if (TextUtils.isEmpty(answer)) {
                answer = INITIAL_SYNC_STATE;
            }
        } else {
            QimoResult result = new QimoResult();
            result.version = info.version;
            result.control = info.control;
            try {
                // Any exception in handle is logged and turned into a "false" result, so the phone
                // still gets a reply with its version and control echoed.
                handle(info, result);
            } catch (Exception e) {
                LogUtils.e(TAG, "handle ", info.control, " failed ", e);
                result.value.result = "false";
            }
            answer = mGson.toJson(result);
        }
        LogUtils.d(TAG, "answer=", answer);
        if (response != null) {
            response.append(answer);
        }
        // Cloud messages come with command 0 from CloudCastHttpApi's queue thread.
        if (command == 0 && MessageReceiver.CloadCastEnable) {
            CloudCastHttpApi.get().responseLongMessage(answer);
        }
    }

    private int safePosition() {
        try {
            return mPSMessageListener.onGetPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    private void handle(QimoInfo info, QimoResult result) {
        // A message without a value gets an empty one, so the branches below read null fields
        // instead of failing on a null value.
        QimoInfo.Value value = info.value == null ? new QimoInfo.Value() : info.value;
        String control = info.control;
        // ok starts true, so commands that only forward to the player (play, pause, stop, seek,
        // getvolume) report success unless they throw.
        boolean ok = true;
        if ("pushvideo".equals(control)) {
            // A push with a plain URL and no episode id is a web video, else one of the app's own.
            MediaInfo mediaInfo = !TextUtils.isEmpty(value.url) && TextUtils.isEmpty(value.tvid)
                    ? CommonUtil.transformNetVideo(value) : CommonUtil.transformGalaVideo(value);
            ok = start(mediaInfo, result);
            if (mediaInfo.videoInfo != null) {
                // The source is stored after start but before the pingback, so the push event
                // already carries this push's source; without videoInfo the previous source stays.
                LocalPingbackWrapper.setYbsrc(value.source);
            }
            if (ok) {
                LocalPingbackWrapper.pingbackPushSuccess("qiyi");
            } else {
                LocalPingbackWrapper.pingbackPushFailure("1", "qiyi");
            }
        } else if ("pushpicture".equals(control)) {
            // Without a picture, start is never called and nothing is registered with
            // PSResourceManager.
            ok = value.picture != null && start(CommonUtil.transformGalaPicture(value), result);
        } else if ("play".equals(control) || "resume".equals(control)) {
            mPSMessageListener.onResume();
            LocalPingbackWrapper.pingbackResume("qiyi");
        } else if ("pause".equals(control)) {
            mPSMessageListener.onPause();
            LocalPingbackWrapper.pingbackPause("qiyi");
        } else if ("stop".equals(control)) {
            mPSMessageListener.onStop();
            LocalPingbackWrapper.pingbackStop("qiyi");
        } else if ("seek".equals(control)) {
            // The position arrives as text in history; a missing or non-numeric value seeks to 0,
            // and the cast to int keeps only the low 32 bits of larger numbers.
            int position = (int) parseLong(value.history);
            mPSMessageListener.onSeekTo(position);
            LocalPingbackWrapper.pingbackSeek("qiyi", "", String.valueOf(position));
        } else if ("setvolume".equals(control)) {
            ok = mPSMessageListener.onSetVolume((int) parseLong(value.volume));
            LocalPingbackWrapper.pingbackSetVolume("qiyi");
        } else if ("getvolume".equals(control)) {
            result.value.volcontrol = String.valueOf(mPSMessageListener.onGetVolume());
        } else if ("playnext".equals(control)) {
            ok = mPSMessageListener.onPlayNext();
        } else if ("playlast".equals(control)) {
            ok = mPSMessageListener.onPlayLast();
        } else if ("setplaymode".equals(control)) {
            ok = mPSMessageListener.onSetPlayMode((int) parseLong(value.play_mode));
        } else if ("changeres".equals(control)) {
            ok = isDone(mPSMessageListener.onSetRes(value.res, value.url), result);
        } else if ("danmaku".equals(control)) {
            // Here and for dolby, only "true" or "1" enable the feature; any other value, null
            // included, turns it off.
            ok = mPSMessageListener.onSetDanmaku("true".equals(value.danmaku) || "1".equals(value.danmaku));
        } else if ("dolby".equals(control)) {
            ok = mPSMessageListener.onSetDolby("true".equals(value.enable) || "1".equals(value.enable));
        } else if ("watchta".equals(control)) {
            ok = mPSMessageListener.onChangeWatchTa(value.aid, value.ta);
        } else if ("feedback".equals(control)) {
            ok = isDone(mPSMessageListener.onFeedback(value.content), result);
        } else if ("changename".equals(control)) {
            // An empty new name is rejected without calling QimoHandler.
            if (TextUtils.isEmpty(value.new_name)) {
                ok = false;
            } else {
                QimoHandler.getInstance().setDeviceName(value.new_name);
            }
        } else if ("getdeviceinfo".equals(control)) {
            QimoExecutionTVinfoResult tvInfo = mPSMessageListener.onGetTVinfo();
            if (tvInfo == null) {
                ok = false;
            } else {
                result.value.deviceid = tvInfo.deviceid;
                result.value.chip = tvInfo.chip;
                result.value.hwver = tvInfo.hwver;
                result.value.hwversub = tvInfo.hwversub;
            }
        } else {
            // Unknown controls go to the player's generic entry; a non-null answer counts as done.
            Object answer = mPSMessageListener.controlCommand(control, value);
            // A Boolean false answer also counts as failure, while any other non-null object, even
            // the string "false", counts as done.
            ok = answer != null && !Boolean.FALSE.equals(answer);
            if (!ok) {
                result.value.msg = "unsupported";
            }
        }
        result.value.result = String.valueOf(ok);
    }

    /**
     * The new session is registered before the player starts it, as the other protocols do.
     */
    private boolean start(MediaInfo mediaInfo, QimoResult result) {
        if (mediaInfo == null) {
            return false;
        }
        PSResourceManager.getInstance().addResource(mediaInfo);
        // The reply's key is set before the player runs, so the phone learns the session even when
        // onStart then fails.
        result.value.key = mediaInfo.session;
        return isDone(mPSMessageListener.onStart(mediaInfo), result);
    }

    private boolean isDone(QimoExecutionResult executionResult, QimoResult result) {
        // A null answer from the player fails without a message, while a failed answer copies its
        // message into the reply.
        if (executionResult == null) {
            return false;
        }
        if (!executionResult.result) {
            result.value.msg = executionResult.msg;
        }
        return executionResult.result;
    }

    /**
     * Surrounding spaces are trimmed, so " 120 " gives 120, while "", null, "12a" or a value
     * beyond the long range give 0.
     */
    private static long parseLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
