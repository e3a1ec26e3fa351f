/*
 * Holds the host-rewrite table and the per-host scheme table that request URLs are rewritten from,
 * as a lazily created singleton. Construction reads the bundled asset network_domain_config.json
 * and, if its code field is 0, installs it with force, then sets the https preference flags.
 * Readers call getDomainMap or getSslMap, which fall back to readConfiguration only while the
 * matching map is null and nothing has been loaded. That method tries the stored configuration
 * string first, then the older separate preference lists. The loaded flag is shared state: once it
 * is set, only a forced applyConfig can replace the maps.
 */
package net.obtedex;

import android.content.res.AssetManager;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.error.ErrorReporter;
import com.velreren.baselib.utils.JsonOptUtils;
import prefs.PreferenceAccess;
import net.zalrorix.DnsResolver;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.NetLog;
import app.logging.Logger2;

public class DomainConfig {
    /**
     * Maps an original host to its replacement host; it stays null until a configuration is
     * applied, and applyConfig stores null here when the payload has no content object.
     */
    private Map<String, String> domainMap = null;
    /**
     * Maps a host to the scheme code read by DomainReplacer: 1 asks for https and 0 asks for http.
     */
    private Map<String, Integer> sslMap = null;
    /**
     * Set once any source has been applied or readConfiguration has finished; after that,
     * non-forced applyConfig calls are ignored.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);
    private DnsResolver fallbackConfig = null;

    private static DomainConfig instance;

    private DomainConfig() {
        loadLocalConfig();
        DomainReplacer.enableHttps(QyContext.getAppContext());
    }

    /**
     * Copies each key whose value is a non-empty string into a new map and skips blank keys and
     * blank values; a null object yields null rather than an empty map.
     */
    private Map<String, String> parseDomainMap(JSONObject jsonObject) {
        if (jsonObject != null) {
            Map<String, String> newMap = new HashMap<String, String>();

            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String originHost = it.next();
                String targetHost = jsonObject.optString(originHost);
                if (!TextUtils.isEmpty(originHost) && !TextUtils.isEmpty(targetHost)) {
                    newMap.put(originHost, targetHost);
                }
            }

            return newMap;
        }

        return null;
    }

    /**
     * Builds host to scheme codes; a value that optInt cannot read as a number is stored as 0,
     * which DomainReplacer treats as a request for http.
     */
    private Map<String, Integer> parseSslMap(JSONObject jsonObject) {
        if (jsonObject != null) {
            Map<String, Integer> newMap = new HashMap<>();

            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String originHost = it.next();
                int ssl = jsonObject.optInt(originHost);
                if (!TextUtils.isEmpty(originHost)) {
                    newMap.put(originHost, ssl);
                }
            }

            return newMap;
        }

        return null;
    }

    // ==========public method============

    public static DomainConfig getInstance() {
        // Checks once without the lock for the common case, then again inside it, so two threads
        // racing on first use build one instance; the constructor also reads the asset.
        if (instance == null) {
            synchronized (DomainConfig.class) {
                if (instance == null) {
                    instance = new DomainConfig();
                }
            }
        }
        return instance;
    }

    public void loadLocalConfig() {
        long time = System.nanoTime();
        BufferedReader reader = null;
        StringBuilder config = new StringBuilder();
        try {
            AssetManager assets = QyContext.getAppContext().getAssets();
            reader = new BufferedReader(new InputStreamReader(assets.open("network_domain_config.json")));

            String line = "";
            // Lines are joined without separators, which does not change how the JSON parses.
            while ((line = reader.readLine()) != null) {
                config.append(line);
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ErrorReporter.report(ex);
                }
            }
        }

        if (config.length() > 0) {
            try {
                JSONObject configObj = new JSONObject(config.toString());
                // Only a payload whose code is 0 is applied, and a missing code reads as -1 and is
                // ignored; the forced apply replaces whatever is already loaded.
                if (JsonOptUtils.optInt(configObj, "code", -1) == 0) {
                    applyConfig(configObj, true);
                }
            } catch (JSONException e) {
                NetLog.logError("getDomainListEntity failed: %s", e.getMessage());
            }
        }
        // Nanoseconds divided by 1,000,000 give whole milliseconds, so 2,500,000 ns logs as 2.
        Logger2.log("HttpsDomainReplaceHelper", "fetchDomainListFromLocal cost time = " + (System.nanoTime() - time) / 1000000);
    }

    public Map<String, String> getDomainMap() {
        // Falls back to stored preferences only if the asset supplied no map and nothing has
        // marked the config loaded; the field may still be null after readConfiguration.
        if (domainMap == null && !loaded.get()) {
            readConfiguration();
            return domainMap;
        }

        return domainMap;
    }

    public Map<String, Integer> getSslMap() {
        // Uses the same lazy fallback as getDomainMap, tested on the ssl map.
        if (sslMap == null && !loaded.get()) {
            readConfiguration();
            return sslMap;
        }

        return sslMap;
    }

    /**
     * 优先从bigstringfile中读取，未找到，再去sp读，不写sp
     */
    @SuppressWarnings("deprecation")
    public void readConfiguration() {
        // 清理废弃的key
        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), "key_ipv6_enable")) {
            // The three obsolete keys are removed on every call, before any configuration is read.
            SharedPreferencesFactory.remove(QyContext.getAppContext(), "key_ipv6_enable");
        }
        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), "key_ipv6_conn_timeout")) {
            SharedPreferencesFactory.remove(QyContext.getAppContext(), "key_ipv6_conn_timeout");
        }
        if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), "key_ipv6_fail_rate")) {
            SharedPreferencesFactory.remove(QyContext.getAppContext(), "key_ipv6_fail_rate");
        }

        // The combined configuration string takes precedence; the older per-list keys are read
        // only when it is absent.
        if (PreferenceAccess.getInstance(
                QyContext.getAppContext()).hasKey("key_network_configuration_info")) {
            long start = SystemClock.elapsedRealtime();
            JSONObject configJsonObject = null;
            String configString = PreferenceAccess.getInstance(
                    QyContext.getAppContext()).getString("key_network_configuration_info", null);
            // Skipped when something is already loaded, so stored data does not override the
            // asset; a parse failure leaves configJsonObject null, and applyConfig ignores null.
            if (configString != null && !loaded.get()) {
                try {
                    configJsonObject = new JSONObject(configString);
                } catch (JSONException e) {
                    NetLog.logError("readNetworkConfiguration failed: %s", e.getMessage());
                }

                applyConfig(configJsonObject, false);
            }

            // Marked loaded even when parsing failed, so later getter calls do not read
            // preferences again.
            loaded.set(true);
            long end = SystemClock.elapsedRealtime();
            if (NetLog.DEBUG) {
                NetLog.log("readNetworkConfiguration from SPBigStringFile. cost " + (end - start) + " ms.");
            }
        } else if (SharedPreferencesFactory.hasKey(QyContext.getAppContext(), "key_https_domain_replace_list")) {
            long start = SystemClock.elapsedRealtime();
            String content = SharedPreferencesFactory.get(QyContext.getAppContext(), "key_https_domain_replace_list", null);
            String ssl = SharedPreferencesFactory.get(QyContext.getAppContext(), "key_https_domain_replace_ssl_list", null);
            if (content != null) {
                try {
                    JSONObject contentObj = new JSONObject(content);
                    Map<String, String> tempDomainMap;
                    tempDomainMap = parseDomainMap(contentObj);
                    // An empty or unparsable list is not stored, and a map already set by another
                    // source is kept.
                    if (tempDomainMap != null && !tempDomainMap.isEmpty() && domainMap == null) {
                        synchronized (this) {
                            if (domainMap == null) {
                                domainMap = tempDomainMap;
                            }
                        }
                    }
                } catch (JSONException e) {
                    NetLog.logError("getDomainListEntity failed: %s", e.getMessage());
                }
            }

            // The ssl list is parsed on its own, so a bad ssl string does not discard a domain map
            // that parsed successfully.
            if (ssl != null) {
                try {
                    JSONObject sslObj = new JSONObject(ssl);
                    Map<String, Integer> sslM = parseSslMap(sslObj);
                    if (sslM != null && !sslM.isEmpty() && sslMap == null) {
                        synchronized (this) {
                            if (sslMap == null) {
                                sslMap = sslM;
                            }
                        }
                    }
                } catch (JSONException e) {
                    NetLog.logError("getDomainSslList failed: %s", e.getMessage());
                }
            }

            loaded.set(true);
            long end = SystemClock.elapsedRealtime();
            if (NetLog.DEBUG) {
                NetLog.log("readNetworkConfiguration from SharedPreferences cost " + (end - start) + " ms.");
            }
        } else {
            // With no stored configuration at all, marking the config loaded stops the getters
            // from checking preferences again.
            loaded.set(true);
        }
    }

    public void applyConfig(JSONObject object, boolean updateForce) {
        // Non-forced calls only take effect before anything is loaded; both maps are parsed
        // outside the lock and then replaced together under it.
        if (object != null && (!loaded.get() || updateForce)) {
            JSONObject contentObj = JsonOptUtils.optJSONObject(object, "content");
            JSONObject sslObj = JsonOptUtils.optJSONObject(object, "ssl");
            Map<String, String> tempDomainMap = parseDomainMap(contentObj);
            Map<String, Integer> tempSslMap = parseSslMap(sslObj);

            synchronized (this) {
                // Rechecked inside the lock because another thread may have applied a
                // configuration after the first test.
                if (!loaded.get() || updateForce) {
                    domainMap = tempDomainMap;
                    sslMap = tempSslMap;
                    loaded.set(true);
                }
            }
        }
    }
}
