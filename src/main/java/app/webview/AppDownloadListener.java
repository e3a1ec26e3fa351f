/*
 * Marker subtype of Android's DownloadListener that declares no methods of its own.
 */
package app.webview;

import android.webkit.DownloadListener;

public interface AppDownloadListener extends DownloadListener {


}
