/*
 * Reads switch values as strings from the "switchcenter" store that ConfigManager opens in the
 * constructor. Each getter builds a dotted key path and passes it to readStore, which returns ""
 * for a missing key. Several getters fall back to a second node when the first one is empty.
 * getSwitchByPackage picks the node from the app's package name, and the int getters parse the
 * result with 0 as the fallback.
 */
package app.switches;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;

import app.logging.Logger2;
import config.ConfigManager;
import config.ConfigStore;
import app.switchbase.SwitchReaderBase;
import app.util4.ParseUtils;

class MmkvSwitchQuery extends SwitchReaderBase implements SwitchQuery {
    private ConfigStore store;

    private HashSet<String> keyCache = new HashSet<>();

    /**
     * ConfigManager must be initialized before getStore is called, and the store must exist before
     * any read. The setup time is logged only when debug logging is on.
     */
    MmkvSwitchQuery(Context appContext) {
        long start = System.currentTimeMillis();
        ConfigManager.init(appContext);
        store = ConfigManager.getStore("switchcenter");
        if (Logger2.isDebugEnabled()) {
            Logger2.log("SwitchCenter", "init mmkv:" + (System.currentTimeMillis() - start) + "ms");
        }
    }

    private String readStore(String key) {
        // A missing key gives "", which is what the empty-value fallbacks below test for.
        String value = store.getString(key, "");
        if (Logger2.isDebugEnabled()) {
            Logger2.log("SwitchCenter", "from mmkv " + key + ":" + value);
        }
        return value;
    }

    private String readTechSwitch(String subKey) {
        return readStore("switchs.m_pps_android_tech." + subKey);
    }

    @Override
    public int getIntSwitch(Context context, String subKey) {
        return ParseUtils.parseIntOrDefault(getSwitchByPackage(context, subKey), 0);
    }

    /**
     * Picks the node by package name: "com.velreren.video" uses the m_qiyi node, the gpad package
     * uses the gpad node, and "tv.pps.mobile" uses the m_pps node. An empty or unknown package
     * name falls back to getQiyiSwitch.
     */
    @Override
    public String getSwitchByPackage(Context context, String subKey) {
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            Logger2.log("SwitchCenter", "packageName is empty,return m_qiyi_android_tech as default value");
            return getQiyiSwitch(subKey);
        }
        Logger2.log("SwitchCenter", "select packageName:" + packageName + ",query key:" + subKey);
        switch (packageName) {
            case "com.velreren.video":
                return getQiyiSwitch(subKey);
            case "com.velreren.video.gpad":
                return readGpadSwitch(subKey);
            case "tv.pps.mobile":
                return readTechSwitch(subKey);
            default:
                break;
        }
        return getQiyiSwitch(subKey);
    }

    @Override
    public String getResourceSwitch(final String resKey, final String iplanPos) {
        final String key = "resource." + resKey;
        // For example, resKey "a" with iplanPos "b" reads "resource.a.b". A null or empty iplanPos
        // reads "resource.a".
        String subNode = !TextUtils.isEmpty(iplanPos) ? key + "." + iplanPos : key;
        return readStore(subNode);
    }

    @Override
    public String getBiAbSwitch(String sub) {
        return readStore("bi_ab." + sub);
    }

    @Override
    public String getTechSwitch(String sub) {
        return readStore("switchs.android_tech." + sub);
    }

    @Override
    public String getBiFullSwitch(String sub) {
        // The bi_ab node takes priority. The bi_full node is read only when the bi_ab value is
        // empty.
        String value = getBiAbSwitch(sub);
        if (TextUtils.isEmpty(value)) {
            value = readStore("bi_full." + sub);
            Logger2.logParts("SwitchCenter", "get biab node with bifull node,", sub, ":", value);
        }
        return value;
    }

    @Override
    public String getQiyiSwitch(String sub) {
        // For example, sub "x" reads "switchs.m_qiyi_android_tech.x". If that is empty, it reads
        // "switchs.android_tech.x".
        String value = readStore("switchs.m_qiyi_android_tech." + sub);
        return TextUtils.isEmpty(value) ? getTechSwitch(sub) : value;
    }

    @Override
    public int getQiyiIntSwitch(String sub) {
        return ParseUtils.parseIntOrDefault(getQiyiSwitch(sub), 0);
    }

    @Override
    public String getSwitch(String key, String subKey) {
        // For example, key "k" with subKey "s" reads "switchs.k.s". An empty subKey reads
        // "switchs.k".
        String node = "switchs." + key;
        if (!TextUtils.isEmpty(subKey)) {
            node += "." + subKey;
        }
        return readStore(node);
    }

    public String readGpadSwitch(String subKey) {
        return readStore("switchs.m_qiyi_gpad_tech." + subKey);
    }
}
