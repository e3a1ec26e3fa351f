/*
 * Shows the web page named by the intent's "url" extra, with its own navigation bar and a thin
 * progress bar. onCreate stacks a status bar spacer, the nav bar and a frame that holds the
 * WebView with the progress bar over it. The WebView's clients feed page start, progress and title
 * into the nav bar and updateProgress. These share the timedOut flag, so a 5-second timer or a
 * high enough reported progress completes the bar once per page load. Back presses and the nav's
 * finish button step through the WebView history before closing.
 */
package com.iqiyi.webcontainer.mini;

import density.DensityUtils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.interactive.QYWebCustomNav;
import com.iqiyi.webview.webcore.utils.WebColorUtil;
import com.iqiyi.webview.widget.WebProgressBar;
import com.iqiyi.webview.widget.WebProgressTimer;
import com.velreren.baselib.immersion.ImmersionBar;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.mixui.wrap.MixWrappedActivity;

import app.error.ErrorReporter;
import theme.ThemeHelper;

import org.velreren.video.router.router.ActivityRouter;

public class MiniModeWebActivity extends MixWrappedActivity {

    private QYWebCustomNav nav;
    private WebView webView;
    private WebProgressBar progressBar;
    // 进度条超时限制
    private boolean timedOut = false;

    private QYWebCustomNav createNav() {
        QYWebCustomNav nav = new QYWebCustomNav(this);
        nav.init(null);
        nav.getFinishButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one page while there is history, and closes the activity only from the
                // first page.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        nav.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return nav;
    }

    private com.iqiyi.webview.widget.WebProgressBar createProgressBar() {
        com.iqiyi.webview.widget.WebProgressBar progressBar = new com.iqiyi.webview.widget.WebProgressBar(this);
        // Spans the full width and is 2dp tall, converted to pixels.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 2.0f)));
        progressBar.setStartColor(Color.rgb(204, 255, 255));
        progressBar.setEndColor(Color.rgb(48, 204, 0));
        return progressBar;
    }

    private LinearLayout createContentLayout() {
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        return contentLayout;
    }

    private View createStatusBarPlaceholder() {
        View placeholderView = new View(this);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        // Falls back to 24dp when the reported status bar height is zero or less.
        statusBarHeight = (statusBarHeight <= 0) ? DensityUtils.dip2px(this, 24.0f) : statusBarHeight;
        placeholderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        placeholderView.setBackgroundColor(WebColorUtil.getThemeBackgroundColor(this));
        return placeholderView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView() {
        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        // All settings share one try block: if one throws, the settings after it are skipped, the
        // error is reported and the WebView is still returned.
        try {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSaveFormData(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            // Blocks HTTP subresources on HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webSettings.setSavePassword(false);
            webSettings.setJavaScriptEnabled(true);
            // Appends a dark or light theme marker to the stock user agent, so every request
            // carries the app's current mode.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + getUserAgentSuffix());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Acts only while the bar is not GONE. After each load the bar is hidden with
                // INVISIBLE, so it still restarts here for the next page. It resets to 0 and
                // starts a 5000 ms timer that forces the bar to completion if the page stalls.
                if (progressBar != null && View.GONE != progressBar.getVisibility()) {
                    timedOut = false;
                    progressBar.setProgress(0f);
                    WebProgressTimer.setTimeout(5000L, new WebProgressTimer.TimerCallback() {
                        @Override
                        public void invoke() {
                            // updateProgress(100) scales to 130, clamps it to 100 and completes
                            // the bar, even if the page never reports high progress.
                            updateProgress(100);
                            timedOut = true;
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // URLs with this prefix go to the app router, and returning true keeps the WebView
                // from loading them; every other URL gets the default handling.
                if (url.startsWith("iqiyi://mobile/register_business")) {
                    ActivityRouter.getInstance().start(MiniModeWebActivity.this, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The close button shows only while there is history to go back through; on the
                // first page the finish button already closes the activity.
                if (nav != null && nav.getCloseButton() != null) {
                    if (MiniModeWebActivity.this.webView != null && MiniModeWebActivity.this.webView.canGoBack()) {
                        nav.getCloseButton().setVisibility(View.VISIBLE);
                    } else {
                        nav.getCloseButton().setVisibility(View.GONE);
                    }
                }
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Mirrors each page title into the nav bar.
                if (nav != null) {
                    nav.setTitleText(title);
                }
            }
        });

        // A missing or empty extra leaves the WebView blank. onCreate assigns the webView and
        // progressBar fields only after this method returns, which is why the clients read those
        // fields and check them for null.
        String url = getIntent().getStringExtra("url");
        if (StringUtils2.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }

    private String getUserAgentSuffix() {
        // The leading space keeps the marker apart from the stock user agent text.
        return ThemeHelper.isDarkMode(this) ? " QYStyleModel/(dark)" : " QYStyleModel/(light)";
    }

    /**
     * Nothing happens without a bar, after timedOut is set, or while the bar is GONE.
     */
    private void updateProgress(int newProgress) {
        if (progressBar == null) {
            return;
        }

        if (timedOut) {
            return;
        }

        // Progress is scaled by 1.3 so the bar finishes early. For example, 50 becomes 65 and
        // animates to 0.65 over 1500 ms. 77 becomes 100.1, which is clamped to 100, sets timedOut
        // and animates to full over 300 ms.
        float target = newProgress * 1.3f;
        if (target > 100f) {
            //超过进行立即完成
            target = 100f;
            timedOut = true;
        }

        if (View.GONE != progressBar.getVisibility()) {
            // No integer progress times 1.3 gives exactly 100, so this branch is reached only
            // through the clamp above.
            if (100f == target) {
                progressBar.animationProgressTo(1f, 300, new WebProgressBar.ProgressCallback() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationFinish() {
                        // INVISIBLE rather than GONE, so onPageStarted and updateProgress still
                        // act on the next load; the bar is zeroed for that restart.
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar.setProgress(0f);
                    }
                });
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.animationProgressTo(target / 100f, 1500, null);
            }
        }
    }

    private void setupWindowFlags() {
        // Makes the window draw the system bar backgrounds itself.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    private void setupImmersion() {
        // 状态栏
        ImmersionBar.with(this)
                .keyboardEnable(true, 16)
                .statusBarDarkFont((!ThemeHelper.isDarkMode(this)), 0f)
                .init();
    }

    protected FrameLayout createRootLayout() {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onBackPressed() {
        // Same rule as the nav's finish button: history first, then close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupWindowFlags();
        setupImmersion();

        // nav is assigned before createWebView runs so the WebView callbacks can reach it. The
        // progress bar is added to the frame after the WebView, so it draws on top of the page.
        LinearLayout contentLayout = createContentLayout();
        FrameLayout rootLayout = createRootLayout();
        setContentView(contentLayout);

        contentLayout.addView(createStatusBarPlaceholder());
        contentLayout.addView(nav = createNav());
        contentLayout.addView(rootLayout);
        rootLayout.addView(webView = createWebView());
        rootLayout.addView(progressBar = createProgressBar());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is hidden, its history cleared and its child views removed before destroy
        // releases it.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
