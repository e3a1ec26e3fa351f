/*
 * Parses incoming JSON signal messages and routes them by their "signal_type" field. A
 * "message.request" takes its "signal_content" object, tags it with casttype 1 when
 * CloudCastHttpApi.isVideoPush accepts it, records its message id and queues its text on
 * CloudCastHttpApi's long-message queue. A "message.shortcode" is reduced to one command byte and
 * handed to the QuickMessageAdapter singleton. A "pubsub.sub" is forwarded to
 * CloudCastHttpApi.onSubscribStub with the sender fields, and any exception while handling a
 * message is logged and the message dropped.
 */
package com.landerel.cloudcast;

import org.velreren.video.module.utils.LogUtils;
import com.landerel.qimo.QuickMessageAdapter;

import org.json.JSONObject;

public class MessageReceiver implements IMessageReceive {
    private static final String TAG = "IMessageReceive";

    /**
     * Static flag set to true by every non-null incoming message; nothing in this class sets it
     * back to false.
     */
    public static boolean CloadCastEnable = false;
    /**
     * Sender "signal_from" and "signal_from_ptid" of the latest parsed message, overwritten
     * whatever the message type.
     */
    public static String infodeviceId;
    public static String infoplatformId;
    public  static String mQimoMessage = new String();

    @Override
    public void onReceiveQimoMessage(String QimoMessage) {
        if (QimoMessage != null) {
            LogUtils.d(TAG,"[onReceiveQimoMessage]: input mIMessage = ", QimoMessage);

            CloadCastEnable = true;

            // optString returns "" for absent keys, so missing fields become empty strings rather
            // than null, and a type matching none of the three branches below is silently ignored.
            try {
                JSONObject jsonObject = new JSONObject(QimoMessage);
                String QimoMsgType = jsonObject.optString("signal_type");
                String callid = jsonObject.optString("signal_from");
                String signal_from_ptid = jsonObject.optString("signal_from_ptid");
                String SignalMsgId = jsonObject.optString("signal_msgid");

                infodeviceId = callid;
                infoplatformId = signal_from_ptid;
                if (QimoMsgType.equals("message.request")) {
                    // optJSONObject yields null when "signal_content" is absent or not an object;
                    // the toString call then throws, and the catch below logs it.
                    JSONObject qimomessagejsonOBJ = jsonObject.optJSONObject("signal_content");
                    boolean videoPush = CloudCastHttpApi.isVideoPush(qimomessagejsonOBJ.toString());
                    // The nested "value" object gets casttype 1 before the content is turned into
                    // text, so the queued string carries the flag.
                    if (videoPush)
                        qimomessagejsonOBJ.optJSONObject("value").put("casttype", 1);
                    if (CloadCastEnable) {
                        LogUtils.d(TAG, "[onReceiveQimoMessage]: SignalMsgId Insert= ", SignalMsgId);
                        CloudCastHttpApi.get().InsertSignalMsgId(SignalMsgId);
                    }
                    LogUtils.d(TAG, "[processQimoMessage]: pushMessage = ", qimomessagejsonOBJ.toString());

                    CloudCastHttpApi.mlongmessageMessageQueue.pushMessage(qimomessagejsonOBJ.toString());
                }

                if (QimoMsgType.equals("message.shortcode")){
                    byte cmd;
                    String shortMessage = jsonObject.optString("signal_content");
                    LogUtils.d(TAG,"[processQuickMessage]: shortMessage = ", shortMessage);
                    // Example: "X" gives one part and cmd is the byte of 'X'; "a#b#C" gives three
                    // parts and cmd comes from "C"; "a#b" gives two parts and returns without
                    // dispatch.
                    String[] msgVector = shortMessage.split("#");
                    if(msgVector.length == 1){
                        // Only the first byte in the platform default charset is kept, so a
                        // multibyte character contributes just its leading byte; empty content
                        // throws here and is caught below.
                        cmd = shortMessage.getBytes()[0];
                    } else if(msgVector.length == 3){
                        cmd = msgVector[2].getBytes()[0];
                    } else return;
                    // With no listener registered the command is only logged and dropped.
                    if(QuickMessageAdapter.getInstance().getQimoQuickListener() != null){
                        LogUtils.d(TAG,"[processQuickMessage]: cmd = ", cmd);
                        QuickMessageAdapter.getInstance().onQuicklySendMessageRecieved(cmd);
                    } else {
                        LogUtils.i(TAG, "[processQuickMessage]: Failure! Not registered!");
                    }
                }

                if(QimoMsgType.equals("pubsub.sub"))
                {
                    JSONObject qimomessagejsonOBJ = jsonObject.optJSONObject("signal_content");
                    CloudCastHttpApi.get().onSubscribStub(qimomessagejsonOBJ.toString(), callid, signal_from_ptid, SignalMsgId);
                }
            } catch (Exception e) {
                LogUtils.e(TAG,"!!!!!!!![onReceiveQimoMessage]: Failure!", e);
                return;
            }
        }
    }
}
