/*
 * Curve mode is on only when the stored KEY_MODE_CURVE preference is exactly "1"; missing values
 * default to "0".
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.text.TextUtils;

import app.player2.PlayerPrefs;
import org.velreren.context.QyContext;

public class CurveModeHelper {

    public static boolean isCurveMode() {
        return TextUtils.equals("1", PlayerPrefs.getStringFromSpName(QyContext.getAppContext(),
                "KEY_MODE_CURVE", "0", "default_sharePreference"));
    }
}
