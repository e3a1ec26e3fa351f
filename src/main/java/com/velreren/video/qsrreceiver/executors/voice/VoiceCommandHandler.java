/*
 * Handles voice operations by parsing the JSON text that follows "param=" in a request payload,
 * then routing a new request, opening a search result screen or starting playback. Each path
 * answers through a Callback2 with a status and message: -400 for bad parameters, -404 for
 * unsupported input, -405 for no results. aiSearch posts the user's text to a remote gateway and
 * re-sends the raw response body through ServiceRouter as the param of a DISPATCH command URI.
 * dispatch reads code and data.command from such a body and routes the command, with the original
 * callback, as a new request. The class keeps no state between calls.
 */
package com.velreren.video.qsrreceiver.executors.voice;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.ivcore.transform.TransformItem;
import com.galrivan.iv.ivcore.transform.TransformItemHelper;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.video.iv.qys.pub.QysIntentLauncher;
import com.velreren.video.qsrreceiver.executors.transform.StartActivityTransformItem;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import app.startup.LaunchTimer;

import app.pingback.PlayerPingbacks;

import app.hash.FileHashUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import router.ServiceRouter;

import search.SearchApi;

import ipc.Callback2;

import app.logging.Logger2;

class VoiceCommandHandler {

    /**
     * Status -400, used by openAiSearch and playVideo when the payload has no "param=" or its text
     * is not a JSON object.
     */
    private void sendParamError(Callback2 callback) {
        IQYSResponse response = new IQYSResponse();
        response.status = -400;
        response.message = new IQYSString("参数错误");
        Callback2.send(callback, response);
    }

    /**
     * Status -404, used by dispatch for every rejected case, including a non-success code.
     */
    private void sendUnsupported(Callback2 callback) {
        IQYSResponse response = new IQYSResponse();
        response.status = -404;
        response.message = new IQYSString("暂不支持该操作");
        Callback2.send(callback, response);
    }

    /**
     * Starts the app's main activity in a new task with CLEAR_TOP, copying bundle extras such as
     * an attached TransformItem when a bundle is given.
     */
    private void launchMainActivity(Bundle bundle) {
        Intent mainIntent = new Intent();
        ComponentName componentName = new ComponentName(QyContext.getAppContext().getPackageName(),
                "com.galrivan.iv.MainActivity");
        mainIntent.setComponent(componentName);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            mainIntent.putExtras(bundle);
        }
        QysIntentLauncher.start(mainIntent);
    }

    /**
     * 解析AI接口返回的结果，转发其中的command
     */
    public void dispatch(IQYSRequest request, Callback2 callback) {
        String payload = request.payload.get();
        if (payload == null || !payload.contains("param=")) {
            sendUnsupported(callback);
            return;
        }
        // The +6 skips the six characters of "param="; for "x?param={}" indexOf returns 2, so
        // parsing starts at index 8, the '{'. No URL decoding is applied to this text.
        payload = payload.substring(payload.indexOf("param=") + 6);
        JsonElement json;
        try {
            // Malformed JSON is caught and treated as null, so it ends in the -404 reply below.
            json = new JsonParser().parse(payload);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }


        if (json == null || !json.isJsonObject()) {
            sendUnsupported(callback);
            return;
        }


        JsonObject jsonRoot = json.getAsJsonObject();

        //解析code
        JsonElement code = jsonRoot.get("code");
        if (code == null || !code.isJsonPrimitive()) {
            sendUnsupported(callback);
            return;
        }

        //非成功的场景
        if (!"A00000".equals(code.getAsString())) {
            // Only the exact code "A00000" continues; any other value, including a numeric code,
            // gets -404.
            sendUnsupported(callback);
            return;
        }


        //获取data => command
        JsonElement data = jsonRoot.get("data");
        if (data == null || !data.isJsonObject()) {
            sendUnsupported(callback);
            return;
        }

        JsonObject jsonData = data.getAsJsonObject();

        JsonElement command = jsonData.get("command");
        // Only a missing command is rejected here; getAsString below needs a primitive value.
        if (command == null) {
            sendUnsupported(callback);
            return;
        }

        String commandValue = command.getAsString();

        // The command string becomes the whole payload of a new request, routed with the caller's
        // own callback, so whichever handler receives it answers the caller directly.
        IQYSRequest finalRequest = new IQYSRequest(commandValue);
        ServiceRouter.getInstance().sendWithCallback(null, finalRequest, callback);
    }


    /**
     * Builds a listener that copies originalRequest, status and displayId from each response but
     * replaces the message with "hint" from the original request's param JSON, or a default text
     * when hint is absent or not a primitive. The result is forwarded only when callback is
     * non-null.
     */
    private static Callback2 wrapCallback(IQYSRequest request, Callback2 callback) {
        return new Callback2.AbstractResponseListener() {
            @Override
            public void onResponse(IQYSResponse response) {
                IQYSResponse response2 = new IQYSResponse();
                response2.originalRequest = response.originalRequest;
                response2.status = response.status;
                response2.message = response.message;
                response2.displayId = response.displayId;

                //从用户原始参数解析
                String payload = request.payload.toString();

                JsonObject json = JsonParser.parseString(payload.substring(payload.indexOf("param=") + 6)).getAsJsonObject();

                String msg = json.has("hint") && json.get("hint").isJsonPrimitive() ? json.get("hint").getAsString() : "未找到结果";

                response2.message = new IQYSString(msg);

                //如果是展示推荐结果，修改返回码
                if (response.status == 200) {
                    // A missing is_recommend counts as false; only status 200 is checked, so error
                    // statuses pass through unchanged. For example, 200 with is_recommend true
                    // becomes -202.
                    boolean isRecommend = json.has("is_recommend") ? json.get("is_recommend").getAsBoolean() : false;
                    if (isRecommend) {
                        response2.status = -202;
                    }
                }

                if (callback != null) {
                    Callback2.send(callback, response2);
                }
            }
        };
    }

    public void aiSearch(final IQYSRequest request, final Callback2 callback) throws JSONException {
        // getQueryParameter URL-decodes the param value. key, source and secret_key are required,
        // and getString throws JSONException to the caller when one is missing; clientVersion and
        // url are optional.
        final String url = Uri.parse(request.payload.get()).getQueryParameter("param");
       JSONObject oj = new JSONObject(url);
        String key = oj.getString("key") ;
        String source = oj.getString("source") ;
        String  secret_key = oj.getString("secret_key") ;

        String  versionName = oj.optString("clientVersion") ;

        // When the param JSON has no url, the built-in gateway address is used.
        String  requestUrl = oj.optString("url","https://gateway.example/test/apis/public/gateway/iv/v1");




        // user carries the device id, and environment.client.clientVersion falls back to
        // "noVersion" when the version is empty.
        JsonObject user = new JsonObject() ;
        String did = QyContext.getQiyiId();
        user.addProperty("device_id",did);


        Logger2.log("VoiceExecutorImp","request key = " + key);

        JsonObject environment = new JsonObject() ;
        JsonObject client = new JsonObject() ;

        environment.add("client",client) ;

        client.addProperty("clientVersion", ( TextUtils.isEmpty(versionName) ? "noVersion" : versionName));

        // Sent asynchronously; msgid is a hash of the current time, and secret_key is used only as
        // the putToken argument.
        NetworkClient.newRequest(requestUrl)
                .putString("source",source)
                .putString("msgid", FileHashUtil.hash(String.valueOf(System.currentTimeMillis())))
                .putLong("requestTime",System.currentTimeMillis())
                .putString("raw",key)
                .putToken("token",secret_key,"|","=","|")
                .putJson("user",user)
                .putJson("environment",environment)
                .build()

                .enqueue(new ResultCallback<String>() {
                    @Override
                    public void onResult(ApiResponse<String> response) {
                        try {
                            String content = response.getRawBody();
                            // The raw body is appended without encoding, so a handler that takes
                            // everything after "param=" (as dispatch does) receives the gateway
                            // JSON itself.
                            String newCommand = "iqiyi://com.velreren.video.iv/voice?command=DISPATCH&param=" + content;
                            Logger2.log("VoiceExecutorImp","ai back = " + newCommand);
                            ServiceRouter.getInstance().sendWithCallback(null, new IQYSRequest(newCommand), callback);
                        }catch (Exception e){
                            // Routing errors are only logged, and this path sends nothing to the
                            // callback.
                            Log.e("VoiceExecutorImp", "onResult: ",e );
                        }
                    }
                });

    }

    /**
     * 搜索
     */
    public void openAiSearch(IQYSRequest request, Callback2 callback) {
        // The payload needs a JSON object after "param=" with a non-empty episodes array;
        // otherwise -400 or -405 is sent and no search runs.
        String payload = request.payload.get();
        if (payload == null || !payload.contains("param=")) {
            sendParamError(callback);
            return;
        }
        payload = payload.substring(payload.indexOf("param=") + 6);

        JsonElement json;
        try {
            json = new JsonParser().parse(payload);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }

        if (json == null || !json.isJsonObject()) {
            sendParamError(callback);
            return;
        }

        JsonObject jsonRoot = json.getAsJsonObject();

        //没有搜索结果
        JsonElement episodes = jsonRoot.get("episodes");
        if (episodes == null || !episodes.isJsonArray() || episodes.getAsJsonArray().size() == 0) {
            IQYSResponse response = new IQYSResponse();
            response.status = -405;
            response.message = new IQYSString("未找到匹配结果，换个词试试吧");
            Callback2.send(callback, response);
            return;
        }


        // The whole param JSON text is passed to search. On success, the result data goes to the
        // search result activity through a StartActivityTransformItem, whose reply passes through
        // wrapCallback.
        SearchApi.getInstance().search(payload, new SearchApi.SearchCallback<String>() {
            @Override
            public void success(String data) {
                Intent intent = new Intent("com.galrivan.iv.search.VoiceResultActivity.inner");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("data", data);
                Callback2 newCallback = wrapCallback(request, callback);
                TransformItem item = new StartActivityTransformItem(intent, newCallback);

                // When ActivityManagerService lists no activities, the item is attached to a
                // Bundle and the main activity is launched carrying it; otherwise the item runs
                // immediately.
                if (ActivityManagerService.getInstance().getActivityInfoList(ActivityManagerService.ALL).isEmpty()) {
                    Bundle extraBundle = new Bundle();
                    extraBundle = TransformItemHelper.attachToBundle(extraBundle, item);
                    launchMainActivity(extraBundle);
                } else {
                    item.run();
                }


            }

            @Override
            public void onFailure() {
                try {
                    // keeps the RemoteException handler below valid
                    if (false) {
                        throw (RemoteException) null;
                    }
                    // A search failure gives the same -405 as an empty episodes list, sent
                    // straight to the original callback rather than through wrapCallback.
                    IQYSResponse response = new IQYSResponse();
                    response.status = -405;
                    response.message = new IQYSString("未找到匹配结果，换个词试试吧");
                    callback.onResponse(response);
                } catch (RemoteException e) {
                }
            }
        });
    }


    public void playVideo(IQYSRequest request, Callback2 callback) {
        String payload = request.payload.get();
        if (payload == null || !payload.contains("param=")) {
            sendParamError(callback);
            return;
        }
        payload = payload.substring(payload.indexOf("param=") + 6);

        JsonElement json;
        try {
            json = new JsonParser().parse(payload);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }


        //解析出错
        if (json == null || !json.isJsonObject()) {
            sendParamError(callback);
            return;
        }

        JsonObject jsonRoot = json.getAsJsonObject();

        JsonElement tvid = jsonRoot.get("tvid");

        JsonElement tvids = jsonRoot.get("tvids");
        JsonElement albumid = jsonRoot.get("albumid");
        JsonElement channel = jsonRoot.get("channel");


        //没有tvid时取tvids的第一个
        if (tvid == null && tvids != null && tvids.isJsonArray() && tvids.getAsJsonArray().size() > 0) {
            tvid = tvids.getAsJsonArray().get(0);
        }

        if (tvid == null || !tvid.isJsonPrimitive()) {
            sendParamError(callback);
            return;
        }

        // A missing albumid reuses the tvid, so {"tvid":"123"} launches with album "123" and tvid
        // "123".
        String albumId =  albumid == null ? tvid.getAsString() : albumid.getAsString();


        // 打点
       String mTvid = tvid.getAsString();
        String timerKey = "voice_play";
        // Builds pingback data tagged voice_play for the player intent, and marks the launch timer
        // before the intent starts.
        PlayerPB2NextData pb2data = PlayerPingbacks.createNextDataWithOpType(
                timerKey,
                "voice_play",
                mTvid,
                "0"
        );
        LaunchTimer.getInstance().markWarmPlay();

        //播放器跳转
       Intent playIntent = PlayerLauncher.buildPlayerIntent(albumId, mTvid, channel == null ? "0" : (channel.isJsonPrimitive() ? channel.getAsString() : channel.toString()), null, pb2data, null);
        playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        playIntent.putExtra("rcCheckPolicy",0);
        QysIntentLauncher.start(playIntent);

        // Status 200 is sent as soon as start returns; the message is the request's hint when
        // present, otherwise "SUCCESS".
        String msg = jsonRoot.has("hint") && jsonRoot.get("hint").isJsonPrimitive() ? jsonRoot.get("hint").getAsString() : "SUCCESS";
        IQYSResponse response = new IQYSResponse();
        response.status = 200;
        response.message = new IQYSString(msg);
        Callback2.send(callback, response);
    }

}
