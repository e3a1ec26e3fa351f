package fingerprintlog;

import android.util.Log;

import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;

/**
 * The fingerprint log sink used until the host sets its own: writes to logcat under the tag
 * "FingerPrint", only while debug is on. An empty format means the arguments are the message.
 */
public class DefaultFingerPrintDebugLog implements IFingerPrintDebugLog {

    private volatile boolean debug;

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public void log(String format, Object... args) {
        if (!debug) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (format != null && !format.isEmpty()) {
            sb.append(format);
        }
        if (args != null) {
            for (Object arg : args) {
                sb.append(arg);
            }
        }
        Log.d("FingerPrint", sb.toString());
    }

    @Override
    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }
}
