/*
 * Service, looked up in the page context under SERVICE_KEY, that can veto the adapter refresh
 * after a configuration change and is told when a delayed refresh has run.
 */
package org.velreren.basecard.v3.init;

import android.content.res.Configuration;

import org.velreren.basecard.common.config.ConfigMarker;

public interface IRefreshOnConfigChangedHandler extends ConfigMarker {
    String SERVICE_KEY = "IRefreshOnConfigChangedInterrupter";
    /**
     * 是否中断刷新
     */
    boolean interruptRefresh(ICardPageDelegate iCardPageDelegate, Configuration newConfig);

    /**
     * 刷新
     */
    void onRefresh(ICardPageDelegate iCardPageDelegate);
}
