/*
 * Keeps an ordered list of dispatchers that open a target app for the ad's video, and chooses
 * which one handles a default click. The list starts with one dispatcher per built-in target
 * package, each loading its module from preferences or falling back to built-in values;
 * addDispatcher puts new modules at the front so they are tried first. dispatch prefers the ad's
 * player link, then either matches the host app id against module pids or tries the dispatchers in
 * order.
 */
package ad.click;

import static app.ssp.util.SspUtils.openLinkOrApp;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ads2.AdsConfig;
import ad.info.AdInfo;

/**
 * 跳转app的分发注册
 */
public class DispatcherRegistry {
    /**
     * Static and shared across the process; list order is priority, since dispatch stops at the
     * first match or success.
     */
    private static List<Dispatcher> dispatchers = new ArrayList<>();

    static {
        dispatchers.add(new MainAppDispatcher());
        dispatchers.add(new LiteDispatcher());
        dispatchers.add(new TvAppDispatcher());
    }

    /**
     * Removes the built-in entries too; until addDispatcher runs again, dispatch can succeed only
     * through a player link.
     */
    public static void clearDispatchers() {
        dispatchers.clear();
    }

    public static void addDispatcher(Dispatcher.SchemeModule module) {
        // module.pkgName must be non-null, since a switch on a null String throws
        // NullPointerException; known packages keep their subclass's payload format and any other
        // package uses the base format.
        switch (module.pkgName) {
            case "com.velreren.video":
                dispatchers.add(0, new MainAppDispatcher(module));
                break;
            case "com.velreren.video.lite":
                dispatchers.add(0, new LiteDispatcher(module));
                break;
            case "tv.pps.mobile":
                dispatchers.add(0, new TvAppDispatcher(module));
                break;
            default:
                // 默认都放到list头部，便于优先遍历
                dispatchers.add(0, new BaseDispatcher(module));
                break;
        }
    }

    public static boolean dispatch(Context context, AdInfo adInfo, boolean isQcId) {
        final String origin = adInfo.getPlayerLink();
        if (!TextUtils.isEmpty(origin)) {
            // A non-empty player link is opened as-is and its result returned, without consulting
            // the dispatchers.
            return openLinkOrApp(false, context, origin, null);
        }
        if (isQcId) {
            for (Dispatcher dispatcher : dispatchers) {
                BaseDispatcher d = (BaseDispatcher) dispatcher;
                // When isQcId is true, the first dispatcher whose pids contain the host app id
                // decides alone and its result is returned even if false. Example: with only the
                // built-in list, app id qc_105312_101329 matches just the lite fallback module, so
                // only LiteDispatcher is tried.
                if (!d.module.pids.isEmpty() && d.module.pids.contains(AdsConfig.getAppId())) {
                    return dispatcher.dispatch(context, adInfo.getTvId(), adInfo.getAlbumId());
                }
            }
        } else {
            for (Dispatcher dispatcher : dispatchers) {
                // Otherwise dispatchers are tried in list order and the first success wins.
                if (dispatcher.dispatch(context, adInfo.getTvId(), adInfo.getAlbumId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Target app "com.velreren.video"
     * <p>
     * Including find register module, and constructing register module
     */
    public static class MainAppDispatcher extends BaseDispatcher {
        public MainAppDispatcher() {
            super();
        }

        public MainAppDispatcher(SchemeModule module) {
            super(module);
        }

        @Override
        public SchemeModule loadModule() {
            // pkgName is set before super.loadModule because this runs from the base constructor
            // and the base returns null for an empty pkgName.
            pkgName = "com.velreren.video";
            SchemeModule module = super.loadModule();

            // With no matching stored entry, built-in scheme, ids and a single pid are used, so
            // this dispatcher built without arguments always has a module.
            if (module == null) {
                module = new SchemeModule();
                Collections.addAll(module.pids, "qc_100001_100086");
                module.schemeUrl = "iqiyi://mobile/register_business/qyclient";
                module.regId = "102";
                module.regSubId = "101";
                module.pkgName = "com.velreren.video";
            }
            return module;
        }
    }

    /**
     * Target app "com.velreren.video.lite"
     * <p>
     * Including find register module, and constructing register module
     */
    public static class LiteDispatcher extends BaseDispatcher {
        public LiteDispatcher() {
            super();
        }

        public LiteDispatcher(SchemeModule module) {
            super(module);
        }

        @Override
        public String buildParams(String tvId, String albumId) {
            // This target takes the ids in biz_dynamic_params instead: tvId 123 and albumId 456
            // give biz_params "" and biz_dynamic_params "tvId=123&albumId=456".
            return "";
        }

        @Override
        public String buildExtraParams(String tvId, String albumId) {
            return "tvId=" + tvId + "&albumId=" + albumId;
        }

        @Override
        public SchemeModule loadModule() {
            pkgName = "com.velreren.video.lite";
            SchemeModule module = super.loadModule();

            if (module == null) {
                module = new SchemeModule();
                Collections.addAll(module.pids, "qc_105312_101329");
                module.schemeUrl = "iqiyilite://mobile/register_business/qyvideolite";
                module.regId = "2010";
                module.regSubId = "1";
                module.pkgName = "com.velreren.video.lite";
            }
            return module;
        }
    }

    /**
     * Target app "tv.pps.mobile"
     * <p>
     * Including find register module, and constructing register module
     */
    public static class TvAppDispatcher extends BaseDispatcher {
        public TvAppDispatcher() {
            super();
        }

        public TvAppDispatcher(SchemeModule module) {
            super(module);
        }

        @Override
        public SchemeModule loadModule() {
            // Same fallback pattern as the other subclasses, with this package's own scheme and
            // pid.
            pkgName = "tv.pps.mobile";
            SchemeModule module = super.loadModule();

            if (module == null) {
                module = new SchemeModule();
                Collections.addAll(module.pids, "qc_100001_100134");
                module.schemeUrl = "iqiyipps://tv.pps.mobile/register_business/qyclient";
                module.regId = "102";
                module.regSubId = "101";
                module.pkgName = "tv.pps.mobile";
            }
            return module;
        }
    }
}
