/*
 * Stores and reads the fingerprint library's string values through SharedPreferencesFactory,
 * passing every call straight through.
 */
package fingerprint;

import android.content.Context;

import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class FingerPrintSp implements IFingerPrintSp {

    @Override
    public void set(Context ctx, String key, String value) {
        SharedPreferencesFactory.set(ctx, key, value);
    }

    @Override
    public void set(Context ctx, String spName, String key, String value) {
        // Only this overload names a preferences file (spName); the other set and get leave that
        // choice to the factory.
        SharedPreferencesFactory.set(ctx, spName, key, value);
    }

    @Override
    public String get(Context ctx, String key, String defValue) {
        return SharedPreferencesFactory.get(ctx, key, defValue);
    }
}
