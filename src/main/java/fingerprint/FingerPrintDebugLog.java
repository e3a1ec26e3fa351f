/*
 * Routes the fingerprint library's debug flag and log calls to the static Logger2, so setDebug
 * here changes Logger2's shared flag.
 */
package fingerprint;

import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;

import app.logging.Logger2;

public class FingerPrintDebugLog implements IFingerPrintDebugLog {

    @Override
    public boolean isDebug() {
        return Logger2.isDebug();
    }

    @Override
    public void log(String msg, Object... args) {
        // msg goes in as logAll's first argument, which is where other callers pass a tag.
        Logger2.logAll(msg, args);
    }

    @Override
    public void setDebug(boolean isDebug) {
        Logger2.setDebug(isDebug);
    }
}
