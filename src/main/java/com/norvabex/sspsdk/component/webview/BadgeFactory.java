package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The app information badge of a download ad: one line with the app's name and version (from
 * the ad's app info, "title"/"appName" and "version"), that the banner shows beside its button;
 * its style is set by the caller.
 */
public final class BadgeFactory {

    private BadgeFactory() {
    }

    public static TextView create(Context context, JSONObject appInfo) {
        TextView badge = new TextView(context);
        badge.setSingleLine(true);
        badge.setEllipsize(TextUtils.TruncateAt.END);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        badge.setText(buildText(appInfo));
        return badge;
    }

    static String buildText(JSONObject appInfo) {
        if (appInfo == null) {
            return "";
        }
        String name = appInfo.optString("title", appInfo.optString("appName"));
        String version = appInfo.optString("version");
        if (TextUtils.isEmpty(version)) {
            return name;
        }
        return TextUtils.isEmpty(name) ? version : name + " " + version;
    }
}
