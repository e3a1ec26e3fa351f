/*
 * Collects launch-source details. getReferrer reads the Activity's private mReferrer field by
 * reflection and wraps it as an android-app URI. getToParam takes "to" from an Intent's data URI
 * or its extras. recordSource keeps the latest source pair and the first one seen in the process.
 */
package app.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import app.error.ErrorReporter;

import java.lang.reflect.Field;

public class ReferrerUtils {
    private static int firstIntSource = -1;
    private static int latestIntSource = -1;
    private static String firstStrSource = "";
    private static String latestStrSource = "";

    /**
     * 获取 referUrl，取自 Activity 的 mReferrer
     */
    public static String getReferrer(Activity activity) {
        // 默认值为空字符串
        String referrer = "";
        try {
            // If the field is missing or unreadable, the stack trace is printed and "" is
            // returned.
            Field field = Activity.class.getDeclaredField("mReferrer");
            field.setAccessible(true);
            try {
                referrer = (String) field.get(activity);
                if (!TextUtils.isEmpty(referrer)) {
                    return new Uri.Builder().scheme("android-app").authority(referrer).build().toString();
                } else if (referrer == null) {
                    return "";
                } else {
                    return referrer;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return referrer;
    }

    public static String getFirstStrSource() {
        return firstStrSource;
    }

    public static int getFirstIntSource() {
        return firstIntSource;
    }

    /**
     * The data URI's "to" query parameter wins over the "to" string extra. Each step's exceptions
     * are reported and the next step is tried; for example, an opaque URI makes getQueryParameter
     * throw. The result is never null.
     */
    public static String getToParam(Intent intent) {
        String to = "";
        if (intent != null) {
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    to = uri.getQueryParameter("to");
                }
                if (!StringUtils2.isEmpty(to)) {
                    return to;
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

            try {
                to = intent.getStringExtra("to");
                if (!StringUtils2.isEmpty(to)) {
                    return to;
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

        }
        return "";
    }

    public static void recordSource(int intSource, String strSource) {
        latestIntSource = intSource;
        latestStrSource = strSource;
        // -1 marks "no first source yet". Passing -1 as intSource leaves it unset, so a later call
        // becomes the first.
        if (firstIntSource == -1) {
            firstIntSource = latestIntSource;
            firstStrSource = latestStrSource;
        }
    }
}
