package storage;

import android.content.Context;

import com.velreren.security.fingerprint.wrapper.FingerPrintDelegate;
import com.velreren.security.fingerprint.wrapper.FpConfigure;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The fingerprint code's key-value store: the host's store set in FingerPrintDelegate
 * (FingerPrintSp), or the app's default preferences when none is set yet.
 */
public final class ChannelAdapter {

    private ChannelAdapter() {
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        FpConfigure config = FingerPrintDelegate.getInstance().getFpConfig();
        IFingerPrintSp sp = config == null ? null : config.getFingerPrintSp();
        if (sp != null) {
            return sp.get(context, key, defValue);
        }
        return SharedPreferencesFactory.get(context, key, defValue);
    }
}
