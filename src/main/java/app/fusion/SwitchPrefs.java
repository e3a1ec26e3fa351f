/*
 * Stores each remote switch value in one private preferences file, "default_sharePreference",
 * under a fixed key, logging the value first. Every setter returns without writing when the
 * context is null and goes through the application context, so any context reaches the same file.
 * Each setter commits synchronously, which blocks the calling thread on disk I/O until the write
 * finishes. Several stored keys differ from the JSON keys they come from (support_dv,
 * key_iv_risk_controll, key_listen_mode_control, support_cashier_control), so readers must use the
 * keys written here.
 */
package app.fusion;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.logging.Logger2;

public class SwitchPrefs {

    public static void setAudioVivid(Context context, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        StringBuilder sb = new StringBuilder("setVividControl");
        sb.append(value);
        Log.i("commonSwitch", sb.toString());
        edit.putInt("support_audio_vivid", value);
        edit.commit();
    }

    public static void setCashierControl(Context context, String str) {
        if (context == null) {
            return;
        }
        // Mode 0 is the same value as MODE_PRIVATE, so this writes the same file as the other
        // setters.
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("default_sharePreference", 0).edit();
        StringBuilder sb = new StringBuilder("setCashierControl = ");
        sb.append(str);
        // Unlike the other setters, this logs through Logger2 instead of Log.i.
        Logger2.log("commonSwitch", sb.toString());
        // Android treats a null value as a removal of this key, which is what happens when
        // cashier_control is absent.
        edit.putString("support_cashier_control", str);
        edit.commit();
    }

    public static void setDolbyVision(Context context, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        StringBuilder sb = new StringBuilder("setDVSupport");
        sb.append(value);
        Log.i("commonSwitch", sb.toString());
        // Stored as support_dv, not under the JSON key support_dolbyvision.
        edit.putInt("support_dv", value);
        edit.commit();
    }

    public static void setDolby(Context context, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        StringBuilder sb = new StringBuilder("setDolbyControl");
        sb.append(value);
        Log.i("commonSwitch", sb.toString());
        edit.putInt("support_dolby", value);
        edit.commit();
    }

    public static void setIvRiskControl(Context context, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        StringBuilder sb = new StringBuilder("setIVRiskControll");
        sb.append(value);
        Log.i("commonSwitch", sb.toString());
        // Stored as a string, not an int; the helper writes "0" when the key is absent.
        edit.putString("key_iv_risk_controll", value);
        edit.commit();
    }

    public static void setListenMode(Context context, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        StringBuilder sb = new StringBuilder("setListenModeControl");
        sb.append(value);
        Log.i("commonSwitch", sb.toString());
        // The helper calls this only when the key is present, so a stored value is never reset to
        // a default.
        edit.putInt("key_listen_mode_control", value);
        edit.commit();
    }

    public static void setWanos(Context context, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        StringBuilder sb = new StringBuilder("setWanosControl");
        sb.append(value);
        Log.i("commonSwitch", sb.toString());
        edit.putInt("support_wanos", value);
        edit.commit();
    }

    public static void setYueyin(Context context, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        StringBuilder sb = new StringBuilder("setYueyinControl");
        sb.append(value);
        Log.i("commonSwitch", sb.toString());
        edit.putInt("support_yueyin", value);
        edit.commit();
    }

    public static void setZqyh(Context context, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        StringBuilder sb = new StringBuilder("setZQYHSupport");
        sb.append(value);
        Log.i("commonSwitch", sb.toString());
        // A value of 1 is also the one that makes the helper override AppConfig2 settings.
        edit.putInt("support_zqyh", value);
        edit.commit();
    }
}
