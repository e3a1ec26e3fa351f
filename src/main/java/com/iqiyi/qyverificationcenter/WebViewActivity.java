/*
 * Hosts the verification page in a JSWebView and reports user exits back to QYVerificationCenter.
 * onCreate reads the URL and display extras, loads the page and schedules a 3-second task. The
 * JSWebView reports loading through onPageFinished and onError, which decide whether the close
 * button shows. SMS captcha pages, found by "smsdown" or "smsup" in the URL, get side margins, a
 * white card and a close button placed after layout. Closing the page or backing out of its first
 * history entry calls userCancel, and activity starts from this screen go through
 * ActivityStartHook.
 */
package com.iqiyi.qyverificationcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.compat.ActivityStartHook;

import orientation.OrientationUtils;

import com.iqiyi.qyverificationcenter.util.VerifyPingBackManager;
import com.iqiyi.qyverificationcenter.webview.BridgeHandlerRegistry;
import com.iqiyi.qyverificationcenter.webview.JSWebView;

import appstate.AppStateUtils;

import resourceids.LayoutIds;
import resourceids.ResourceIds;
import resourceids.ViewIds;

import verify.callback.VerifyListener;

public class WebViewActivity extends Activity implements VerifyListener {

    private JSWebView webView;
    private ImageView closeButton; // 关闭按钮
    private ProgressBar progressBar; //加载进度条
    private LinearLayout container;
    /**
     * Set by onError and cleared when onPageFinished handles it, so one failed load shows the
     * close button once.
     */
    private boolean loadError = false;
    private boolean darkMode = false; //是否夜间模式
    private boolean pageFinished = false; //页面加载结束

    private Runnable timeoutTask;
    private String url = "";
    private Handler handler = new Handler();

    /**
     * Each side margin is screen width / 14. For example, a screen 1080 pixels wide gives 1080 /
     * 14 = 77 pixels on each side, using integer division.
     */
    private int sideMarginDivisor = 7; //屏幕宽度/(7*2) 作为左右两边的距离
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(LayoutIds.mainLayoutId);
        setWebViewDataDirectory();
        Intent i = getIntent();
        url = i.getStringExtra("url");
        darkMode = i.getBooleanExtra("dark_mode", false);
        container = (LinearLayout)findViewById(ViewIds.container);
        webView = (JSWebView)findViewById(ViewIds.webView);
        progressBar = (ProgressBar)findViewById(ViewIds.progressBar);
        closeButton = (ImageView) findViewById(ViewIds.closeButton);
        if(darkMode){
            closeButton.setImageResource(ResourceIds.darkCloseIcon);
        }
        i.getBooleanExtra("show_type", false);
        if (webView != null) {
            webView.setUrlLoadCallback(this);
            webView.loadUrl(url);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QYVerificationCenter.userCancel();
                finish();
            }
        });
        // Hidden at first; the timeout task or onPageFinished shows it later.
        closeButton.setVisibility(View.GONE);
        //延时3秒后显示关闭按钮，防止加载出现问题。
        if(isSmsCaptcha()){
            Display dm = getWindowManager().getDefaultDisplay();   //为获取屏幕宽、高

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
            // The same margin is applied to both the web view and its container, so the card and
            // the page line up.
            int marginSetting = dm.getWidth() / (sideMarginDivisor * 2);
            params.leftMargin = marginSetting;
            params.rightMargin = marginSetting;
            webView.setLayoutParams(params);
            params = (LinearLayout.LayoutParams) container.getLayoutParams();
            marginSetting = dm.getWidth() / (sideMarginDivisor * 2);
            params.leftMargin = marginSetting;
            params.rightMargin = marginSetting;
            container.setLayoutParams(params);
            container.setVisibility(View.VISIBLE);
            closeButton.setImageResource(ResourceIds.smsCloseIcon);
            // On SMS pages the timeout only hides the progress bar; onPageFinished shows and
            // places the close button after layout.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    if(progressBar != null){
                        progressBar.setVisibility(View.GONE);
                    }

                }
            };
        } else {
            // pageFinished is checked when the task runs, so a page that finished within 3 s keeps
            // the button hidden.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (!pageFinished && closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }
            };
        }
        handler.postDelayed(timeoutTask, 3000);

        // align_mode is used as a RelativeLayout rule verb on the content layout, and it defaults
        // to CENTER_IN_PARENT. The params are changed in place rather than set again.
        int align = i.getIntExtra("align_mode", RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(ViewIds.contentLayout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.addRule(align, RelativeLayout.TRUE);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timeout so it cannot touch views after destroy, and drops the close
        // handler from the local bridge registry.
        handler.removeCallbacks(timeoutTask);
        BridgeHandlerRegistry.getInstance().removeCloseHandler();
        super.onDestroy();
    }

    /**
     * Returns null for a null context.
     */
    private String getProcessName(Context ctx) {
        if (ctx == null) {
            return null;
        }

        return AppStateUtils.getCurrentProcessName(ctx);
    }

    // 非主进程时为WebView设置独立的数据目录
    private void setWebViewDataDirectory() {
        try {
            Context ctx = this;
            String packageName = getProcessName(ctx);
            // The process name itself becomes the suffix. Any Throwable from the lookup or the
            // call is swallowed.
            if (!getPackageName().equals(packageName))   {
                WebView.setDataDirectorySuffix(packageName);
            }
        }
        catch (Throwable t) {
        }
    }

    /**
     * After a clean load, non-SMS pages hide the close button. After an error the button is shown
     * and the flag is reset. A one-shot layout listener then styles the SMS card and hides the
     * progress bar.
     */
    @Override
    public void onPageFinished() {
        Log.d("fkjswebview", "pageFinished: ");
        pageFinished = true;
        if (!loadError) {
            if (closeButton != null && !isSmsCaptcha()){
                closeButton.setVisibility(View.GONE);
            }
        }
        else {
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
            loadError = false;
        }

        if (webView == null) {
            return;
        }

        // The listener runs once, on the next layout pass after the page finishes.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (webView == null) {
                    return;
                }
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Log.d("webviewgetContentHeight", "schedule:" + webView.getContentHeight());
                Log.d("webviewgetHeight", "schedule:" + webView.getHeight());
                if(isSmsCaptcha()){
                    RelativeLayout relativeLayout = (RelativeLayout)findViewById(ViewIds.contentLayout);
                    container.setBackgroundColor(Color.parseColor("#ffffff"));
                    webView.setBackgroundColor(Color.parseColor("#ffffff"));
                    closeButton.setVisibility(View.VISIBLE);
                    // Places the close button from the height gap between the content layout and
                    // the web view. For example, a gap of 1920 - 800 = 1120 gives a top margin of
                    // 1120 / 2 - 28 = 532.
                    int heightOffset = relativeLayout.getMeasuredHeight() - webView.getMeasuredHeight();
                    Display dm = getWindowManager().getDefaultDisplay();   //为获取屏幕宽、高
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                    layoutParams.rightMargin = dm.getWidth() / (sideMarginDivisor * 2);
                    layoutParams.topMargin = heightOffset / 2 - 28;
                    closeButton.setLayoutParams(layoutParams);

                }
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Matches the captchaType value that startWebViewActivity puts into the query string.
     */
    private boolean isSmsCaptcha() {
        return url.contains("smsdown") || url.contains("smsup");
    }

    /**
     * Only logs and sets the flag; the close button changes in the next onPageFinished.
     */
    @Override
    public void onError(String log) {
        VerifyPingBackManager.verifyError("B10006", "JS_LOAD_ERROR", log);
        loadError = true;
    }

    /**
     * Turns off the exit animation, matching FLAG_ACTIVITY_NO_ANIMATION on launch.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Goes back through the page history first, and only at the first entry closes the page and
     * reports a user cancel.
     */
    @Override
    public void onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
            else {
                super.onBackPressed();

                QYVerificationCenter.userCancel();
            }
        }
    }

    @Override
    public void startActivity(Intent data, @Nullable Bundle options) {
        WebViewActivityLauncher.launch(this, data, options);
    }

    /**
     * Lets the static launcher reach the real Activity method after filtering, because calling the
     * overridden startActivity would loop back into the launcher.
     */
    private void superStartActivity(Intent data, @Nullable Bundle options) {
        super.startActivity(data, options);
    }

    @Override
    public void startActivityForResult(Intent data, int requestCode) {
        WebViewActivityLauncher.launchForResult(this, data, requestCode);
    }

    private void superStartActivityForResult(Intent data, int requestCode) {
        super.startActivityForResult(data, requestCode);
    }


    /**
     * Both methods pass the intent through ActivityStartHook. A null result drops the start
     * without any error, and the request code is passed to the hook as well.
     */
    public static class WebViewActivityLauncher {
        static void launch(WebViewActivity webViewActivity,
                           @NonNull final Intent data,
                           @Nullable Bundle opt) {
            final Intent filtered = ActivityStartHook.hookIntent(data, null, opt, webViewActivity);
            if(filtered == null) {
                return;
            }

            webViewActivity.superStartActivity(filtered, opt);
        }

        static void launchForResult(WebViewActivity webViewActivity,
                                    @NonNull final Intent data,
                                    int requestCode) {
            final Intent filtered = ActivityStartHook.hookIntent(data, requestCode, null, webViewActivity);
            if(filtered == null) {
                return;
            }

            webViewActivity.superStartActivityForResult(filtered, requestCode);
        }
    }
}
