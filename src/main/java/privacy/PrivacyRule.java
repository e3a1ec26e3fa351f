/*
 * Holds the state of one privacy-sensitive API: fields inherited from BaseRule such as visit,
 * permission and valueStrategy, plus a cached value, a default value and a list of extra-value
 * maps. getValue and getExtra return defaultValue outright when valueStrategy is 2, and otherwise
 * the cached value or a matching extra. isAllowed succeeds only for a key not yet stored, and
 * putExtra overwrites a stored key or appends a new one.
 */
package privacy;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import privacystrategy.StrategyNames;
import app.logging.Logger2;
/**
 * 封装单个隐私 api 的权限、调用等相关信息
 */
public final class PrivacyRule extends BaseRule {

    // 额外参数，每个 map 保存一组键值
    private volatile List<Map<String, String>> extras = new ArrayList<>();
    private volatile String value;
    private volatile String defaultValue;

    public PrivacyRule(String visit,
                       String permission,
                       boolean hasInputParams,
                       int intervalLevel,
                       String defaultValue
    ) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.visit = visit;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    @Override
    public boolean isAllowed(String key) {
        // Example: with extras [{a=1}], key "a" gives false and "b" gives true; rules without
        // input params, or an empty key, are never allowed.
        if (hasInputParams && !TextUtils.isEmpty(key)) {
            for (Map<String, String> tmp : this.extras) {
                if (tmp != null && tmp.containsKey(key)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public List<Map<String, String>> getExtras() {
        return extras;
    }

    public String getValue() {
        if (Logger2.isDebug()) {
            Logger2.logObject("PrivacyApi", this);
        }
        // 策略为 2 时直接返回默认值
        if (this.valueStrategy == 2) {
            return defaultValue;
        }
        // A null value is replaced by an empty string and stored, so later calls return that
        // string directly.
        if (value == null) {
            value = "";
        }
        return value;
    }

    public String getExtra(String key) {
        if (Logger2.isDebug()) {
            Logger2.logObject("PrivacyApi", this);
        }
        if (this.valueStrategy == 2) {
            return defaultValue;
        }
        // The first map holding the key wins; a key present with a null value returns null,
        // because defaultValue only covers absent keys.
        for (Map<String, String> tmp : this.extras) {
            if (tmp != null && tmp.containsKey(key)) {
                return tmp.get(key);
            }
        }
        return defaultValue;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void putExtra(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        boolean found = false;
        // Updates the first map already holding the key, so each key is stored once; a new key
        // goes into its own one-entry map.
        for (Map<String, String> tmp : this.extras) {
            if (tmp.keySet().contains(key)) {
                found = true;
                tmp.put(key, value);
                break;
            }
        }
        if (!found) {
            Map<String, String> map = new HashMap<>(1);
            map.put(key, value);
            this.extras.add(map);
        }
    }

    @Override
    public String toString() {
        return "[visit: " + visit + "], valueStrategy=" + StrategyNames.nameOf(valueStrategy) + ", hasInputParams=" + hasInputParams + ", value=" + value
                + ", extrasValue=" + this.extras + ", defaultValue=" + defaultValue + ", intervalLevel=" + intervalLevel + ", timeStamp=" + timeStamp
                + ", callNumber=" + callNumber + ", readWithPermission=" + readWithPermission + ", permission=" + permission;
    }
}
