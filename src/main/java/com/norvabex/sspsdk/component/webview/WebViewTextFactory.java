package com.norvabex.sspsdk.component.webview;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.logging.Logger2;

/**
 * The one-line app facts a download ad shows under its button, built from the ad's appInfo
 * (each key an object with a "title" and, for links, a "url"; "ext" an array of such objects):
 * plain facts (developer, version, ...) as text, links (privacy policy, permissions, ...) as
 * tappable words that open the page in the ssp's detail web page, all joined by " | ".
 */
public final class WebViewTextFactory {

    private static final String TAG = "ssp_app_info";
    private static final String SEPARATOR = " | ";
    /** The ssp's web page activity, as ClickActionHandler opens it. */
    private static final String DETAIL_PAGE =
            "com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew";

    private WebViewTextFactory() {
    }

    /**
     * A single-line text view with the facts and links of appInfo; empty for a null appInfo.
     */
    public static TextView create(Context context, JSONObject appInfo) {
        TextView view = new TextView(context);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(build(context, appInfo));
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(0);
        return view;
    }

    private static CharSequence build(Context context, JSONObject appInfo) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (appInfo == null) {
            return text;
        }
        Iterator<String> keys = appInfo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if ("ext".equals(key)) {
                JSONArray array = appInfo.optJSONArray(key);
                for (int i = 0; array != null && i < array.length(); i++) {
                    append(context, text, array.optJSONObject(i));
                }
            } else {
                append(context, text, appInfo.optJSONObject(key));
            }
        }
        return text;
    }

    private static void append(Context context, SpannableStringBuilder text, JSONObject entry) {
        if (entry == null) {
            return;
        }
        String title = entry.optString("title");
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (text.length() > 0) {
            text.append(SEPARATOR);
        }
        int start = text.length();
        text.append(title);
        final String url = entry.optString("url");
        if (!TextUtils.isEmpty(url)) {
            final Context appContext = context.getApplicationContext();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    open(appContext, url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.getColor());
                    ds.setUnderlineText(true);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Opens a plain page (not the ad's landing page) in the ssp's web page. */
    private static void open(Context context, String url) {
        QyWebViewDataBean bean = QyWebViewDataBean.create(url, null);
        bean.setFlag(false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(context, DETAIL_PAGE);
        intent.putExtra("dataBean", bean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger2.error(TAG, "open app info page: ", e);
        }
    }
}
