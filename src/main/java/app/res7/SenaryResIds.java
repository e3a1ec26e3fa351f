package app.res7;

/**
 * Two view id aliases taken from com.velreren.video.iv.R.
 */
public final class SenaryResIds {

    public static int webviewPanel = com.velreren.video.iv.R.id.webview_panel;

    public static int noData = com.velreren.video.iv.R.id.noData;

}
