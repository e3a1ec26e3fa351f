/*
 * Builds a dialog entirely in code: a white vertical layout whose web view fills the space above a
 * centred close button. The construction order matters: the window is set to full size with a
 * transparent background only after setContentView, and the page starts loading as the last step.
 * Options only decides whether the back key can cancel, and dismiss stops any page still loading.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Shows the privacy protocol page in a dialog over the agreement dialog, with a close button.
 * Links inside the page open in the same view.
 */
public class PrivacyProtocolDialog extends Dialog {
    static final String PRIVACY_URL = "https://www.videoapp.example/car/privacyuser.html";

    private final WebView webView;

    public PrivacyProtocolDialog(Activity activity, Options options) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A null Options is treated like a default Options, so the back key cancels.
        setCancelable(options == null || options.cancelable);
        setCanceledOnTouchOutside(false);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 gives the web view all the height the close button leaves.
        root.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(close, closeParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Without the default dialog frame and with a full-window layout, the white root fills
            // the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        webView.loadUrl(PRIVACY_URL);
    }

    @Override
    public void dismiss() {
        // The close button also goes through here, so any page still loading is stopped before the
        // dialog closes.
        webView.stopLoading();
        super.dismiss();
    }

    /**
     * How the dialog behaves; cancelable by default.
     */
    public static class Options {
        boolean cancelable = true;

        /**
         * Returns this so calls can be chained.
         */
        public Options setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
