/*
 * Shows a full-screen WebView with JavaScript enabled and opens a fixed cashier page in it. Links
 * with an http or https scheme load in the same WebView instead of being handed elsewhere.
 */
package com.galrivan.iv.member;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrivan.iv.ivbase.BaseActivity;

public class PayWebActivity extends BaseActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        //对WebView进行配置
        webView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -1));
        // Any URL starting with http, which includes https, is loaded here and reported as
        // handled; other schemes get the default WebViewClient behavior.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("http")) {
                    PayWebActivity.this.webView.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        setContentView(webView);

        //WebView加载web资源
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://pay.example/cashier/cashier/cashier.html?vipType=1&payAutoRenew=3&amount=12");
    }
}
