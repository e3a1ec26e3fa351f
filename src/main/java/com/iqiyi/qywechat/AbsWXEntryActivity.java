/*
 * Receives callbacks from the messaging SDK's IWXAPI. On the first intent delivered to this
 * activity it registers the configured app id and hands the intent to the SDK, which then calls
 * back onReq or onResp on this activity. onResp finishes the activity after every response, and
 * turns a mini-program launch result into an in-process broadcast carrying token, status and order
 * number. Activity starts made from here go through ActivityStartHook before they reach the
 * platform.
 */
package com.iqiyi.qywechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.compat.ActivityStartHook;
import wechatbase.AppConfigHolder;
import wechatbase.AppLogger;
import wechatbase.IntentActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 微信回调Activity
 *
 */
public class AbsWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private boolean hasShown=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate reuses onNewIntent so that the launching intent and any later one take one
        // path; because of the hasShown guard, only the first of them reaches the SDK.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //        用hasShown字段避免后续回调时再次执行以下代码
        if(hasShown){
            AppLogger.log("AbsWXEntryActivity", "Activity has shown");
            return;
        }
        // Set before any SDK work, so that a further intent delivered to this same instance stops
        // at the guard above instead of registering and handling again.
        hasShown=true;
        setIntent(intent);
        // The app id is read from the shared AppConfigHolder singleton, so it must already be
        // filled in when the SDK starts this activity.
        String appId = AppConfigHolder.getInstance().appId;

        AppLogger.log("AbsWXEntryActivity","onCreate AND appid is:"+appId);
        api =  WXAPIFactory.createWXAPI(this, appId);
        api.registerApp(appId);
        // Passes this activity as the event handler, so the SDK's result comes back through onResp
        // below.
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if(resp==null){
            AppLogger.log("AbsWXEntryActivity","onResp response is null");
        }else {
            AppLogger.log("AbsWXEntryActivity","onResp type is:"+resp.getType());
            // Only a mini-program launch result is forwarded; every other response type, like a
            // null response, just leads to the finish below.
            if( resp.getType()==ConstantsAPI.COMMAND_SENDAUTH)
            {
            }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                handleMiniProgramResp(resp);
            }
        }
        // Reached on every path, so this screen never outlives a single callback.
        finish();

    }

    private void handleMiniProgramResp(BaseResp resp) {
        // The cast holds because onResp calls this only when the type is
        // COMMAND_LAUNCH_WX_MINIPROGRAM.
        WXLaunchMiniProgram.Resp response =  (WXLaunchMiniProgram.Resp)resp;
        String openId = response.openId;
        String errStr = response.errStr;
        String extMsg = response.extMsg;

        AppLogger.log("AbsWXEntryActivity","openId:"+openId+" errStr:"+errStr+" extMsg:"+extMsg);

        String jsonData = extMsg;
        // The intent is broadcast even when extMsg is empty or is not JSON, and then it carries no
        // extras, so receivers must allow for missing keys.
        Intent intent = new Intent(IntentActions.ACTION_MINI_PROGRAM_RESP);
        if(!TextUtils.isEmpty(jsonData)){
            try {
                JSONObject obj = new JSONObject(jsonData);
                // optString gives "" for an absent key, so for extMsg {"token":"a","status":"ok"}
                // the orderNumber extra is an empty string rather than missing.
                String token = obj.optString("token");
                String status = obj.optString("status");
                String orderNumber = obj.optString("orderNumber");
                intent.putExtra("token", token);
                intent.putExtra("status", status);
                intent.putExtra("orderNumber", orderNumber);
            } catch (JSONException e) {
                AppLogger.log("AbsWXEntryActivity","not json data");
            }
        }
        // LocalBroadcastManager delivers only inside this app's process; it is reached through the
        // context held in AppConfigHolder rather than through this activity, which finishes right
        // after.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppConfigHolder.getInstance().context).sendBroadcast(intent);
    }

    /**
     * 静态内部类，仅仅用于代码织入使用
     */
    public static class ActivityStarter {

        static void startActivityIntercepted(
                AbsWXEntryActivity activity, Intent intent, Bundle options) {
            // A null result drops the start without notice; otherwise the returned intent, which
            // may differ from the one passed in, is started with the caller's options.
            Intent hookIntent = ActivityStartHook.process(intent, null, options, activity);
            if (hookIntent == null) {
                return;
            }
            // Goes straight to the superclass, because calling activity.startActivity here would
            // re-enter the override below and loop.
            activity.superStartActivity(hookIntent, options);
        }

        static void startActivityForResultIntercepted(
                AbsWXEntryActivity activity, Intent intent, int requestCode) {
            Intent hookIntent = ActivityStartHook.process(intent, requestCode, null, activity);
            if (hookIntent == null) {
                return;
            }
            activity.superStartActivityForResult(hookIntent, requestCode);
        }
    }

    /**
     * Both overrides only forward to ActivityStarter, so every start made through them passes the
     * hook first.
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        ActivityStarter.startActivityIntercepted(this, intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ActivityStarter.startActivityForResultIntercepted(this, intent, requestCode);
    }

    /**
     * 直接调用父类方法，不经过hook
     */
    private void superStartActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    /**
     * 直接调用父类方法，不经过hook
     */
    private void superStartActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
