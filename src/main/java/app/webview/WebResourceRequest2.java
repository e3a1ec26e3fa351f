/*
 * Immutable description of a web request: its URL, its HTTP method and whether it targets the main
 * frame.
 */
package app.webview;

public class WebResourceRequest2 {

  private final String url;
  private final String method;
  private final boolean forMainFrame;

  /**
   * Requests built from a URL alone default to method "GET" and to the main frame.
   */
  public WebResourceRequest2(String url) {
    this(url, "GET", true);
  }

  public WebResourceRequest2(String url, String method, boolean forMainFrame) {
    this.url = url;
    this.method = method;
    this.forMainFrame = forMainFrame;
  }

  public String getMethod() {
    return method;
  }

  public String getUrl() {
    return url;
  }

  public boolean isForMainFrame() {
    return forMainFrame;
  }
}
