/*
 * Receives a WebView SSL error together with the SslErrorHandler that proceeds with or cancels
 * loading.
 */
package app.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface SslErrorListener {

  void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
