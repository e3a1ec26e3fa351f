/*
 * A WebResourceResponse subclass whose shared EMPTY instance has a null MIME type, encoding and
 * body, for replies that carry no content.
 */
package app.webview;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

public class EmptyWebResourceResponse extends WebResourceResponse {

  public static final EmptyWebResourceResponse EMPTY = new EmptyWebResourceResponse(null, null, null);

  public EmptyWebResourceResponse(String mimeType, String encoding, InputStream data) {
    super(mimeType, encoding, data);
  }
}
