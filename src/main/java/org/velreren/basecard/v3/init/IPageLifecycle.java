/*
 * Observer of card page events. Each callback matches an ICardPageDelegate lifecycle method and
 * receives the delegate it concerns, so one observer can serve several pages.
 */
package org.velreren.basecard.v3.init;

import android.content.res.Configuration;
import android.view.KeyEvent;

import org.velreren.screentools.WindowSizeType;

public interface IPageLifecycle {
    void onBind(ICardPageDelegate pageDelegate);

    void onUnBind(ICardPageDelegate pageDelegate);

    void onVisible(ICardPageDelegate pageDelegate);

    void onHidden(ICardPageDelegate pageDelegate);

    void onCreate(ICardPageDelegate pageDelegate);

    void onDestroy(ICardPageDelegate pageDelegate);

    void onDestroyView(ICardPageDelegate pageDelegate);

    void onStart(ICardPageDelegate pageDelegate);

    void onStop(ICardPageDelegate pageDelegate);

    void onResume(ICardPageDelegate pageDelegate);

    void onPause(ICardPageDelegate pageDelegate);

    void onMultiWindowModeChanged(ICardPageDelegate pageDelegate, boolean isInMultiWindowMode);

    void onConfigurationChanged(ICardPageDelegate pageDelegate, Configuration newConfig);

    void onConfigOrWindowChange(ICardPageDelegate pageDelegate, Configuration newConfig, WindowSizeType windowSizeType);

    /**
     * The only callback with a result; CardPageWrapper.onKeyDown returns what the dispatcher gives
     * back.
     */
    boolean onKeyDown(ICardPageDelegate pageDelegate, int keyCode, KeyEvent event);
}
