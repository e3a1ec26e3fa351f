/*
 * Decides what a WebView does on an SSL error. A URL that the panel marks for scheme replacement
 * is reloaded over http. Otherwise the handler is cancelled unless a bridge is set, the
 * webview_ssl preference is on and the bridge's activity is alive, in which case a dialog lets the
 * user cancel or proceed. setBridge supplies the bridge, and clearing it makes later errors cancel
 * at once.
 */
package webview.ssl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.phone.UrlSchemes;
import app.webview.SslErrorListener;
import app.webview.log.WebLog;
import resources.IdRes;
import resources.LayoutRes;
import webres.StyleRes;

public class SslErrorConfirmListener implements SslErrorListener, BridgeAware {
    @Nullable
    private Bridge bridge;

    private QYWebviewCorePanel corePanel;

    public SslErrorConfirmListener(QYWebviewCorePanel corePanel) {
        this.corePanel = corePanel;
    }

    @Override
    public void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, final SslError sslError) {
        WebLog.warn("SslErrorConfirmListener", "onReceivedSslError : error code = ", sslError.toString());
        // A null panel skips the replacement check and falls through to the bridge path.
        if (corePanel != null) {
            if (corePanel.existReplaceHttpSchemeUrl(sslError.getUrl())) {
                webView.loadUrl(UrlSchemes.toHttp(sslError.getUrl()));
                return;
            }
        }
        // Read once into a local, so a later setBridge does not change the bridge used in this
        // call.
        final Bridge currentBridge = this.bridge;
        if (currentBridge == null) {
            sslErrorHandler.cancel();
            return;
        }
        // False is passed as the default, so unless the preference is set to true every error is
        // cancelled here.
        boolean showCert = SharedPreferencesFactory.get(currentBridge.getContext(), "webview_ssl", false);
        final Activity topActivity = currentBridge.getActivity();
        if (!showCert || topActivity == null || topActivity.isFinishing()) {
            // 未开启 webview_ssl 开关或页面不可用时,直接取消
            sslErrorHandler.cancel();
            return;
        }
        final Dialog dialog = new Dialog(topActivity, StyleRes.sslDialogTheme);
        // The layout must contain both IdRes.cancelButton and IdRes.proceedButton, or the
        // findViewById calls below return null and setting a listener throws.
        final View view = LayoutInflater.from(topActivity).inflate(LayoutRes.sslDialogLayout, null);
        dialog.setContentView(view);
        // 显示 dialog
        dialog.show();
        // 取消 ssl
        View cancelButton = view.findViewById(IdRes.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sslErrorHandler.cancel();
                dialog.dismiss();
            }
        });
        // 继续加载
        View proceed = view.findViewById(IdRes.proceedButton);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sslErrorHandler.proceed();
                dialog.dismiss();
            }
        });
        // Only the key-up of back is consumed and cancels the request, while the key-down returns
        // false and goes to the dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    sslErrorHandler.cancel();
                    dialog1.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setBridge(@Nullable Bridge bridge) {
        this.bridge = bridge;
    }
}
