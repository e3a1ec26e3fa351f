/*
 * Bridges an AIDL client to the long- and quick-message adapters: binder calls go to
 * LongMessageAdapter or QuickMessageAdapter when a listener is registered, and otherwise get
 * canned JSON replies. While no long-message listener exists, a pushvideo request is stashed. A
 * transition sync built from it is pushed through the notify callback, and phone_sync requests are
 * answered with that sync. The receiver registered in onCreate replays the stash on the STARTED
 * action and then clears it. The notify callback is static, so a registration through any binder
 * replaces it for every sender, including the static sendNotifyMessage.
 */
package com.landerel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.landerel.gala.ILanderelAidlInterface;
import com.landerel.gala.ILanderelNotifyCallback;
import com.landerel.gala.qimo.QimoHandler;
import com.landerel.qimo.LongMessageAdapter;
import com.landerel.qimo.QuickMessageAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound service exposing the AIDL binder. A pushvideo message that arrives before a long-message
 * listener is registered is stashed, and it is replayed when the "com.landerel.gala.STARTED"
 * broadcast is received.
 */
public class LanderelConnectorService extends Service {
    /**
     * Static flag that is true from onCreate until onDestroy, readable without a service instance.
     */
    public static boolean isLanderelConnectorService = false;
    private static final String TAG = "LanderelConnectorService";
    private PSServiceInitializeObserver mPSServiceInitializeObserver;
    /**
     * Default phone_sync reply (play_state 3), used while nothing has been stashed.
     */
    private static final String INITIAL_STATE_WITH_GALA = "{\"type\":\"sync\",\"version\":\"reserved\",\"control\":\"play\",\"value\":{\"play_state\":3}}";
    /**
     * Template for the transition sync (play_state 5); notifyPushVideoResponse adds the pushed
     * video's fields to its value object.
     */
    private static final String TRANSITION_STATE_RESPONSE = "{\"control\":\"play\",\"type\":\"sync\",\"version\":\"reserved\",\"value\":{\"play_state\":5}}";;
    /**
     * Reply for long messages that cannot be handled, kept for invalid JSON and for controls other
     * than pushvideo and phone_sync.
     */
    private static final String ERROR = "{\"control\":\"unknown\",\"type\":\"result\",\"version\":\"reserved\",\"value\":{\"result\":\"false\",\"msg\":\"不可用\"}}";
    /**
     * Acknowledgement returned for a pushvideo request that was stashed rather than handled.
     */
    private static final String POSITIVE_RESPONSE = "{\"control\":\"unknown\",\"type\":\"result\",\"version\":\"reserved\",\"value\":{\"result\":\"true\"}}";
    private LanderelConnectorBinder mBinder = new LanderelConnectorBinder(this);
    /**
     * Static, so it is shared with the static sendNotifyMessage; it is cleared on unregister or
     * after a RemoteException.
     */
    private static ILanderelNotifyCallback mNotifyCallback = null;
    /**
     * Holds one pending pushvideo request: a newer one overwrites the older, and
     * processStashedMessage resets these fields after replay.
     */
    private int mStashedInstanceId;
    /**
     * Transition sync built from the stash; phone_sync replies return it until the stash is
     * cleared.
     */
    private String mStashedNotifyMessage;
    private String mStashedQimoMessage;

    public class LanderelConnectorBinder extends ILanderelAidlInterface.Stub {
        private LanderelConnectorService mService;

        public LanderelConnectorBinder(LanderelConnectorService service) {
            mService = service;
        }

        /**
         * 处理长消息（同步返回应答消息）。
         * 
         * @param messageId 消息标识
         * @param content 消息内容
         * @return 应答消息
         */
        @Override
        public String processLongMessage(int messageId, String content) {
            Log.i(TAG, "[processLongMessage]: REQ=" + content);

            // Starts as ERROR so invalid JSON and unhandled controls fall through to it.
            String respond = ERROR;
            StringBuffer resBuff = new StringBuffer();

            if (LongMessageAdapter.getInstance().getQimoListener() != null) {
                LongMessageAdapter.getInstance().onReceiveSendMessage(messageId, content, resBuff);
                // The reply is whatever the adapter appended to resBuff, or an empty string if it
                // appended nothing.
                respond = resBuff.toString();
            } else {
                Log.i(TAG, "[processLongMessage]: Failure! Not registered! Stash command!");
                try {
                    JSONObject qimoMsg = new JSONObject(content);
                    String control = qimoMsg.optString("control");
                    if("pushvideo".equals(control)) {
                        //是推视频消息，缓冲消息
                        Log.d(TAG, "Privacy term not confirmed, but got pushvideo command, stash command");
                        // Stashing also pushes a transition sync to the notify callback and
                        // records it for later phone_sync replies.
                        stashPushVideoMessage(messageId, content);
                        respond = POSITIVE_RESPONSE;
                    } else if ("phone_sync".equals(control)) {
                        //是同步消息，返回缓存的状态
                        if(mStashedNotifyMessage != null) {
                            // Once a pushvideo is stashed, sync replies report its transition
                            // state instead of the initial one.
                            respond = mStashedNotifyMessage;
                        } else {
                            respond = INITIAL_STATE_WITH_GALA;
                        }
                        Log.d(TAG, "PlayerService not connected, but got sync command, return sync state");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            Log.i(TAG, "[processLongMessage]: RESP=" + respond);
            return respond;
        }

        /**
         * 处理快消息。
         */
        @Override
        public void processQuickMessage(int key) {
            Log.i(TAG, "[processQuickMessage]: " + key);

            if (QuickMessageAdapter.getInstance().getQimoQuickListener() != null) {
                // The int key is narrowed to a byte, keeping only its low 8 bits: key 300 (0x12C)
                // arrives as 44 (0x2C).
                QuickMessageAdapter.getInstance()
                        .onQuicklySendMessageRecieved((byte) key);
            } else {
                // The quick message is dropped; unlike a pushvideo long message, nothing is
                // stashed.
                Log.i(TAG, "[processQuickMessage]: Failure! Not registered!");
            }
        }

        /**
         * 注册上报消息和目前播放状态通知回调器。
         */
        @Override
        public void registerNotifyCallback(ILanderelNotifyCallback callback) {
            Log.i(TAG, "[registerNotifyCallback] cb=" + callback);
            // Replaces any earlier callback, so only the latest client is notified.
            mNotifyCallback = callback;
        }

        @Override
        public void unregisterNotifyCallback() {
            Log.i(TAG, "[unregisterNotifyCallback]");
            mNotifyCallback = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "[onBind]");
        QimoHandler.getInstance().setBound(true);
        return mBinder;
    }

    public static void sendNotifyMessage(String content, boolean forceRequest) {
        Log.i(TAG, "[sendNotifyMessage]: " + content);

        if (mNotifyCallback != null) {
            try {
                mNotifyCallback.sendNotifyMessage(content, forceRequest);
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed remote call drops the callback, so later sends are skipped until a
                // client registers again.
                mNotifyCallback = null;
            }
        } else {
            Log.i(TAG, "[sendNotifyMessage]: Skip! Not registered!");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // the monitor be aware of if the PlayerService launched
        if (mPSServiceInitializeObserver == null) {
            mPSServiceInitializeObserver = new PSServiceInitializeObserver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.landerel.gala.STARTED");
            registerReceiver(mPSServiceInitializeObserver, filter);
        }
        isLanderelConnectorService = true;
    }

    @Override
    public void onDestroy() {
        if (mPSServiceInitializeObserver != null) {
            unregisterReceiver(mPSServiceInitializeObserver);
            mPSServiceInitializeObserver = null;
        }
        isLanderelConnectorService = false;
        super.onDestroy();
    }

    private class PSServiceInitializeObserver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive " + intent.getAction());
            if ("com.landerel.gala.STARTED".equals(intent.getAction())) {
                processStashedMessage();
            }
        }
    }
    
    /**
     * Synchronized on the service so concurrent pushvideo calls update the stash one at a time.
     */
    private synchronized void stashPushVideoMessage(int instanceId, String message) {
        mStashedInstanceId = instanceId;
        mStashedQimoMessage = message;
        //发送过渡状态通知
        notifyPushVideoResponse(mStashedQimoMessage, false);
    }
    
    private void notifyPushVideoResponse(String message, boolean forceRequest) {
        try {
            JSONObject qimoMsg = new JSONObject(message);
            // getJSONObject throws when value is missing, so the handler skips the rest and the
            // notify message stays as it was.
            JSONObject value = qimoMsg.getJSONObject("value");
            String albumId = value.optString("aid", null);
            String videoId = value.optString("tvid", null);
            String key = value.optString("key", null);
            String session = value.optString("session", null);
            Log.d(TAG, "stashed push video message: aid " + albumId + " tvid " + videoId + " key " + key + " session " + session);
            JSONObject stashSync = new JSONObject(TRANSITION_STATE_RESPONSE);
            // optString with a null fallback yields null for absent fields, and org.json's put
            // removes a key given null, so absent fields are left out; no_gala is 1 only when
            // forceRequest is true, which stashPushVideoMessage never passes.
            stashSync.put("value", stashSync.getJSONObject("value")
                    .put("album_id", albumId)
                    .put("video_id", videoId)
                    .put("key", key)
                    .put("session", session)
                    .put("no_gala", forceRequest ? 1 : 0));
            
            // Stored before sending, so phone_sync replies report this state even if the callback
            // call fails; any exception is only printed.
            mStashedNotifyMessage = stashSync.toString();
            Log.d(TAG, "to stashed notify message: " + mStashedNotifyMessage);
            mNotifyCallback.sendNotifyMessage(mStashedNotifyMessage, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Called from the receiver on the STARTED broadcast; it replays the stash through the adapter
     * when a listener now exists.
     */
    private void processStashedMessage() {
        if(!TextUtils.isEmpty(mStashedQimoMessage)) {
            Log.d(TAG, "process stashed qimo message: instanceId " + mStashedInstanceId + " message " + mStashedQimoMessage);
            StringBuffer resBuff = new StringBuffer();
            if (LongMessageAdapter.getInstance().getQimoListener() != null) {
                LongMessageAdapter.getInstance().onReceiveSendMessage(mStashedInstanceId, mStashedQimoMessage, resBuff);
            } else {
                Log.i(TAG, "[processLongMessage]: Failure! Not registered!");
                resBuff.append(ERROR);
            }
            // Clearing all three fields means a repeated STARTED broadcast finds nothing to
            // replay, and phone_sync goes back to the initial-state reply.
            mStashedInstanceId = 0;
            mStashedQimoMessage = null;
            mStashedNotifyMessage = null;
        } else {
            Log.d(TAG, "no stashed message to process");
        }
    }
}
