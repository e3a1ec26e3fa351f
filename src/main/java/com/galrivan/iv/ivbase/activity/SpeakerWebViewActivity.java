/*
 * Hosts a web page in a QYWebviewCorePanel with its built-in title bar hidden, supplying its own
 * back button, title text and footer. onCreate builds the view tree and panel in initWebView, then
 * sends the launching intent through onNewIntent, so the first launch and later intents pick and
 * load the URL by the same rules. Back navigation, from the button or the back key, steps back
 * through the page history before finishing. Lifecycle calls are forwarded to the panel, a
 * SpeedManager session shows or hides the footer through onTypeChanged, and onDestroy deletes
 * cached picture files from two directories.
 */
package com.galrivan.iv.ivbase.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.phone.UrlSchemes;
import app.speed.SpeedManager;
import app.tracking.TrackConstants;
import app.util5.BuildConfigUtils;
import app.util5.DisplayUtils;
import app.webview2.PasswordWebViewClient;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.IdRes;
import com.galrivan.iv.ivbase.LayoutRes;
import com.galrivan.iv.ivbase.util.UiModeUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;
import java.lang.ref.WeakReference;

import app.error.ErrorReporter;
import app.io.FileUtils;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.CommonParams;
import taldenex.TaldeNexLayerManager;
import resources.StringRes;
import app.logging.Logger2;
import params.ParamUtils;

public class SpeakerWebViewActivity extends BaseActivity implements SpeedManager.SpeedTypeCallback {

    private QYWebviewCorePanel webViewPanel;
    private TextView titleView;
    private TextView footerView;

    /**
     * Deletes the entries inside two cache directories but keeps the directories themselves;
     * listFiles returns null when the path is not a directory or cannot be read, and that case is
     * skipped.
     */
    private void clearFeedbackCache() {
        File feedbackCacheDir = new File(getCacheDir(), "SaveFeedbackPicture");
        if (feedbackCacheDir.exists()) {
            File[] files = feedbackCacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtils.deleteFile(file);
                }
            }
        }

        File dir = new File(StorageManager.getFilesDirectory(this, Environment.DIRECTORY_PICTURES), "WebViewPhotoCache");
        if (dir.exists()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File file : children) {
                    FileUtils.deleteFile(file);
                }
            }
        }
    }

    /**
     * setContentView must come first because footer_view is later looked up through the activity
     * rather than through rootView.
     */
    public void initWebView() {
        View rootView = LayoutInflater.from(this).inflate(LayoutRes.activity_speaker_webview, null);
        setContentView(rootView);

        try {
            webViewPanel = new QYWebviewCorePanel(this, this);
            webViewPanel.getWebViewClient().setCustomWebViewClientInterface(new PasswordWebViewClient(this));
        } catch (Exception e) {
            // If the panel cannot be built, the activity finishes and returns before anything else
            // touches webViewPanel; onCreate still calls onNewIntent afterwards, which is why that
            // method checks webViewPanel for null.
            Logger2.error("SpeakerWebViewActivity", "SpeakerWebViewActivity", "; CommonWebViewNew-init err:" + e.getMessage());
            finish();
            return;
        }

        // In night mode each direct WebView child of the panel gets a fixed dark background; other
        // children are left alone.
        if (UiModeUtils.isNightModeOn(this)) {
            for (int i = 0; i < webViewPanel.getChildCount(); i++) {
                View childAt = webViewPanel.getChildAt(i);
                if (childAt instanceof WebView) {
                    childAt.setBackgroundColor(0xFF161616);
                }
            }
        }

        webViewPanel.setCatchJSError(false);

        // The panel's own title bar is hidden and its share button turned off, because this
        // activity draws its own title and back button.
        CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
        builder.setTitleBarVisible(false);
        builder.setHideShareButton(true);
        webViewPanel.setWebViewConfiguration(builder.build());

        Bundle extras = getIntent().getExtras();
        String shareAwardTitle = extras.getString("WEBVIEW_DISPLAY_CONTENT_SHARE_AWARD_TITLE", "");
        TextUtils.isEmpty(shareAwardTitle);

        RelativeLayout container = rootView.findViewById(IdRes.webview_container);
        // The panel fills the container in both directions.
        container.addView(webViewPanel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Steps back through the page's history while the panel reports it can, and finishes the
        // activity only when there is nothing to go back to; onKeyDown applies the same rule to
        // the hardware back key.
        rootView.findViewById(IdRes.back_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (webViewPanel != null && webViewPanel.isCanGoBack()) {
                            webViewPanel.goBack();
                        } else {
                            finish();
                        }
                    }
                });

        TrackConstants.commonBackButton.builder()
                .bind(rootView.findViewById(IdRes.back_button));

        titleView = rootView.findViewById(IdRes.title_text);
        webViewPanel.mCallback = new TitleTextCallback(titleView);
        footerView = findViewById(IdRes.footer_view);

        // The session is created with this activity as both arguments, attached, then started;
        // type changes arrive in onTypeChanged, which relies on footerView being set just above.
        SpeedManager.SpeedSession session = SpeedManager.getInstance()
                .createSessionFor(this, this);
        session.attach(this);
        session.startDispatch();
    }

    /**
     * This method is called when an activity you launched exits.
     */
    @TargetApi(16)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug("SpeakerWebViewActivity", "SpeakerWebViewActivity",
                "; onActivityResult requestCode = " + requestCode + ";resultCode = " + resultCode);
        webViewPanel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.verbose("SpeakerWebViewActivity", "LifeCycle onCreate" + hashCode());
        initWebView();
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        Logger2.info("SpeakerWebViewActivity", "SpeakerWebViewActivity", "; LifeCycle onDestroy:" + hashCode());
        // The panel is destroyed first; a failure in the cache cleanup is reported rather than
        // thrown, so super.onDestroy always runs.
        if (webViewPanel != null) {
            webViewPanel.destroy();
        }

        try {
            clearFeedbackCache();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger2.info("SpeakerWebViewActivity", "SpeakerWebViewActivity", "; onKeyDown:" + keyCode + "; hash=" + this.hashCode());
        // Back is always consumed by returning true; any other key returns false without being
        // passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webViewPanel != null && webViewPanel.isCanGoBack()) {
                webViewPanel.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.info("SpeakerWebViewActivity", "SpeakerWebViewActivity", "; LifeCycle onNewIntent:" + this.hashCode());

        String currentUrl = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_URL");
        String currentTitle = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_TITLE");
        int deliverType = intent.getIntExtra("deliver_type", -1);
        int shareAwardType = intent.getIntExtra("share_award_type", 0);
        boolean centerHorizontal = intent.getBooleanExtra("WEBVIEW_DISPLAY_CENTER_HORIZONTAL", false);
        String playSource = intent.getStringExtra("WEBVIEW_DISPLAY_CONTENT_PLAYSOURCE");
        // When the display URL extra is empty, the ONLINE_SERVICE_URL extra is used instead,
        // passed through UrlSchemes.passThrough unless APPEND_EXTRA_PARAM is false (default true),
        // and then given a locale parameter of zh-tw or zh-cn depending on AppModeUtils.
        if (StringUtils2.isEmpty(currentUrl)) {
            currentUrl = ParamUtils.getStringExtra(intent, "ONLINE_SERVICE_URL");
            if (ParamUtils.getBooleanExtra(intent, "APPEND_EXTRA_PARAM", true)) {
                currentUrl = UrlSchemes.passThrough(this, currentUrl);
            }
            currentUrl = CommonParams.appendParam(currentUrl, "locale", AppModeUtils.isTraditionalChinese() ? "zh-tw" : "zh-cn");
        }

        // An empty URL at this point leaves the current page and title untouched.
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }

        if (webViewPanel != null) {
            // Centring applies only when the flag is set and the device is not a pad; the cast
            // assumes the WebView's parent uses FrameLayout parameters.
            if (centerHorizontal && !app.startup.DeviceFeatures.isPad()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webViewPanel.getWebview().getLayoutParams();
                params.width = DisplayUtils.getContentWidth(QyContext.getAppContext());
                // The WebView is narrowed to the content width and centred, but not on pads.
                params.gravity = Gravity.CENTER_HORIZONTAL;
                webViewPanel.getWebview().setLayoutParams(params);
            }

            // For URLs containing this payment management address, every occurrence of the first
            // literal in the user agent is replaced by the second, and the result is set on both
            // the WebView settings and the panel so they agree; a null or non-matching user agent
            // is left as it is.
            if (currentUrl.contains("cashier.iqiyi.com/cashier/autoRenewManage")) {
                String currentUserAgent = webViewPanel.getWebview().getSettings().getUserAgentString();
                Logger2.trace("SpeakerWebViewActivity", "userAgent = " + currentUserAgent);
                if (currentUserAgent != null && currentUserAgent.contains("Iqiyi")) {
                    currentUserAgent = currentUserAgent.replace("Iqiyi", "QY");
                    webViewPanel.getWebview().getSettings().setUserAgentString(currentUserAgent);
                    webViewPanel.setUserAgent(currentUserAgent);
                }
            }

            webViewPanel.loadUrl(currentUrl);
            // The title is set right after loadUrl; if both types match, share_award_title wins
            // because it is set last, and a later non-empty page title from TitleTextCallback
            // replaces either one. Example: deliver_type 3 with share_award_type 1 shows
            // share_award_title until the page reports its own title.
            if (deliverType == 3) {
                titleView.setText(getApplicationContext().getString(StringRes.deliver_title));
            }

            if (shareAwardType == 1) {
                titleView.setText(getApplicationContext().getString(StringRes.share_award_title));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.info("SpeakerWebViewActivity", "SpeakerWebViewActivity", ";LifeCycle onPause:" + this.hashCode());
        if (webViewPanel != null) {
            webViewPanel.onPause();
        }
        // After the panel is paused, the layer manager is dismissed only when it holds back-popup
        // info marked jumpable; null info leaves it shown.
        TaldeNexLayerManager layerManager = TaldeNexLayerManager.getInstance();
        BackPopupInfo popupInfo = layerManager.getBackPopupInfo();
        if (popupInfo != null && popupInfo.isJumpable()) {
            layerManager.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info("SpeakerWebViewActivity", "SpeakerWebViewActivity", "; LifeCycle onResume:" + this.hashCode());
        if (webViewPanel != null) {
            webViewPanel.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.info("SpeakerWebViewActivity", "SpeakerWebViewActivity", "; LifeCycle onStop:" + this.hashCode());
    }

    @Override
    public void onTypeChanged(int type) {
        // Only the bit with value 4 matters: type 5 (binary 101) gives 5 & 4 = 4 and shows the
        // footer, while type 3 (binary 011) gives 0 and hides it with GONE, which also frees its
        // space.
        if ((type & 4) != 0) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the title view through a WeakReference, so get() can return null once the view is
     * gone; every callback except onTitleChange does nothing.
     */
    class TitleTextCallback implements QYWebviewCorePanel.Callback {

        public WeakReference<TextView> titleView;

        public TitleTextCallback(TextView view) {
            titleView = new WeakReference<>(view);
        }

        @Override
        public void loadResource(WebView webView, String str) {}

        @Override
        public void onProgressChange(QYWebviewCorePanel qYWebviewCorePanel, int i) {}

        @Override
        public void onTitleChange(QYWebviewCorePanel webViewPanel, String title) {
            Logger2.log("SpeakerWebViewActivity", title);
            // Null or empty titles are ignored, so a title set earlier, such as deliver_title,
            // stays on screen until the page reports a non-empty one.
            if (titleView != null && titleView.get() != null && !StringUtils2.isEmpty(title)) {
                titleView.get().setText(title);
            }
        }

        @Override
        public void pageFinished(QYWebviewCorePanel webViewPanel, WebView webView, String url) {}

        @Override
        public void pageStarted(QYWebviewCorePanel webViewPanel, WebView webView, String url, Bitmap favicon) {}

        @Override
        public void receivedError(WebView webView, int errorCode, String errorMsg, String url) {}

    }
}
