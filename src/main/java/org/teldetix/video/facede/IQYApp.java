/*
 * Declares the player-app facade contract: access to a context, layout inflater and a swappable
 * lazy loader, several init overloads keyed by an app id or a PlayerConfig, player library reload,
 * kernel status queries, and setters for global flags such as new-user, ad control, debug and P2P.
 */
package org.teldetix.video.facede;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import player.sdk.LazyLoader;
import player.sdk.PlayerConfig;

public interface IQYApp {
    Context getContext();

    LayoutInflater getLayoutInflater();

    LazyLoader getLazyLoder();

    void setLazyLoader(LazyLoader lazyLoader);

    /**
     * Two deprecated overloads take a bare app id instead of a PlayerConfig.
     */
    @Deprecated
    void initAppForQiyi(Application application, int appId);

    void initAppForQiyi(Application application, Context pluginContext, PlayerConfig config);

    @Deprecated
    void initAppForQiyi(Context context, Context pluginContext, int appId);

    void reLoadPlayerSo(int loaderType);

    String getLog();

    boolean abilityToPlayLive();

    boolean isBigCoreLoadSuccess();

    void loadLiveNet(String content);

    void setIsNewUser(int isNew);

    void setAdCtrl(int adCtrl);

    void setIsDebug(boolean isDebug, Context context);

    void setP2pValue(int closeP2p);

    void setOriginalGlobalContext(Context context);

    boolean isPlugin();
}
