/*
 * Serves a "Passport" bridge that lets page script read login state and user data, and start
 * login, logout, third-party authorization and WeChat subscription flows. Most methods look up the
 * passport API on each call. They either resolve at once or hand over a Callback that settles the
 * PluginCall later from onSuccess or onFail. The only state is loginCalledFlag: login and logout
 * set it, resetloginCalledFlag clears it, and other code can read it through its getter. The two
 * Baidu methods go instead through the communication module manager with a PassportExBean action
 * code.
 */
package com.iqiyi.webview.plugins;

import android.content.Context;
import android.os.Bundle;

import app.error.ErrorReporter;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.JsonOptUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import app.webview.log.WebLog;

import app.screen.ScreenUtils2;

import app.screen.PopWrapLauncher;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

import common.LiteLoginSwitch;

@WebViewPlugin(name = "Passport")
public class PassportPlugin extends Plugin {
    /**
     * Marks that page script has triggered login or logout. Inside this class it is only written;
     * reads happen through isLoginCalledFlag.
     */
    private boolean loginCalledFlag = false;
    /**
     * Looked up anew on every call, so no API reference is kept between calls.
     */
    private IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }
    public boolean isLoginCalledFlag() {
        return loginCalledFlag;
    }

    public void setLoginCalledFlag(boolean loginCalledFlag) {
        this.loginCalledFlag = loginCalledFlag;
    }

    @PluginMethod
    public void checkWebviewCookie(final PluginCall call) {
        String webviewCookie = call.getData().optString("webviewCookie");
        // Only onSuccess is overridden here. A result string that is not valid JSON rejects the
        // call and is reported.
        getPassportApi().checkWebviewCookie(webviewCookie, new Callback<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    JSObject r = new JSObject(o);
                    call.resolve(r);
                } catch (JSONException e) {
                    call.reject("获取失败");
                    ErrorReporter.report(e);
                }
            }
        });
    }

    @PluginMethod
    public void getAuthCookie(PluginCall call) {
        final JSObject ret = new JSObject();
        // Read synchronously and resolved in the same call, with no login check first.
        String authCookie = getPassportApi().getAuthcookie();
        ret.put("authCookie", authCookie);
        call.resolve(ret);
    }

    @PluginMethod
    public void getBaiduInfo(final PluginCall call) {
        // The bean carries an action code for the passport module. Whatever object comes back is
        // passed through unchanged as "value".
        PassportExBean bean = PassportExBean.obtain(271);
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule()
                .sendDataToModule(bean, new Callback<Object>() {
            @Override
            public void onFail(Object o) {
                super.onFail(o);
                call.reject("获取失败");
            }

            @Override
            public void onSuccess(Object o) {
                JSObject ret = new JSObject();
                ret.put("value", o);
                call.resolve(ret);
            }
        });
    }

    @PluginMethod
    public void getCarrierPhoneNumber(final PluginCall call) {
        // The result string must parse as JSON; its fields become the resolved object directly,
        // and a parse failure rejects and reports.
        getPassportApi().obtainSimRealPhonePreMsg(new Callback<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    JSObject r = new JSObject(o);
                    call.resolve(r);
                } catch (JSONException e) {
                    call.reject("获取失败");
                    ErrorReporter.report(e);
                }
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                call.reject("获取失败");
            }
        });
    }

    @PluginMethod
    public void getUserInfo(PluginCall call) {
        JSObject data = new JSObject();
        IPassportApiV2 passportApi = getPassportApi();


        // When no one is logged in, or the user or login response is missing, the call still
        // resolves, but with an empty object rather than a rejection.
        if (passportApi.isLogin()) {
            UserInfo userInfo = passportApi.getCurrentUser();
            if (userInfo != null) {
                UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
                if (loginResponse != null) {
                    data.put("uid", loginResponse.getUserId());
                    data.put("uname", loginResponse.uname);
                    data.put("phone", loginResponse.phone);
                    data.put("email", loginResponse.email);
                    data.put("birthday", loginResponse.birthday);// 生日

                    data.put("city", loginResponse.city);
                    data.put("province", loginResponse.province);
                    data.put("icon", loginResponse.icon);// 头像
                    data.put("gender", loginResponse.gender);

                    // The VIP fields come from the API rather than from the login response, yet
                    // they are added only in this fully populated branch.
                    data.put("isVip", passportApi.isVipValid());
                    data.put("vipTypes", passportApi.getAllVipTypes());
                    data.put("vipLevel", passportApi.getVipLevel());
                    data.put("encryptUid", passportApi.getEncUserId());
                }
            }
        }

        call.resolve(data);
    }

    @PluginMethod
    public void login(final PluginCall call) {
        // The flag is set before the already-logged-in check, so it becomes true even when the
        // call is then rejected.
        loginCalledFlag = true;

        final JSObject ret = new JSObject();

        IPassportApiV2 passportApi = getPassportApi();

        if (passportApi.isLogin()) {
            call.reject("用户已登录");
            return;
        }

        // A missing rpage defaults to the bridge's current page URL, a missing block to an empty
        // string, and a missing rseat to "wbv_dl".
        String rpage = call.getData().getString("rpage", getBridge().getUrl());
        String block = call.getData().getString("block", "");
        String rseat =  call.getData().getString("rseat", "wbv_dl");

        Bundle bundle = new Bundle();
        bundle.putInt("actionid", 1);// 登录类型
        bundle.putString("rpage", rpage);
        bundle.putString("block", block);
        bundle.putString("rseat", rseat);

        // 仅适用于部分期望在横屏场景下登录的场景
        Context context =  QyContext.getAppContext();
        // Landscape is requested for a tablet whose screen is wider than it is tall, or for any
        // device that the helper reports as landscape.
        if ((PopWrapLauncher.isTabletDevice(context) && ScreenUtils2.getScreenWidth(context) > ScreenUtils2.getScreenHeight(context))
                || ScreenUtils2.isLandscape(context)) {
            bundle.putBoolean("key_landscape", true);
        }

        // Passes the application context only when LiteLoginSwitch allows it; otherwise it passes
        // null.
        passportApi.openLiteWithSuccessCancelCallback(
                LiteLoginSwitch.useAppContext() ? context : null,
                bundle,
                new Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        WebLog.debug("PassportPlugin", "openLiteWithSuccessCancelCallback: " + o);
                        // Maps the reported value to a number: "success" gives 1, "cancel" gives 0
                        // and anything else gives -1. All three outcomes resolve rather than
                        // reject.
                        int result = -1;
                        if ("success".equals(o)) {
                            result = 1;
                        } else if ("cancel".equals(o)) {
                            result = 0;
                        }
                        ret.put("result", result);
                        call.resolve(ret);
                    }

                    @Override
                    public void onFail(Object o) {
                        call.reject("登录失败");
                    }
                }
        );
    }

    @PluginMethod
    public void logout(PluginCall call) {
        loginCalledFlag = true;
        IPassportApiV2 passportApi = getPassportApi();
        // logout is called with true, and the call resolves at once without waiting for any
        // outcome.
        passportApi.logout(true);
        call.resolve();
    }

    @PluginMethod
    public void obtainThirdAuthInfo(final PluginCall call) {
        IPassportApiV2 passportApi = getPassportApi();
        String authType = call.getData().optString("authType");

        // Only "wx" and "qq" are accepted. Any other value, including a missing authType, is
        // rejected immediately.
        if ("wx".equals(authType)) {
            passportApi.obtainWxAuthInfo(new Callback<String>() {
                @Override
                public void onSuccess(String o) {
                    JSObject ret = new JSObject();
                    ret.put("authInfo", o);
                    call.resolve(ret);
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                    call.reject("获取授权信息失败");
                }
            });
        } else if ("qq".equals(authType)) {
            passportApi.obtainQqAuthInfo(new Callback<String>() {
                @Override
                public void onSuccess(String o) {
                    JSObject ret = new JSObject();
                    ret.put("authInfo", o);
                    call.resolve(ret);
                }

                @Override
                public void onFail(Object o) {
                    super.onFail(o);
                    call.reject("获取授权信息失败");
                }
            });
        } else {
            call.reject("不支持的authType");
        }
    }

    @PluginMethod
    public void resetloginCalledFlag(final PluginCall call) {
        // Clears the flag but still rejects, so the page always sees a failure from this method.
        loginCalledFlag = false;
        call.reject("仅供测试使用，禁止调用");
    }

    @PluginMethod
    public void subscribeWXMessage(PluginCall call) {
        String wechat_appId = call.getData().optString("appid");
        String templateID = call.getData().optString("template_id");
        String scene = call.getData().optString("scene");
        String reserved = call.getData().optString("reserved");
        // appid and template_id are required. scene may be empty, and reserved is added only when
        // it is non-empty.
        if (StringUtils2.isEmpty(wechat_appId) || StringUtils2.isEmpty(templateID)) {
            call.reject("参数错误");
            return;
        }
        JSONObject obj = new JSONObject();
        // Page keys are renamed to the names the passport API takes: appid becomes wechat_appId
        // and template_id becomes templateID.
        JsonOptUtils.put(obj, "wechat_appId", wechat_appId);
        JsonOptUtils.put(obj, "templateID", templateID);
        JsonOptUtils.put(obj, "scene", scene);

        if (StringUtils2.isNotEmpty(reserved)) {
            JsonOptUtils.put(obj, "reserved", reserved);
        }

        getPassportApi().launchWXSubscription(obj.toString(), new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSObject ret = new JSObject(s);
                    // Renames the result keys back to the page's style: openId becomes openid and
                    // templateID becomes template_id. Each original key is removed after it is
                    // copied.
                    if (ret.has("openId")) {
                        JsonOptUtils.put(ret, "openid", ret.optString("openId"));
                        ret.remove("openId");
                    }
                    if (ret.has("templateID")) {
                        JsonOptUtils.put(ret, "template_id", ret.optString("templateID"));
                        ret.remove("templateID");
                    }
                    call.resolve(ret);
                } catch (JSONException e) {
                    call.reject("订阅失败");
                    ErrorReporter.report(e);
                }
            }

            @Override
            public void onFail(Object o) {
                WebLog.debug("PassportPlugin", "launchWXSubscription onFail result is ", o);
                call.reject("订阅失败: " + o);
            }
        });
    }

    @PluginMethod
    public void syncBaiduInfo(PluginCall call) {
        PassportExBean bean = PassportExBean.obtain(270);
        // Sent without a callback and resolved immediately, so the page learns nothing about the
        // outcome.
        org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().sendDataToModule(bean);
        call.resolve();
    }
}
