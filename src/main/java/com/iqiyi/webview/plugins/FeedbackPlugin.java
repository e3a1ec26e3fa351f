/*
 * Forwards Feedback web calls to the qyfeedback module: a voice-input dialog, a silent log upload
 * and a log lookup by type. openVoice keeps the call in pendingCall and checks RECORD_AUDIO on the
 * UI thread. If the permission is granted it starts voice input; if not, it shows a tip and
 * requests permission with 10009. handleRequestPermissionsResult then dismisses the tip and either
 * starts voice input or rejects, and the voice dialog's success callback answers through
 * pendingCall.
 */
package com.iqiyi.webview.plugins;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import app.popup.TipPopup;

import app.error.ErrorReporter;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.webcore.pemission.PermissionNotificationManager;
import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.module.api.feedback.IFeedbackApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 意见反馈
 */
@WebViewPlugin(name = "Feedback", requestCodes = {10009})
public class FeedbackPlugin extends Plugin {

    // The call waiting for the voice result; openVoice, the permission handler and the voice
    // callback all share it.
    private PluginCall pendingCall = null;
    // Tip shown while the audio permission dialog is up.
    private PopupWindow permissionPopup = null;

    /**
     * 打开语音输入对话框
     */
    @PluginMethod
    public void openVoice(final PluginCall call) {

        // With no activity, the method returns without resolving or rejecting the call.
        if (getActivity() == null) {
            return;
        }
        this.pendingCall = call;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                        startVoiceInput();
                } else {
                    permissionPopup = TipPopup.showTip(getActivity().getWindow().getDecorView(),
                            PermissionNotificationManager.getInstance()
                                    .getPermissionNotificationTitle(getActivity(), Manifest.permission.RECORD_AUDIO),
                            PermissionNotificationManager.getInstance().getPermissionNotificationMessage(getActivity(), Manifest.permission.RECORD_AUDIO));
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10009);
                }
            }
        });
    }

    // An exception from the module lookup or from opening the dialog goes to ErrorReporter; only
    // onSuccess answers the call.
    private void startVoiceInput() {
        try {
            IFeedbackApi module = ModuleManager.getModule("qyfeedback", IFeedbackApi.class);
            module.openVoiceDialog(getActivity(), new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (pendingCall != null) {
                        JSObject ret = new JSObject();
                        ret.put("result", data);
                        pendingCall.resolve(ret);
                    }
                }
            });
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    // Missing fields become empty strings through optString. The call resolves right after the
    // hand-off, without waiting for any upload result.
    @PluginMethod
    public void sendFeedbackLogSilent(PluginCall call) {
        IFeedbackApi module = ModuleManager.getModule("qyfeedback", IFeedbackApi.class);
        Bundle bundle = new Bundle();
        bundle.putString("feedback_id", call.getData().optString("feedback_id"));
        bundle.putString("feedback_content", call.getData().optString("feedback_content"));
        bundle.putString("feedback_contact", call.getData().optString("feedback_contact"));
        module.sendFeedbackLogSilent(getActivity(), bundle);
        call.resolve();
    }

    // Rejects a missing logType with no code, and an empty module result with code 10001.
    // Otherwise it returns the module's string as logForTypes.
    @PluginMethod
    public void getUserLog(PluginCall call) {
        String types = call.getData().optString("logType");
        if (StringUtils2.isEmpty(types)) {
            call.reject("缺少必要的参数:logType");
            return;
        }
        IFeedbackApi module = ModuleManager.getModule("qyfeedback", IFeedbackApi.class);
        String typeResult = module.getLogForTypes(types);
        if (TextUtils.isEmpty(typeResult)) {
            call.reject("日志类型不存在", "10001");
            return;
        }
        JSObject ret = new JSObject();
        ret.put("logForTypes", typeResult);
        call.resolve(ret);
    }

    // Handles only 10009 and ignores empty results. The tip is always dismissed first. A denial
    // shows a toast, then rejects pendingCall and clears it.
    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == 10009) {
            if (permissionPopup != null) {
                permissionPopup.dismiss();
                permissionPopup = null;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startVoiceInput();
            } else {
                ToastUtils.defaultToast(getActivity().getApplicationContext(), "因录音权限未开启，该功能尚无法使用，去设置中开启。");
                if (pendingCall != null) {
                    pendingCall.reject("录音权限未开启");
                    pendingCall = null;
                }
            }
        }
    }

}
