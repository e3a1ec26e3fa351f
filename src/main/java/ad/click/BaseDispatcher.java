/*
 * Opens a target app through its registration scheme URL, carrying a video's tvId and albumId
 * inside one JSON payload. The scheme, package, ids and pids come either from a SchemeModule
 * passed to the constructor or from loadModule, which reads them from a stored preference.
 * dispatch acts only when a module exists, tvId is non-empty and the module's package is
 * installed. Subclasses change the payload through buildParams and buildExtraParams, and set
 * pkgName inside their own loadModule.
 */
package ad.click;

import static app.ssp.util.SspUtils.isAppInstalled;
import static app.ssp.util.SspUtils.openLinkOrApp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.context.AppContext;
import app.logging.Logger2;
import app.ad3.AdSharedPrefs;

/**
 * Base class
 */
class BaseDispatcher implements Dispatcher {
    private static final String TAG = "BaseDispatcher";

    protected SchemeModule module;

    protected String pkgName;

    public BaseDispatcher() {
        // loadModule runs from this constructor, so an override sees only state it sets itself;
        // with pkgName unset here, the base version returns null and dispatch returns false until
        // module is assigned.
        module = loadModule();
    }

    public BaseDispatcher(SchemeModule module) {
        this.module = module;
    }

    @Override
    public boolean dispatch(Context context, String tvId, String albumId) {
        if (module != null && !TextUtils.isEmpty(tvId) && isAppInstalled(module.pkgName)) {
            try {
                // Example: tvId 123 and albumId 456 with the base buildParams give an inner
                // biz_params of "tvid=123&aid=456" and an empty biz_dynamic_params.
                JSONObject params = new JSONObject()
                        .put("biz_id", module.regId)
                        .put("biz_plugin", "")
                        .put("biz_params", new JSONObject()
                                .put("biz_sub_id", module.regSubId)
                                .put("biz_params", buildParams(tvId, albumId))
                                .put("biz_dynamic_params", buildExtraParams(tvId, albumId))
                                .put("biz_extend_params", "to=3")
                                .put("biz_statistics", ""));

                // The whole JSON is URI-encoded into the single pluginParams query value, so its
                // quotes and ampersands cannot split the query string.
                String url = module.schemeUrl
                        + "?"
                        + "pluginParams=" + Uri.encode(params.toString());

                return openLinkOrApp(false, context, url, module.pkgName);
            } catch (JSONException e) {
                Logger2.error(TAG, "wrapperOpen(): ", e);
                return false;
            }
        }
        return false;
    }

    protected String buildParams(String tvId, String albumId) {
        return "tvid=" + tvId + "&aid=" + albumId;
    }

    protected String buildExtraParams(String tvId, String albumId) {
        return "";
    }

    public SchemeModule loadModule() {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        AdSharedPrefs sp = AdSharedPrefs.getInstance(AppContext.getContext());
        // The preference holds a JSON array of entries with pkName, pids, scheme, regId and
        // regSubId; a missing or empty value yields null.
        String value = sp.getSpaValue("onlinemoviead_sch");

        if (TextUtils.isEmpty(value)) {
            return null;
        }

        try {
            JSONArray array = new JSONArray(value);

            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        String pkName = item.optString("pkName");
                        // Only the first entry whose pkName equals pkgName is used; optString
                        // turns missing fields into empty strings rather than null.
                        if (TextUtils.equals(pkgName, pkName)) {
                            ArrayList<String> pids = new ArrayList<>();
                            JSONArray pidsArray = item.optJSONArray("pids");
                            if (pidsArray != null && pidsArray.length() > 0) {
                                for (int j = 0; j < pidsArray.length(); j++) {
                                    pids.add(pidsArray.optString(j));
                                }
                            }
                            SchemeModule module = new SchemeModule();
                            module.pids.addAll(pids);
                            module.pkgName = pkName;
                            module.schemeUrl = item.optString("scheme");
                            module.regId = item.optString("regId");
                            module.regSubId = item.optString("regSubId");
                            return module;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON is logged and treated like no match, so callers behave as if nothing
            // was stored.
            Logger2.error(TAG, "parse sp SchemeModule: ", e);
        }
        return null;
    }
}
