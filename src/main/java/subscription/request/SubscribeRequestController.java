/*
 * Sends subscription and watch-later requests on a worker thread through PlayerRequestManager and
 * turns the JSON replies into SubscribeCallback calls. sendRequest and sendBatchRequest store the
 * type in the single requestType field, create the matching request object and pass their strings
 * as its arguments. The shared requestCallback reads that field rather than the type the manager
 * reports, so a second send before the first reply changes how the first reply is handled.
 * setCallback must be called first, since replies that arrive with no callback are dropped.
 */
package subscription.request;

import java.util.Iterator;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;

import app.error.ErrorReporter;
import org.velreren.basecard.common.utils.StringUtils2;
import app.log4.PlayerLog;

/**
 * Description: 订阅相关请求
 */
public class SubscribeRequestController {
    /**
     * May be null; parseResponse then discards replies, and onFail is skipped.
     */
    private SubscribeCallback callback;

    private AddSubscribeRequest addRequest;
    private CancelSubscribeRequest cancelRequest;
    private CountSubscribeRequest countRequest;
    private AreSubscribedRequest checkRequest;
    private SaveWatchLaterBatchRequest watchLaterRequest;
    private DeleteSubscriptionBatchRequest deleteRequest;

    /**
     * Overwritten by every send and read when any reply arrives, so only one request at a time is
     * routed correctly.
     */
    private int requestType;

    /**
     * Types 1 to 3 go through sendRequest, 4 to 6 through sendBatchRequest.
     */
    public static final int REQUEST_COUNT_TYPE = 1;
    public static final int REQUEST_ADD_TYPE = 2;
    public static final int REQUEST_CANCEL_TYPE = 3;
    public static final int REQUEST_CHECK_TYPE = 4;
    public static final int REQUEST_BATCH_ADD_TYPE = 5;
    public static final int REQUEST_BATCH_CANCEL_TYPE = 6;

    /**
     * Used for REQUEST_CHECK_TYPE. It reports 1 unless some data value reads as 0. optInt's
     * default of 0 makes a missing or non-numeric value count too. For example, {"a":1,"b":0}
     * reports 0 at "b" and stops.
     */
    private void parseCountResponse(JSONObject object) {
        if (object == null)
            return;

        JSONObject obj = object.optJSONObject("data");
        if (obj == null) {
            // A reply with no data object is reported as status 1.
            callback.onCheckStatusSuccess(requestType, 1);
        } else {
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                int status = obj.optInt(key, 0);
                if (status == 0) {
                    callback.onCheckStatusSuccess(requestType, 0);
                    return;
                }
            }

            callback.onCheckStatusSuccess(requestType, 1);
        }
    }

    /**
     * Used for REQUEST_COUNT_TYPE. Each data value is an object whose state is 0 or 1. Any 0 gives
     * status 0, only 1s give 1, and no usable entries give -1. For example,
     * {"x":{"state":1},"y":{"state":0}} gives 0, while {"x":{"state":1}} gives 1.
     */
    private void parseAreSubscribed(JSONObject object) {
        if (object == null)
            return;

        JSONObject obj = object.optJSONObject("data");

        boolean isContainOne = false;//存在已订阅的专辑
        boolean isContainZero = false;//存在没订阅的专辑

        if (obj != null) {
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONObject valueObj = obj.optJSONObject(key);
                if (valueObj != null) {
                    // optInt defaults to 0, so an entry without state counts as unsubscribed;
                    // states other than 0 and 1 are ignored.
                    int state = valueObj.optInt("state");

                    if (state == 0) {//0:未订阅 1:订阅
                        isContainZero = true;
                    } else if (state == 1) {
                        isContainOne = true;
                    }
                }
            }
        }

        int status;
        if (isContainZero == false) {//不存在未订阅的专辑
            status = isContainOne ? 1 : -1;//-1:无查询结果 0:不全是订阅 1:全是订阅
        } else {
            status = 0;
        }

        callback.onCheckStatusSuccess(requestType, status);
    }

    //解析请求结果
    IPlayerRequestCallBack requestCallback = new IPlayerRequestCallBack() {
        @Override
        public void onFail(int requestType, Object error) {
            // The manager's requestType and error are ignored; the stored type is what the
            // callback receives.
            if (callback != null) {
                callback.onFail(SubscribeRequestController.this.requestType);
            }
        }

        @Override
        public void onSuccess(int requestType, Object response) {
            // The response is cast to String, so a reply of another type throws ClassCastException
            // here.
            parseResponse((String) response);
        }
    };

    private void parseResponse(String response) {
        if (callback == null)
            return;

        // The reply is logged only when isLogSuppressed returns true.
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "SubscribeRequestController",
                    "requestType:", requestType, " parseSuccessResponse: ", response);
        }

        try {
            // Unparseable text throws JSONException, which is caught below, so the caller gets
            // neither success nor onFail.
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            // Only the code "A00000" counts as success; a missing code reads as an empty string
            // and fails.
            boolean isSuccessResponse = StringUtils2.isEqual(code, "A00000");
            if (!isSuccessResponse) {
                callback.onFail(requestType);
                return;
            }

            switch (requestType) {
                case REQUEST_COUNT_TYPE:
                    parseAreSubscribed(object);
                    break;
                case REQUEST_ADD_TYPE:
                case REQUEST_BATCH_ADD_TYPE:
                    callback.onRequestSubscribeSuccess(requestType);
                    break;
                case REQUEST_CANCEL_TYPE:
                case REQUEST_BATCH_CANCEL_TYPE:
                    callback.onCancelSubscribeSuccess(requestType);
                    break;
                case REQUEST_CHECK_TYPE:
                    parseCountResponse(object);
                    break;

                // An unrecognised stored type produces no callback at all.
                default:
                    break;
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }

    }

    /**
     * 单个查询、添加、删除
     * 2 添加   3 删除 1 查询
     */
    public void sendRequest(int type, String tvidParam) {

        // The type is stored before it is checked, so a type this method does not handle still
        // overwrites requestType while nothing is sent.
        this.requestType = type;
        if (type == REQUEST_ADD_TYPE) {
            //订阅
            addRequest = new AddSubscribeRequest();
            // tvidParam becomes args[0] of the request's buildRequestUrl.
            PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                    addRequest, requestCallback, tvidParam);
        } else if (type == REQUEST_CANCEL_TYPE) {
            //取消订阅
            cancelRequest = new CancelSubscribeRequest();
            PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                    cancelRequest, requestCallback, tvidParam);

        } else if (type == REQUEST_COUNT_TYPE) {
            //查询订阅数
            countRequest = new CountSubscribeRequest();
            PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                    countRequest, requestCallback, tvidParam);

        }
    }

    /**
     * 批量查询、添加、取消
     */
    public void sendBatchRequest(int type, String ids, String firstParam, String secondeParam) {
        // The type is stored before the checks, so an unsupported type changes requestType without
        // sending anything.
        this.requestType = type;
        if (type == REQUEST_CHECK_TYPE) {
            //批量查询
            checkRequest = new AreSubscribedRequest();
            // AreSubscribedRequest reads ids and firstParam as its tv ids and channel id;
            // secondeParam is passed but not read.
            PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                    checkRequest, requestCallback, ids, firstParam, secondeParam);

        } else if (type == REQUEST_BATCH_ADD_TYPE) {
            //稍后记添加
            watchLaterRequest = new SaveWatchLaterBatchRequest();
            // For the save and delete batches, ids are the tv ids, firstParam the album id and
            // secondeParam the channel id.
            PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                    watchLaterRequest, requestCallback, ids, firstParam, secondeParam);
        } else if (type == REQUEST_BATCH_CANCEL_TYPE) {
            //删除订阅
            deleteRequest = new DeleteSubscriptionBatchRequest();
            PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext,
                    deleteRequest, requestCallback, ids, firstParam, secondeParam);
        }
    }

    /**
     * Should be set before sending; replies read the field when they are parsed.
     */
    public void setCallback(SubscribeCallback callback) {
        this.callback = callback;
    }
}
