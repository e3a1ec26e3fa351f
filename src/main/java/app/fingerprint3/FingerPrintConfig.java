/*
 * Global mutable fingerprint settings, which start with empty info and disabled.
 */
package app.fingerprint3;

import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;

public class FingerPrintConfig {
    public static IFingerPrintInfo info = new EmptyFingerPrintInfo();
    public static boolean enabled = false;
}
