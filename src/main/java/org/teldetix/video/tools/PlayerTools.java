/*
 * Static helpers for the player that read device state: dp-to-pixel conversion at the app's
 * density, a numeric code for the SIM's mobile operator, the status bar height with fallbacks, a
 * multi-window check on the configuration text, and whether a wired or Bluetooth headset is
 * connected. None of the methods keeps state or depends on another, except that getOperator simply
 * forwards to getOperatorCode. The methods without a Context parameter take the application
 * context from QyContext, so they rely on it returning one.
 */
package org.teldetix.video.tools;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.Window;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

import org.velreren.context.QyContext;
import org.velreren.context.utils.OperatorUtil;

import app.logging.Logger2;

public class PlayerTools {
    /**
     * Convert Dp to Pixel
     */
    public static int dpToPx(int dp) {
        float density = QyContext.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * The mobile operator of the SIM as its code; see getOperatorCode.
     */
    public static String getOperator() {
        return getOperatorCode();
    }

    /**
     * Maps the operator type from OperatorUtil to a one-character code: the three listed types
     * give "1", "2" and "3", and any other type falls through to the initial "0".
     */
    public static String getOperatorCode() {
        OperatorUtil.OPERATOR operator = OperatorUtil.getOperatorTypeV2(QyContext.getAppContext());
        String result = "0";
        switch (operator) {
            case China_Unicom:
                result = "1";
                break;
            case China_Mobile:
                result = "2";
                break;
            case China_Telecom:
                result = "3";
                break;
        }
        return result;
    }

    /**
     * get the actual height of status bar
     *
     * @return may return the default height if doesn't get the actual height
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // With an Activity the platform dimension resource is tried first; only when it is missing
        // or yields 0 is the height measured from the window, as the content view's top minus the
        // top of the visible display frame.
        if (context instanceof Activity) {
            int statusHeightResId = context.getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            if (statusHeightResId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(statusHeightResId);
            }

            // A measured gap of zero or less is kept here and later replaced by the default at the
            // end of the method.
            if (statusBarHeight <= 0) {
                Rect frame = new Rect();
                Activity act = ((Activity) context);
                Window window = act.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(frame);
                int top = frame.top;
                int statusBarAndTitleHeight = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
                statusBarHeight = (statusBarAndTitleHeight - top);
            }
        } else {
            try {
                // Without an Activity the resource id is read by reflection from the platform's
                // internal dimension class; any exception is printed and leaves the height at 0,
                // so the default below applies.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Default of 25 dp rounded up: density 3.0 gives 75, density 2.75 gives ceil(68.75) = 69.
        if (statusBarHeight <= 0) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) Math.ceil(density * 25f);
        }

        return statusBarHeight;
    }

    /**
     * Looks for three vendor marker strings in the text form of the current Configuration; a null
     * context, resources or configuration leaves the text empty, so the result is false.
     */
    public static boolean isMultiWindowMode(Context context) {
        String config = "";
        if (context != null && context.getResources() != null && context.getResources().getConfiguration() != null) {
            config = context.getResources().getConfiguration().toString();
        }

        return config.contains("hwMultiwindow-magic")
                || config.contains("miui-magic-windows")
                || config.contains("hw-magic-windows");
    }

    /**
     * A wired headset returns true at once; otherwise Bluetooth is checked only when the needed
     * permissions are held, and without them the result is false.
     */
    public static boolean isHeadsetConnected() {
        //a. 判断是否接入有线耳机
        AudioManager audioManager = null;
        try {
            // An IllegalArgumentException from getSystemService leaves the manager null, which is
            // treated as no wired headset.
            audioManager = (AudioManager) QyContext.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        } catch (IllegalArgumentException e) {
            if (Logger2.isEnabled()) {
                e.printStackTrace();
            }
        }

        boolean isEarphoneConnected = audioManager != null && audioManager.isWiredHeadsetOn();
        if (isEarphoneConnected) {
            return true;
        }

        boolean blueToothPermission = ContextCompat.checkSelfPermission(QyContext.getAppContext(), Manifest.permission.BLUETOOTH) ==
                PackageManager.PERMISSION_GRANTED;

        boolean blueToothConnectPermission = true;
        // BLUETOOTH_CONNECT is checked only from API 31 on; on lower levels it is taken as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            blueToothConnectPermission = ContextCompat.checkSelfPermission(QyContext.getAppContext(), "android.permission.BLUETOOTH_CONNECT") ==
                    PackageManager.PERMISSION_GRANTED;
            Log.i("PlayerTools", "isWiredHeadsetOn() 31 blueToothConnectPermission: " + blueToothConnectPermission);
        }
        Log.i("PlayerTools", "isWiredHeadsetOn() blueToothPermission: " + blueToothPermission + " blueToothConnectPermission: " + blueToothConnectPermission);

        //b. 判断蓝牙耳机是否链接
        if (blueToothPermission && blueToothConnectPermission) {
            BluetoothAdapter btAdapter = null;
            try {
                btAdapter = ((BluetoothManager) QyContext.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            } catch (IllegalArgumentException e) {
                if (Logger2.isEnabled()) {
                    e.printStackTrace();
                }
            }
            if (btAdapter != null) {
                int headset = btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                int a2dp = btAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                if (headset == BluetoothProfile.STATE_CONNECTED || a2dp == BluetoothProfile.STATE_CONNECTED) {
                    isEarphoneConnected = true;
                }
            }
            return isEarphoneConnected;
        }

        return isEarphoneConnected;
    }
}
