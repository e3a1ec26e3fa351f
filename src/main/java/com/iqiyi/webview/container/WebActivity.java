package com.iqiyi.webview.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.webcore.BridgeImpl;

/**
 * Base activity of a web page: owns the page's web view and its JS bridge and hands the
 * activity's lifecycle, results and permission answers to the bridge's plugins. The bridge is
 * built from {@link #getBridgeBuilder()} on start unless a subclass set one (setBridge) first.
 */
public class WebActivity extends FragmentActivity {

    private WebViewCore webViewCore;

    private BridgeImpl.Builder bridgeBuilder;

    private Bridge bridge;

    /**
     * The page's web view, created on first use.
     */
    public WebViewCore getWebViewCore() {
        if (webViewCore == null) {
            webViewCore = new WebViewCore(this);
        }
        return webViewCore;
    }

    /**
     * The builder the bridge is made from; subclasses add plugins and listeners to it before
     * start.
     */
    public BridgeImpl.Builder getBridgeBuilder() {
        if (bridgeBuilder == null) {
            bridgeBuilder = new BridgeImpl.Builder(this);
        }
        return bridgeBuilder;
    }

    public Bridge getBridge() {
        return bridge;
    }

    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    /**
     * True when this activity runs embedded in another one (a wrapper activity hosts it).
     */
    public boolean isWrapped() {
        return getParent() != null;
    }

    public boolean isNotWrapped() {
        return !isWrapped();
    }

    /**
     * Whether the nav bar's back button is switched off; a wrapped page may ask for that.
     */
    protected boolean disableBackBtn() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bridge == null) {
            bridge = getBridgeBuilder().create();
        }
        if (bridge instanceof BridgeImpl) {
            ((BridgeImpl) bridge).onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bridge instanceof BridgeImpl) {
            ((BridgeImpl) bridge).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bridge instanceof BridgeImpl) {
            ((BridgeImpl) bridge).onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bridge instanceof BridgeImpl) {
            ((BridgeImpl) bridge).onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (bridge instanceof BridgeImpl) {
            ((BridgeImpl) bridge).onRestart();
        }
    }

    @Override
    protected void onDestroy() {
        if (bridge instanceof BridgeImpl) {
            ((BridgeImpl) bridge).onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (bridge instanceof BridgeImpl) {
            ((BridgeImpl) bridge).onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bridge instanceof BridgeImpl) {
            ((BridgeImpl) bridge).onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bridge instanceof BridgeImpl) {
            ((BridgeImpl) bridge).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (bridge instanceof BridgeImpl) {
            ((BridgeImpl) bridge).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
