/*
 * Keeps a per-position table of AdnCode entries and turns it into request tokens. The singleton
 * first restores the config cached in shared prefs. updateConfig3 then replaces it from a JSON
 * string, keeps a hash of the input so an identical update is skipped, and caches it again.
 * getAdnToken3 filters each slot's codes by platform and new-user flag, asks the union SDK for a
 * token per code, and returns a status string paired with a JSON object of tokens. The table is
 * swapped and read under one lock, and the initialized flag gates token building.
 */
package app.adn;

import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.sspsdk.constant.AdnSlot;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.AdUtils2;

import app.context.AppContext;
import app.logging.Logger2;
import common.ViewUtils;

import app.ad3.AdSharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态config能力.
 */
public class AdnConfigManager {

    // 静态引用实
    private static volatile AdnConfigManager instance;

    // 是否已开启
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    // cache
    private String configVersion;
    /**
     * Maps a position (slot id) to its codes in config order; parseConfig4 replaces the whole
     * table, and readers use it under the lock.
     */
    private final Map<String, List<AdnCode>> codesByPosition = new ConcurrentHashMap<>();

    // 锁.
    private final byte[] lock = new byte[0];

    /*
     * 静态引用实.
     */
    public static AdnConfigManager getInstance() {
        // Double-checked locking: the volatile field makes the built instance visible to threads
        // that skip the synchronized block.
        if (instance == null) {
            synchronized (AdnConfigManager.class) {
                if (instance == null) {
                    instance = new AdnConfigManager();
                }
            }
        }
        return instance;
    }

    private AdnConfigManager() {
        // Runs during construction, so the first getInstance call reads shared prefs and may mark
        // the manager initialized before any update arrives.
        loadLocalConfig();
    }

    /**
     * 根据广位和过滤信息获取Adn代码.
     */
    private List<AdnCode> findCodes(AdnSlot slot) {
        // 获取平台.
        int platform = 1;
        // Turns the slot's platform type into a bitmask: 1 gives 2, 2 gives 3, anything else gives
        // 1. A code with platform 3 matches every slot. A code with platform 2 is skipped for a
        // slot of type 0, since 2 & 1 is 0.
        if (slot.platformType == 1) {
            platform = 2;
        } else if (slot.platformType == 2) {
            platform = 3;
        }

        List<AdnCode> list = new ArrayList<>();
        synchronized (lock) {
            List<AdnCode> codes = codesByPosition.get(slot.slotId);
            // An unknown position or an empty code list gives an empty list, never null.
            if (codes == null || codes.isEmpty()) {
                Logger2.debug("getCodeInfoByAzt(): null. " + slot.slotId);
                return list;
            }

            for (int i = 0; i < codes.size(); i++) {
                AdnCode codeInfo = codes.get(i);
                // 1) 按平台过滤.
                if ((codeInfo.platform & platform) == 0) {
                    continue;
                }
                // 2) 按新用户过滤配置.
                if (slot.adnFilters != null) {
                    // 从广告点位中获取:
                    String adnAdDropNewUser = slot.adnFilters.get(codeInfo.adnType + "");
                    // 非空, 且和配置不相等, 则不展示.
                    if (!TextUtils.isEmpty(adnAdDropNewUser) && !TextUtils.equals(adnAdDropNewUser, codeInfo.adnAdDropNewUser)) {
                        // Filters are keyed by adnType as a string. For example, filter {"4":"1"}
                        // drops an adnType 4 code whose flag is the default "0", while an absent
                        // or empty filter value keeps the code.
                        continue;
                    }
                }
                // 3) 加入结果.
                list.add(codeInfo);
            }
        }

        return list;
    }

    /**
     * 解析Config4.
     */
    private void parseConfig4(JSONObject jo) {
        try {
            // Builds into a fresh map first, so a failure part-way leaves the current table
            // untouched.
            ConcurrentHashMap<String, List<AdnCode>> map = new ConcurrentHashMap<>();
            Iterator it = jo.keys();
            while (it.hasNext()) {
                String position = String.valueOf(it.next());
                JSONArray item = jo.optJSONArray(position);
                // A key whose value is not a non-empty array is dropped.
                if (item == null || item.length() == 0) {
                    continue;
                }
                final int length = item.length();
                List<AdnCode> adnCodes = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    JSONObject cc = item.optJSONObject(i);
                    adnCodes.add(new AdnCode(cc));
                }
                map.put(position, adnCodes);
            }
            synchronized (lock) {
                // Clear and putAll run together under the lock, so findCodes and getAdnType never
                // see a half-replaced table.
                codesByPosition.clear();
                codesByPosition.putAll(map);
            }
            // Reached only when the whole object parsed; makes token building available.
            initialized.set(true);
        } catch (Exception e) {
            // The error is logged and swallowed; the old table and the initialized flag stay as
            // they were.
            Logger2.error("ssp_sdk", "parseConfig(): ", e);
        }
    }

    /**
     * 获取token串.
     */
    private Map<Integer, StringBuilder> buildTokens(List<AdnCode> adnCodes) {
        // Returns null for an empty list; the caller treats null and an empty map alike.
        if (adnCodes.size() <= 0) {
            Logger2.debug("getToken(): adnCodes is null.");
            return null;
        }

        Map<Integer, StringBuilder> map = new HashMap<>();
        for (AdnCode adnCode : adnCodes) {
            // Each code becomes an AdRequest with its ad type, its codeId and source type 1.
            AdRequest adRequest = new AdRequest.Builder()
                    .setAdType(adnCode.adnAdType)
                    .setSlotId(adnCode.codeId)
                    .setSourceType(1)
                    .build();
            String jv = AdUtils2.getToken(AppContext.getContext(), adnCode.adnType, adRequest);
            // A code whose network yields no token is left out, so a network may end up with no
            // entry at all.
            if (TextUtils.isEmpty(jv)) {
                Logger2.warn("getToken(): token is null.");
                continue;
            }
            // Groups tokens by adnType. For example, two type-4 codes "a" and "b" give
            // "a:<enc>;b:<enc>", with the separator added only before the second and later
            // entries.
            StringBuilder builder = map.get(adnCode.adnType);
            if (builder == null) {
                builder = new StringBuilder();
            } else {
                builder.append(";");
            }
            builder.append(adnCode.codeId).append(":").append(ViewUtils.encode(jv));
            map.put(adnCode.adnType, builder);
        }

        return map;
    }

    /**
     * 加载本地cache的config.
     */
    private void loadLocalConfig() {
        String jc = AdSharedPrefs.getInstance(AppContext.getContext()).getDevValue("ladnc");
        Logger2.debug("UnionConfig local config. " + jc);
        // The cached value must look like "<version>||<encoded json>"; a value shorter than 3
        // characters or without "||" is ignored, and the manager stays uninitialized.
        if (jc == null || jc.length() < 3) {
            return;
        }

        // 取cache内容
        int idx = jc.indexOf("||");
        if (idx < 0) {
            return;
        }
        String ver = jc.substring(0, idx);
        try {
            String cfg = jc.substring(idx + 2);
            cfg = ViewUtils.decode(cfg);
            final JSONObject jo = new JSONObject(cfg);
            // The version is set only after the JSON parses, so a later update equal to the cached
            // one is skipped.
            configVersion = ver;
            parseConfig4(jo);
        } catch (Exception e) {
            Logger2.error("ssp_sdk", "UnionConfig(): ", e);
        }
    }

    /**
     * 通过codeId获取Adn广告类型.
     */
    public int getAdnType(String position, final String adnId, final int defVal) {
        synchronized (lock) {
            // Returns the adnAdType of the first code in the position whose codeId matches,
            // otherwise defVal; an unknown position also gives defVal.
            List<AdnCode> codes = codesByPosition.get(position);
            if (codes == null) {
                return defVal;
            }
            for (int i = 0; i < codes.size(); i++) {
                AdnCode code = codes.get(i);
                if (TextUtils.equals(code.codeId, adnId)) {
                    return code.adnAdType;
                }
            }
            return defVal;
        }
    }

    /*
     * 获取Adn-token串.
     */
    public Pair<String, JSONObject> getAdnToken3(List<AdnSlot> slots) {
        // Before any config is loaded, or after updateConfig3 turned aggregation off, the caller
        // gets "not_open" with a null object.
        if (!initialized.get() || slots.isEmpty()) {
            Logger2.debug("getAdnToken(): not open");
            return new Pair<>("not_open", null);
        }

        try {
            boolean empty = true;
            boolean hasGdt = false;
            JSONObject jo = new JSONObject();
            for (AdnSlot slot : slots) {
                List<AdnCode> codes = findCodes(slot);
                // After an adnType 8 code is seen in any slot, later slots skip this scan. The
                // flag is set even when that slot yields no tokens.
                if (!hasGdt && !codes.isEmpty()) {
                    for (AdnCode ac : codes) {
                        // adnType 8 需要附带ylh.
                        if (ac.adnType == 8) {
                            hasGdt = true;
                            break;
                        }
                    }
                }

                Map<Integer, StringBuilder> tokenMap = buildTokens(codes);
                if (tokenMap == null || tokenMap.isEmpty()) {
                    continue;
                }
                empty = false;
                JSONObject adnJb = new JSONObject();
                // Each slot's object maps adnType strings to the joined token strings, for example
                // {"4":"a:<enc>;b:<enc>"}, and is stored under the slot id.
                for (int adnType : tokenMap.keySet()) {
                    adnJb.putOpt(adnType + "", tokenMap.get(adnType));
                }
                jo.put(slot.slotId, adnJb);
            }

            // Adds the buyer id at the top level when any slot had an adnType 8 code.
            if (hasGdt) {
                jo.put("ylh", AdUtils2.getGdtBuyerId());
            }

            // "has_token" when at least one slot produced tokens, otherwise "token_is_nil"; any
            // Throwable above gives "token_error".
            return empty
                    ? new Pair<>("token_is_nil", null)
                    : new Pair<>("has_token", jo);
        } catch (Throwable e) {
            Logger2.error("ssp_sdk", "getAdnToken(): ", e);
        }

        return new Pair<>("token_error", null);
    }

    /**
     * 更新Adn-config.
     */
    public void updateConfig3(String base64) {
        // 停止聚合.
        if (TextUtils.isEmpty(base64)) {
            Logger2.warn("adn updateConfig(): close.");
            // Empty input turns aggregation off. compareAndSet makes the version reset and cache
            // wipe run once. The code table is left in place, but getAdnToken3 ignores it because
            // it checks the flag.
            if (initialized.compareAndSet(true, false)) {
                configVersion = null;
                AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("ladnc", "");
            }
            return;
        }
        String srcMd5 = ViewUtils.hash(base64);
        // The hash of the raw input serves as the version; an unchanged config returns without
        // parsing or writing anything.
        if (TextUtils.equals(srcMd5, configVersion)) {
            Logger2.debug("adn updateConfig(): equals.");
            return;
        }
        Logger2.debug("adn updateConfig(): ." + srcMd5);
        try {
            final JSONObject jo = new JSONObject(base64);
            // The cache is written as the version, then "||", then the encoded input, which is the
            // form loadLocalConfig reads back.
            configVersion = srcMd5;
            parseConfig4(jo);
            String cc = ViewUtils.encode(base64);
            AdSharedPrefs.getInstance(AppContext.getContext()).putDevValue("ladnc", configVersion + "||" + cc);
        } catch (JSONException e) {
            // Reached only when the input is not valid JSON; nothing is changed or cached.
            Logger2.error("ssp_sdk", "updateConfig json error", e);
        }
    }
}
