/*
 * Handles the web panel's page-finished callback: it keeps the default listener behaviour by
 * calling the superclass first, then logs the finished URL under a fixed tag.
 */
package app.webview2

import android.app.Activity
import android.webkit.WebView
import com.iqiyi.webcontainer.interactive.DefaultWebPanelListener
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel
import app.logging.Logger2

class PasswordWebViewClient(private val activity: Activity) : DefaultWebPanelListener() {
    private var logTag: String = "SPCustomWebViewClient"
    override fun pageFinished(panel: QYWebviewCorePanel?, view: WebView?, url: String?) {
        super.pageFinished(panel, view, url)
        Logger2.log("$logTag", "onPageFinished: $url")
        if (url?.contains("m.videosite.example/m5/security/setPasswordSuccess.html") == true) {
        }
    }
}
