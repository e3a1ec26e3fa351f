/*
 * Static entry point for card layouts that forwards each call to the package-private
 * LayoutFetcher. The deprecated overloads take no card key and pass "CARD_BASE_NAME" in its place.
 * Only loadLayoutAsync with a Page adds logic of its own: it takes the layout name and the latest
 * layout list from the page and validates them before forwarding.
 */
package org.velreren.basecard.v3.layout;

import android.content.Context;
import android.text.TextUtils;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.Version;

import app.common.ResultCallback;

public class LayoutLoader {
    private static final String TAG = "LayoutLoader";

    /**
     * Has an empty body, so calling it sets nothing up.
     */
    public static void init(Context context) {
    }

    @Deprecated
    public static void prepareLayout(Context context, ResultCallback<CssLayout> callBack) {
        prepareLayout(context, "CARD_BASE_NAME", callBack);
    }

    public static void prepareLayout(Context context, String cardKey, ResultCallback<CssLayout> callBack) {
        LayoutFetcher.prepareLayout(context,cardKey ,callBack);
    }

    @Deprecated
    public static String getBuiltInLayoutName() {
        return LayoutFetcher.getCacheLayoutName("CARD_BASE_NAME");
    }

    /**
     * Despite its name, returns the card key's registered cache layout name or "base_layout", not
     * a name read from the built-in theme.
     */
    public static String getBuiltInLayoutName(String cardKey) {
        return LayoutFetcher.getCacheLayoutName(cardKey);
    }

    @Deprecated
    public static void loadLayout(String layoutName, String layoutVersion, String url) {
        loadLayout("CARD_BASE_NAME", layoutName, layoutVersion, url);
    }

    public static void loadLayout(String cardKey, String layoutName, String layoutVersion, String url) {
        LayoutFetcher.loadLayout(cardKey, layoutName, layoutVersion, url);
    }

    @Deprecated
    public static void loadLayoutAsync(Page page, ResultCallback<CssLayout> callback) {
        loadLayoutAsync("CARD_BASE_NAME", page, callback);
    }

    @Deprecated
    public static void loadLayout(List<Version> mLayouts) {
        loadLayout("CARD_BASE_NAME", mLayouts);
    }

    public static void loadLayout(String cardKey, List<Version> mLayouts) {
        LayoutFetcher.loadLayout(cardKey, mLayouts);
    }

    @Deprecated
    public static void loadLayoutAsync(String layoutName, ResultCallback<CssLayout> callback) {
        loadLayoutAsync("CARD_BASE_NAME", layoutName, callback);
    }

    public static void loadLayoutAsync(String cardKey, String layoutName, ResultCallback<CssLayout> callback) {
        LayoutFetcher.getLayoutAsync(cardKey, layoutName, callback);
    }

    /**
     * A null page or pageBase reports InvalidParameterException to the callback and loads nothing.
     * An empty layout name fails with IllegalArgumentException only in debug; in release the empty
     * name is forwarded and LayoutFetcher swaps in the cached name.
     */
    public static void loadLayoutAsync(String cardKey, Page page, ResultCallback<CssLayout> callback) {
        if (page != null && page.pageBase != null) {
            PageBase pageBase = page.pageBase;
            String layoutName = pageBase.getLayoutName();
            if (TextUtils.isEmpty(layoutName) && CardContext.isDebug()) {
                if (null != callback)
                    callback.onResult(new IllegalArgumentException("The layout name is null"), (CssLayout) null);
            } else
                loadLayoutAsync(cardKey, layoutName, callback);

            // Runs whenever a pageBase exists, even after the debug error above, so the page's
            // latest layouts are always queued.
            LayoutFetcher.loadLayout(cardKey, pageBase.latest_layouts);
        } else if (null != callback)
            callback.onResult(new InvalidParameterException(), (CssLayout) null);
    }


    private static String getSPVersionKey(String cardKey) {
        return cardKey + ":version:key";
    }

    private static String getSPUrlKey(String cardKey) {
        return cardKey + ":url:key";
    }

    /**
     * Synchronized on LayoutLoader, a different lock from the one LayoutFetcher's synchronized
     * methods use.
     */
    public static synchronized CssLayout loadLayoutFromBuildInTheme(String cardKey) {
        return LayoutFetcher.getBuildInLayouts(cardKey);
    }

    @Deprecated
    public static synchronized CssLayout loadLayoutFromCache(String layoutName) {
        return loadLayoutFromCache("CARD_BASE_NAME", layoutName);
    }

    public static synchronized CssLayout loadLayoutFromCache(String cardKey, String layoutName) {
        return LayoutFetcher.getLayoutFromCache(cardKey, layoutName);
    }

    @Deprecated
    public static String getBuiltInLayoutVersion() {
        return getBuiltInLayoutVersion("CARD_BASE_NAME");
    }
    /**
     * Returns the registered cache version or "154.2", not a version read from the built-in theme.
     */
    public static String getBuiltInLayoutVersion(String cardKey) {
        return LayoutFetcher.getCacheLayoutVersion(cardKey);
    }

    @Deprecated
    public static String getCachedBaseLayoutLayoutVersion() {
        return getCachedBaseLayoutLayoutVersion("CARD_BASE_NAME");
    }

    public static String getCachedBaseLayoutLayoutVersion(String cardKey) {
        return LayoutFetcher.getCachedBaseLayoutLayoutVersion(cardKey);
    }

    @Deprecated
    public static Map<String, CssLayout> getCardLayoutMaps() {
        return getCardLayoutMaps("CARD_BASE_NAME");
    }

    public static Map<String, CssLayout> getCardLayoutMaps(String cardKey) {
        return LayoutFetcher.getCardLayoutMaps(cardKey);
    }

    @Deprecated
    public static synchronized CssLayout loadLayout(String layoutName) {
        return loadLayout("CARD_BASE_NAME", layoutName);
    }

    /**
     * A synchronous cache read through LayoutFetcher.getLayout; it starts no network load and may
     * return null.
     */
    public static synchronized CssLayout loadLayout(String cardKey, String layoutName) {
        return LayoutFetcher.getLayout(cardKey, layoutName);
    }
}
