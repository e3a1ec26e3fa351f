package app.res7;

/**
 * Two view id aliases taken from com.iqiyi.video.R.
 */
public final class SenaryResIds {

    public static int webviewPanel = com.iqiyi.video.R.id.webview_panel;

    public static int noData = com.iqiyi.video.R.id.noData;

}
