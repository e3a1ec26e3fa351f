/*
 * No-op base implementation of IPageLifecycle, so subclasses override only the callbacks they
 * need.
 */
package org.velreren.basecard.v3.init;

import android.content.res.Configuration;
import android.view.KeyEvent;

import org.velreren.screentools.WindowSizeType;

/**
 * Every callback here has an empty body; PageLifecycleMaker extends this class to manage observers
 * on bind and unbind.
 */
public class PageLifecycleAdapter implements IPageLifecycle {
    @Override
    public void onBind(ICardPageDelegate pageDelegate) {

    }

    @Override
    public void onUnBind(ICardPageDelegate pageDelegate) {

    }

    @Override
    public void onVisible(ICardPageDelegate pageDelegate) {

    }

    @Override
    public void onHidden(ICardPageDelegate pageDelegate) {

    }

    @Override
    public void onCreate(ICardPageDelegate pageDelegate) {

    }

    @Override
    public void onDestroy(ICardPageDelegate pageDelegate) {

    }

    @Override
    public void onDestroyView(ICardPageDelegate pageDelegate) {

    }

    @Override
    public void onStart(ICardPageDelegate pageDelegate) {

    }

    @Override
    public void onStop(ICardPageDelegate pageDelegate) {

    }

    @Override
    public void onResume(ICardPageDelegate pageDelegate) {

    }

    @Override
    public void onPause(ICardPageDelegate pageDelegate) {

    }

    @Override
    public void onMultiWindowModeChanged(ICardPageDelegate pageDelegate, boolean isInMultiWindowMode) {

    }

    @Override
    public void onConfigurationChanged(ICardPageDelegate pageDelegate, Configuration newConfig) {

    }

    @Override
    public void onConfigOrWindowChange(ICardPageDelegate pageDelegate, Configuration newConfig, WindowSizeType windowSizeType) {

    }

    /**
     * Returns false, so a key event counts as not handled unless a subclass says otherwise.
     */
    @Override
    public boolean onKeyDown(ICardPageDelegate pageDelegate, int keyCode, KeyEvent event) {
        return false;
    }
}
