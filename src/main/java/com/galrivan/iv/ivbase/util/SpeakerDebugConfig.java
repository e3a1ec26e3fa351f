/*
 * Stores the speaker debug switch and its timestamp as strings in preferences, along with the
 * latest login type.
 */
package com.galrivan.iv.ivbase.util;

import android.util.Log;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.logging.Logger2;
public class SpeakerDebugConfig {

    public static void setCustomerDebugOn(boolean isDebugOn) {
        try {
            Log.i("SpeakerConfigUtils", "setCustomerDebugOn, isDebugOn = " + isDebugOn);
            // The switch is saved as 1 or -1 and the timestamp as the current milliseconds or -1,
            // so both keys read -1 when debugging is off.
            String status = isDebugOn ? "1" : "-1";
            SharedPreferencesFactory.set(QyContext.getAppContext(),
                    "key_speaker_custom_debug_on_v2", status);
            saveDebugTimestamp(isDebugOn);
        } catch (Exception e) {
            // Failures are rethrown only when Logger2.isDebug() is true. Otherwise they are
            // printed and the call returns normally, possibly with the switch saved but no
            // timestamp.
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public static void saveDebugTimestamp(boolean isDebugOn) {
        try {
            String time = isDebugOn ? String.valueOf(System.currentTimeMillis()) : "-1";
            SharedPreferencesFactory.set(QyContext.getAppContext(),
                    "key_speaker_custom_debug_on_timestamp", time);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public static void saveLatestLoginType(int loginType) {
        SharedPreferencesFactory.set(QyContext.getAppContext(),
                "key_latest_login_type", loginType, true);
    }
}
