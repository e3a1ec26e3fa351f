package router;

import android.content.Context;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

import app.player.PlayerAdAdapter;

/**
 * Opens web pages for the ad views: in an independent web page, or in the common web view over
 * the current page. The pages are started by the player's ad adapter, which converts the request
 * for the web container.
 */
public final class WebViewRouter {

    private static final WebViewRouter INSTANCE = new WebViewRouter();

    private final PlayerAdAdapter mAdapter = new PlayerAdAdapter();

    private WebViewRouter() {
    }

    public static WebViewRouter getInstance() {
        return INSTANCE;
    }

    /** Opens the page in an independent web page. */
    public void startIndependentActivity(Context context, WebViewConfiguration configuration) {
        if (context == null || configuration == null) {
            return;
        }
        mAdapter.startIndependentWebView(context, configuration);
    }

    /** Opens the page in the common web view. */
    public void startCommonActivity(Context context, WebViewConfiguration configuration) {
        if (context == null || configuration == null) {
            return;
        }
        mAdapter.startWebView(context, configuration);
    }
}
