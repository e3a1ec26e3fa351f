/*
 * Bridges the player to the plugin-center module by packing each request into a PluginCenterExBean
 * built from an int code and sending it through ModuleManager. Calls that go through
 * getPluginCenterData or sendPlugin use the local module in the host process and the host-process
 * variant elsewhere; the other methods call the local module directly. sendPluginMessage parses a
 * URI-style string into intent extras, adds login cookie, version and source fields, and launches
 * the result through startShowPluginActivity. sendPlayerParams registers a PluginStateObserver
 * that turns a watched plugin's install success or failure into handler messages 0 and 1.
 */
package player.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.util.PlayerToPluginParams;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.plugincenter.exbean.PluginObserver;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.DownloadFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import app.logging.Logger2;

/**
 * 插件相关接口实现类
 * @see com.iqiyi.video.qyplayersdk.adapter.PluginAdapter
 */
public class PluginCenterAdapter implements com.iqiyi.video.qyplayersdk.adapter.PluginAdapter {

    /**
     * Chooses the lookup path by process: getDataFromModule in the host process and
     * getDataFromHostProcessModule otherwise. isPluginInstalled uses this helper, whereas
     * getPluginTimestamp and isPluginReady always call getDataFromModule.
     */
    private Object getPluginCenterData(PluginCenterExBean exBean) {
        if (ModuleManager.getInstance().isHostProcess()) {
            return ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(exBean);
        } else {
            return ModuleManager.getInstance().getPluginCenterModule().getDataFromHostProcessModule(exBean);
        }
    }

    private Map<String, String> getMapFromString(String content) {
        Map<String, String> result = new HashMap<String, String>();
        if (TextUtils.isEmpty(content)) {
            return result;
        }
        try {
            Uri uri = Uri.parse(content);
            Set<String> params = uri.getQueryParameterNames();
            for (String paramsKey : params) {
                result.put(paramsKey, uri.getQueryParameter(paramsKey));
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void launchPluginCommonActivity(Context context,
                                                        String predata, String block) {
        Map<String, String> map = getMapFromString(predata);
        // Removes action from the map so it becomes the intent action and is not also copied as an
        // extra by the loop below.
        String action = map.remove("action");


        Intent startIntent = new Intent();

        // Without an action nothing is launched, and the intent built above is discarded.
        if (StringUtils2.isEmpty(action)) {
            return;
        }

        startIntent.setAction(action);

        String currentId = "";
        String appVerison = "";
        String fromType = "";

        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        UserInfo userInfo = (UserInfo)communication.getDataFromModule(PassportExBean.obtain(101));
        boolean isLogin = (Boolean)communication.getDataFromModule(PassportExBean.obtain(100));
        // The cookie is used only when the user is logged in and the login response carries a
        // non-empty cookie_qencry. Otherwise user_authcookie is sent as an empty string.
        if (isLogin && userInfo.getLoginResponse() != null && !StringUtils2.isEmpty(userInfo.getLoginResponse().cookie_qencry)) {
            currentId = userInfo.getLoginResponse().cookie_qencry;
        }
        appVerison = QyContext.getClientVersion(QyContext.getAppContext());

        // from_type takes one of two fixed values, depending on the package check.
        if (ApkInfoUtil.isQiyiPackage(QyContext.getAppContext())) {
            fromType = "FROM_PHONE_ANDROID_IQIYI_SPECIAL";
        } else {
            fromType = "FROM_PHONE_ANDROID_PPS_SPECIAL";
        }
        startIntent.putExtra("user_authcookie", currentId);
        startIntent.putExtra("app_version", appVerison);
        startIntent.putExtra("from_type", fromType);
        startIntent.putExtra("block", block);

        // The remaining parameters become string extras: the "id" key is renamed to plugin_id, and
        // entries with an empty key are skipped. For example, "?action=a&id=5&k=v" yields
        // plugin_id=5 and k=v alongside the four fixed extras. A parameter named block or
        // app_version overwrites the fixed extra, because this loop runs after those putExtra
        // calls.
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Iterator<Map.Entry<String, String>> it = set.iterator();it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            if (entry == null || StringUtils2.isEmpty(entry.getKey())) {
                continue;
            }
            if (entry.getKey().equals("id")) {
                startIntent.putExtra("plugin_id", entry.getValue());
            } else {
                startIntent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        startShowPluginActivity(context, startIntent);
    }

    /**
     * Always targets "com.iqiyi.ishow" and sends in the current process. launchPluginIntent
     * instead routes through sendPlugin.
     */
    private static void startShowPluginActivity (Context mContext, Intent startIntent) {
        PluginCenterExBean bean = PluginCenterExBean.obtain(105);
        bean.mContext = mContext;
        bean.packageName = "com.iqiyi.ishow";
        bean.startIntent = startIntent;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(bean);
    }

    /**
     * Applies the same process split as getPluginCenterData, but for one-way sends.
     * uninstallPlugin, startPlugin and launchPluginIntent route through here, while loadPlugin and
     * sendPlayerParams always call sendDataToModule.
     */
    private void sendPlugin(PluginCenterExBean exBean) {
        if(ModuleManager.getInstance().isHostProcess()) {
            ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(exBean);
        }else {
            ModuleManager.getInstance().getPluginCenterModule().sendDataToHostProcessModule(exBean);
        }
    }

    @Override
    public void loadPlugin(Context context, String packageName) {
        PluginCenterExBean exBean = PluginCenterExBean.obtain(104);
        exBean.packageName = packageName;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(exBean);
    }

    /**
     * Returns false when the module replies with null; a non-null reply is cast to Boolean.
     */
    @Override
    public boolean isPluginInstalled(Context context, String packageName) {
        boolean installed = false;
        PluginCenterExBean exBean = PluginCenterExBean.obtain(100);
        exBean.packageName = packageName;
        Object data = getPluginCenterData(exBean);
        if(data != null) {
            installed = ((Boolean)data).booleanValue();
        }
        return installed;
    }

    @Override
    public void sendPluginMessage(Context context, String dataString, String block) {
        launchPluginCommonActivity(context, dataString, block);
    }

    @Override
    public long getPluginTimestamp(Context context, String packageName) {
        PluginCenterExBean exBean = PluginCenterExBean.obtain(101);
        exBean.packageName = packageName;
        return (Long) ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(exBean);
    }

    /**
     * Puts the caller's value in sValue1 and the context in mContext. Because the send goes
     * through sendPlugin, it reaches the host-process module when called from another process.
     */
    @Override
    public void uninstallPlugin(Context mContext, String sValue1) {
        PluginCenterExBean bean = PluginCenterExBean.obtain(109);
        bean.mContext = mContext;
        bean.sValue1 = sValue1;

        sendPlugin(bean);
    }

    @Override
    public boolean isPluginReady(Context context, String packageName) {
        PluginCenterExBean exBean = PluginCenterExBean.obtain(103);
        exBean.packageName = packageName;
        return (Boolean) ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(exBean);
    }

    /**
     * Returns without registering anything when the params or their handler are null, since the
     * observer would have nowhere to post. An empty package name selects the one-argument
     * observer, which watches its fixed default package instead.
     */
    @Override
    public void sendPlayerParams(PlayerToPluginParams bundle) {
        if (bundle == null) {
            return;
        }
        Handler handler = bundle.getHandler();
        if (handler == null) {
            return;
        }
        PluginCenterExBean bean = PluginCenterExBean.obtain(117);
        PluginObserver observer;
        if (TextUtils.isEmpty(bundle.getPackageName())) {
            observer = new PluginStateObserver(handler);
        } else {
            observer = new PluginStateObserver(handler, bundle.getPackageName());
        }
        bean.observer = observer;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(bean);
    }

    /**
     * Filters plugin state callbacks down to one package and reports them on the caller's handler.
     * It sends message 0 for InstalledState and message 1 for DownloadFailedState or
     * InstallFailedState; any other state sends nothing.
     */
    private static class PluginStateObserver implements PluginObserver {

        private final Handler handler;
        private final String packageName;

        /**
         * Falls back to a fixed package name when the caller supplied none.
         */
        public PluginStateObserver(Handler handler) {
            this.packageName = "com.iqiyi.share";
            this.handler = handler;
        }

        public PluginStateObserver(Handler handler, String packageName) {
            this.packageName = packageName;
            this.handler = handler;
        }

        @Override
        public void onPluginStateChanged(OnLineInstance instance) {
            if (instance == null || handler == null) {
                return;
            }
            // TextUtils.equals compares exactly, so callbacks for any other package, including one
            // differing only in case, are ignored.
            if (!TextUtils.equals(packageName, instance.packageName)) {
                return;
            }
            BasePluginState pluginState = instance.mPluginState;
            Message message = null;
            if (pluginState instanceof InstalledState) {
                message = handler.obtainMessage(0);
            } else if (pluginState instanceof DownloadFailedState || pluginState instanceof InstallFailedState) {
                message = handler.obtainMessage(1);
            }
            // obtainMessage binds the message to this handler, so sendToTarget posts it there.
            // States that leave message null are dropped.
            if (message != null) {
                message.sendToTarget();
            }
        }
    }

    /**
     * Asks the host-process module for the path of a named native library inside a fixed plugin
     * package, always through getDataFromHostProcessModule whatever the current process. A reply
     * that is not a String, including null, yields an empty string.
     */
    @Override
    public String getFfmpegPathFromPluginCenter() {
        ICommunication communication = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean = PluginCenterExBean.obtain(120);
        bean.packageName = "com.velreren.live.base";
        bean.sValue1 = "libmctoffmpeg.so";
        Object path =  communication.getDataFromHostProcessModule(bean);
        if(path instanceof String){
            return (String)path;
        }
        return "";
    }

    /**
     * Copies each entry of the map into a Bundle that is always attached; a null map leaves it
     * empty. The plugin name goes in packageName and bizParams in sValue2.
     */
    @Override
    public void startPlugin(Context mContext, String pluginName, String bizParams, HashMap<String, String> bundle) {
        Logger2.logMessage("PlayerPluginCenterAdapter", "jumpToPluginWithAdRegistration() ### pluginName:  ", pluginName, "  ;bizParams: ", bizParams);
        PluginCenterExBean pluginBean = PluginCenterExBean.obtain(110);
        pluginBean.mContext = mContext;
        pluginBean.packageName = pluginName;
        pluginBean.sValue2 = bizParams;
        Bundle pluginBundle = new Bundle();
        if(bundle != null){
            for(Map.Entry<String, String> entry : bundle.entrySet()){
                pluginBundle.putString(entry.getKey(), entry.getValue());
            }
        }
        pluginBean.setBundle(pluginBundle);

        sendPlugin(pluginBean);
    }

    /**
     * Uses the same code as startShowPluginActivity but leaves packageName unset on the bean.
     */
    @Override
    public void launchPluginIntent(Context mContext, Intent startIntent) {
        PluginCenterExBean bean = PluginCenterExBean.obtain(105);
        bean.mContext = mContext;
        bean.startIntent = startIntent;

        sendPlugin(bean);
    }

}
