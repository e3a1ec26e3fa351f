package com.iqiyi.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.iqiyi.webview.webcore.BridgeImpl;

/**
 * Base of the native plugins a page can call. A subclass carries @WebViewPlugin with its name
 * and marks its callable methods with @PluginMethod; the bridge creates it, hands itself over
 * and then calls load(). The handle* methods receive the host's lifecycle and results; they do
 * nothing unless overridden.
 */
public class Plugin {

    private Bridge bridge;

    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    public Bridge getBridge() {
        return bridge;
    }

    /**
     * Called once, after the bridge is set.
     */
    public void load() {
    }

    public Activity getActivity() {
        return bridge == null ? null : bridge.getActivity();
    }

    public Context getContext() {
        return bridge == null ? null : bridge.getContext();
    }

    public WebConfig getConfig() {
        return bridge == null ? null : bridge.getConfig();
    }

    /**
     * This plugin's own settings: the section of the bridge's WebConfig named after the plugin
     * (its @WebViewPlugin name). Never null; empty when there is no bridge or no such section.
     */
    public JsonWrapper getPluginConfig() {
        WebConfig config = getConfig();
        com.iqiyi.webview.annotation.WebViewPlugin annotation =
                getClass().getAnnotation(com.iqiyi.webview.annotation.WebViewPlugin.class);
        if (config == null || annotation == null) {
            return new JsonWrapper(new org.json.JSONObject());
        }
        return config.getSection(annotation.name());
    }

    /**
     * The fragment that hosts the web view, when there is one.
     */
    public Fragment getFragment() {
        return bridge instanceof BridgeImpl ? ((BridgeImpl) bridge).getFragment() : null;
    }

    public boolean hasPermission(String permission) {
        Context context = getContext();
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the user; the answer arrives in handleRequestPermissionsResult when requestCode is one
     * of this plugin's request codes.
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        Activity activity = getActivity();
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Lets the plugin decide how a navigation is handled: true handles it here, false lets the
     * web view load it, null leaves the decision to others.
     */
    public Boolean shouldOverrideLoad(Uri url) {
        return null;
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void handleOnConfigurationChanged(Configuration newConfig) {
    }

    public void handleOnNewIntent(Intent intent) {
    }

    public void handleOnStart() {
    }

    public void handleOnRestart() {
    }

    public void handleOnResume() {
    }

    public void handleOnPause() {
    }

    public void handleOnStop() {
    }

    public void handleOnDestroy() {
    }

    /**
     * The page became visible (true) or hidden (false).
     */
    public void onVisible(boolean visible) {
    }
}
