package com.iqiyi.webview;

/**
 * A listener, interceptor or client that wants the bridge it is registered with; the bridge
 * hands itself over on registration.
 */
public interface BridgeAware {

    void setBridge(Bridge bridge);
}
