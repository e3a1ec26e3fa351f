/*
 * Saves a fingerprint string under a fixed key in the "bi4sdk" shared-preferences store.
 */
package app.fingerprint;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class FingerPrintStore {
    public static void saveFingerPrint(Context context, String str) {
        SharedPreferencesFactory.set(context, "BI_FINGER_PRINT", str, "bi4sdk");
    }
}
