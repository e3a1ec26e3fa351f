/*
 * Feeds WebView page events to one WebProgressBar: a page start resets and shows it, progress
 * below 100 animates toward that value, and 100 or page-loaded runs it full and then hides it.
 * Each event is skipped while the bar is null or GONE.
 */
package com.iqiyi.webview.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import app.webview.WebViewListener;

/**
 * Drives a WebProgressBar from the page: it shows from 0 when a page starts, follows the load
 * progress and runs to the end and hides when the page is loaded. A GONE bar stays hidden.
 */
public class WebProgressBarListener extends WebViewListener {

    private final WebProgressBar progressBar;

    public WebProgressBarListener(WebProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (progressBar == null || progressBar.getVisibility() == View.GONE) {
            return;
        }
        progressBar.setProgress(0f);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (progressBar == null || progressBar.getVisibility() == View.GONE) {
            return;
        }
        // When both 100 and onPageLoaded arrive, the second finish cancels the first run, so only
        // one run hides the bar.
        if (newProgress >= 100) {
            finish();
        } else {
            // Example: 45 animates to 0.45 over 300 ms.
            progressBar.animationProgressTo(newProgress / 100f, 300, null);
        }
    }

    @Override
    public void onPageLoaded(WebView webView, String url) {
        if (progressBar == null || progressBar.getVisibility() == View.GONE) {
            return;
        }
        finish();
    }

    private void finish() {
        progressBar.animationProgressTo(1f, 300, new WebProgressBar.ProgressCallback() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationCancel() {
            }

            @Override
            public void onAnimationFinish() {
                // INVISIBLE rather than GONE, so the guards still let the next page show the bar,
                // which then starts empty after the reset.
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0f);
            }
        });
    }
}
