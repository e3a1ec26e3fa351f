/*
 * Passes foreground callbacks on to ApkInstallManager. The result is cast to Boolean, with false
 * meaning the app is in the foreground, and only then is the whitelist rescanned; a non-Boolean
 * result throws.
 */
package app.install2;

import callback.Callback2;
import app.logging.Logger2;

class ForegroundListener implements Callback2 {
    final ApkInstallManager manager;

    ForegroundListener(ApkInstallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(Object result) {
        Logger2.info("ssp_install_manager", "foregroundListening: onSuccess called. Is app in foreground: " + !(Boolean) result);
        if (!(Boolean) result) {
            Logger2.info("ssp_install_manager", "foregroundListening: App in Foreground");
            manager.scanInstallList();
        }
    }
}
