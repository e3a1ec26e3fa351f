/*
 * Immutable pair of an integer error code and a text description for a failed web resource load,
 * both set once in the constructor.
 */
package app.webview;

/**
 * 表示 Web 资源在加载时遇到的错误.
 */
public class WebResourceError2 {

  private final int errorCode;
  private final String description;

  public WebResourceError2(int errorCode, String description) {
    this.errorCode = errorCode;
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
