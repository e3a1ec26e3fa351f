package com.iqiyi.webcontainer.commonwebview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSResultCallback;

import org.velreren.basecore.widget.ui.PermissionResultCallback;

import app.phone.PermissionHost;
import app.webclient.ResultCallback;
import webcontainer.WebContainerManager;

/**
 * The web page activity that pages are opened in by name (action
 * "org.velreren.video.CommonWebView"): the web container, which can also ask for permissions on a
 * page's behalf (the calendar bridge does).
 */
public class CommonWebView extends QYWebContainer implements PermissionHost, ResultCallback {

    /** The caller of the permission request in flight; a new request replaces it. */
    private PermissionResultCallback permissionCallback;
    private int permissionRequestCode = -1;

    /** True while the page asked to hear the back key itself (its go-back listener, mode != 0). */
    private boolean pageHandlesBack;

    /** The page's go-back listener. */
    private JSResultCallback backCallback;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void checkPermissions(int code, String[] permissions, PermissionResultCallback callback) {
        permissionCallback = callback;
        permissionRequestCode = code;
        ActivityCompat.requestPermissions(this, permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultCallback callback = permissionCallback;
        if (callback != null && requestCode == permissionRequestCode) {
            permissionCallback = null;
            permissionRequestCode = -1;
            callback.onPermissionResult(permissions, grantResults, requestCode);
        }
    }

    /**
     * The page's go-back mode: true hands the back key to the page (through the callback set
     * with setJsCallback) instead of closing or going back.
     */
    @Override
    public void onResult(boolean success) {
        pageHandlesBack = success;
    }

    /** The page's go-back listener; null removes it. */
    public void setJsCallback(JSResultCallback callback) {
        backCallback = callback;
    }

    @Override
    public void onBackPressed() {
        JSResultCallback callback = backCallback;
        if (pageHandlesBack && callback != null) {
            callback.sendResult(new JSObject(), true);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerWxShareReceiver();
        registerBackPopup();
    }

    @Override
    protected void onDestroy() {
        unregisterWxShareReceiver();
        releaseFloatWindow();
        super.onDestroy();
    }

    /** Reads the page configuration from the intent (what onCreate does by default). */
    public void parseIntent() {
        initConfig();
    }

    /**
     * Starts the page's timing record (the APM page info) for the url about to be loaded.
     */
    public void createPageTask(String url) {
        if (url != null && !url.isEmpty()) {
            WebContainerManager.getInstance().getPageInfo(url);
        }
    }

    /** Draws the page with a software layer (true) or the default hardware layer. */
    public void setSoftwareLayer(boolean software) {
        QYWebviewCore webview = getWebview2();
        if (webview != null) {
            webview.setLayerType(software ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);
        }
    }

    // Hooks of the page container. The base container has no floating window, share receiver,
    // back popup or native web socket, so they do nothing here; containers that have them
    // override these (or override them empty to switch such behaviour off).

    /** Closes the container's floating window, if it shows one. */
    protected void releaseFloatWindow() {
    }

    /** Reports that the page started a share. */
    public void sendShareStartPingback() {
    }

    /** Starts listening for the results of shares to WeChat. */
    public void registerWxShareReceiver() {
    }

    public void unregisterWxShareReceiver() {
    }

    /** Sets up the popup shown when the user leaves the page with the back key. */
    public void registerBackPopup() {
    }

    /** Lets the page talk through a native web socket. */
    public void addWebSocketInterface(QYWebviewCore webview) {
    }
}
