/*
 * Builds the download card's app info text: it starts with the name and version line from
 * BadgeFactory.buildText, then appends each titled entry of the "detail" object in its key order,
 * flattening the entries of the "ext" array. Entries are joined with " | ", and the TextView
 * handles taps on the links.
 */
package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The app information line of a download card: the app's name and version from the ad's app
 * info, then its compliance entries (privacy policy, permissions, ...; see AdInfo.getAppDetail),
 * those with a url as links. The caller colours and places it.
 */
public final class AppInfoTextBuilder {

    private AppInfoTextBuilder() {
    }

    /** Null without app info. */
    public static TextView build(Context context, JSONObject appInfo) {
        if (appInfo == null) {
            return null;
        }
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        view.setText(buildText(appInfo));
        // Without LinkMovementMethod the URLSpans would draw but not respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    static CharSequence buildText(JSONObject appInfo) {
        SpannableStringBuilder sb = new SpannableStringBuilder(BadgeFactory.buildText(appInfo));
        JSONObject detail = appInfo.optJSONObject("detail");
        if (detail == null) {
            return sb;
        }
        Iterator<String> keys = detail.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // "ext" holds an array of entries, each appended in turn. Other keys are read as
            // single objects, so values that are not objects give null and are dropped by append.
            if ("ext".equals(key)) {
                JSONArray array = detail.optJSONArray(key);
                for (int i = 0; array != null && i < array.length(); i++) {
                    append(sb, array.optJSONObject(i));
                }
            } else if (!"appName".equals(key)) {
                append(sb, detail.optJSONObject(key));
            }
        }
        return sb;
    }

    private static void append(SpannableStringBuilder sb, JSONObject item) {
        if (item == null || TextUtils.isEmpty(item.optString("title"))) {
            return;
        }
        // The separator goes only between parts, so an empty name line gets no leading " | ". For
        // example, "Foo 1.0" plus a "Privacy" entry gives "Foo 1.0 | Privacy".
        if (sb.length() > 0) {
            sb.append(" | ");
        }
        int start = sb.length();
        sb.append(item.optString("title"));
        String url = item.optString("url");
        if (!TextUtils.isEmpty(url)) {
            // The span covers only this title, and EXCLUSIVE_EXCLUSIVE keeps later appended text
            // out of the link.
            sb.setSpan(new URLSpan(url), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
