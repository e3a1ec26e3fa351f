/*
 * Writes r_switch and inittype, each "0", into a non-empty parameter map that is passed in,
 * overwriting any earlier values for those keys.
 */
package app.pingback;

import org.velreren.basecard.common.utils.CollectionUtils;

import java.util.HashMap;

public class PingbackDefaults {
    /**
     * 增加默认的pingback参数
     *
     * @param params 待更新参数的集合
     */
    public static void addDefaultParams(HashMap<String, String> params) {
        if (CollectionUtils.isMapEmpty(params)) {
            params = new HashMap<>();
        }
        params.put("r_switch", "0");
        params.put("inittype", "0");
    }
}
