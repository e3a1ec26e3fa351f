package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.view.download.DownloadButtonView;

/**
 * The download bar at the bottom of an ad landing page: a line of text about the app
 * (webTextView), the download button and an extra entry (extraView, e.g. the app's details),
 * inside contentLayout. The panel keeps it hidden; the page's downloader shows it and drives the
 * button.
 */
public class AdBottomLayout extends FrameLayout {

    /** The download button; it also remembers the url of the file it downloads. */
    public final AdDownloadButton downloadButton;

    public final LinearLayout contentLayout;

    public final TextView webTextView;

    public final TextView extraView;

    public AdBottomLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        int pad = dp(12);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setPadding(pad, pad / 2, pad, pad / 2);

        webTextView = new TextView(context);
        webTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        webTextView.setTextColor(0xFF333333);
        webTextView.setMaxLines(2);
        contentLayout.addView(webTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        extraView = new TextView(context);
        extraView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        extraView.setTextColor(0xFF999999);
        extraView.setPadding(pad / 2, 0, pad / 2, 0);
        extraView.setVisibility(View.GONE);
        contentLayout.addView(extraView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        downloadButton = new AdDownloadButton(context);
        contentLayout.addView(downloadButton, new LinearLayout.LayoutParams(dp(96), dp(32)));

        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The ad download button with the url of what it downloads. */
    public static class AdDownloadButton extends DownloadButtonView {

        private String url;

        public AdDownloadButton(Context context) {
            super(context);
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
