/*
 * Activity base that drives a floating cast icon through the activity lifecycle. getCastIcon
 * builds the icon lazily, and only when isCastIconEnabled returns true, so with the default false
 * every icon step is skipped except the static volume handling. onStart asks the client module to
 * run initialisation after the first UI shows, onResume and onPause toggle visibility, onStop
 * uninitialises, and window focus changes are forwarded.
 */
package org.velreren.basecore.widget.ui;

import android.view.KeyEvent;

import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.v2.ModuleManager;

import res.ids.ViewIds;
import app.logging.Logger2;

public abstract class BaseQimoActivity extends BasePermissionActivity {

    protected static final String TAG = "BaseQimoActivity";

    private DlanFloatCastIcon castIcon;

    /**
     * Subclasses override this to get an icon; it is read on each getCastIcon call.
     */
    public boolean isCastIconEnabled() {
        return false;
    }

    protected void setCastIconActive(boolean active) {
        final DlanFloatCastIcon castIcon = getCastIcon();
        if (castIcon != null) {
            // Visibility is set through the static method; the instance only serves as the check
            // that an icon exists.
            DlanFloatCastIcon.setIconVisible(active);
        }
    }

    private DlanFloatCastIcon getCastIcon() {
        if (isCastIconEnabled() && castIcon == null) {
            castIcon = new DlanFloatCastIcon(this);
        }
        return castIcon;
    }

    private void scheduleQimoInit() {
        IClientApi client = ModuleManager.getModule("qiyi_client", IClientApi.class);
        if (client != null) {
            // Nothing is scheduled when the module lookup returns null.
            client.postInFirstUIShow("qimoTask", ViewIds.viewContainer, () -> initQimoAfterMainCard());
        }
    }

    private void initQimoAfterMainCard() {
        Logger2.info(TAG, "initQimo after main card show");
        final DlanFloatCastIcon castIcon = getCastIcon();
        if (castIcon != null) {
            castIcon.initCastIcon();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a cast is connected, volume keys are passed on to the icon, but they still go to
        // super, so the key is not consumed.
        if((keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && DlanFloatCastIcon.isCastConnected()) {
            DlanFloatCastIcon.setIconUp(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setCastIconActive(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCastIconActive(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        scheduleQimoInit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseCastIcon();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final DlanFloatCastIcon castIcon = getCastIcon();
        if (castIcon != null) {
            castIcon.handleWindowFocusChanged(hasFocus);
        }
    }

    public void releaseCastIcon() {
        // This goes through getCastIcon, so with the icon enabled but not yet built, it is created
        // here before being uninitialised.
        final DlanFloatCastIcon castIcon = getCastIcon();
        if (castIcon != null) {
            castIcon.uninitCastIcon();
        }
    }
}
