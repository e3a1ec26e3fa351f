/*
 * Bound service that takes commands from a client over a Messenger. Client messages with what 102
 * carry a command type and a URI in their bundle. The handler remembers the client's replyTo
 * messenger, skips BIND, and routes the command by URI path. "/player" commands are posted on
 * EventBus through the shared VoiceMessageBean. "/app" commands either start playback directly or
 * go to NetCommandParser or SpeechCommandHandler. Each outcome returns to the remembered client as
 * a what 101 message carrying type and status strings. Unbinding or destroying the service drops
 * queued 102 messages and forgets the client.
 */
package com.velreren.video.qsrreceiver;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.videoview.util.VoiceMessageBean;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivcore.CoreApplication;
import com.velreren.video.qsrbase.QYSExecResult;
import com.velreren.video.qsrbase.QYSExecType;
import com.velreren.video.qsrbase.QYSVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.velreren.context.QyContext;

import app.callback3.NetCommandParser;
import app.callback3.PairCallback;
import app.callback3.PairListener;
import app.callback3.SpeechCommandHandler;
import app.logging.Logger2;

@Deprecated
public class QYSReceiverService extends Service {

    private static final String TAG = "QYSReceiverService";
    static String getTag(){
        return TAG;
    }
    /**
     * The handler is created when the field is initialized, so it runs on the looper of the thread
     * that constructs the service. All client messages are handled there, one at a time.
     */
    private final ReceiverHandler handler = new ReceiverHandler();
    /**
     * The binder of this messenger is what onBind hands to clients.
     */
    private final Messenger messenger = new Messenger(handler);
    /**
     * Holds the latest replyTo seen. It stays null until a client sends one and is cleared again
     * by release.
     */
    private Messenger clientMessenger;

    private void handleAppCommand(String type, String vsParam) {
        // PLAYBACK with "aid" or "tvid" in its parameter starts the player directly; any other
        // PLAYBACK goes to recognition. Every other type goes to SpeechCommandHandler. Results
        // from either handler come back asynchronously and are forwarded with no list.
        switch (type) {
            case "PLAYBACK":
                if ((vsParam != null & vsParam.contains("aid")) || vsParam.contains("tvid")) {
                    handleVideoInfo(vsParam);
                } else {
                    NetCommandParser.INSTANCE.requestRecognition(type, vsParam, new PairListener() {
                        @Override
                        public void onResult(String type, String status) {
                            sendCallback(type, status, null);
                        }
                    });
                }
                break;
            default:
                SpeechCommandHandler.INSTANCE.handleCommand(type, vsParam, new PairCallback() {
                    @Override
                    public void onResult(String type, String status) {
                        sendCallback(type, status, null);
                    }
                });
                break;
        }
    }

    private void handlePlayerCommand(final String type, String param) {
        // VoiceMessageBean.INSTANCE is one shared object, so each command overwrites the action
        // and param of the previous one before posting.
        VoiceMessageBean.INSTANCE.setAction(type);
        VoiceMessageBean.INSTANCE.setParam(param);
        EventBus.getDefault().post(VoiceMessageBean.INSTANCE);
        // The reported status only reflects whether PlayerActivity is on top when the event is
        // posted. It does not confirm that anyone handled the event.
        if (CoreApplication.getTopActivity() != null &&
                "com.galrivan.iv.player.newplayer.PlayerActivity".equals(CoreApplication.getTopActivity().getClass().getName())) {
            sendCallback(type, QYSExecResult.RESULT_OK.name(), null);
        } else {
            sendCallback(type, QYSExecResult.RESULT_ERROR.name(), null);
            Logger2.debug(TAG, "send event bus error");
        }
    }

    private void handleClientMessage(Message msg) {
        // A message without replyTo keeps the earlier client, so a client needs to set replyTo
        // only once.
        clientMessenger = msg.replyTo != null ? msg.replyTo : clientMessenger;
        Bundle bundle = msg.getData();
        Logger2.debug(TAG, "service : receive msg :" + bundle);
        if (bundle != null) {
            String type = bundle.getString("bundle_key_client_send_type");
            if (TextUtils.isEmpty(type)) {
                return;
            }
            String uri = bundle.getString("bundle_key_client_send_data");
            // BIND only registers the client messenger above and dispatches nothing.
            if (!QYSExecType.BIND.name().equals(type)) {
                dispatchCommand(type, uri);
            }
        }
    }

    private void dispatchCommand(String type, String uriValue) {
        if (TextUtils.isEmpty(type) || uriValue == null) {
            return;
        }
        Uri uri = Uri.parse(uriValue);
        String path = uri.getPath();
        String param = uri.getQueryParameter("param");
        // A missing or empty param becomes "", so handlers always receive a non-null string.
        if (TextUtils.isEmpty(param)) {
            param = "";
        }
        Logger2.debug(TAG, "service : parse command :" + type);
        if ("/player".equals(path)) {
            handlePlayerCommand(type, param);
        } else if ("/app".equals(path)) {
            handleAppCommand(type, param);
        }
    }

    private void handleVideoInfo(String vsParam) {
        String tvid = "";
        String aid = "";
        // For "{aid=1,tvid=2}", the split gives "{aid=1" and "tvid=2}". This yields aid "1"
        // (everything after "=") and tvid "2" (between "=" and "}"). A single "{aid=1}" yields aid
        // "1". Other part counts leave both empty.
        String[] params = vsParam.split(",");
        try {
            if (params.length == 2) {
                if (params[0].contains("aid")) {
                    aid = params[0].substring(params[0].indexOf("=") + 1);
                }
                if (params[1].contains("tvid")) {
                    tvid = params[1].substring(params[1].indexOf("=") + 1, params[1].indexOf("}"));
                }
            } else if (params.length == 1) {
                if (params[0].contains("aid")) {
                    aid = params[0].substring(params[0].indexOf("=") + 1, params[0].indexOf("}"));
                } else if (params[0].contains("tvid")) {
                    tvid = params[0].substring(params[0].indexOf("=") + 1, params[0].indexOf("}"));
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }
        // With no tvid, the recommend player is started from aid alone; otherwise both ids are
        // used.
        if (TextUtils.isEmpty(tvid)) {
            PlayerStarter.startRecommendPlayer(QyContext.getAppContext(), aid, null, "0");
        } else {
            PlayerStarter.startPlayer(QyContext.getAppContext(), aid, tvid, "0");
        }
    }


    private void release() {
        // 102: pending client messages
        if (handler.hasMessages(102)) {
            // Dropping queued client messages stops commands that arrived before unbinding from
            // running afterwards.
            handler.removeMessages(102);
        }
        // Callbacks are discarded from here on until a client sends a new replyTo.
        clientMessenger = null;
        Logger2.debug(TAG, "release source");
    }

    private void sendCallback(String type, String status, List<QYSVideoInfo> list) {
        Message msg = Message.obtain();
        // 101: callback to the client
        msg.what = 101;
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_service_callback_type", type);
        bundle.putString("bundle_key_service_callback_status", status);
        if (list != null) {
            ArrayList<QYSVideoInfo> parcelList = (ArrayList<QYSVideoInfo>) list;
            bundle.putParcelableArrayList("bundle_key_service_callback_list", parcelList);
        }
        msg.setData(bundle);
        Logger2.debug(TAG, "service : sendClientMsg:" + clientMessenger);
        // The message is sent only to a client whose binder still answers a ping. Otherwise the
        // callback is dropped without notice.
        if (clientMessenger != null && clientMessenger.getBinder() != null && clientMessenger.getBinder().pingBinder()) {
            try {
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind turns on Logger2 logging.
        Logger2.setEnabled(true);
        Logger2.debug(TAG, "service onBind");
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        release();
        Logger2.debug(TAG, "service onUnbind");
        return super.onUnbind(intent);
    }
    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    class ReceiverHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Logger2.debug(getTag(), "handleMessage : ${msg?.what}");
            // A null message maps to -1. It is ignored like every other code except 102.
            switch (msg == null ? -1 : msg.what) {
                case 102:
                    handleClientMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }
}
