/*
 * Sends cast signalling messages and device-management requests through an injected
 * IHttpRequester, using the single instance from get(). Every public sender first calls checkInit,
 * so init must run before any of them. When a check fails, the sender returns early or fails its
 * callback with code 0. Signalling replies wrap a signal object (type, from, to, msgid, content)
 * as a JSON string inside an outer body that adds platform, device, version and target fields.
 * Subscriber state lives in the static CloudSubsriberStatus, and notification targets come from
 * MessageReceiver's static info fields.
 */
package com.landerel.cloudcast;

import android.text.TextUtils;

import org.velreren.video.module.utils.LogUtils;
import com.google.gson.JsonObject;
import com.landerel.cloudcast.IHttpRequester.CallBack;
import com.landerel.qimo.LongMessageAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类提供云投HTTP侧的核心API，是核心类
 * 使用前必须调用{@link #init(IHttpRequester, String, String)}初始化SDK
 */
public class CloudCastHttpApi
{
    private static final String TAG = "CloudCastHttpApi";

    private static final String MSG_ID_PREFIX = "tv_msg_";

    private static final String URL_HOST = "https://cloudcast.example";
    private static final String URL_PATH_BASE = "/projector/v1/device";
     
    /** 获取已绑定设备列表 */
    private static final String URL_DEVICE_LIST = URL_HOST + URL_PATH_BASE + "/list";
    /** 绑定 */
    private static final String URL_BIND = URL_HOST + URL_PATH_BASE + "/binding";
    /** 更新设备信息 */
    private static final String URL_UPDATE_DEVICE_INFO = URL_HOST + URL_PATH_BASE + "/oper/info";
    /** 更新最后被投的设备 */
    private static final String URL_UPDATE_LAST_PUSH_DEVICE = URL_HOST + URL_PATH_BASE + "/oper/time";
	/**
	 * Endpoint shared by all signalling senders: notify, long-message reply, subscribe reply,
	 * confirm event and refusal.
	 */
	private static final String URL_INTERACTIVE = URL_HOST + URL_PATH_BASE + "/interactive";
    /** 解绑 */
    private static final String URL_UNBIND = URL_HOST + URL_PATH_BASE + "/unbind";

    /** platformId固定为1112 */
    private static final int PLATFORM_ID = 1112;
    /** qimo长连接的消息队列 */
    public static LongmessageMessageQueue mlongmessageMessageQueue = new LongmessageMessageQueue();
    /**
     * FIFO of signal IDs: InsertSignalMsgId adds them and each responseLongMessage call takes one,
     * so every reply reuses the oldest pending ID.
     */
    private MessageIDQueue messageIDQueue = new MessageIDQueue();
    /**
     * These three are set only by init; checkInit treats a null requester or an empty device ID or
     * version as not initialised.
     */
    private IHttpRequester mHttpRequester;
    private String mDeviceId;
    private String mAppVersion;
    private int baseTimerLoop;
    /**
     * Created in init and driven by onSubscribStub: start on subscribe, resetDuration on renew,
     * cancelTimerTask on unsubscribe.
     */
    private SubTimer timer;


    /**
     * The counter starts at 0, so the first ID is tv_msg_0 and the next is tv_msg_1; IDs restart
     * with each new instance.
     */
    private String generateMsgId()
    {
        return MSG_ID_PREFIX + mAtomicLong.getAndIncrement();
    }
    
    /**
     * Empty strings count as missing, so init with "" as deviceId still fails this gate.
     */
    private boolean checkInit()
    {
        if (mHttpRequester == null || TextUtils.isEmpty(mDeviceId) || TextUtils.isEmpty(mAppVersion))
        {
            LogUtils.e(TAG, "checkInit return false! deviceId=", mDeviceId, ", appVer=", mAppVersion, ", httpRequester=", mHttpRequester);
            return false;
        }
        return true;
    }
    
    /**
     * A null callback is tolerated, and then the not-initialised case is only logged by checkInit.
     */
    private void callbackNotInit(CallBack callback)
    {
        if (callback != null)
            callback.onFailure(0, "not init IHttpRequester");
    }

    /**
     * Base body for the Gson-built device calls; each caller adds its own target fields to the
     * returned object.
     */
    private JsonObject getPostBaseParams()
    {
        JsonObject parameters = new JsonObject();
        parameters.addProperty("platform_id", PLATFORM_ID);
        parameters.addProperty("device_id", mDeviceId);
        parameters.addProperty("app_v", mAppVersion);
        return parameters;
    }

    /**
     * A new map is returned on each call, so callers never share it.
     */
    private Map<String, String> getPostHeaders()
    {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        return headers;
    }

    /**
     * 构建设备信令内容
     * @return
     */
    private JsonObject buildDeviceSignalContent(String control, JsonObject value)
    {
       	// The type is always device and the version reserved; value is left out when null, as in
       	// unbind.
       	JsonObject content = new JsonObject();
        content.addProperty("type", "device");
        content.addProperty("control",control);
        content.addProperty("version","reserved");
        if (value != null)
            content.add("value",value);

        return content;
    }

    /**
     * Returns text, which callers store under the outer message key, so the signal travels as a
     * string value inside the outer JSON rather than as a nested object.
     */
    private String buildMessage(String msgid, String type, String toDeviceId, JsonObject content)
    {
        JsonObject message = new JsonObject();
        message.addProperty("signal_type",type);
        message.addProperty("signal_from", mDeviceId);
        message.addProperty("signal_from_ptid", String.valueOf(PLATFORM_ID));
        message.addProperty("signal_to", toDeviceId);
        message.addProperty("signal_msgid", msgid);
        message.add("signal_content", content);

        return message.toString();
    }
    
    /**
     * Holder idiom: the instance is created when get() first loads Holder, and JVM class
     * initialisation makes that happen only once.
     */
    private static class Holder
    {
        private final static CloudCastHttpApi sInstance = new CloudCastHttpApi();
    }

    public static CloudCastHttpApi get()
    {
        return Holder.sInstance;
    }

    /**
     * Private, so get() is the only way to obtain an instance; network setup waits for init.
     */
    private CloudCastHttpApi()
    {
    	
    }

    /**
     * 构造过程中不能进行http请求，所以构造好了请调用本方法来初始化网络相关的东东
     * @param httpRequester  抽象的网络请求器
     * @param deviceId
     * @param appVer
     */
    public void init(IHttpRequester httpRequester, String deviceId, String appVer)
    {
        // init starts LongMessageHandleThread, and a Thread may be started only once, so a second
        // init call throws IllegalThreadStateException.
        LogUtils.i(TAG, "init deviceId=", deviceId, ", appVer=", appVer, ", httpRequester=", httpRequester);
        mHttpRequester = httpRequester;
        mDeviceId = deviceId;
        mAppVersion = appVer;
		{
			LogUtils.d(TAG, "init subscribe timer");
			// Subscription handling calls methods on this timer; checkInit passing implies init
			// has run and the timer exists.
			timer = new SubTimer();
		}
		LongMessageHandleThread.start();
    }
     /**
      * Stores an incoming signal ID for a later responseLongMessage; IDs are answered in arrival
      * order.
      */
     public void InsertSignalMsgId(String msgid)
	      {
	      	messageIDQueue.insertSignalMsgId(msgid);
	      }
	  /**
	   * Returns null when no ID is pending.
	   */
	  public String poptakeSignalMsgId()
	      {
	      	return messageIDQueue.takeSignalMsgId();
	      }
	      
    /**
     * 向订阅方发送通知消息
     */

    public synchronized void SendNotifymessage (String body)
    	{
    		String msgid;
    		
    		// The guards run in this order: initialised, a subscriber exists, and MessageReceiver
    		// holds both target fields; any failure only logs and returns.
    		if (!checkInit())
				{
					LogUtils.i(TAG,"!!!!!!!![SendNotifymessage]:checkInit FAILED");
					return;
				}
			if (!CloudSubsriberStatus)
			{
				LogUtils.w(TAG,"[SendNotifymessage]: no Subscriber, return!!");
				return;
			}
			if (isInfoSignalEmpty())
    		{
    			LogUtils.i(TAG,"[SendNotifymessage]: isSignalFromEmpty || isSignalFromPtidEmpty null or empty");
    			return;
    		} 	
    		try
    			{
    			// One fresh ID serves as both the inner signal_msgid and the outer msg_id.
    			msgid = generateMsgId();
    			
    			JSONObject signalJSON = new JSONObject();
    			signalJSON.put("signal_type","pubsub.notify");
    			signalJSON.put("signal_from", mDeviceId);
    			signalJSON.put("signal_to", MessageReceiver.infodeviceId);
    			signalJSON.put("signal_from_ptid", String.valueOf(PLATFORM_ID));
    			signalJSON.put("signal_msgid", msgid);
    			// body must be JSON object text; otherwise the JSONException is caught below and
    			// nothing is sent.
    			JSONObject contentJSON = new JSONObject(body);
    			signalJSON.put("signal_content", contentJSON);
    			
    			JSONObject createPostJSON = new JSONObject();
    			createPostJSON.put("platform_id", PLATFORM_ID);
    			createPostJSON.put("device_id", mDeviceId);
    			createPostJSON.put("app_v", mAppVersion);
    			createPostJSON.put("target_platform_id", MessageReceiver.infoplatformId);
    			createPostJSON.put("target_device_id", MessageReceiver.infodeviceId);
				createPostJSON.put("msg_id", msgid);
				createPostJSON.put("message", signalJSON.toString());
				LogUtils.d(TAG, "[SendNotifymessage]: output body info = ", createPostJSON.toString());
				// No callback is passed, so the caller never learns how the post turned out.
				mHttpRequester.request(2, URL_INTERACTIVE, getPostHeaders(), null, createPostJSON.toString(), null);
    			
    			}
    			catch(JSONException je)
    			{
    				LogUtils.i(TAG,"!!!!!!!![SendNotifymessage]: construct JSON",je);
    			}
    	}

     /**
      * Created with the instance and started by init; it loops forever and retries at once
      * whenever popMessage returns null.
      */
     Thread LongMessageHandleThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (true)
				{
					String target = mlongmessageMessageQueue.popMessage();
					StringBuffer response = new StringBuffer();
					if (target == null)
						continue;
					LogUtils.d(TAG, "[processQimoMessage]:popmessage = ", target);
					// Each message goes to the adapter with code 0 and a fresh response buffer.
					LongMessageAdapter.getInstance().onReceiveSendMessage(0, target, response);
				}
			}
		}, "ReceiveCloudQimo");  

    

    /**
     * 回复长连接消息，使用队列中取出的信令消息ID
     * @param body  回复的信令内容
     */
    public synchronized void responseLongMessage(String body)
    {
        String msgid = "";

		if (!checkInit())
		{
			LogUtils.i(TAG,"!!!!!!!![responseLongMessage]:checkInit FAILED");
			return;
		}

		
		// The ID is popped before the target check, so a call that stops there still uses up one
		// pending ID.
		msgid = poptakeSignalMsgId();
		if ((msgid == null )|| (msgid.isEmpty()))
		{
			LogUtils.i(TAG,"!!!!!!!![responseLongMessage]: poptakeSignalMsgId balance error!");
			return;
		}
		LogUtils.d(TAG,"[responseLongMessage]: SignalMsgId pop mMsgID = ", msgid);

    	if (isInfoSignalEmpty())
    		{
    			LogUtils.i(TAG,"[responseLongMessage]: isSignalFromEmpty || isSignalFromPtidEmpty null or empty");
    			return;
    		}
        try {
			JSONObject signalJSON = new JSONObject();
			signalJSON.put("signal_from_ptid", String.valueOf(PLATFORM_ID));
			signalJSON.put("signal_type", "message.request");
			signalJSON.put("signal_from", mDeviceId);
			signalJSON.put("signal_msgid", msgid);
			signalJSON.put("signal_to", MessageReceiver.infodeviceId);
			// A null or empty body becomes the empty content {}; any other text must parse as a
			// JSON object.
			if (body == null || body.isEmpty())
				signalJSON.put("signal_content", new JSONObject("{}"));
			else
				signalJSON.put("signal_content", new JSONObject(body));

			JSONObject createPostJSON = new JSONObject();
			createPostJSON.put("platform_id", PLATFORM_ID);
			createPostJSON.put("device_id", mDeviceId);
			createPostJSON.put("app_v", mAppVersion);
			createPostJSON.put("target_platform_id", MessageReceiver.infoplatformId);
			createPostJSON.put("target_device_id", MessageReceiver.infodeviceId);
			createPostJSON.put("msg_id", msgid);
			createPostJSON.put("message", signalJSON.toString());
			LogUtils.d(TAG,"[responseLongMessage]: output body info = ", createPostJSON.toString());
			mHttpRequester.request(2, URL_INTERACTIVE, getPostHeaders(), 
                    null, createPostJSON.toString(), null);
		} catch (JSONException e) {
			LogUtils.e(TAG,"!!!!!!!![responseLongMessage]"+"construct JSON", e);
		}
    }
     /**
     * 处理订阅/取消订阅/续订信令，并回复结果
     * @param body  信令内容
     */
    public void onSubscribStub(String body,String sig_from,String sig_from_ptid, String msgid)
    {
        String control = null;
		int timeout = 0;

		if (!checkInit())
		{
			LogUtils.i(TAG,"!!!!!!!![onSubscribStub]:checkInit FAILED");
			return;
		}

		
    	// control is read before value, so a body with a control but no value object still works:
    	// optJSONObject returns null, optInt throws NullPointerException, the catch logs it, and
    	// timeout stays 0.
    	try {
				JSONObject jsonObj = new JSONObject(body);
				control = jsonObj.optString("control");
				JSONObject valueObj = jsonObj.optJSONObject("value");
				timeout = valueObj.optInt("timeout");
				LogUtils.d(TAG,"[onSubscribStub]: mControl = ", control, "value.timeout = ", timeout);
        	} catch (Exception e) {
			    LogUtils.e(TAG,"!!!!!!!![onSubscribStub]: Parse error!", e);
		}

     	// Maps the control text to the constants below; for example, renewsub with timeout 30
     	// gives case 3 and duration 30, unsubscribe keeps duration 0, and anything else (including
     	// a null control after a parse failure) gives -1.
     	int case_control = 0; 
	 	int timeoutDuration = 0;
		if("subscribe".equals(control))
		{
			case_control = 1;
			timeoutDuration = timeout;
		}
		else if("unsubscribe".equals(control))
		{
			case_control = 2;
		}
		else if("renewsub".equals(control))
		{
			case_control = 3;
			timeoutDuration = timeout;
		}
		else
		{
			case_control = -1;
		}
		
     	// The default branch returns, so only recognised controls get a reply.
     	switch(case_control)
    		{
			case SUBSCRIBE:
				{
					CloudSubsriberStatus = true;
					LogUtils.d(TAG,"[onSubscribStub]: case SUBSCRIBE");
			  		timer.start(timeoutDuration);
				}
			break;	

			case UNSUBSCRIBE:
				{
					CloudSubsriberStatus = false;
					LogUtils.d(TAG,"[onSubscribStub]: case UNSUBSCRIBE");
			  		timer.cancelTimerTask();
				}
			break;	
			
			case RENEWSUB:
				{
					CloudSubsriberStatus = true;
					LogUtils.d(TAG,"[onSubscribStub]: case RENEWSUB");
					timer.resetDuration(timeoutDuration);
				}
			break;	

			default:
			{
				LogUtils.i(TAG,"[onSubscribStub]: case default error",case_control);
			}
			return;
			
			}
	  
		// The reply echoes the request's control and msgid back to sig_from and sig_from_ptid;
		// result is the string "true", not a boolean.
		try {
			JSONObject value = new JSONObject();
			value.put("result", "true");
			value.put("msg", "");

			JSONObject content = new JSONObject();
			content.put("type","result");
			content.put("version","reserved");
			content.put("control",control);
			content.put("value",value);

			JSONObject signalJSON = new JSONObject();
			// This literal equals PLATFORM_ID.
			signalJSON.put("signal_from_ptid","1112");
			signalJSON.put("signal_type","pubsub.sub");
			signalJSON.put("signal_from", mDeviceId);
			signalJSON.put("signal_msgid", msgid);
			signalJSON.put("signal_to", sig_from);
			signalJSON.put("signal_content", content);

			JSONObject createPostJSON = new JSONObject();
			createPostJSON.put("platform_id", PLATFORM_ID);
			createPostJSON.put("device_id", mDeviceId);
			createPostJSON.put("app_v", mAppVersion);
			createPostJSON.put("target_platform_id", sig_from_ptid);
			createPostJSON.put("target_device_id", sig_from);
			createPostJSON.put("msg_id", msgid);
			createPostJSON.put("message", signalJSON.toString());
			LogUtils.d(TAG,"[onSubscribStub]: output body info = ", createPostJSON.toString());
			mHttpRequester.request(2, URL_INTERACTIVE, getPostHeaders(), 
                    null, createPostJSON.toString(), null);
		} catch (JSONException e) {
			LogUtils.e(TAG, "!!!!!!!![onSubscribStub]: construct error!", e);
		}

    }

	
	public void onWaitConfirmVideoPush(String body)
	{
		String session = "";
		String key = "";
		String msgid_from = "";

		if (!checkInit())
		{
			LogUtils.i(TAG,"!!!!!!!![onWaitConfirmVideoPush]:checkInit FAILED");
			return;
		}
		
		
		LogUtils.d(TAG,"[onWaitConfirmVideoPush]: input qimoMsg = ", body);

		// The same guards as SendNotifymessage apply: there must be a subscriber and both target
		// fields must be set.
		if (CloudSubsriberStatus == false)
		{
			LogUtils.w(TAG,"[onWaitConfirmVideoPush]: no Subscriber, return!!");
			return;
		}
    	if (isInfoSignalEmpty())
    		{
    			LogUtils.i(TAG,"[onWaitConfirmVideoPush]: isSignalFromEmpty || isSignalFromPtidEmpty null or empty");
    			return;
    		}
		try{
				JSONObject jsonObj = new JSONObject(body);
				// getJSONObject throws JSONException when signal_content or value is missing,
				// which skips the send.
				JSONObject contentObj = jsonObj.getJSONObject("signal_content");
				JSONObject valueObj = contentObj.getJSONObject("value");
				session = valueObj.optString("session");
				key = valueObj.optString("key");
				msgid_from = jsonObj.optString("signal_msgid");
				LogUtils.d(TAG,"[onWaitConfirmVideoPush]: session = ", session,", key = ", key, ", msgid_from = ", msgid_from);
				
				JSONObject valueJSON = new JSONObject();
				valueJSON.put("session", session);
				valueJSON.put("key", key);
				valueJSON.put("message","Confirm Window Show");
				valueJSON.put("msgid_from",msgid_from);
				
				JSONObject signal_contentJSON = new JSONObject();
				signal_contentJSON.put("type","notify");
				signal_contentJSON.put("version","reserved");
				signal_contentJSON.put("control","event");
				signal_contentJSON.put("value",valueJSON);
				
				// The event gets a new ID, and the push's own ID travels as msgid_from so the
				// subscriber can match the two.
				String msgid = generateMsgId();
				
				JSONObject signalJSON = new JSONObject();
				signalJSON.put("signal_type","pubsub.event");
				signalJSON.put("signal_from", mDeviceId);
				signalJSON.put("signal_to", MessageReceiver.infodeviceId);
				signalJSON.put("signal_from_ptid", String.valueOf(PLATFORM_ID));
				signalJSON.put("signal_msgid", msgid);
				signalJSON.put("signal_content", signal_contentJSON);
				
				JSONObject createPostJSON = new JSONObject();
				createPostJSON.put("platform_id", PLATFORM_ID);
				createPostJSON.put("device_id", mDeviceId);
				createPostJSON.put("app_v", mAppVersion);
				createPostJSON.put("target_platform_id", MessageReceiver.infoplatformId);
				createPostJSON.put("target_device_id", MessageReceiver.infodeviceId);
				createPostJSON.put("msg_id", msgid);
				createPostJSON.put("message", signalJSON.toString());
				
				LogUtils.d(TAG,"[onWaitConfirmVideoPush]: output body info =", createPostJSON.toString());
				mHttpRequester.request(2, URL_INTERACTIVE, getPostHeaders(), 
						  null, createPostJSON.toString(), null);
		}
		catch(JSONException je)
		{
			LogUtils.i(TAG,"!!!!!!!![onWaitConfirmVideoPush]: construct JSON",je);
		}

	}
    /**
     * 拒绝视频推送，向推送方回复拒绝结果
     * @param body 推送信令消息体
     * @param errcode 拒绝反馈错误类型
     * @param callback   callback
     */
    public synchronized void onRefuseVideoPush(String body, int errcode, CallBack callback)
    {
    	
        String session = null;
		String key = null; 

		// Only this not-initialised path reaches the callback before sending; parse failures below
		// are only logged and never call it.
		if (!checkInit())
		{
			callbackNotInit(callback);
			return;
		}
        try {
			JSONObject jsonObj = new JSONObject(body);
			// A missing signal_content makes optJSONObject return null and the chained call throw
			// NullPointerException, which the Exception catch handles.
			JSONObject valueObj = jsonObj.optJSONObject("signal_content").optJSONObject("value");
			session = valueObj.optString("session");
			key = valueObj.optString("key");
			LogUtils.d(TAG, "[onRefuseVideoPush]: session = ", session, "key = ", key);

			// The refusal goes back to the push's sender and reuses the push's signal ID.
			String deviceId_pc_side = jsonObj.optString("signal_from");
			String platformId_pc_side = jsonObj.optString("signal_from_ptid");
			String msgID = jsonObj.optString("signal_msgid");

			LogUtils.d(TAG, "[onRefuseVideoPush]: deviceId = ", deviceId_pc_side,
					    ", platformId = ", platformId_pc_side,
					    ", msgId = ", msgID,
					    ", signalType = ", jsonObj.optString("signal_type"));
			
			JSONObject rejected_valueJSON = new JSONObject();
			rejected_valueJSON.put("result", "false");
			rejected_valueJSON.put("msg", "弹窗拒绝");
			// errcode is sent as text, so 3 becomes "3".
			rejected_valueJSON.put("errcode", String.valueOf(errcode));
			rejected_valueJSON.put("session", session);
			rejected_valueJSON.put("key", key);
	
			JSONObject contentJSON = new JSONObject();
			contentJSON.put("type", "result");
			contentJSON.put("version", "reserved");
			contentJSON.put("control", "unknown");
			contentJSON.put("value", rejected_valueJSON);

			JSONObject signalJSON = new JSONObject();
			signalJSON.put("signal_from_ptid", String.valueOf(PLATFORM_ID));
			signalJSON.put("signal_type", "message.request");
			signalJSON.put("signal_from", mDeviceId);
			signalJSON.put("signal_msgid", msgID);
			signalJSON.put("signal_to", deviceId_pc_side);
			signalJSON.put("signal_content", contentJSON);

			JSONObject createPostJSON = new JSONObject();
			createPostJSON.put("platform_id", PLATFORM_ID);
			createPostJSON.put("device_id", mDeviceId);
			createPostJSON.put("app_v", mAppVersion);
			createPostJSON.put("target_platform_id", platformId_pc_side);
			createPostJSON.put("target_device_id",deviceId_pc_side);
			createPostJSON.put("msg_id",msgID);
			createPostJSON.put("message", signalJSON.toString());

			LogUtils.d(TAG,"[onRefuseVideoPush]: output body info= ", createPostJSON.toString());
			mHttpRequester.request(2, URL_INTERACTIVE, getPostHeaders(), 
                    null, createPostJSON.toString(), callback);
		} catch (Exception e) {
			LogUtils.e(TAG, "!!!!!!!![onRefuseVideoPush]", e);
		}
    }


    public void unbind(int platformId, String targetDeviceId, CallBack callback)
    {
        if (!checkInit())
        {
            callbackNotInit(callback);
            return;
        }
        JsonObject parameters = getPostBaseParams();
        parameters.addProperty("target_platform_id", platformId);
        parameters.addProperty("target_device_id", targetDeviceId);

		// The same generated ID goes into the outer msg_id and the inner signal.
		String msgID = generateMsgId();
		parameters.addProperty("msg_id", msgID);
		parameters.addProperty("message", buildMessage(msgID, "device.unpair", targetDeviceId, buildDeviceSignalContent("unpair", null)));
        mHttpRequester.request(2, URL_UNBIND, getPostHeaders(), 
                null, parameters.toString(), callback);
    }


    public void getBoundDevices(CallBack callback)
    {
        if (!checkInit())
        {
            callbackNotInit(callback);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform_id", String.valueOf(PLATFORM_ID));
        params.put("device_id", mDeviceId);
        params.put("app_v", mAppVersion);
        // Unlike the posting calls, this one passes method code 1 with the fields as a string map,
        // and no headers or body.
        mHttpRequester.request(1, URL_DEVICE_LIST, null, 
                params, null, callback);
    }
    /**
     * 更新设备信息
     *@param callback   callback
     */
    public void publishSsdp(String device_info, CallBack callback)
    {
        if (!checkInit())
        {
            callbackNotInit(callback);
            return;
        }
        JsonObject parameters = getPostBaseParams();
        // device_info is added as a plain string field and is not parsed.
        parameters.addProperty("device_info", device_info);
        mHttpRequester.request(2, URL_UPDATE_DEVICE_INFO, getPostHeaders(), 
                null, parameters.toString(), callback);
    }
    
    /**
     * 更新最后被投的设备
     * @param targetDeviceId
     * @param callback
     */
    public void updateLastPushDevice(String targetDeviceId, CallBack callback)
    {
        if (!checkInit())
        {
            callbackNotInit(callback);
            return;
        }
        JsonObject parameters = getPostBaseParams();
        // The body carries only the base fields plus target_device_id.
        parameters.addProperty("target_device_id", targetDeviceId);
        mHttpRequester.request(2, URL_UPDATE_LAST_PUSH_DEVICE, getPostHeaders(), 
                null, parameters.toString(), callback);
    }
    
    /**
     * 另一方发起的绑定，你需要调用本方法来通知我们是否同意绑定
     * @param bindresult  为1表示同意绑定
     * @param callback  回调
     */
    public void confirmBindResult(int bindresult, int platformId, String targetDeviceId, String target_deviceInfo, String deviceInfo, CallBack callback)
    {
        if (!checkInit())
        {
            callbackNotInit(callback);
            return;
        }
        // Any bindresult other than 1 rejects: 0 or 2 gives device.pair_reject. The verify field
        // below carries the raw value as text.
        String event = "device.pair_reject";
       	if (bindresult == 1)
			event = "device.pair_complete";

        JsonObject parameters = getPostBaseParams();
        parameters.addProperty("device_info", deviceInfo);
        parameters.addProperty("target_platform_id", platformId);
        parameters.addProperty("target_device_id", targetDeviceId);
        parameters.addProperty("target_device_info", target_deviceInfo);
        parameters.addProperty("event", event);

		String msgID = generateMsgId();
        parameters.addProperty("msg_id", msgID);

		JsonObject content = new JsonObject();
		content.addProperty("verify", String.valueOf(bindresult));
        parameters.addProperty("message", buildMessage(msgID, "device.pair_verify", targetDeviceId, buildDeviceSignalContent("pair_verify",content)));
        LogUtils.d(TAG, "[confirmBindResult]: output body info = ", parameters.toString());
        mHttpRequester.request(2, URL_BIND, getPostHeaders(), 
                null, parameters.toString(), callback);
    }
	
	/**
	 * Returns true when either MessageReceiver.infodeviceId or infoplatformId is null or empty;
	 * both are needed to address notifications, events and long-message replies.
	 */
	private boolean isInfoSignalEmpty()
	{
	  	boolean isSignalFromEmpty = true;
		boolean isSignalFromPtidEmpty = true;
		
	 
    	if ((MessageReceiver.infodeviceId  != null) && (!MessageReceiver.infodeviceId .isEmpty()))
				 isSignalFromEmpty = false;

		if ((MessageReceiver.infoplatformId != null) && (!MessageReceiver.infoplatformId.isEmpty()))
		 		isSignalFromPtidEmpty = false;

		return (isSignalFromEmpty || isSignalFromPtidEmpty);
	}

	/**
	 * A substring test on the raw text, quotes included: "pushvideo" as a JSON string matches but
	 * "pushvideo2" does not; null or empty input gives false.
	 */
	public static boolean isVideoPush(String qimoMsg)
	{
	 	boolean isVideoPush = false;
	 
		if ( (!TextUtils.isEmpty(qimoMsg)) && qimoMsg.contains("\"pushvideo\"") )
			isVideoPush = true;
		
		return isVideoPush;
	}
	
    /** 是否有云投订阅方 */
    public static boolean CloudSubsriberStatus = false;		
	
    /**
     * These values must match the case_control numbers set in onSubscribStub.
     */
    private static final int SUBSCRIBE      = 1;
    private static final int UNSUBSCRIBE    = 2;
    private static final int RENEWSUB       = 3;
    

    /**
     * Per-instance counter behind generateMsgId; being atomic, concurrent callers always get
     * distinct IDs.
     */
    private AtomicLong mAtomicLong = new AtomicLong(); 
    
}
