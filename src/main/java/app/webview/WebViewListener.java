package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * WebView 监听器.
 *
 *
 * @see android.webkit.WebView
 */
public abstract class WebViewListener {

  /**
   * 加载资源.
   */
  public void onLoadResource(WebView webView, String url) {
  }

  /**
   * 页面加载完成.
   */
  public void onPageLoaded(WebView webView, String url) {
  }

  /**
   * Page start hook. Like every hook here, the default does nothing, so subclasses override only
   * what they need.
   */
  public void onPageStarted(WebView webView, String url, Bitmap favicon) {
  }

  /**
   * 接收到 HTTP 错误.
   *
   * @param webView  WebView
   * @param request  请求
   * @param response 错误
   */
  public void onReceivedHttpError(WebView webView, WebResourceRequest2 request, WebResourceResponse response) {
  }

  /**
   * 接收到错误.
   *
   * @param webView WebView
   * @param request 请求
   * @param error   错误
   */
  public void onReceivedError(WebView webView, WebResourceRequest2 request, WebResourceError2 error) {
  }

  /**
   * 进度改变.
   */
  public void onProgressChanged(WebView webView, int newProgress) {
  }

  /**
   * Receives the page title; empty default like the other hooks.
   */
  public void onReceivedTitle(WebView webView, String title) {
  }
}
