/*
 * Maps native ad slot ids to third-party ad network code entries and turns them into a token
 * payload that is sent with ad requests. The singleton loads the last saved mapping and preload
 * slot list from preferences when it is created, and later updates replace them after a hash
 * comparison and save them back in the "version||url-encoded data" format. Building a token for a
 * slot runs getCodeInfos, which filters codes by platform mask and hot/preload flags, then
 * buildTokenMap, which fetches one SDK token per code; getAdnToken2 wraps the results in a JSON
 * object. init registers an SDK callback whose success path uploads the preload tokens and reports
 * init cost. When useNewConfig is set, the public queries are delegated to AdnConfigManager and
 * AdnTokenGenerator instead.
 */
package com.norvabex.ads.union;

import adn.AdnConfigManager;
import adn.AdnSlot;
import adn.AdnTokenGenerator;

import android.text.TextUtils;
import android.util.Pair;

import ads.analytics.PingbackSender;
import ads.adnsdk.SdkConfigManager;
import ads.push.BootScreenAdManager;

import app.install.CupidPreferences;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.AdUtils2;
import com.norvabex.unionsdk.QiUnion;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 广告源配置管理类。
 */
public class UnionConfig {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile UnionConfig instance;
    /**
     * True once a mapping has been parsed; getAdnToken2 returns "all_config_nil" while it is
     * false.
     */
    private final AtomicBoolean configLoaded = new AtomicBoolean(false);
    // 广告源和广告位映射表。
    private final Map<String, List<AdnCode>> slotConfigs = new ConcurrentHashMap<>();
    // 广告预加载的广告位。
    private final List<AdnSlot> preSlots = new CopyOnWriteArrayList<>();
    /**
     * A zero-length array serves only as a monitor; it guards reading and replacing slotConfigs so
     * a lookup never sees a half-swapped map.
     */
    private final byte[] lock = new byte[0];
    /**
     * Set by the first init call, so the SDK callback is registered at most once.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * MD5 of the raw config string, or the prefix before "||" when loaded from preferences; an
     * equal hash makes updateConfig2 skip the update.
     */
    private String configVersion;
    private String preConfigVersion;
    /**
     * Read from the "unc" preference in the constructor; when true, getAdnType, getAdnToken2,
     * hasAvailableCode and uploadPreCache use the AdnConfigManager path.
     */
    private boolean useNewConfig;

    private UnionConfig() {
        useNewConfig = "1".equals(CupidPreferences.getInstance().getStringValue("unc"));
        loadLocalConfig();
        loadLocalPreConfig();
    }

    public static UnionConfig getInstance() {
        if (instance == null) {
            synchronized (UnionConfig.class) {
                if (instance == null) {
                    instance = new UnionConfig();
                }
            }
        }

        return instance;
    }

    /**
     * The slot's platform maps to a bit mask (plt 1 to 2, plt 2 to 3, anything else to 1) and a
     * code is kept when its plt shares a bit with it; e.g. code plt 1 passes for a slot with plt 2
     * (1 & 3) but not for plt 1 (1 & 2 is 0).
     */
    private List<AdnCode> getCodeInfos(AdnSlot slot2, Map<String, Object> extras) {
        int flagAdn = 2;
        if (slot2.plt == 1) {
            flagAdn = 2;
        } else if (slot2.plt == 2) {
            flagAdn = 3;
        } else {
            flagAdn = 1;
        }

        List<AdnCode> currentCodeArr = new ArrayList<>();
        synchronized (lock) {
            List<AdnCode> codes = slotConfigs.get(slot2.slotId);
            if (codes == null || codes.size() == 0) {
                Logger.debug("getCodeInfoByAzt(): null. " + slot2.slotId);
                return currentCodeArr;
            }

            for (int i = 0; i < codes.size(); i++) {
                AdnCode adnCode = codes.get(i);
                if ((adnCode.plt & flagAdn) > 0) {
                    if (adnCode.adnAdType == 5) {
                        if (extras != null) {
                            // The sizes are written onto the AdnCode held in slotConfigs, so they
                            // stay in place for later calls that pass null extras; the defaults
                            // are 360x640 for the express view and 720x1280 for the image view.
                            adnCode.setExpressViewSize(
                                    AdsCommonUtils.objectToFloat2(extras.get("expressViewWidth"), 360),
                                    AdsCommonUtils.objectToFloat2(extras.get("expressViewHeight"), 640));

                            adnCode.setImageViewSize(
                                    AdsCommonUtils.objectToInt(extras.get("imageViewWidth"), 720),
                                    AdsCommonUtils.objectToInt(extras.get("imageViewHeight"), 1280));
                        }

                        // Type-5 codes are narrowed further: hot slots keep only network types 8
                        // or 4 with preLoad set, and preload slots keep only codes flagged hot,
                        // while ordinary slots keep all of them.
                        if (slot2.hot) {
                            if ((adnCode.adnType == 8 || adnCode.adnType == 4)
                                    && adnCode.preLoad > 0) {
                                currentCodeArr.add(adnCode);
                            }
                        } else {
                            if (!slot2.preLoad || adnCode.hot > 0) {
                                currentCodeArr.add(adnCode);
                            }
                        }
                    } else {
                        currentCodeArr.add(adnCode);
                    }
                }
            }
        }

        return currentCodeArr;
    }

    /**
     * Groups tokens by network type as "codeId:encodedToken" joined with ";", e.g. two type-4
     * codes give "c1:t1;c2:t2"; codes whose token comes back empty are left out, so the map can be
     * empty.
     */
    private Map<Integer, StringBuilder> buildTokenMap(List<AdnCode> currentCodeArr) {
        Map<Integer, StringBuilder> tokens = new HashMap<>();
        for (AdnCode codeObj : currentCodeArr) {
            AdRequest request = new AdRequest.Builder()
                    .setAdType(codeObj.adnAdType)
                    .setCodeId(codeObj.codeId)
                    .setAdCount(1).build();

            if (codeObj.adnAdType == 5) {
                request.setExpressViewSize(codeObj.getExpressViewWidth(), codeObj.getExpressViewHeight());
                request.setImageViewSize(codeObj.getImageViewWidth(), codeObj.getImageViewHeight());
                Logger.debug(codeObj.toString());
            }

            String token = AdUtils2.getToken(AdsClient._context, codeObj.adnType, request);
            if (TextUtils.isEmpty(token)) {
                Logger.warn("getToken(): token is null.");
                continue;
            }

            StringBuilder tokenBuilder = tokens.get(codeObj.adnType);
            if (tokenBuilder == null) {
                tokenBuilder = new StringBuilder();
            } else {
                tokenBuilder.append(";");
            }

            tokenBuilder.append(codeObj.codeId).append(":").append(AdsCommonUtils.urlEncodeSafe(token));
            tokens.put(codeObj.adnType, tokenBuilder);
        }
        return tokens;
    }

    /**
     * The saved value has the form "version||url-encoded JSON"; values shorter than three
     * characters or without "||" are ignored, and a decode or parse failure is logged and leaves
     * the mapping empty and configLoaded false.
     */
    private void loadLocalConfig() {
        String oldData = CupidPreferences.getInstance().getStringValue("adcf");
        Logger.debug("UnionConfig local config. " + oldData);

        if (oldData == null || oldData.length() < 3) {
            return;
        }

        int index = oldData.indexOf("||");
        if (index < 0) {
            return;
        }

        index += 2;
        try {
            String result = AdsCommonUtils.urlDecode(oldData.substring(index));
            JSONObject configInfo = new JSONObject(result);
            // The version is taken only after the JSON has parsed, so a bad saved value leaves
            // configVersion null and the next update is not skipped.
            configVersion = oldData.substring(0, index - 2);
            parseConfig2(configInfo);
        } catch (Exception e) {
            Logger.error("UnionConfig(): ", e);
        }
    }

    /**
     * Uses the same "version||url-encoded data" format as the main config, except that the payload
     * is a JSON array of preload groups.
     */
    private void loadLocalPreConfig() {
        String preConfig = CupidPreferences.getInstance().getStringValue("padcf");
        Logger.debug("UnionSlotConfig local config. " + preConfig);

        if (preConfig == null || preConfig.length() < 3) {
            return;
        }

        int index = preConfig.indexOf("||");
        if (index < 0) {
            return;
        }

        index += 2;
        try {
            String result = AdsCommonUtils.urlDecode(preConfig.substring(index));
            JSONArray configInfo = new JSONArray(result);
            preConfigVersion = preConfig.substring(0, index - 2);
            parsePreConfig2(configInfo);

        } catch (Exception e) {
            Logger.error("UnionConfig(): ", e);
        }
    }

    /**
     * Builds the complete new map first and swaps it in under the lock in one step, so readers see
     * either the old mapping or the new one; slot keys with no codes are dropped.
     */
    private void parseConfig2(JSONObject adCodesObj) {
        if (adCodesObj == null) {
            return;
        }

        try {
            Map<String, List<AdnCode>> configs = new ConcurrentHashMap<>();
            Iterator<String> it = adCodesObj.keys();
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                JSONArray azt = adCodesObj.optJSONArray(key);
                if (azt == null || azt.length() == 0) {
                    continue;
                }
                int size = azt.length();
                List<AdnCode> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(new AdnCode(azt.optJSONObject(i)));
                }
                configs.put(key, list);
            }

            synchronized (lock) {
                slotConfigs.clear();
                slotConfigs.putAll(configs);
            }
            configLoaded.set(true);
        } catch (Exception e) {
            Logger.error("parseConfig(): ", e);
        }
    }

    /**
     * Each group lists slot ids under "azt" with a shared plt that defaults to 3; the old list is
     * cleared first, so a failure partway leaves only the slots added before it.
     */
    private void parsePreConfig2(JSONArray json) {
        if (json == null) {
            return;
        }

        try {
            preSlots.clear();
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                JSONArray jsonArray = jsonObject.optJSONArray("azt");
                if (jsonArray == null) {
                    continue;
                }
                int plt = jsonObject.optInt("plt", 3);

                for (int j = 0; j < jsonArray.length(); j++) {
                    String slot = jsonArray.optString(j);
                    if (!TextUtils.isEmpty(slot)) {
                        AdnSlot adnSlot = new AdnSlot(slot, plt);
                        preSlots.add(adnSlot);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("parsePreConfig():", e);
        }
    }

    /**
     * Slot ids of 300 and above are joined with "|" and ids from 1 to 299 with ","; ids that do
     * not parse become -1 and are left out, e.g. "12","305","40" give "12,40" and "305". Nothing
     * is posted when no token is produced.
     */
    private void uploadPreCache() {
        List<AdnSlot> slotArr = preSlots;
        if (useNewConfig) {
            slotArr = AdnConfigManager.getInstance().getPreSlots();
        }
        if (slotArr.size() <= 0) {
            Logger.debug("PreAdnCache(): azt is null");
            return;
        }

        StringBuilder ylhSlot = new StringBuilder();
        StringBuilder otherSlot = new StringBuilder();
        for (int i = 0; i < slotArr.size(); i++) {
            AdnSlot slot = slotArr.get(i);

            int slotId = AdsCommonUtils.stringToInt2(slot.slotId, -1);
            if (slotId >= 300) {
                if (ylhSlot.length() != 0) {
                    ylhSlot.append("|");
                }
                ylhSlot.append(slotId);
            } else if (slotId > 0) {
                if (otherSlot.length() != 0) {
                    otherSlot.append(",");
                }
                otherSlot.append(slotId);
            }
        }

        Logger.debug("PreAdnCache(): " + ylhSlot + "; " + otherSlot);

        Pair<String, String> tokenInfo = getAdnToken2(slotArr, null);
        String token = tokenInfo.second;
        if (TextUtils.isEmpty(token)) {
            Logger.debug("token is null");
            return;
        }

        BootScreenAdManager.getInstance().sendPost(otherSlot.toString(), ylhSlot.toString(), token);
    }

    private void saveConfig2(String data) {
        try {
            CupidPreferences.getInstance().saveStringValue("adcf", this.configVersion + "||" + AdsCommonUtils.urlEncode(data));
        } catch (UnsupportedEncodingException e) {
            Logger.error("saveConfig(): ", e);
        }
    }

    /**
     * Only network type 4 is reported; when type 8 has status 3, a second event reuses the same
     * map with s, t and y overwritten, so its c and m keep the type-4 values.
     */
    private void reportInitCost(int adnType, int status, int code, String msg) {
        if (adnType != 4) {
            return;
        }

        PingbackSender.getInstance().flush(0, null, null);
        Map<String, Object> params = new HashMap<>(5);
        params.put("s", status);
        params.put("t", QiUnion.getCostMillis(adnType));
        params.put("y", adnType);
        params.put("c", code);
        params.put("m", msg);

        PingbackSender.getInstance().report("adnInitCostTime", params);

        // 追加ylh状态
        if (QiUnion.getStatus(8) == 3) {
            params.put("s", 1);
            params.put("t", QiUnion.getCostMillis(8));
            params.put("y", 8);

            PingbackSender.getInstance().report("adnInitCostTime", params);
        }
    }

    /**
     * Safe to call repeatedly; only the first call starts the SDK config manager and registers the
     * callback.
     */
    public void init() {
        if (!initStarted.compareAndSet(false, true)) {
            return;
        }

        SdkConfigManager.getInstance().start();

        QiUnion.addInitCallback(new QiUnion.InitCallback() {
            @Override
            public void onSuccess(int adnType) {
                Logger.debug("init adn sdk onSuccess(): " + adnType);
                // Preload tokens are uploaded only after an SDK reports success, because token
                // generation depends on the initialized SDK.
                uploadPreCache();

                AdnConfigManager.getInstance().updateConfig(CupidPreferences.getInstance().getStringValue("cTa"));

                // 上报成功
                reportInitCost(adnType, 1, 0, null);
            }

            @Override
            public void fail(int adnType, int code, String message) {
                Logger.warn("init adn sdk fail." + adnType + ";" + code + ";" + message);

                // 上报失败
                reportInitCost(adnType, 0, code, message);
            }
        });
    }

    /**
     * Returns the ad type of the code whose codeId equals origin within that slot, falling back to
     * 2 when the slot or the code is not found.
     */
    public int getAdnType(String nativeSlot, String origin) {
        if (useNewConfig) {
            return AdnConfigManager.getInstance().getAdnType(nativeSlot, origin);
        }

        synchronized (lock) {
            List<AdnCode> codeInfoArr = slotConfigs.get(nativeSlot);
            if (codeInfoArr == null) {
                return 2;
            }

            for (int i = 0; i < codeInfoArr.size(); i++) {
                AdnCode codeObj = codeInfoArr.get(i);
                if (TextUtils.equals(codeObj.codeId, origin)) {
                    return codeObj.adnAdType;
                }
            }
        }

        return 2;
    }

    /**
     * Returns (debug info, token JSON), where the JSON has the form
     * {"adnToken":{"<slotId>":{"<adnType>":"code:token;..."},"ylh":"<buyerId>"}}. The debug part
     * records "cur_config_nil", "a4_<initStatus>" or "has_token" for each slot, and the token is
     * null unless some slot produced a token or a buyer id was added.
     */
    public Pair<String, String> getAdnToken2(List<AdnSlot> slots, Map<String, Object> extras) {
        if (useNewConfig) {
            Logger.debug("useNewConfig:");
            return AdnTokenGenerator.generateToken(slots, extras);
        }

        if (!configLoaded.get()) {
            Logger.debug("getAdnToken(): not open");
            return new Pair<>("all_config_nil", null);
        }

        if (slots == null || slots.size() <= 0) {
            return new Pair<>("param_nil", null);
        }

        Map<String, String> debugInfos = new HashMap<>(slots.size());
        try {
            boolean hasHotSlot = false;
            boolean allSlotEmpty = true;
            JSONStringer stringer = new JSONStringer();
            stringer.object().key("adnToken").object();
            for (AdnSlot slot : slots) {
                List<AdnCode> codeInfoArr = getCodeInfos(slot, extras);
                if (codeInfoArr == null || codeInfoArr.size() <= 0) {
                    // nativeSlot 对应的code为空
                    debugInfos.put(slot.slotId, "cur_config_nil");
                    continue;
                }

                // Any type-8 code in any slot requests the buyer id; the search stops once one is
                // found.
                if (!hasHotSlot) {
                    for (AdnCode adnCode : codeInfoArr) {
                        if (adnCode.adnType == 8) {
                            hasHotSlot = true;
                            break;
                        }
                    }
                }

                Map<Integer, StringBuilder> tokens = buildTokenMap(codeInfoArr);
                if (tokens == null || tokens.size() <= 0) {
                    int initStatus = QiUnion.getInitStatus();
                    Logger.debug("pangle Init State: " + initStatus);

                    debugInfos.put(slot.slotId, "a4_" + initStatus);
                    continue;
                }

                debugInfos.put(slot.slotId, "has_token");
                stringer.key(slot.slotId).object();
                for (Integer adType : tokens.keySet()) {
                    stringer.key("" + adType).value(tokens.get(adType));
                    allSlotEmpty = false;
                }
                stringer.endObject();
            }

            if (hasHotSlot) {
                String ylhBuyerId = AdUtils2.getGdtBuyerId();
                if (!TextUtils.isEmpty(ylhBuyerId)) {
                    stringer.key("ylh").value(ylhBuyerId);
                } else {
                    // A missing buyer id clears the flag so an otherwise empty payload is not
                    // returned.
                    hasHotSlot = false;
                }
            }

            stringer.endObject().endObject();

            if (!allSlotEmpty || hasHotSlot) {

                return new Pair<>(AdsCommonUtils.joinMapParams(debugInfos, "#", "@", false), stringer.toString());
            }
        } catch (Exception e) {
            Logger.error("getAdnToken(): ", e);
        }

        return new Pair<>(AdsCommonUtils.joinMapParams(debugInfos, "#", "@", false), null);
    }

    /**
     * Passes null extras, so this check does not change the stored view sizes.
     */
    public boolean hasAvailableCode(AdnSlot slot2) {
        if (useNewConfig) {
            return AdnConfigManager.getInstance().hasAvailableCode(slot2);
        }

        return !getCodeInfos(slot2, null).isEmpty();
    }

    /**
     * Changes only the in-memory routing; the "unc" preference read at construction is not written
     * here.
     */
    public void setUseNewConfig(boolean use) {
        useNewConfig = use;
    }

    /**
     * An empty config marks the mapping unloaded and, if it had been loaded, clears the saved
     * copy; slotConfigs keeps its entries, but getAdnToken2 stops using them because the flag is
     * false.
     */
    public void updateConfig2(String ladcu_data) {
        if (TextUtils.isEmpty(ladcu_data)) {
            Logger.warn("adn updateConfig(): close.");
            if (configLoaded.compareAndSet(true, false)) {
                CupidPreferences.getInstance().saveStringValue("adcf", "");
            }
            configVersion = null;
            return;
        }

        String newConfigVersion = AdsCommonUtils.md52(ladcu_data);
        if (TextUtils.equals(newConfigVersion, configVersion)) {
            Logger.debug("adn updateConfig(): equals.");
            return;
        }

        Logger.debug("adn updateConfig(): ." + newConfigVersion);
        try {
            JSONObject configObj = new JSONObject(ladcu_data);
            // The new hash is stored before parsing and the raw string is saved afterwards, so the
            // same content sent again is skipped.
            configVersion = newConfigVersion;
            parseConfig2(configObj);
            saveConfig2(ladcu_data);
        } catch (JSONException e) {
            Logger.error("updateConfig json error", e);
        }
    }

    /**
     * Stores the new preload config under "padcf" but does not parse it, so preSlots changes only
     * after loadLocalPreConfig reads it when the instance is created; an empty value clears both
     * the list and the saved copy immediately.
     */
    public void updatePreConfig2(String preSlotCfg) {
        if (TextUtils.isEmpty(preSlotCfg)) {
            Logger.warn("updatePreConfig(): is null.");
            preSlots.clear();
            CupidPreferences.getInstance().saveStringValue("padcf", "");
            return;
        }

        String version = AdsCommonUtils.md52(preSlotCfg);
        if (TextUtils.equals(version, preConfigVersion)) {
            Logger.debug("updatePreConfig(): is equals.");
            return;
        }

        try {
            preConfigVersion = version;
            CupidPreferences.getInstance().saveStringValue("padcf", preConfigVersion + "||" + AdsCommonUtils.urlEncode(preSlotCfg));
        } catch (Exception e) {
            Logger.error("saveConfig(): ", e);
        }
    }
}
