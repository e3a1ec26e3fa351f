/*
 * Forwards the player's navigation requests to ActivityRouter: plain URL or JSON registrations,
 * routed intents carrying extras, and in-app web pages opened through the player module's
 * openWebview.
 */
package player.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IRouterAdapter;

import org.json.JSONObject;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 页面跳转相关接口实现类
 * @see com.iqiyi.video.qyplayersdk.adapter.IRouterAdapter
 */
public class RouterAdapter implements IRouterAdapter {

    @Override
    public void startWidthRegistration(final Context context, final String intentUrl) {
        ActivityRouter.getInstance().start(context, intentUrl);
    }

    /**
     * Serializes the JSON object to a string and sends it down the same path as the URL overload.
     */
    @Override
    public void startWidthRegistration(final Context context, final JSONObject obj) {
        ActivityRouter.getInstance().start(context, obj.toString());
    }

    @Override
    public void doStartActivityWithExtras(final Context context, final String router, final Bundle bundle) {
        QYIntent qyIntent = new QYIntent(router);
        qyIntent.setExtras(bundle);
        // Starts for a result only when the extras contain a requestCode key and the context is an
        // Activity, because startForResult needs an Activity. Otherwise it does a plain start,
        // even if requestCode is present. The bundle must be non-null, since containsKey is called
        // on it.
        if(bundle.containsKey("requestCode") && context instanceof Activity){
            ActivityRouter.getInstance().startForResult((Activity)context, qyIntent);
        }else{
            ActivityRouter.getInstance().start(context, qyIntent);
        }
    }

    @Override
    public void openWebViewContainerInternal(Context context, String url) {
        // A null or empty URL is ignored. Otherwise the page opens with show_title set to false.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        IPlayerApi playerModule = ModuleManager.getModule("player", IPlayerApi.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_title", false);
        bundle.putString("url", url);
        playerModule.openWebview(bundle, context);
    }

}
